/*
 * Lets the user choose a province and an exam type, then fetches that province's score lines from
 * the web on a background thread and lists them as year, type, batch and minimum-score rows.
 * OnSearchClick builds the URL from the two spinner positions, clears mData, bumps m_nSearch and
 * starts a CountThread together with a timeout timer. The thread hands its edudata result to
 * handler as message 1, and handler fills mData only when the search number still matches; the
 * timer posts message 9, which shows a toast. mData backs ListViewAdapter and is carried across
 * configuration changes through onRetainNonConfigurationInstance.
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

public class provScoreLine extends Activity {

	private Spinner sp_prov;
	private Spinner sp_wl;

	private int REQ_CODE_PROVSCORELINESEARCH = 10004;
	private ProgressBar m_probar;
	private ArrayAdapter<CharSequence> adp_prov;
	private ArrayAdapter<CharSequence> adp_wl;
	private ListView collegeListView;

	private String TAG="provScoreLine";
	boolean bShow = false;
	private CountThread countThread = null;
	/**
	 * Increased on each search; every CountThread keeps the value from its creation so handler can
	 * drop late results.
	 */
	private int m_nSearch = 0;
	Timer timeout_timer = null;
	TextView tv_prov;
	TextView tv_wl;
    String[] provArray =null;
    String[] benzhuanArray =null;
	
	ImageButton  imageButton1;
	ListViewAdapter myListviewAdapter =null;
	/**
	 * Backing list of ListViewAdapter; it is changed only in OnSearchClick and filldata, and both
	 * run on the main thread.
	 */
	private List<Map<String, Object>> mData = null;	
	String m_strUrl ="http://kaoshi.edu.sina.com.cn/collegedb/collegelist.php?_action=t&provid=15&benzhuan=1&type=%D7%DB%BA%CF";
	SharedPreferences sp=null;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.provscoreline);
		sp=this.getSharedPreferences("settingsinfo", 0); 		
        
        // After a configuration change this is the list returned by
        // onRetainNonConfigurationInstance, so rows already shown survive; otherwise getData gives
        // an empty list.
        final Object data = getLastNonConfigurationInstance();
        if (data != null) {
            mData = (ArrayList<Map<String, Object>>) data;
        } else {
            mData = getData();
        }
		
        // 匹配缓存
  		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)  
  		{
			// The cache is installed through reflection with a 10 MiB limit in cache/http; a
			// failure is only logged, and onStop flushes whatever cache is installed.
			try {
				File httpCacheDir = new File(this.getCacheDir(), "http");
				long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
				Class.forName("android.net.http.HttpResponseCache")
				.getMethod("install", File.class, long.class)
				.invoke(null, httpCacheDir, httpCacheSize);
			} catch (Exception httpResponseCacheNotAvailable) {
				Log.i(TAG, "HTTP response cache installation failed:" + httpResponseCacheNotAvailable);
			}
  		}
		
		collegeListView =(ListView)this.findViewById(R.id.lsv_college);

		
		myListviewAdapter = new ListViewAdapter(this);
        collegeListView.setAdapter(myListviewAdapter);	

		provArray =this.getResources().getStringArray(R.array.province_item);
		benzhuanArray =this.getResources().getStringArray(R.array.property_item);
		m_probar =(ProgressBar)findViewById(R.id.prb_s);
		m_probar.setVisibility(View.GONE);
		
		// Both spinners are built before the stored choices are applied, because setSelection
		// needs their adapters.
		initPorv();
		initWl();	
		
		// The stored preferences hold 1-based numbers as strings, so "1" selects position 0. A
		// missing key is taken as "1", as Appstart stores.
		String strProv =sp.getString("myprov", "1");		
		int nprov =Integer.parseInt(strProv) -1;
		sp_prov.setSelection(nprov);
		
		String strWl =sp.getString("mywl", "1");
		int nwl =Integer.parseInt(strWl)-1;		
		sp_wl.setSelection(nwl);
	}
	
	
	@Override
	protected void onResume() {	
		
		MobclickAgent.onPageStart("地区分数线");
		MobclickAgent.onResume(this);
		super.onResume();		
	}


	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("地区分数线");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initPorv()
	{
		// 界面初始化(spinner)
		tv_prov = (TextView) findViewById(R.id.tv_prov);
		sp_prov = (Spinner) findViewById(R.id.sp_prov);		
		sp_prov.setPrompt("请选择考生所在省份"); 	
		adp_prov = ArrayAdapter.createFromResource(this,R.array.province_item,android.R.layout.simple_spinner_item);
		adp_prov.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		sp_prov.setAdapter(adp_prov);			
		sp_prov.setSelection(0);
		// The label starts as the first item, and the listener below keeps it matching each later
		// selection.
		tv_prov.setText(sp_prov.getSelectedItem().toString());
		sp_prov.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){		
		
		@Override  
		 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
			Spinner spinner = (Spinner) parent;  

            tv_prov.setText(spinner.getSelectedItem().toString());
	      }  

	      @Override  
	      public void onNothingSelected(AdapterView<?> parent) {  
	            
	      }  
	     });
		RelativeLayout lay_prov =(RelativeLayout)findViewById(R.id.lay_prov);
		lay_prov.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap anywhere on the row opens the spinner's dropdown, as onProvClick does.
				sp_prov.performClick();
			}
		});		
    }

	
	
	private void initWl()
	{
		// 界面初始化(spinner)
		tv_wl = (TextView) findViewById(R.id.tv_wl);
		sp_wl = (Spinner) findViewById(R.id.sp_wl);		
		sp_wl.setPrompt("请选择考生类型"); 	
		adp_wl = ArrayAdapter.createFromResource(this,R.array.wl_type_item,android.R.layout.simple_spinner_item);
		adp_wl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		sp_wl.setAdapter(adp_wl);			
		sp_wl.setSelection(0);
		tv_wl.setText(sp_wl.getSelectedItem().toString());
		sp_wl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){		
		
		@Override  
		 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
			Spinner spinner = (Spinner) parent;  

           tv_wl.setText(spinner.getSelectedItem().toString());
	      }  

	      @Override  
	      public void onNothingSelected(AdapterView<?> parent) {  
	            
	      }  
	     });		
		RelativeLayout lay_wl =(RelativeLayout)findViewById(R.id.lay_wl);
		lay_wl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sp_wl.performClick();
			}
		});		
    }
	
	
	public void onProvClick(View v)
	{	
		sp_prov.performClick();
	}
	public void onWlClick(View v)
	{	
		sp_wl.performClick();
	}	
	
	public void OnSearchClick(View v)
	{
				
		// Spinner positions are 0-based and the site's ids 1-based: position 0 gives "1", and wl
		// position 1 with province position 4 gives wl=2&provid=5.
		String strProvID ="" + (sp_prov.getSelectedItemPosition()+1);

		
		m_strUrl ="http://kaoshi.edu.sina.com.cn/collegedb/pici.php?wl="+(sp_wl.getSelectedItemPosition()+1)+"&provid="+strProvID +
				"&year=";
		
		m_probar.setVisibility(View.VISIBLE);
		// Old rows are cleared before the thread starts, so the list is empty while the new fetch
		// runs.
		mData.clear();
		myListviewAdapter.notifyDataSetChanged();
		m_nSearch++;
		
		// nSearch is captured when the thread is constructed, after the increment above, so it
		// equals this search's number.
		countThread = new CountThread();
		countThread .start();	
		
 	   	// If no data arrives within NETWORKTIMEOUT1 (10000 ms), the task posts message 9. Only
 	   	// message 1 cancels the timer, so a slow fetch can show the timeout toast and still fill
 	   	// the list when it finishes. The timer of an earlier search is cancelled first.
 	   	if(timeout_timer != null) timeout_timer.cancel();
 	   	timeout_timer = new Timer();
		timeout_timer.schedule(new MyTimeTask(), gaokaoApplication.NETWORKTIMEOUT1);		
	}

	
	
	private class ListViewAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private Context mContext;
		 
		public ListViewAdapter(Context ctx){
			mContext=ctx;
			mInflater=LayoutInflater.from(ctx);
		}


		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from mData in getView, so no item object is needed here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewHolder holder=null;
			// A recycled row carries its ListViewHolder in its tag, so findViewById runs only when
			// a row is first inflated.
			if(convertView==null)
			{
				convertView=mInflater.inflate(R.layout.prov_scoreline_item, null);
				
				holder =new ListViewHolder();
				
				holder.year=(TextView) convertView.findViewById(R.id.tv_year);
				holder.wl=(TextView) convertView.findViewById(R.id.tv_wl);
				holder.pici=((TextView) convertView.findViewById(R.id.tv_pici));
				holder.min=((TextView) convertView.findViewById(R.id.tv_min));

				convertView.setTag(holder);
			}
			else
			{
				holder=(ListViewHolder) convertView.getTag();
			}

				// The map values were set in filldata under these same keys.
				holder.year.setText((String)mData.get(position).get("year"));
				holder.wl.setText((String)mData.get(position).get("wl"));
				holder.pici.setText((String)mData.get(position).get("pici"));
				holder.min.setText((String)mData.get(position).get("min"));
			
		    return convertView;
		}		
	}

	 private final class ListViewHolder{
  		public TextView year;
		public TextView pici;
		public TextView wl;
		public TextView min;
		public TextView  memo;
	 }
	 
	 /**
	  * Runs the network fetch off the main thread and hands the result to handler as message 1,
	  * with the search number of its creation.
	  */
	 private class CountThread extends Thread  
		{				
			/**
			 * Field initializers run in the constructor on the main thread, so the number is read
			 * before any newer search can change it.
			 */
			private int nSearch = m_nSearch;

			@Override  
			public void run()   
			{   		
				edudata mydata =new edudata();	
				
				// This blocking fetch runs on the worker thread and reads m_strUrl at this point.
				mydata.get_provscoreline_data(m_strUrl);
				
				Message msg = new Message();
				msg.what= 1;//message id
				msg.arg1 = nSearch;
				msg.obj = mydata;//data
				// The message goes to handler, which runs on the main thread, so filldata and the
				// views are touched only there.
				handler.sendMessage(msg);
			}   
		}	 
	 
	 
	 private Handler handler = new Handler() {    
		  
		     @Override  
		public void handleMessage(Message msg) {    
		 switch (msg.what) {    
		 
		 case 1://获取数据成功  
			   // Rows of an earlier search are not added to a newer one's.
			   if(msg.arg1 != m_nSearch) break;
			   edudata edt_ = (edudata)msg.obj;
						
			   filldata(edt_);
					
			   m_probar.setVisibility(View.GONE);
				
			   	// Stops a pending timeout for this search; if message 9 was already posted, its
			   	// toast still shows.
			   	timeout_timer.cancel();			   		
		      	break;    

		 case 9:
	   		// Message 9 carries no search number, so the toast appears even when a newer search
	   		// has already started.
	   		Toast.makeText(provScoreLine.this.getApplicationContext(), "亲,网络不给力啊", Toast.LENGTH_LONG).show();
	   		break;    
		
		} 		
		
		}    
		
		   }; 	  
	 
	 
	 

	private void filldata(edudata edt) {

		// Each score line becomes one map keyed year, wl, pici, min and memo, added after the rows
		// already in mData.
		for(int i=0;i<edt.m_listProvScoreLine.size();i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
		
			map.put("year", edt.m_listProvScoreLine.get(i).m_strYear);
			map.put("wl", edt.m_listProvScoreLine.get(i).m_strWl);
			map.put("pici", edt.m_listProvScoreLine.get(i).m_strPici);
			map.put("min", edt.m_listProvScoreLine.get(i).m_strMin);
			map.put("memo", edt.m_listProvScoreLine.get(i).m_strMemo);
			
			mData.add(map);
		}
		
		// A search with no rows leaves mData empty and shows this hint instead.
		if(mData.size()==0)
		{
	    	Toast.makeText(this.getApplicationContext(), "亲,很遗憾没有您要的结果 " +
	    			"请换下条件查询试试", Toast.LENGTH_LONG).show();
		}
		
	    myListviewAdapter.notifyDataSetChanged();		
	}


	/**
	 * Returns an empty list, so the screen starts with no rows until the first search.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(); 

		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("year", "北京大学");
		map.put("max", "北京");
		map.put("avg", "综合");
		map.put("td", "本科");
		map.put("lq", "211工程");
		map.put("pici", "985工程");

		return list;
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void OnReturnBtnClick(View v)
	{
		this.finish();
	}

		 @Override  
	    public Object onRetainNonConfigurationInstance() {  
	        // The same list instance is handed to the next instance and read back at
	        // getLastNonConfigurationInstance.
	        return mData;  
	    }  
	    
	    @Override  
	    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		protected void onStop() {  
	        // HttpResponseCache exists only from API 14, matching the version check used when it
	        // is installed in onCreate.
	        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)  
	        {  
	            HttpResponseCache cache = HttpResponseCache.getInstalled();  
	            if (cache != null) {  
	                cache.flush();  
	            }  
	        }  
	        super.onStop();  
	    } 
	    
	   
		private class MyTimeTask extends TimerTask
		{	
			public void run()
			{
				// Runs on the Timer's thread, so it posts to handler rather than showing the toast
				// itself.
				Message message = new Message();
				message.what = 9;//timeout network
	 			handler.sendMessage(message);			
			}
		}
		 
}
