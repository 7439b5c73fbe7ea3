/*
 * Shows the introduction text of one college whose name arrives in the launching intent under
 * "name". onCreate shows a spinning progress bar, starts a background CountThread that looks the
 * college up through edudata, and arms a one-shot Timer. The worker and the timer task both post
 * to the same handler, which runs on the main thread. Message 100124 hides the bar, renders the
 * introduction HTML and cancels the timer, while message 9 only shows a network toast. The timer
 * field is shared by onCreate, the handler and onDestroy.
 */
package net.misatro.gaokaosearch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import comm.ShcicollegeBase;
import comm.edudata;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ProperDetail extends Activity {
	private String TAG = "ProperDetail";
	TextView tv_name = null;
	TextView tv_info = null;
	ImageView imgv_college = null;
	Timer timeout_timer = null;
	gaokaoApplication m_APP;
	private ProgressBar m_probar;// progress bar
	private CountThread countThread = null;
	String m_strName = "";
	String m_strUrl = "";
	String m_strID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.properdetail);

		m_APP = (gaokaoApplication) getApplication();
		// install the HTTP response cache
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// The cache is installed through reflection, so a missing class or method is only
			// logged and the screen goes on loading.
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

		tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_info = (TextView) this.findViewById(R.id.tv_info);

		Intent intent = this.getIntent();
		m_strName = intent.getStringExtra("name");
		m_strID = intent.getStringExtra("ID");
		tv_name.setText(m_strName);

		m_probar = (ProgressBar) findViewById(R.id.prb_s);
		// The bar stays visible until a 100124 message arrives; a timeout does not hide it.
		m_probar.setVisibility(View.VISIBLE);

		countThread = new CountThread();// count thread
		countThread.start();

		timeout_timer = new Timer();
		// 10000 ms. The timer is cancelled when message 100124 is handled or the screen is
		// destroyed, so a null lookup result sends nothing and the timeout toast follows.
		timeout_timer.schedule(new MyTimeTask(), gaokaoApplication.NETWORKTIMEOUT1);

	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("高校属性");
		MobclickAgent.onResume(this);

		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("高校属性");
		MobclickAgent.onPause(this);

		super.onPause();
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void OnReturnBtnClick(View v) {
		this.finish();
	}

	/**
	 * The introduction, plan and score buttons all just close this screen, as the return button
	 * does.
	 */
	public void onJieShaoClick(View v) {
		this.finish();
	}

	public void onJihuaClick(View v) {
		this.finish();
	}

	public void onFenshuClick(View v) {
		this.finish();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onStop() {
		// Flushes what the cache installed in onCreate has buffered, so responses reach disk
		// before the screen may be killed.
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
		// onCreate always creates timeout_timer, so it is not null here; cancelling stops a
		// pending timeout message for a screen that is going away.
		timeout_timer.cancel();
		super.onDestroy();
	}

	private class CountThread extends Thread {
		@Override
		public void run() {
			edudata mydata = new edudata();
			// The lookup runs on this worker thread, and only the handler touches views with its
			// result.
			ShcicollegeBase college = mydata.getCollegeJieShao(m_strName);

			if (college != null) {
				Message msg = new Message();
				msg.what = 100124;
				msg.obj = college;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Created as a field during construction on the main thread, so handleMessage runs there and
	 * may touch views; the worker and timer threads only post to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100124:// college jieshao
				m_probar.setVisibility(View.GONE);
				ShcicollegeBase college = (ShcicollegeBase) msg.obj;
				// Appending two <BR> tags adds two blank lines after the text; with no
				// introduction the text view is left unchanged, but the bar is still hidden and
				// the timer still cancelled.
				if (college != null && college.m_strJieshao != null) {
					CharSequence statusContent = Html.fromHtml(college.m_strJieshao
									+ "<BR><BR>");
					
					tv_info.setText(statusContent);
				}
				timeout_timer.cancel();
				break;
			// Timer.schedule with a delay runs the task once, so this toast appears at most once
			// per screen.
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
}
