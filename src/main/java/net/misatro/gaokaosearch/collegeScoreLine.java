/*
 * Shows one college's admission score lines by year, for a chosen province and student type. The
 * college name and ID arrive as extras. Two spinners, preset from the "myprov" and "mywl"
 * preferences, pick the province and type. The search button turns the selection into a query URL,
 * clears the list, and starts a CountThread together with a timeout Timer. The thread posts its
 * result tagged with a search number; the handler drops stale results and copies the rows into
 * mData through filldata, which the ListViewAdapter draws. mData is handed across configuration
 * changes through onRetainNonConfigurationInstance.
 */
package net.misatro.gaokaosearch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import comm.edudata;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class collegeScoreLine  extends Activity 
{
	private int REQ_CODE_COLLEGESCORESEARCH = 10002;
	private String TAG = "collegeScoreLine";
	boolean bShow = false;
	Timer 				timeout_timer = null;
	private CountThread countThread  = null;
	/**
	 * Incremented on the main thread for each search. Each CountThread keeps a copy, and case 1
	 * compares that copy with the current value.
	 */
	private int m_nSearch = 0;
	String[]  			provArray = null;
	String[]  			benzhuanArray = null;
	private ProgressBar 	  	m_probar;
	ListViewAdapter		myListviewAdapter = null;
	private ListView  		collegeListView;
	/**
	 * The one list behind the adapter. It is changed only on the main thread (onCreate,
	 * OnSearchClick, filldata), and each change is followed by notifyDataSetChanged.
	 */
	private List<Map<String, Object>>	mData = null;
	/**
	 * Overwritten by every search before its thread starts.
	 */
	String  m_strUrl = "http://kaoshi.edu.sina.com.cn/collegedb/collegelist.php?_action=t&provid=15&benzhuan=1&type=%D7%DB%BA%CF";
	ImageButton imageButton1 = null;
	TextView tv_name = null;
	SharedPreferences sp = null;
	private String m_strCollegeName;
	private String m_strID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Installs a response cache of 10485760 bytes through reflection. Any exception is only
		// logged, and the screen works without a cache.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				File httpCacheDir = new File(collegeScoreLine.this.getCacheDir(), "http");
				long httpCacheSize = 10 * 1024 * 1024; 
				Class.forName("android.net.http.HttpResponseCache") .getMethod("install", File.class, long.class).invoke(null, httpCacheDir, httpCacheSize);
			} catch (Exception httpResponseCacheNotAvailable) {
				Log.i(TAG, "HTTP response cache installation failed:" + httpResponseCacheNotAvailable);
			}
		}
		setContentView(R.layout.collegescoreline);
		// Used only by OnSearchClick, to map the college name to its ID.
		m_APP = (gaokaoApplication) getApplication();
		sp = getSharedPreferences("settingsinfo", 0);
		
		tv_name = (TextView)findViewById(R.id.tv_name);
		
		Bundle extras = this.getIntent().getExtras();
		// Without extras, the name and ID stay null and the title keeps its layout text.
		if (extras != null) {
			m_strCollegeName = extras.getString("name");
			tv_name.setText(m_strCollegeName);
			m_strID = extras.getString("ID");
		}
		
		// After a configuration change, the previous instance's rows are reused instead of an
		// empty list. The cast is unchecked.
		Object data = getLastNonConfigurationInstance();
		if (data != null) 
		{
			mData = (ArrayList<Map<String, Object>>) data;
		}
		else
		{
			mData = getData();	
		}
		
		collegeListView = (ListView)findViewById(R.id.lsv_college);
		myListviewAdapter = new ListViewAdapter(this); 

		collegeListView.setAdapter(myListviewAdapter); 
		provArray = getResources().getStringArray(R.array.province_item);
		benzhuanArray = getResources().getStringArray(R.array.property_item);
		
		m_probar = (ProgressBar)findViewById(R.id.prb_s);
		// Hidden because no fetch runs until the search button is pressed.
		m_probar.setVisibility(View.GONE);
		initPorv();
		initWl();
	}
	gaokaoApplication		m_APP;

	protected void onResume() {
		MobclickAgent.onPageStart("高校分数线"); 
		MobclickAgent.onResume(this);
		super.onResume();
	}
	protected void onPause() {
		MobclickAgent.onPageEnd("高校分数线"); 
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	private ArrayAdapter<CharSequence> adp_prov;
	TextView tv_prov;
	private Spinner sp_prov;
	private void initPorv() {
		tv_prov = (TextView)findViewById(R.id.tv_prov);
		sp_prov = (Spinner) findViewById(R.id.sp_prov);
		sp_prov.setPrompt("请选择考生所在省份");
		adp_prov = ArrayAdapter.createFromResource(this,
				R.array.province_item, android.R.layout.simple_spinner_item);
		adp_prov.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_prov.setAdapter(adp_prov);
		
		// "myprov" must hold a 1-based number, which becomes a 0-based spinner position. Example:
		// "3" selects position 2. A missing value is taken as "1", as Appstart stores.
		String strProv = sp.getString("myprov", "1");
		int nprov = Integer.parseInt(strProv)-1;
		sp_prov.setSelection(nprov);
		tv_prov.setText(sp_prov.getSelectedItem().toString());
		
        sp_prov.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                Spinner spinner = (Spinner) parent;
                tv_prov.setText(spinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        
        RelativeLayout lay_prov = (RelativeLayout)findViewById(R.id.lay_prov);
        lay_prov.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sp_prov.performClick();
            }
        });
	}
	
	private ArrayAdapter<CharSequence> adp_wl;
	TextView tv_wl;
	private Spinner sp_wl;
	private void initWl() {
		tv_wl = (TextView)findViewById(R.id.tv_wl);
		sp_wl = (Spinner) findViewById(R.id.sp_wl);
		sp_wl.setPrompt("请选择考生类型");
		adp_wl = ArrayAdapter.createFromResource(this,
				R.array.wl_type_item, android.R.layout.simple_spinner_item);
		adp_wl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_wl.setAdapter(adp_wl);

		// Uses the same 1-based to 0-based mapping: a stored "2" selects position 1.
		String strWl = sp.getString("mywl", "1");
		int nwl = Integer.parseInt(strWl)-1;
		sp_wl.setSelection(nwl);
		tv_wl.setText(sp_wl.getSelectedItem().toString());
		
        sp_wl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                Spinner spinner = (Spinner) parent;
                tv_wl.setText(spinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        
        RelativeLayout lay_wl = (RelativeLayout)findViewById(R.id.lay_wl);
        lay_wl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sp_wl.performClick();
            }
        });
	}
	
	/**
	 * Holds the six text views of one row, so recycled rows skip findViewById.
	 */
	private final class ListViewHolder {
		public TextView year;
		public TextView max;
		public TextView avg;
		public TextView td;
		public TextView lq;
		public TextView pici;
	}

	private class ListViewAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		public ListViewAdapter(Context ctx) {
			mContext = ctx;
			mInflater = LayoutInflater.from(ctx); 
		}

		/**
		 * Reads mData directly, so the list shows whatever mData holds after the next
		 * notifyDataSetChanged.
		 */
		public int getCount() {
			return mData.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Inflates scoreline_item only when no recycled view is offered. Every call then rewrites
		 * all six fields from the map at position, so no value from a recycled row is left behind.
		 */
		public View getView(int position, View convertView, ViewGroup arg2) {

			ListViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.scoreline_item, null);
				viewHolder = new ListViewHolder();
				viewHolder.year = (TextView) convertView.findViewById(R.id.tv_year);
				viewHolder.max = (TextView) convertView.findViewById(R.id.tv_max);
				viewHolder.avg = (TextView) convertView.findViewById(R.id.tv_avg);
				viewHolder.td = (TextView) convertView.findViewById(R.id.tv_td);
				viewHolder.lq = (TextView) convertView.findViewById(R.id.tv_lq);
				viewHolder.pici = (TextView) convertView.findViewById(R.id.tv_pici);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListViewHolder) convertView.getTag();
			}
			
			viewHolder.year.setText((String) mData.get(position).get("year"));	
			viewHolder.max.setText((String) mData.get(position).get("max"));	
			viewHolder.avg.setText((String) mData.get(position).get("avg"));
			viewHolder.td.setText((String) mData.get(position).get("td"));
			viewHolder.lq.setText((String) mData.get(position).get("lq"));
			viewHolder.pici.setText((String) mData.get(position).get("pici"));

			return convertView;
		}
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
		
			case 1: // 函数返回接收
				// Rows of an earlier search are not added to a newer one's.
				if (msg.arg1 != m_nSearch)
					break;
				edudata edt = (edudata) msg.obj;
				filldata(edt);
				m_probar.setVisibility(View.GONE);
				// Cancelled only when the current search's result arrives. A stale result leaves
				// the newer search's timer running.
				timeout_timer.cancel();
				break;
				
			// Only shows a toast. The progress bar stays visible until a matching result arrives.
			case 9:
				Toast.makeText(getApplicationContext(), "亲,网络不给力啊", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};
	
	
	private void filldata(edudata edt)
	{
		// Appends one map per score line, under the same keys getView reads.
		for (int i = 0; i < edt.m_listScoreLine.size(); i++) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("year", edt.m_listScoreLine.get(i).m_strYear);
			map.put("max",  edt.m_listScoreLine.get(i).m_strMax);
			map.put("avg",  edt.m_listScoreLine.get(i).m_strAvg);
			map.put("td",  edt.m_listScoreLine.get(i).m_strToudang);
			map.put("lq",  edt.m_listScoreLine.get(i).m_strLuqu);
			map.put("pici",  edt.m_listScoreLine.get(i).m_strPici);
			mData.add(map);
		}		
		// OnSearchClick cleared mData before the fetch, so an empty list here means the current
		// search returned no lines.
		if(mData.size() == 0)
		{
			Toast.makeText(getApplicationContext(), "亲,很遗憾没有您要的结果 请换下条件查询试试", Toast.LENGTH_LONG).show();
		}
		myListviewAdapter.notifyDataSetChanged();		
	}
	
	
	private class MyTimeTask extends TimerTask{

		@Override
		public void run() {

			Message message = new Message() ;
			message.what = 9;
			handler.sendMessage(message);

		}


	}
	
	/**
	 * Fetches whatever m_strUrl holds when the thread runs. It posts message 1 even when nothing
	 * was fetched, so filldata also handles an empty result; the message carries the search number
	 * of its creation.
	 */
	private class CountThread extends Thread {
		/**
		 * Field initializers run in the constructor on the main thread, so this copy is taken
		 * right after the increment in OnSearchClick.
		 */
		private int nSearch = m_nSearch;

		@Override
		public void run() 
		{
			edudata mydata = new edudata();
			mydata.get_scoreline_data (m_strUrl);
			
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = nSearch;
			msg.obj = mydata;
			handler.sendMessage(msg);
		}
	}

	
	/**
	 * Supplies the starting list when nothing was retained. Later code clears and adds to it, so
	 * it must be a mutable list.
	 */
	private List<Map<String, Object>> getData() {
         List<Map<String,Object>>list=new ArrayList<Map<String, Object>>();
             Map<String,Object>map=new HashMap<String, Object>();
             map.put("year", "北京大学");
             map.put("max", "北京");
             map.put("avg", "综合");
             map.put("td", "本科");
             map.put("lq", "211工程");
             map.put("pici", "985工程");
             return list;
    }
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	public collegeScoreLine() {
		
	}
	

	public void OnReturnBtnClick(View v){  
		finish();
	}

	public void onProvClick (View v)
	{
		sp_prov.performClick();

	}
	
	public void onWlClick (View v)
	{
		sp_wl.performClick();
	}
	
	public void OnSearchClick(View v){  

		// The ID is turned into a string by concatenation, whatever type GetCollegeIDByName
		// returns.
		String collegeId = ""+m_APP.GetCollegeIDByName(m_strCollegeName, 1);
		// For an ArrayAdapter, getSelectedItemId equals the position, so adding 1 gives 1-based
		// codes like the preference mapping. The third province, at position 2, becomes provid=3.
		m_strUrl = "http://kaoshi.edu.sina.com.cn/iframe/i_collegescore.php?_action=collegescore&provid="+ (sp_prov.getSelectedItemId()+1) +
		          "&wl=" +(sp_wl.getSelectedItemId()+1)+ "&collegeid="+	collegeId + "&num=15";

	
		m_probar.setVisibility(View.VISIBLE);
		// Clearing before the thread starts means filldata appends only the new rows. Each press
		// starts its own thread and its own 10000 ms timer, in place of the previous one.
		mData.clear();
		myListviewAdapter.notifyDataSetChanged();
		m_nSearch++;
		countThread  = new CountThread();
		countThread.start();
 
		 if (timeout_timer != null)
			 timeout_timer.cancel();
		 timeout_timer = new Timer();
         timeout_timer.schedule(new MyTimeTask(), gaokaoApplication.NETWORKTIMEOUT1);//10秒钟
	
	}

	
	/**
	 * The framework calls this before a configuration change. The list it returns comes back
	 * through getLastNonConfigurationInstance in the new instance's onCreate.
	 */
	public Object onRetainNonConfigurationInstance() {
		return mData;
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
    protected void onStop(){
		 
		 
		// Writes buffered cache entries to disk. getInstalled returns null when no cache was
		// installed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			HttpResponseCache cache = HttpResponseCache.getInstalled();  
			if (cache != null) {  
				cache.flush();  
			} 				 
		} 

        super.onStop();
    }

	@Override
	protected void onDestroy() {
		// timeout_timer is null until the first search, hence the check.
		if (timeout_timer != null)
			timeout_timer.cancel();
		super.onDestroy();
	}

}
