/*
 * Shows the fee details of one college. The application object turns the college name from the
 * intent extras into an ID, and the ID is built into a fixed page URL. A CountThread fetches that
 * page through edudata.getFeeDetailSource and sends the result to the main-thread handler as code
 * 100123, where it is rendered as HTML text. A Timer started alongside it posts code 9 and shows a
 * network toast if nothing has arrived first.
 */
package net.misatro.gaokaosearch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import comm.edudata;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class collegeFeeDetail extends Activity {

	private String TAG = "collegeFeeDetail";
	
	Timer timeout_timer = null;

	TextView tv_name = null;
	TextView tv_detail = null;
	private ProgressBar m_probar;
	gaokaoApplication m_APP;
	private CountThread countThread = null;

	String m_strName = "";
	String m_strUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.college_fee_detail);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				File httpCacheDir = new File(getCacheDir(), "http");
				long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
				// The cache is installed by reflection with a static call (null receiver). Any
				// failure, including the class or method being absent, ends in the catch below,
				// and the page loads without a cache.
				Class.forName("android.net.http.HttpResponseCache")
						.getMethod("install", File.class, long.class)
						.invoke(null, httpCacheDir, httpCacheSize);

			} catch (Exception httpResponseCacheNotAvailable) {
				Log.i(TAG, "HTTP response cache installation failed:"
						+ httpResponseCacheNotAvailable);
			}
		}

		m_APP = (gaokaoApplication) getApplication();
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		
		// Without extras, m_strName stays empty and the ID lookup below runs with an empty name.
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			m_strName = extras.getString("name");
			tv_name.setText( m_strName  );
		}
		
		// Prefixing an empty string turns the returned ID into text for the URL.
		String collegeId = "" + m_APP.GetCollegeIDByName( m_strName, 1 );
		
		m_strUrl = "http://kaoshi.edu.sina.com.cn/college/c/shoufei/"
				+ collegeId + ".shtml";
		tv_name.setText(m_strName);
		
		m_probar = (ProgressBar) findViewById(R.id.prb_s);
		m_probar.setVisibility(View.VISIBLE);

		// Only message 100123 cancels the timer and hides the progress bar. A timeout toast leaves
		// the bar spinning until the detail arrives.
		countThread = new CountThread();
		countThread.start();
		timeout_timer = new Timer();
		timeout_timer.schedule(new MyTimeTask(), gaokaoApplication.NETWORKTIMEOUT1);	//10sec
	}

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 100123:
				{
					
					m_probar.setVisibility( View.GONE );
					
					String strDetail = (String)msg.obj;
					CharSequence statusContent = Html.fromHtml( strDetail );
					tv_detail.setText( statusContent );
					
					timeout_timer.cancel();
					break;
				}
				
			
			case 9:
				{
					Toast.makeText(getApplicationContext(), "亲,网络不给力啊", Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	};
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("高校费用");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("高校费用");
		MobclickAgent.onPause(this);
		super.onPause();
	}
		
	
	public void OnReturnBtnClick(View v) {
		finish();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onStop() {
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
		// A page left before its detail arrived shows no timeout toast afterwards.
		timeout_timer.cancel();
		super.onDestroy();
	}
	
	
	private class CountThread extends Thread {

		@Override
		public void run() {
			edudata mydata = new edudata();
			
			// The whole network fetch runs off the main thread. Whatever getFeeDetailSource
			// returns is posted unchanged and passed to Html.fromHtml.
			String strDetail = mydata.getFeeDetailSource( m_strUrl );
			
			Message msg = new Message();
			msg.what = 100123;
			msg.obj = strDetail;
			handler.sendMessage(msg);
			
		}
		
	}
	
	private class MyTimeTask extends TimerTask{

		@Override
		public void run() {
			Message message = new Message();
			message.what = 9;
			handler.sendMessage(message);
		}
	}
	
}
