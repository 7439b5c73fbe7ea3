/*
 * Looks up per-college score lines for one major: the user picks a province, a year and a wl type
 * on three spinners and types a major name with autocomplete, and OnSearchClick builds a query URL
 * into m_strUrl. A CountThread fills an edudata from that URL off the main thread and posts it to
 * handler. The handler puts the returned list into mData and refreshes ListViewAdapter, whose rows
 * open collegeInfoDetail when tapped. Each search bumps m_nSearch so that replies from older
 * searches are dropped, and a Timer posts a network toast if no reply comes in time. mData
 * survives a configuration change through onRetainNonConfigurationInstance.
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
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import comm.MajorScoreLineBase;
import comm.comfunc;
import comm.edudata;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MajorScoreLine extends Activity {

	private int REQ_CODE_MAJORSCORELINE = 10029;
	private String TAG = "MajorScoreLine";
	
	/**
	 * Pending timeout of the latest search; it is replaced on each search and cancelled when that
	 * search's reply is handled.
	 */
	Timer  timeout_timer = null;
	private Spinner sp_prov,sp_year,sp_wl;
	private ArrayAdapter<CharSequence> adp_prov,adp_year,adp_wl;
	TextView tv_prov,tv_year,tv_wl;
	String[] m_provArray = null;
	private ListView collegeListView;
	private ProgressBar m_probar;
	String[] m_av=null;
	AutoCompleteTextView atctv_major;
	ArrayAdapter<String> av=null;
	
    private CountThread countThread = null;
    /**
     * Number of the latest search, starting at 0 so the first search is 1; it is changed only in
     * OnSearchClick on the main thread, and handler compares each reply's arg1 to it.
     */
    private int m_nSearch = 0;
    
    ListViewAdapter myListviewAdapter=null;
    
    /**
     * Rows shown by ListViewAdapter, which reads this field on every call, so pointing it at a new
     * list in filldata is enough for the adapter to show the new rows once notified.
     */
    private List<MajorScoreLineBase> mData = null;

    /**
     * CountThread.run reads this; OnSearchClick sets it before starting each thread, so the
     * initial value is never fetched.
     */
    String m_strUrl = "http://kaoshi.edu.sina.com.cn/collegedb/collegelist.php?_action=t&provid=15&benzhuan=1&type=%D7%DB%BA%CF";
    
	SharedPreferences  sp=null;
	
    /**
     * Created with the default constructor while the activity is built on the main thread, so
     * handleMessage runs there; CountThread and MyTimeTask post to it from their own threads, and
     * that is how their results reach the views.
     */
    private Handler handler= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// what 1 carries a finished search's edudata with its search number in arg1; what 9 is
			// the timeout posted by MyTimeTask.
			switch(msg.what){
			case 1:
				// The reply of an earlier search does not replace a newer one's.
				if(msg.arg1 != m_nSearch) break;
				edudata edt=(edudata)msg.obj;
				filldata(edt);
				m_probar.setVisibility(View.GONE);//去掉ProgressBar
				// Stops the pending timeout so its toast does not follow a reply that arrived in
				// time.
				timeout_timer.cancel();
				break;
			// Only a toast: the progress bar stays visible, and a reply to the current search that
			// arrives later is still shown.
			case 9:
				Toast toast = Toast.makeText(getApplicationContext(),
						"亲,网络不给力啊", Toast.LENGTH_LONG);
				toast.show();
				break;
			}
		}
    };
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.majorscoreline);
        // settingsinfo holds the stored province and wl choices that are applied at the end of
        // onCreate.
        sp=getSharedPreferences("settingsinfo", Context.MODE_PRIVATE);
        // After a configuration change this returns the list that onRetainNonConfigurationInstance
        // handed over, so the rows come back without a new search; on a first start it is null and
        // an empty list is made.
        Object obj = getLastNonConfigurationInstance();
        if(obj != null){
        	mData = (ArrayList<MajorScoreLineBase>)obj;
        } else {
        	mData = new ArrayList<MajorScoreLineBase>();
        }
        
        // The cache class is looked up by reflection at run time; any failure is only logged, and
        // the screen works on without a cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	        try {
	            File httpCacheDir = new File(getCacheDir(), "http");
	            long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
	            Class.forName("android.net.http.HttpResponseCache")
	                    .getMethod("install", File.class, long.class)
	                    .invoke(null, httpCacheDir, httpCacheSize);
	        } catch (Exception httpResponseCacheNotAvailable) {
	            Log.i(TAG, "HTTP response cache installation failed:" + httpResponseCacheNotAvailable);
	        }
	    }
        
        
        collegeListView = (ListView) findViewById(R.id.lsv_college); 

        myListviewAdapter=new ListViewAdapter(this);
        collegeListView.setAdapter(myListviewAdapter);
        
        // position indexes mData directly because the adapter maps rows one-to-one onto it; the
        // chosen row's college name goes to collegeInfoDetail as the name extra.
        collegeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MajorScoreLine.this, collegeInfoDetail.class);
				intent.putExtra("name",mData.get(position).m_strCollege);				
				startActivity(intent);
			}
		});
        
        
        m_provArray=this.getResources().getStringArray(R.array.province_item);
        
        m_probar = (ProgressBar) findViewById(R.id.prb_s);  
        m_probar.setVisibility(View.GONE);
        
        m_av=this.getResources().getStringArray(R.array.major_item);
        av=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, m_av);
        atctv_major=(AutoCompleteTextView)findViewById(R.id.atctv_major);
        atctv_major.setAdapter(av);
        
        // These must run before the stored selections are applied below, because they are what
        // assign sp_prov and sp_wl.
        initPorv();
        initWl();
        initYear();
        
        // Stored values are 1-based numeric strings, e.g. "3" selects position 2. A missing one is
        // taken as "1", as Appstart stores; Integer.parseInt throws if one is not numeric.
        String strProv=sp.getString("myprov","1");
        int nprov=Integer.parseInt(strProv)-1;
        sp_prov.setSelection(nprov);
        
        String strWl=sp.getString("mywl","1");
        int nwl=Integer.parseInt(strWl)-1;
        sp_wl.setSelection(nwl);
    }
    
    @Override
    protected void onResume() {
    	MobclickAgent.onPageStart("专业分数线");
    	MobclickAgent.onResume(this);
    	super.onResume();
    }
    @Override
    protected void onPause() {
    	MobclickAgent.onPageEnd("专业分数线");
    	MobclickAgent.onPause(this);
    	super.onPause();
    }
    
	/**
	 * Binds sp_prov to R.array.province_item and keeps tv_prov showing its selected text; a tap
	 * anywhere on lay_prov opens the spinner's list through performClick.
	 */
	private void initPorv() {
		tv_prov = (TextView) findViewById(R.id.tv_prov);
		
		sp_prov = (Spinner) findViewById(R.id.sp_prov);
		sp_prov.setPrompt("请选择考生所在省份");

		adp_prov = ArrayAdapter.createFromResource(this, R.array.province_item,
				android.R.layout.simple_spinner_item);

		adp_prov.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_prov.setAdapter(adp_prov);

		sp_prov.setSelection(0);

		// Sets the label right away instead of waiting for the listener to report a selection.
		tv_prov.setText(sp_prov.getSelectedItem().toString());

		sp_prov.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				Spinner spinner = (Spinner) parent;
				tv_prov.setText(spinner.getSelectedItem().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		RelativeLayout lay_prov = (RelativeLayout) findViewById(R.id.lay_prov);

		lay_prov.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp_prov.performClick();
			}
		});
	}

	/**
	 * Same pattern as initPorv, for the wl type from R.array.wl_type_item, mirrored in tv_wl and
	 * opened from lay_wl.
	 */
	private void initWl() {
		tv_wl = (TextView) findViewById(R.id.tv_wl);
		
		sp_wl = (Spinner) findViewById(R.id.sp_wl);
		sp_wl.setPrompt("请选择考生类型");

		// 将可选内容与ArrayAdapter连接起来
		adp_wl = ArrayAdapter.createFromResource(this, R.array.wl_type_item,
				android.R.layout.simple_spinner_item);

		// 设置下拉列表的风格
		adp_wl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adp_wl添加到spinner中
		sp_wl.setAdapter(adp_wl);

		sp_wl.setSelection(0);

		tv_wl.setText(sp_wl.getSelectedItem().toString());

		sp_wl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				Spinner spinner = (Spinner) parent;
				tv_wl.setText(spinner.getSelectedItem().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		RelativeLayout lay_wl = (RelativeLayout) findViewById(R.id.lay_wl);

		lay_wl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp_wl.performClick();
			}
		});
	}

	/**
	 * Same pattern for years from R.array.year_item; there is no setSelection here, so the first
	 * item stays selected and its text becomes both tv_year and the syear parameter.
	 */
	private void initYear() {
		tv_year=(TextView)findViewById(R.id.tv_year);
		sp_year = (Spinner) findViewById(R.id.sp_year);
		sp_year.setPrompt("请选择年份");

		// 将可选内容与ArrayAdapter连接起来
		adp_year = ArrayAdapter.createFromResource(this, R.array.year_item,
				android.R.layout.simple_spinner_item);

		// 设置下拉列表的风格
		adp_year.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adp_year添加到spinner中
		sp_year.setAdapter(adp_year);

		tv_year.setText(sp_year.getSelectedItem().toString());

		sp_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				Spinner spinner = (Spinner) parent;
				tv_year.setText(spinner.getSelectedItem().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		RelativeLayout lay_year = (RelativeLayout) findViewById(R.id.lay_year);

		lay_year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp_year.performClick();
			}
		});
	}
	
	/**
	 * Each of these three opens its spinner's dropdown, as the lay_* listeners do.
	 */
	public void onProvClick(View v){
		sp_prov.performClick();
	}
	
	public void onWlClick(View v){
		sp_wl.performClick();
	}
	
	public void onYearClick(View v){
		sp_year.performClick();
	}
	
	/**
	 * An empty major name only shows a toast and starts nothing; otherwise a new search replaces
	 * whatever the previous one showed.
	 */
	public void OnSearchClick(View v){
		if(atctv_major.getText().toString()==null){
			Toast toast=Toast.makeText(getApplicationContext(), "亲,输入专业名",Toast.LENGTH_LONG);
               toast.show();
		}else if(atctv_major.getText().toString().length()==0){
			Toast toast=Toast.makeText(getApplicationContext(), "亲,输入专业名",Toast.LENGTH_LONG);
               toast.show();
		}else{
	        // For an ArrayAdapter the selected item id equals its position, so adding 1 makes the
	        // ids 1-based: the third province (position 2) gives provid=3, matching the 1-based
	        // values stored in settingsinfo. syear is the year text itself.
	        m_strUrl="http://kaoshi.edu.sina.com.cn/collegedb/collegebang.php?" +
			"majorname="+comfunc.Gb2312ToHexString(atctv_major.getText().toString())+
			"&collegename=&provid="+(sp_prov.getSelectedItemId()+1)+
			"&wl="+(sp_wl.getSelectedItemId()+1)+
			"&syear="+sp_year.getSelectedItem().toString()+"&_action=college_major_score";
	        m_probar.setVisibility(View.VISIBLE);
	        // Empties the list on screen at once while the new search runs.
	        mData.clear();
	        myListviewAdapter.notifyDataSetChanged();
	        // Must come before new CountThread, whose field initializer copies m_nSearch: after
	        // the second click m_nSearch is 2, and that thread tags its reply with 2.
	        m_nSearch++;
			countThread = new CountThread();
			countThread.start();//启动线程  
		    // Posts message 9 after 10,000 ms unless case 1 cancels it first; an earlier search's
		    // timer is cancelled here.
		    if(timeout_timer != null) timeout_timer.cancel();
		    timeout_timer =new Timer();
		    timeout_timer.schedule(new MyTimeTask(),gaokaoApplication.NETWORKTIMEOUT1);
		}
	}

	/**
	 * Points mData at the list inside edt instead of copying it, so a later clear() in
	 * OnSearchClick empties that same list; an empty result shows a toast and still refreshes the
	 * view to an empty list.
	 */
	private void filldata(edudata edt) {
		mData = edt.m_listMajorScoreLine;
		if(mData.size() == 0){
			Toast toast = Toast.makeText(getApplicationContext(),
					"亲,很遗憾没有您要的结果 请换下条件查询试试", Toast.LENGTH_LONG);
			toast.show();
		}
		myListviewAdapter.notifyDataSetChanged();//更新扩展对象
	}
	
	/**
	 * Keeps a row's five TextViews in the row's tag so that getView does not look them up again
	 * when the row view is reused.
	 */
	private final class ListViewHolder{
		public TextView tv_majorname;
		public TextView tv_max;
		public TextView tv_avg;
		public TextView tv_collegename;
		public TextView tv_pici; 
	}
	
	/**
	 * Reads the outer mData on each call, so its count and rows follow whichever list mData points
	 * to at the moment.
	 */
	private class ListViewAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private Context mContext;

		public ListViewAdapter(Context ctx){
			mContext = ctx;
			mInflater = LayoutInflater.from(ctx);
		}
		
		
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			// The id is simply the position.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ListViewHolder viewHolder=null;  
			// A null convertView means there is no row to reuse, so one is inflated and its holder
			// is stored as its tag; otherwise the holder is taken back from the tag.
			if(convertView==null){   
				convertView=mInflater.inflate(R.layout.majorscoreline_item2,null);
				viewHolder=new ListViewHolder();   
				viewHolder.tv_majorname=(TextView)convertView.findViewById(R.id.tv_major_name);
				viewHolder.tv_collegename=(TextView)convertView.findViewById(R.id.tv_college);
				viewHolder.tv_avg=(TextView)convertView.findViewById(R.id.tv_avg);
				viewHolder.tv_max=(TextView)convertView.findViewById(R.id.tv_max);
				viewHolder.tv_pici=(TextView)convertView.findViewById(R.id.tv_pici);
				convertView.setTag(viewHolder);       
			  } else { 
				  viewHolder=(ListViewHolder)convertView.getTag(); 
			  }  
			
			// Every field is set on each call because a reused row still shows the texts of the
			// row it last displayed.
			viewHolder.tv_majorname.setText(mData.get(position).m_strMajorName);
			viewHolder.tv_collegename.setText(mData.get(position).m_strCollege);
			viewHolder.tv_avg.setText(mData.get(position).m_strAvg);
			viewHolder.tv_max.setText(mData.get(position).m_strMax);
			viewHolder.tv_pici.setText(mData.get(position).m_strPici);
			return convertView;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void OnReturnBtnClick(View v){
		this.finish();
	}
	
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		return mData;
	}


	/**
	 * Runs on the Timer's own thread, so it only posts message 9 and lets handler act on the main
	 * thread.
	 */
	private class MyTimeTask extends TimerTask { 
		public void run() { 
			  Message message =new Message();
			  message.what =9;
			  handler.sendMessage(message); 
			} 
	}
	
	/**
	 * Reads m_strUrl when the thread runs and posts the parsed data as message 1, with the search
	 * number of its creation.
	 */
	private class CountThread extends Thread{ 
	/**
	 * Field initializers run in the constructor, which OnSearchClick calls on the main thread
	 * right after incrementing m_nSearch.
	 */
	private int nSearch = m_nSearch;
	@Override
	public void run() {
		edudata mydata=new edudata();
		// This blocking call stays on this thread, off the main thread, and its result reaches the
		// views only through handler.
		mydata.get_majorscoreline_data(m_strUrl);
		Message msg=new Message(); 
		msg.what=1; 
		msg.arg1=nSearch;
		msg.obj=mydata; 
		handler.sendMessage(msg);
		}
	}
	
	/**
	 * Writes buffered entries of the installed HTTP cache to disk before the activity stops;
	 * getInstalled gives null when no cache is installed.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) @Override
	protected void onStop() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    	HttpResponseCache cache = HttpResponseCache.getInstalled();
	        if (cache != null) {
	            cache.flush();
	        }
	    }
	    super.onStop();
	}
}
