/*
 * Lets the user enter an estimated score, pick province, type and batch, and then lists colleges
 * with their scores for three years. OnSearchClick saves the choices, builds the query URL and
 * post arguments, clears the rows, and starts a CountThread that fetches through edudata while a
 * Timer guards the wait. Results come back to a main-thread handler, which drops any from an
 * earlier search by comparing a search number and then appends rows to mData through filldata.
 * mData is the one row store shared by the adapter, the click listener and the retained-instance
 * hooks, and it survives configuration changes through onRetainNonConfigurationInstance.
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
import android.widget.EditText;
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

// 估分选大学
public class ScoreForCollege extends Activity {
	private Spinner sp_prov;
	private ArrayAdapter<CharSequence> adp_prov;
	private Spinner sp_wl;
	private ArrayAdapter<CharSequence> adp_wl;
	private Spinner sp_pici;
	private ArrayAdapter<CharSequence> adp_pici;
	private ListView collegeListView;

	private int REQ_CODE_COLLEGESCORESEARCH = 10002;
	private String TAG = "ScoreForCollege";
	private ProgressBar m_probar;// progress bar
	EditText et_score;
	TextView tv_prov;
	TextView tv_wl;
	TextView tv_pici;
	ImageButton imageButton1;
	boolean bShow = false;

	private CountThread countThread = null;
	Timer timeout_timer = null;
	String[] provArray = null;
	String[] benzhuanArray = null;

	ListViewAdapter myListviewAdapter = null;

	/**
	 * Rows as maps with keys name, y2011, y2010 and y2009; read by the adapter and the click
	 * listener, and written only on the main thread by OnSearchClick and filldata.
	 */
	private List<Map<String, Object>> mData = null;
	/**
	 * Replaced by OnSearchClick before any worker is started, so this start value is never
	 * fetched.
	 */
	String m_strUrl = "http://kaoshi.edu.sina.com.cn/collegedb/collegelist.php?_action=t&provid=15&benzhuan=1&type=%D7%DB%BA%CF";
	/**
	 * Post arguments for the next search; cleared and refilled on each search and copied by the
	 * worker.
	 */
	Map<String, String> m_postArg = new HashMap<String, String>();
	/**
	 * Search counter: raised once per search and carried by the worker as msg.arg1, so the handler
	 * can ignore outdated results.
	 */
	private int m_nSearch = 0;

	SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scoreforcollege);

		sp = this.getSharedPreferences("settingsinfo", MODE_PRIVATE);

		// A list retained across a configuration change comes back here, so rows already found
		// survive a rotation without a new fetch; otherwise getData gives a fresh empty list.
		final Object data = getLastNonConfigurationInstance();
		if (data != null) {
			mData = (ArrayList<Map<String, Object>>) data;
		} else {
			mData = getData();
		}

		// Same reflective cache install as in ProperDetail; a failure is only logged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				File httpCacheDir = new File(getCacheDir(), "http");
				long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
				Class.forName("android.net.http.HttpResponseCache")
						.getMethod("install", File.class, long.class)
						.invoke(null, httpCacheDir, httpCacheSize);
			} catch (Exception httpResponseCacheNotAvailable) {
				Log.i(TAG,
						"HTTP response cache installation failed:"
								+ httpResponseCacheNotAvailable);
			}
		}

		collegeListView = (ListView) this.findViewById(R.id.lsv_college);
		myListviewAdapter = new ListViewAdapter(this);
		collegeListView.setAdapter(myListviewAdapter);
		// Opens the detail screen for the tapped row; the name is read from mData directly because
		// the adapter's getItem returns null.
		collegeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(ScoreForCollege.this,
						collegeInfoDetail.class);

				String strName = (String) mData.get(position).get("name");
				intent.putExtra("name", strName);
				startActivity(intent);
			}

		});

		provArray = this.getResources().getStringArray(R.array.province_item);
		benzhuanArray = this.getResources().getStringArray(
				R.array.property_item);

		m_probar = (ProgressBar) findViewById(R.id.prb_s);
		// Hidden until a search starts; OnSearchClick shows it and the handler hides it when the
		// current search answers.
		m_probar.setVisibility(View.GONE);

		// These three assign the spinner fields and their labels, so they must run before the
		// saved selections are restored below.
		initPorv();

		initWl();

		initPici();

		et_score = (EditText) findViewById(R.id.et_score);

		// Score, province and type come from the keys SettingsActivity writes, not from the
		// scoreforcollege_ keys OnSearchClick saves; only the batch uses this screen's own key.
		String strScore = sp.getString("myscore", null);
		if (strScore != null) {
			et_score.setText(strScore);
		}
		String strProv = sp.getString("myprov", "1");
		// "myprov" is stored as a 1-based position string; subtract one to get the spinner index,
		// e.g. "3" -> 2. Before the settings were ever saved, "1" is taken, as Appstart stores.
		int nprov = Integer.parseInt(strProv) - 1;
		sp_prov.setSelection(nprov);
		String strWl = sp.getString("mywl", "1");
		int nwl = Integer.parseInt(strWl) - 1;
		sp_wl.setSelection(nwl);

		// The batch is stored as a 0-based position, so it is used unchanged; with nothing saved,
		// 0 picks the first batch.
		int nPici = sp.getInt("scoreforcollege_Pici", 0);
		sp_pici.setSelection(nPici);

	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("估分选大学");
		MobclickAgent.onResume(this);

		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("估分选大学");
		MobclickAgent.onPause(this);

		super.onPause();
	}

	/**
	 * Binds the province spinner to the province_item array and mirrors the chosen item in
	 * tv_prov; tapping the surrounding row opens the spinner's list.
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
		tv_prov.setText(sp_prov.getSelectedItem().toString());
		sp_prov.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View src,
					int Position, long id) {
				Spinner spin = (Spinner) parent;
				tv_prov.setText(spin.getSelectedItem().toString());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		RelativeLayout lay_prov = (RelativeLayout) findViewById(R.id.lay_prov);
		lay_prov.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sp_prov.performClick();
			}
		});
	}

	/**
	 * Same pattern as initPorv, for the type spinner and the wl_type_item array.
	 */
	private void initWl() {
		tv_wl = (TextView) findViewById(R.id.tv_wl);
		sp_wl = (Spinner) findViewById(R.id.sp_wl);
		sp_wl.setPrompt("请选择考生类型");
		adp_wl = ArrayAdapter.createFromResource(this, R.array.wl_type_item,
				android.R.layout.simple_spinner_item);
		adp_wl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_wl.setAdapter(adp_wl);
		sp_wl.setSelection(0);
		tv_wl.setText(sp_wl.getSelectedItem().toString());
		sp_wl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Spinner spin = (Spinner) parent;
				tv_wl.setText(spin.getSelectedItem().toString());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		RelativeLayout lay_wl = (RelativeLayout) findViewById(R.id.lay_wl);
		lay_wl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sp_wl.performClick();
			}
		});
	}

	/**
	 * Same pattern for the batch spinner, but it sets no selection itself; onCreate restores the
	 * saved one.
	 */
	private void initPici() {
		tv_pici = (TextView) findViewById(R.id.tv_pici);
		sp_pici = (Spinner) findViewById(R.id.sp_pici);
		sp_pici.setPrompt("请选择批次");
		adp_pici = ArrayAdapter.createFromResource(this, R.array.pici_item,
				android.R.layout.simple_spinner_item);
		adp_pici.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_pici.setAdapter(adp_pici);
		tv_pici.setText(sp_pici.getSelectedItem().toString());
		sp_pici.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Spinner spin = (Spinner) parent;
				tv_pici.setText(spin.getSelectedItem().toString());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		RelativeLayout lay_pici = (RelativeLayout) findViewById(R.id.lay_pici);
		lay_pici.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sp_pici.performClick();
			}
		});
	}

	/**
	 * Layout click handlers that open each spinner's list, like the row listeners set in the init
	 * methods.
	 */
	public void onProvClick(View v) {
		sp_prov.performClick();
	}

	public void onWlClick(View v) {
		sp_wl.performClick();
	}

	public void onPiciClick(View v) {
		sp_pici.performClick();
	}

	public void OnSearchClick(View v) {
		// Saves the current inputs before searching; commit writes synchronously, so they are
		// stored before onCreate next reads the batch.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("scoreforcollege_Score", et_score.getText().toString());
		editor.putInt("scoreforcollege_Prov", sp_prov.getSelectedItemPosition());
		editor.putInt("scoreforcollege_WL", sp_wl.getSelectedItemPosition());
		editor.putInt("scoreforcollege_Pici", sp_pici.getSelectedItemPosition());
		editor.commit();

		String strScore = et_score.getText().toString();
		// Spinner positions are sent 1-based: position 0 becomes "1".
		String strProvID = "" + (sp_prov.getSelectedItemPosition() + 1);
		String strWl = "" + (sp_wl.getSelectedItemPosition() + 1);
		String strPiciName = sp_pici.getSelectedItem().toString();
		// Maps the batch label to its query code, e.g. 本科二批 gives "12"; any other label leaves the
		// code empty.
		String strPiciID = "";
		if (strPiciName.equals("本科提前批")) {
			strPiciID = "01";
		} else if (strPiciName.equals("本科一批")) {
			strPiciID = "11";
		} else if (strPiciName.equals("本科二批")) {
			strPiciID = "12";
		} else if (strPiciName.equals("本科三批")) {
			strPiciID = "13";
		}

		// The URL carries the same values as m_postArg, and the worker copies both.
		m_strUrl = "http://exam.edu.sina.com.cn/zhiyuan/search_college_score.php?&provid="
				+ strProvID + "&wl=" + strWl + "&prescore=" + strScore + "&batch=" + strPiciID;
		m_postArg.clear();
		m_postArg.put("prescore", strScore);
		m_postArg.put("provid", strProvID);
		m_postArg.put("batch", strPiciID);
		m_postArg.put("wl", strWl);
		m_postArg.put("col_provid", "");
		m_postArg.put("type", "");
		m_postArg.put("Submit", "%B2%E9+%D1%AF");
		m_postArg.put("score_type", "2");
		m_postArg.put("score_area", "1");

		m_probar.setVisibility(View.VISIBLE);

		// Old rows are dropped here and the list is told at once.
		mData.clear();// clear
		myListviewAdapter.notifyDataSetChanged();
		m_nSearch++;

		countThread = new CountThread();// count thread
		// The worker copies m_strUrl, m_postArg and the search number when it is created, so it
		// sees the new values and a later search does not change them under it.
		countThread.start();

		// A timer from an earlier search is cancelled first, so only the newest search can show
		// the timeout toast.
		if (timeout_timer != null)
			timeout_timer.cancel();
		timeout_timer = new Timer();
		timeout_timer.schedule(new MyTimeTask(), gaokaoApplication.NETWORKTIMEOUT2);
	}

	/**
	 * Its field initializers run on the main thread inside OnSearchClick; run then fetches on the
	 * worker thread and posts message 1 even when nothing was found.
	 */
	private class CountThread extends Thread {
		private String strUrl = m_strUrl;
		private Map<String, String> postArg = new HashMap<String, String>(m_postArg);
		private int nSearch = m_nSearch;

		@Override
		public void run() {
			edudata mydata = new edudata();
			// The fetched rows are left in mydata.m_listScoreForCollege, which filldata reads on
			// the main thread.
			mydata.get_scoreforcollege_data(strUrl, postArg);

			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = nSearch;
			msg.obj = mydata;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the main thread, so filldata may change mData and the views here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// search score for college
				// The result of an earlier search is not added to a newer one's rows.
				if (msg.arg1 != m_nSearch)
					break;
				// For example, a result posted with arg1 2 after a third search raised m_nSearch
				// to 3 is dropped by the check above, and the bar and timer stay for search 3.
				edudata edt = (edudata) msg.obj;
				filldata(edt);
				m_probar.setVisibility(View.GONE);
				// Cancelling the timer stops the timeout toast for this search.
				timeout_timer.cancel();
				break;
			// The toast only warns: the bar keeps spinning, and a late result for the current
			// search is still shown.
			case 9:// timer
				Toast.makeText(getApplicationContext(), "亲,网络不给力啊",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	private class MyTimeTask extends TimerTask {
		public void run() {
			Message message = new Message();
			message.what = 9;
			handler.sendMessage(message);
		}
	}

	/**
	 * Appends one row per fetched entry to mData, which OnSearchClick emptied, so the list holds
	 * only the current search's rows; the three year values go under y2011, y2010 and y2009 in
	 * that order.
	 */
	private void filldata(edudata edt) {

		for (int i = 0; i < edt.m_listScoreForCollege.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", edt.m_listScoreForCollege.get(i).m_strCollegeName);
			map.put("y2011", edt.m_listScoreForCollege.get(i).m_strYear1);
			map.put("y2010", edt.m_listScoreForCollege.get(i).m_strYear2);
			map.put("y2009", edt.m_listScoreForCollege.get(i).m_strYear3);

			mData.add(map);
		}
		// An empty result shows a toast; notifyDataSetChanged still runs, so the list redraws
		// empty.
		if (mData.size() == 0) {
			Toast.makeText(getApplicationContext(),
					"亲,很遗憾没有您要的结果 请换下条件查询试试", Toast.LENGTH_LONG).show();
		}

		myListviewAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns a new empty list, so a fresh screen shows no rows until a search.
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

	public void OnReturnBtnClick(View v) {
		this.finish();
	}

	/**
	 * Hands mData to the next instance after a configuration change, where onCreate picks it up
	 * through getLastNonConfigurationInstance.
	 */
	public Object onRetainNonConfigurationInstance() {
		return mData;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onStop() {
		// Flushes the cache installed in onCreate before the screen may be killed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			HttpResponseCache cache = HttpResponseCache.getInstalled();
			if (cache != null) {
				cache.flush();
			}
		}
		super.onStop();
	}

	/**
	 * Holds the four text views of one row, so a recycled row skips findViewById.
	 */
	private final class ListViewHolder {
		public TextView name;
		public TextView y2012;
		public TextView y2011;
		public TextView y2010;
	}

	private class ListViewAdapter extends BaseAdapter {
		private Context mContext = null;
		private LayoutInflater mInflater = null;

		public ListViewAdapter(Context ctx) {
			mContext = ctx;
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			// The row count follows mData directly, so every change to mData must be followed by
			// notifyDataSetChanged on the main thread, as OnSearchClick and filldata do.
			return mData.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewHolder viewHolder = null;
			// A new row view is inflated only when no recycled one is given; its holder is stored
			// as the tag and reused afterwards.
			if (convertView == null) {
				viewHolder = new ListViewHolder();
				convertView = mInflater.inflate(R.layout.scoreforcollege_item2, null);
				viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.y2012 = (TextView) convertView.findViewById(R.id.tv_2012);
				viewHolder.y2011 = (TextView) convertView.findViewById(R.id.tv_2011);
				viewHolder.y2010 = (TextView) convertView.findViewById(R.id.tv_2010);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListViewHolder) convertView.getTag();
			}
			// Values land in columns named one year later: y2011 fills tv_2012, y2010 fills
			// tv_2011 and y2009 fills tv_2010.
			viewHolder.name.setText((String) mData.get(position).get("name"));
			viewHolder.y2012.setText((String) mData.get(position).get("y2011"));
			viewHolder.y2011.setText((String) mData.get(position).get("y2010"));
			viewHolder.y2010.setText((String) mData.get(position).get("y2009"));

			return convertView;
		}
	}
}
