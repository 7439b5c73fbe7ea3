/*
 * Shows per-major admission score lines for one college, chosen by province, subject type and
 * year. onCreate reads the college name and ID from the intent, restores any retained score list,
 * and schedules a timer task that fetches the province list off the UI thread; the handler's
 * message 2 then fills the three spinners. OnSearchClick builds a query URL from the selections
 * and starts CountThread, whose tagged result comes back as message 1, while a separate timer
 * posts message 9 if the request runs too long. m_listMajorScore is shared by filldata, the list
 * adapter and configuration-change retention.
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

import comm.CollegeMajorScoreBase;
import comm.comfunc;
import comm.edudata;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CollegeMajorScore extends Activity {

	private int REQ_CODE_COLLEGESCORESEARCH = 10002;
	private String TAG = "CollegeMajorScore";
	Timer timeout_timer = null;
	TextView tvCondictions = null;
	boolean bShow = false;
	private CountThread countThread = null;
	private ThreadMajor threadMajor = null;
	/**
	 * Search counter: incremented by each OnSearchClick and captured by every CountThread, so the
	 * handler can tell which search a result belongs to.
	 */
	private int m_nSearch = 0;
	/**
	 * Becomes true only after fillporv installs a non-empty province list; until then
	 * OnSearchClick just asks the user to wait.
	 */
	boolean m_bLoadFinish = false;
	private String m_strName = "";
	private String m_strID = "";
	String[] eol_prov_items = null;
	String[] eol_wl_items = null;

	String[] provArray = null;
	String[] provPinyinArray = null;
	String[] benzhuanArray = null;
	ListViewAdapter myListviewAdapter = null;
	
	private ArrayAdapter<String> adp_prov;
	private ArrayAdapter<String> adp_wl;
	private ArrayAdapter<String> adp_year;
	private Spinner sp_prov;
	private Spinner sp_wl;
	private Spinner sp_year;

	TextView tv_prov;
	TextView tv_wl;
	TextView tv_year;
	ImageButton imageButton1;

	String m_strUrl = "http://kaoshi.edu.sina.com.cn/collegedb/collegelist.php?_action=t&provid=15&benzhuan=1&type=%D7%DB%BA%CF";
	List<CollegeMajorScoreBase> m_listMajorScore = null;

	List<String> listProvItems = new ArrayList<String>();
	String m_provMajorScore = "";
	Timer timer = null;
	private ProgressBar m_probar;
	private int m_eol_ID;
	private ListView collegeListView;

	SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		eol_prov_items = getResources().getStringArray(R.array.elo_prov_item);
		eol_wl_items = getResources().getStringArray(R.array.elo_wl_item);
		
		// 通过反射安装HTTP响应缓存
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		   try {
		      // 10 * 1024 * 1024 = 10,485,760 bytes under the app cache directory; if installation
		      // throws, the failure is only logged and requests run without a cache.
		      long httpCacheSize = 10 * 1024 * 1024; //10M
		      File httpCacheDir = new File(getCacheDir(), "http");
		      Class.forName("android.net.http.HttpResponseCache")
		          .getMethod("install", File.class, long.class)
		          .invoke(null, httpCacheDir, httpCacheSize);
		    } catch (Exception e) {
		    	Log.i(TAG, "HTTP response cache installation failed:" + e);
		    } 
		}
		
		setContentView(R.layout.collegemajorscore);
		sp = getSharedPreferences("settingsinfo", Context.MODE_PRIVATE);
		timer = new Timer();

		// Returns the list handed back by onRetainNonConfigurationInstance when the activity is
		// recreated after a configuration change, so earlier results survive without a new
		// request.
		Object obj = getLastNonConfigurationInstance();
		if (obj != null) {
			m_listMajorScore = (ArrayList<CollegeMajorScoreBase>) obj;
		} else {
			m_listMajorScore = new ArrayList<CollegeMajorScoreBase>();
		}

		Intent intent = getIntent();
		m_strName = intent.getStringExtra("name");
		m_strID = intent.getStringExtra("ID");

		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(m_strName);

		tv_prov = (TextView) findViewById(R.id.tv_prov);
		tv_wl = (TextView) findViewById(R.id.tv_wl);
		tv_year = (TextView) findViewById(R.id.tv_year);

		collegeListView = (ListView) findViewById(R.id.lsv_jihua);
		myListviewAdapter = new ListViewAdapter(this);
		collegeListView.setAdapter(myListviewAdapter);

		provArray = getResources().getStringArray(R.array.province_item);
		provPinyinArray = getResources().getStringArray(
				R.array.province_pinyin_item);

		sp_prov = (Spinner) findViewById(R.id.sp_prov);
		sp_prov.setPrompt("请选择省份");

		sp_wl = (Spinner) findViewById(R.id.sp_wl);
		sp_wl.setPrompt("请选择考生类型");

		sp_year = (Spinner) findViewById(R.id.sp_year);
		sp_year.setPrompt("请选择年份");

		m_probar = (ProgressBar) findViewById(R.id.prb_s);
		m_probar.setVisibility(View.GONE);

		// Runs the province fetch on the Timer's thread after 10 ms, keeping network work off the
		// UI thread; the result reaches the UI through the handler.
		timer.schedule(task, 10);
	}
	
	@Override
	protected void onResume() {
		// The same page label is passed to onPageStart and onPageEnd, so each start is paired with
		// an end in onPause.
		MobclickAgent.onPageStart("高校专业分数线");
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("高校专业分数线");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	

	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			// edudata fills its province list and m_eol_ID here on the timer thread; message 2
			// carries the whole object to the UI thread.
			edudata mydata = new edudata();
			mydata.getProvMajor(m_strName);
			Message message = new Message();
			message.what = 2;
			message.obj = mydata;
			handler.sendMessage(message);

		}
	};

	/**
	 * Created during construction on the main thread, so every message posted by the worker
	 * threads and timers is handled on the UI thread. Codes: 1 search result, 2 province list, 3
	 * list data, 9 timeout.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The result of an earlier search does not replace a newer one's.
				if (msg.arg1 != m_nSearch)
					break;
				edudata edt = (edudata) msg.obj;
				filldata(edt);
				m_probar.setVisibility(View.GONE);
				// timeout_timer is always set here because OnSearchClick assigns it before
				// returning, and this message cannot be handled until the UI thread is free; stale
				// results exit earlier and so cannot cancel a newer timer.
				timeout_timer.cancel();
				break;

			case 2:
				edudata edt2 = (edudata) msg.obj;
				// Kept for OnSearchClick, which puts it into the query as the school id.
				m_eol_ID = edt2.m_eol_ID;
				fillporv(edt2);
				break;
			case 3:
				edudata edt3 = (edudata) msg.obj;
				filldata(edt3);
				break;
			case 9:
				Toast toast1 = Toast.makeText(getApplicationContext(), "亲,网络不给力啊", Toast.LENGTH_LONG);
				toast1.show();
				break;
			default:
				break;
			}
		}
	};

	private void fillporv(edudata data) {
		// With no provinces the spinners keep no adapters and m_bLoadFinish stays false, so
		// OnSearchClick stops at its first check before touching adp_prov.
		if(data.m_listProv.size() == 0){
			return;
		}
		
		listProvItems.clear();

		int i;
		for (i = 0; i < data.m_listProv.size(); i++) {
			listProvItems.add(data.m_listProv.get(i));
		}

		adp_prov = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listProvItems);
		adp_prov.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_prov.setAdapter(adp_prov);
		
		// A previously saved province is preselected only on an exact string match; otherwise the
		// first entry stays selected.
		String strProv = sp.getString("myprov_str", null);

		if (strProv != null) {
			for (i = 0; i < adp_prov.getCount(); i++) {
				if (strProv.equals(adp_prov.getItem(i))) {
					sp_prov.setSelection(i);
					break;
				}
			}
		}
		// The spinner has at least one item here, so getSelectedItem is non-null.
		tv_prov.setText(sp_prov.getSelectedItem().toString());

		sp_prov.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos,
					long ID) {

				Spinner spr = (Spinner) parent;

				tv_prov.setText(spr.getSelectedItem().toString());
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


		// The selected label text itself is hex-encoded into the search URL as fstype.
		List<String> listWl = new ArrayList<String>();
		listWl.add("理科");
		listWl.add("文科");
		listWl.add("综合");
		adp_wl = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listWl);
		adp_wl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_wl.setAdapter(adp_wl);
		
		String strWl = sp.getString("mywl_str", null);
		if (strWl != null) {
			for (i = 0; i < adp_wl.getCount(); i++) {
				if (strWl.equals(adp_wl.getItem(i))) {
					sp_wl.setSelection(i);
					break;
				}
			}
		}
		tv_wl.setText(sp_wl.getSelectedItem().toString());
		
		sp_wl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos,
					long ID) {

				Spinner spr = (Spinner) parent;

				tv_wl.setText(spr.getSelectedItem().toString());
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

		
		// Fixed year list; the first entry is selected by default.
		List<String> listYear = new ArrayList<String>();
		listYear.add("2013");
		listYear.add("2012");
		listYear.add("2011");
		listYear.add("2010");
		adp_year = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listYear);
		adp_year.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_year.setAdapter(adp_year);		

		tv_year.setText(sp_year.getSelectedItem().toString());
		
		sp_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos,
					long ID) {

				Spinner spr = (Spinner) parent;
				tv_year.setText(spr.getSelectedItem().toString());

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
		// Reached only with a non-empty adapter, because of the early return at the top, so
		// loading counts as finished here.
		if(adp_prov.getCount() == 0)
		{		
			Toast.makeText(this, "暂无专业分数线数据", Toast.LENGTH_LONG).show();
		}
		else
			m_bLoadFinish = true;
		

	}

	/**
	 * Fires on the timeout Timer's thread and only posts message 9; the handler shows a toast but
	 * leaves the progress bar and any later result untouched.
	 */
	private class MyTimeTask extends TimerTask {
		public void run() {
			Message message = new Message();
			message.what = 9;
			handler.sendMessage(message);
		}
	}

	/**
	 * Reads m_provMajorScore, so that URL must be assigned before start(). The result carries
	 * the search number of its creation.
	 */
	private class CountThread extends Thread {
		/**
		 * Initialised on the UI thread when the thread object is constructed, which happens after
		 * the increment in OnSearchClick, so the third search tags its result 3.
		 */
		private int nSearch = m_nSearch;

		public void run() {

			edudata mydata = new edudata();
			mydata.getMajorScoreJson(m_provMajorScore);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = nSearch;
			msg.obj = mydata;
			handler.sendMessage(msg);
		}
	}

	private class ThreadMajor extends Thread {
		public void run() {

			edudata mydata = new edudata();
			mydata.getProvMajor(m_strName);
			Message msg = new Message();
			msg.what = 3;
			msg.obj = mydata;
			handler.sendMessage(msg);
		}
	}

	/**
	 * The old list is cleared and then the field is pointed at the new list; the adapter reads the
	 * field on each call, so notifyDataSetChanged shows the new rows. An empty result also shows a
	 * toast.
	 */
	private void filldata(edudata edt) {
		m_probar.setVisibility(View.GONE);
		m_listMajorScore.clear();
		m_listMajorScore = edt.m_listMajorScore;
		if (m_listMajorScore.size() == 0) {
			Toast toast1 = Toast.makeText(getApplicationContext(),
					"亲,很遗憾没有您要的结果 请换下条件查询试试", Toast.LENGTH_LONG);
			toast1.show();
		}
		myListviewAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens the province dropdown, the same action as the row layout listener set in fillporv.
	 */
	public void onProvClick(View v) {
		sp_prov.performClick();
	}

	public void onWlClick(View v) {
		sp_wl.performClick();
	}

	public void onYearClick(View v) {
		sp_year.performClick();
	}

	public void OnSearchClick(View v) {
		if (m_bLoadFinish == false) {
			Toast.makeText(this, "请稍候", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(adp_prov.getCount() == 0){
			Toast.makeText(this, "暂无专业分数线数据", Toast.LENGTH_LONG).show();
			return;
		}
		

		// The spinner's position indexes listProvItems directly because adp_prov was built on that
		// same list.
		int index = sp_prov.getSelectedItemPosition();
		String provName = listProvItems.get(index);
		String selProv = "";
		for (int i = 0; i < eol_prov_items.length; i++) {
			// Each resource entry holds a province name and a code joined by an underscore; the
			// code of the entry whose name matches is kept.
			String[] arr = eol_prov_items[i].split("_");
			if (arr[0].equals(provName)) {
				selProv = arr[1];
				break;
			}
		}

		String strwlName = sp_wl.getSelectedItem().toString();

		int index_wl = sp_wl.getSelectedItemPosition();

		// Only a default branch exists, so every subject-type position builds the same kind of
		// URL.
		switch (index_wl) {
			default: {
				String strUrl = "";

				String strYear = sp_year.getSelectedItem().toString();
				
				strUrl = "http://gkcx.eol.cn/schoolhtm/schoolSpecial/specialScoreDetail"
						+ m_eol_ID+".htm";
				m_provMajorScore = strUrl
						+ "?provice="
						+ comfunc.Utf8ToHexString(provName)
						+ "&year="
						+ strYear
						+ "&recruittype="
						+ comfunc.Utf8ToHexString(strwlName);
				
				// This assignment is the one CountThread reads: school id, hex-encoded province
				// and subject type, page 1 with up to 1000 rows, and the selected year.
				m_provMajorScore = "http://data.api.gkcx.eol.cn/soudaxue/querySpecialtyScore.html?messtype=jsonp&"
						+"url_sign=specialtyScoreDetail&"
						+"schoolid="+m_eol_ID+"&"
						+"province="+comfunc.Utf8ToHexString(provName)+"&"
						+"fstype="+comfunc.Utf8ToHexString(strwlName)+"&"
						+"page=1&"
						+"size=1000&"
						+"fsyear="+strYear+"&"
						+"suiji=&callback=jQuery18301374721445608884_1401872671010&"
						+"_=1401872671091";	
				break;
			}

		}
		// Increment before constructing CountThread so it captures the new number. After two quick
		// taps the threads carry 1 and 2; if thread 1 answers last, its arg1 of 1 differs from 2
		// and the handler drops it.
		m_nSearch++;
		countThread = new CountThread();				
		countThread.start();				
		// Old rows are cleared right away so they are not shown while the new request loads.
		m_listMajorScore.clear();
		myListviewAdapter.notifyDataSetChanged();
		m_probar.setVisibility(View.VISIBLE);
		

		// Only the latest search's timeout can fire; an earlier pending one is cancelled before
		// the new timer is scheduled.
		if (timeout_timer != null)
			timeout_timer.cancel();
		timeout_timer = new Timer();
		timeout_timer.schedule(new MyTimeTask(), gaokaoApplication.NETWORKTIMEOUT1);
	}

	public void OnReturnBtnClick(View v) {
		this.finish();
	}

	/**
	 * Handed back to the next instance through getLastNonConfigurationInstance in onCreate.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// 保存专业分数线列表
		return m_listMajorScore;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void onStop() {
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {  
		// getInstalled returns null when no cache was installed, for example after the reflective
		// install in onCreate failed; flushing writes buffered entries to disk.
		HttpResponseCache cache = HttpResponseCache.getInstalled();
		if (cache != null) {
			cache.flush();
		}
		}
		super.onStop();
	}

	/**
	 * Reads m_listMajorScore through the outer field on every call, so it follows filldata's
	 * reassignment of that field; getItem returns null, so rows are read by index from the list.
	 */
	private class ListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;

		public ListViewAdapter(Context ctx) {
			mContext = ctx;
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return m_listMajorScore.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ListViewHolder holder;
			// Recycled rows keep their TextViews in a ListViewHolder tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {

				convertView = mInflater.inflate(
						R.layout.collegemajorscore_item, null);

				holder = new ListViewHolder();
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_major);
				holder.tv_avg = (TextView) convertView.findViewById(R.id.tv_avg);
				holder.tv_max = (TextView) convertView.findViewById(R.id.tv_max);
				holder.tv_pici = (TextView) convertView.findViewById(R.id.tv_pici);

				convertView.setTag(holder);

			} else {
				holder = (ListViewHolder) convertView.getTag();
			}

			// The position is within range because getCount reports the size of this same list.
			holder.tv_type.setText(m_listMajorScore.get(position).m_strMajorType);
			holder.tv_avg.setText(m_listMajorScore.get(position).m_strAvg);
			holder.tv_max.setText(m_listMajorScore.get(position).m_strMax);

			holder.tv_pici.setText(m_listMajorScore.get(position).m_pici);

			return convertView;
		}

	}

	private final class ListViewHolder {

		public TextView tv_avg;
		public TextView tv_max;
		public TextView tv_pici;
		public TextView tv_type;

	}

}
