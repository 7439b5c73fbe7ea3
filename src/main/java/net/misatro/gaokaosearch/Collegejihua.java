/*
 * Shows the admission-plan rows of one college, picked by the "name" intent extra, for a province
 * the user picks from a spinner. onCreate schedules a one-off TimerTask that fetches the
 * per-province plan URLs for the college; the handler passes them to fillporv, which fills the
 * spinner and enables searching. OnSearchClick starts a ThreadJihua for the chosen province's URL
 * and arms a timeout timer. The handler drops replies from superseded searches and puts the rest
 * into m_listJihua, which the ListView adapter reads directly. Worker threads and timers never
 * touch views; they send Message codes to the handler on the main thread.
 */
package net.misatro.gaokaosearch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.HttpResponseCache;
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

import comm.CollegeJihuaBase;
import comm.edudata;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Collegejihua extends Activity 
{
	private int REQ_CODE_COLLEGESCORESEARCH = 10002;
	private String TAG = "Collegejihua";
	//界面元素
	private Spinner sp_prov;
	private ArrayAdapter<String> adp_prov;
	private ProgressBar m_probar = null;
	Timer timeout_timer = null;
	private ListView collegeListView;
	TextView tvCondictions = null;
	ImageButton imageButton1;
	boolean bShow = false;
	
	private CountThread countThread = null;
	private ThreadJihua threadJihua = null;
	/**
	 * Search counter: each OnSearchClick increments it, each ThreadJihua copies it at
	 * construction, and the handler compares the copy to drop replies from older searches.
	 */
	private int m_nSearch = 0;
	private gaokaoApplication m_APP;
	
	/**
	 * Set true only after fillporv got a non-empty province list; until then OnSearchClick just
	 * shows "please wait" and returns.
	 */
	boolean m_bLoadFinish = false;		//是否填充好了
	
	private String m_strName = "";		// 高校名称
	private String m_strID = "";		//高校id
	TextView tv_name;
	TextView tv_prov;
	
	String[] provArray = null;
	String[] benzhuanArray = null;
	
	ListViewAdapter myListviewAdapter = null;
	
	String m_strUrl = "http://kaoshi.edu.sina.com.cn/collegedb/collegelist.php?_action=t&provid=15&benzhuan=1&type=%D7%DB%BA%CF";
	
	/**
	 * The rows the adapter shows; filldata replaces it with the list from the fetch, and
	 * onRetainNonConfigurationInstance hands it to the next instance of the activity.
	 */
	List<CollegeJihuaBase> m_listJihua = null;
	/**
	 * Parallel to the spinner's entries: the URL at index i belongs to the province at spinner
	 * position i, so both lists must be filled together.
	 */
	List<String> listProvUrlItems = new ArrayList<String>();
	String m_provUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collegejihua);
		//获取全局对象
		m_APP = gaokaoApplication.getInstance();
		
		  // The cache goes under the app cache directory in "http". It is installed through
		  // reflection, so any failure to find or call install only reaches the catch and is
		  // logged; the activity keeps working uncached.
		  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	        {
	            try
	            {
	            	File httpCacheDir = new File(getCacheDir(), "http");
	            	long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
	            	Class.forName("android.net.http.HttpResponseCache").getMethod("install",File.class, long.class).invoke(null, httpCacheDir, httpCacheSize);
	            }
	            catch (Exception httpResponseCacheNotAvailable)
	            {
	            	//cache失败不是大不了的失败。可以淡定
	            	Log.i(TAG, "HTTP response cache installation failed:" + httpResponseCacheNotAvailable);
	            }
	        }
		
		//取得之前的参数
		sp = getSharedPreferences("settingsinfo", MODE_PRIVATE);	
		timer = new Timer();
		
		// After a configuration change the previous instance's rows come back here, so the list is
		// not empty while the province list is fetched again.
		Object obj = getLastNonConfigurationInstance();
		if(obj != null){
			m_listJihua = (ArrayList<CollegeJihuaBase>)obj;
		}
		else{
			m_listJihua = new ArrayList<CollegeJihuaBase>();
		}
		
		m_strName = getIntent().getStringExtra("name");
		m_strID = ""+m_APP.GetCollegeIDByName(m_strName, 2);
		// 获取界面上的元素
		tv_prov = (TextView)findViewById(R.id.tv_prov);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_name.setText(m_strName);
		
		collegeListView = (ListView)findViewById(R.id.lsv_jihua);
		myListviewAdapter = new ListViewAdapter(this);
		collegeListView.setAdapter(myListviewAdapter);
		
		//获取省份信息
		provArray = getResources().getStringArray(R.array.province_item);
		
		//填充控件
		sp_prov = (Spinner)findViewById(R.id.sp_prov);
		
		sp_prov.setPrompt("请选择省份");
		
		m_probar = (ProgressBar)findViewById(R.id.prb_s);
		m_probar.setVisibility(View.GONE);
		
		// Runs task once, 10 ms from now, on the timer's own thread, so the network fetch stays
		// off the main thread; its result comes back as message 2.
		timer.schedule(task, 10);
	}
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("招生计划"); 
        MobclickAgent.onResume(this);
        super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("招生计划"); 
        MobclickAgent.onPause(this);
        super.onPause();
	}
	
	//用线程获取分数线数据
	private class CountThread extends Thread
	{	
		public void run(){
		
			edudata mydata = new edudata();
	
			mydata.get_scoreline_data(m_strUrl);
		
			Message msg = new Message();
			msg.what = 1;
			msg.obj = mydata;
			handler.sendMessage(msg);
		}	
	};
	
	//专门用来获取所有的列表
	private class ThreadJihua extends Thread
	{	
		/**
		 * Field initialisers run in the constructor, which OnSearchClick calls right after
		 * incrementing m_nSearch, so each thread carries the number of the search that started it.
		 */
		private int nSearch = m_nSearch;
		public void run(){
		
			edudata mydata = new edudata();
	
			mydata.getProvJihua(m_provUrl);
		
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = nSearch;
			msg.obj = mydata;
			handler.sendMessage(msg);
		}	
	};
	
	//声明一个线程事件
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			edudata edt;
			switch(msg.what){
			case 1:
				{
					edt = (edudata) msg.obj;
					filldata(edt);
					m_probar.setVisibility(View.GONE);
					timeout_timer.cancel();
				}
				break;
			case 2:
				{
					edt = (edudata) msg.obj;
					fillporv(edt);
				}
				break;
			case 3:
				{
					// The rows of an earlier search do not replace a newer one's.
					if(msg.arg1 != m_nSearch)
						break;
					edt = (edudata) msg.obj;
					filldata(edt);
					// Cancelling drops the pending MyTimeTask, so the network toast does not
					// appear for a search that already answered.
					if(timeout_timer != null)
						timeout_timer.cancel();
				}
				break;
			case 9:
				{
					Toast.makeText(getApplicationContext(),
							"亲,网络不给力啊", Toast.LENGTH_LONG).show();
				}
				break;
			default:
			}
		}
	};

	SharedPreferences sp = null;
	Timer timer = null;
	
	/**
	 * One-shot fetch of the province names and plan URLs for m_strID; it runs on the Timer thread
	 * and posts the edudata as message 2.
	 */
	TimerTask task = new TimerTask(){
		public void run(){
			edudata mydata = new edudata();
			
			mydata.getJihuaUrl(m_strID);
			
			Message message = new Message();
			message.what = 2;
			message.obj = mydata;
			handler.sendMessage(message);
		}
	};

	/**
	 * Rebuilds the spinner from the fetched pairs. On an empty list it returns at once, leaving
	 * m_bLoadFinish false, so searching stays blocked.
	 */
	private void fillporv(edudata data){
		if(data.m_listJihuaUrl.size() == 0)
			return;
		listProvUrlItems.clear();
		List<String> listProv = new ArrayList<String>();
		for(int i = 0;i < data.m_listJihuaUrl.size();i++){
			listProv.add(data.m_listJihuaUrl.get(i).m_strArea);
			listProvUrlItems.add(data.m_listJihuaUrl.get(i).m_strUrl);
		}
		
		adp_prov = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,listProv);
		adp_prov.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_prov.setAdapter(adp_prov);
		
		//在查找一次list
		String strProv = sp.getString("myprov_str", null);
		if(strProv != null){
			for(int j = 0;j < adp_prov.getCount();j++){
				if(strProv.equals(adp_prov.getItem(j))){
					sp_prov.setSelection(j);
					break;
				}
			}
		}
		// The list is non-empty here, so a selected item exists to show.
		tv_prov.setText(sp_prov.getSelectedItem().toString());
		sp_prov.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				Spinner spinner = (Spinner) adapterView;
				tv_prov.setText(spinner.getSelectedItem().toString());
			}
			public void onNothingSelected(AdapterView<?> adapterView) {
			}	
		});
		RelativeLayout lay_prov = (RelativeLayout)findViewById(R.id.lay_prov);
		// Tapping anywhere on the province row opens the spinner's dropdown.
		lay_prov.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				sp_prov.performClick();
			}		
		});
		
		if(adp_prov.getCount() == 0){
			Toast.makeText(this,"暂无地区招生计划数据" ,Toast.LENGTH_LONG).show();
			return;
		}
		
		m_bLoadFinish = true;
	}
	
	/**
	 * Points m_listJihua at the fetched list, emptying the old list object first; because the
	 * adapter reads m_listJihua on every call, notifyDataSetChanged shows the new rows.
	 */
	private void filldata(edudata edt)
	{
		m_probar.setVisibility(View.GONE);
		m_listJihua.clear();
		m_listJihua = edt.m_listJihua;
		myListviewAdapter.notifyDataSetChanged();
	}
	
	public void onProvClick(View v){
		sp_prov.performClick();
	}

	/**
	 * Clicking search needs fillporv to have finished. It picks the URL matching the spinner
	 * position, starts the fetch, clears the shown rows, shows the progress bar and restarts the
	 * timeout.
	 */
	public void OnSearchClick(View v){
		if(!m_bLoadFinish){
			Toast.makeText(this,"请稍候" ,Toast.LENGTH_LONG).show();
			return;
		}
			
		if(adp_prov.getCount() == 0){
			Toast.makeText(this,"暂无地区招生计划数据" ,Toast.LENGTH_LONG).show();
			return;
		}
			
		int index = sp_prov.getSelectedItemPosition();
		m_provUrl = listProvUrlItems.get(index);
		
		// Incremented before the thread is built so the thread captures the new number; any reply
		// still pending from earlier searches then fails the handler's check.
		m_nSearch++;
		threadJihua = new ThreadJihua();
		threadJihua.start();
		
		//要开始清空列表
		m_listJihua.clear();
		myListviewAdapter.notifyDataSetChanged();
		
		m_probar.setVisibility(View.VISIBLE);
		
		// The timer of an earlier search is cancelled.
		if(timeout_timer != null)
			timeout_timer.cancel();
		// A fresh Timer per search fires MyTimeTask once after gaokaoApplication.NETWORKTIMEOUT1
		// milliseconds unless a message 3 reply cancels it first.
		timeout_timer = new Timer();
		timeout_timer.schedule(new MyTimeTask(), gaokaoApplication.NETWORKTIMEOUT1);		
	}
	
	/**
	 * Runs on the timeout Timer's thread and only posts message 9, so the toast is shown on the
	 * main thread.
	 */
	private class MyTimeTask extends TimerTask{
        public void run(){
        	Message message =  new Message();
			message.what = 9;
			handler.sendMessage(message);
        }
    }
	
	public void OnReturnBtnClick(View v){
		finish();
	}
	
	/**
	 * Passes the current rows to the activity instance created after a configuration change, where
	 * onCreate picks them up.
	 */
	public Object onRetainNonConfigurationInstance(){
		return m_listJihua;
	}
	
	// ListView 的 adapter
	private class ListViewAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private Context mContext;

		public ListViewAdapter(Context context) {
			this.mContext = context;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return m_listJihua.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		// ListView Item设置
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 自定义视图
			ListViewHolder listViewHolder = null;

			// A new row view is inflated only when no recycled one is given; the holder stored in
			// its tag saves repeated findViewById calls on reuse.
			if (convertView == null) {
				// 获取listview_item布局文件的视图
				convertView = mInflater.inflate(R.layout.collegejihua_item,null);

				listViewHolder = new ListViewHolder();

				// 获取控件对象
				listViewHolder.tv_major 	= (TextView)convertView.findViewById(R.id.tv_major);
				listViewHolder.tv_type 		= (TextView)convertView.findViewById(R.id.tv_type);
				listViewHolder.tv_level 		= (TextView)convertView.findViewById(R.id.tv_level);
				listViewHolder.tv_wl 		= (TextView)convertView.findViewById(R.id.tv_wl);
				listViewHolder.tv_xuezhi 		= (TextView)convertView.findViewById(R.id.tv_xuezhi);
				listViewHolder.tv_jihuashu 		= (TextView)convertView.findViewById(R.id.tv_jihuashu);
				
				// 设置控件集到convertView
				convertView.setTag(listViewHolder);
			} else {
				listViewHolder = (ListViewHolder) convertView.getTag();
			}
			
			//将专业名放到界面上
			listViewHolder.tv_major.setText(m_listJihua.get(position).m_strMajorName);
			listViewHolder.tv_type.setText(m_listJihua.get(position).m_strType);
			listViewHolder.tv_level.setText(m_listJihua.get(position).m_level);
			listViewHolder.tv_wl.setText(m_listJihua.get(position).m_WL);
			listViewHolder.tv_xuezhi.setText(m_listJihua.get(position).m_xuezhi);
			listViewHolder.tv_jihuashu.setText(m_listJihua.get(position).m_count);

			return convertView;
		}
	}
	
	// 自定义控件集合
	private final class ListViewHolder {
		public TextView tv_major;
		public TextView tv_type;
		public TextView tv_level;
		public TextView tv_wl;
		public TextView tv_xuezhi;
		public TextView tv_jihuashu;
	}
	
	@TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onStop() {

		// Flushes the installed response cache so its entries are written out when the activity
		// stops; getInstalled returns null when installation failed, and then nothing is flushed.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			final HttpResponseCache cache = HttpResponseCache.getInstalled();
			if (cache != null)
			{
				cache.flush();
			}
		}

		super.onStop();
	}
	
}
