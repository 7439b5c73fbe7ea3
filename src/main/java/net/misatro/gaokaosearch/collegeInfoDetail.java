/*
 * Shows the details of one college whose name arrives as the "name" extra. A background lookup by
 * that name fills the type, affiliation, address and telephone fields, and only after that does a
 * second background thread fetch the college picture. Both threads post to a handler that was
 * created with the activity on the main thread, so all view updates happen there. Message 100123
 * carries the record, sets m_bLoadFinish, cancels the timeout timer and starts the picture thread;
 * message 100124 carries the picture. The five navigation buttons check m_bLoadFinish before
 * passing the name and ID on to the next screen.
 */
package net.misatro.gaokaosearch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import comm.collegeBase;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import net.misatro.datasource.DataSourceZhiyuan;

public class collegeInfoDetail extends Activity {
	private String TAG = "collegeInfoDetail";
	Timer 				timeout_timer = null;
	TextView tv_name = null;
	ImageView imgv_college = null;
	/**
	 * Set only in case 100123, on the main thread. Until then every navigation handler shows a
	 * wait toast instead of opening a screen.
	 */
	boolean m_bLoadFinish = false;
	private CountThread countThread  = null;
	private LoadImgThread imgloadThread = null;
	private  ProgressBar 		  m_probar;
	/**
	 * Replaced in onCreate by the "name" extra before either thread starts, so both threads query
	 * the data source with that value.
	 */
	String m_strName = "";
	String m_strUrl = "";
	String m_strID = "";
	/**
	 * This one data source serves both threads. The picture thread is only started from case
	 * 100123, after the record has been posted.
	 */
	DataSourceZhiyuan m_dbSourceZhiyuan = new DataSourceZhiyuan();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collegedetail);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // Installs a cache of 10 × 1024 × 1024 = 10485760 bytes in the "http" folder of
                // the app cache. The install method is called through reflection, so any exception
                // is only logged and loading goes on without a cache.
                File httpCacheDir = new File(collegeInfoDetail.this.getCacheDir(), "http");
                long httpCacheSize = 10 * 1024 * 1024; 
                Class.forName("android.net.http.HttpResponseCache") .getMethod("install", File.class, long.class).invoke(null, httpCacheDir, httpCacheSize);
            } catch (Exception httpResponseCacheNotAvailable) {
                Log.i(TAG, "HTTP response cache installation failed:" + httpResponseCacheNotAvailable);
            }
		}
		
		tv_name = (TextView)findViewById(R.id.top_bar_title);
		imgv_college = (ImageView)findViewById(R.id.imv_college);
		
		m_strName = getIntent().getStringExtra("name"); 
		tv_name.setText(m_strName);
		m_probar = (ProgressBar) findViewById(R.id.prb_s);
		m_probar.setVisibility(View.VISIBLE);
		// The lookup runs off the main thread and reports through handler. The timer posts message
		// 9 after 10000 ms unless case 100123 or onDestroy cancels it first.
		countThread  = new CountThread();
		countThread.start();
		timeout_timer = new Timer();
        timeout_timer.schedule(new MyTimeTask(), gaokaoApplication.NETWORKTIMEOUT1);//10秒钟
	}
	
	protected void onResume() {
		MobclickAgent.onPageStart("高校信息"); 
		MobclickAgent.onResume(this);
		super.onResume();
	}
	protected void onPause() {
		MobclickAgent.onPageEnd("高校信息"); 
		MobclickAgent.onPause(this);
		super.onPause();
	}
	public void OnReturnBtnClick(View v){  
		finish();
	}
	
	/**
	 * Runs on the Timer's own thread, so it only posts message 9 and leaves the toast to the
	 * handler on the main thread.
	 */
	private class MyTimeTask extends TimerTask{
		@Override
		public void run() {
			Message message = new Message() ;
			message.what = 9;
			handler.sendMessage(message);			
		}
	}
	
	
	/**
	 * Posts 100123 only when the lookup returns a record. On null nothing is posted, so the
	 * progress bar stays up, the buttons keep showing the wait toast, and the timeout toast later
	 * appears.
	 */
	private class CountThread extends Thread {
		@Override
		public void run() 
		{
			collegeBase college = m_dbSourceZhiyuan.getCollegeByName(m_strName);
			//data 填充完毕
			if(college != null)
			{
				Message msg = new Message();
				msg.what = 100123;
				msg.obj = college;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Posts 100124 only for a non-null picture.
	 */
	private class LoadImgThread extends Thread {
		@Override
		public void run() 
		{
			Drawable m_dr_img = m_dbSourceZhiyuan.GetCollegeImg(m_strName);
			//data 填充完毕
			if(m_dr_img != null)
			{
				Message msg = new Message();
				msg.what = 100124;
				msg.obj = m_dr_img;
				handler.sendMessage(msg);
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only shows a toast. The progress bar and the m_bLoadFinish check are left unchanged.
			case 9:
				Toast.makeText(getApplicationContext(), "亲,网络不给力啊", Toast.LENGTH_LONG).show();
				break;
			case 100123: // 基本信息返回
				collegeBase college = (collegeBase)msg.obj;
				TextView tv_type_value = (TextView) findViewById(R.id.tv_type_value);
				tv_type_value.setText(college.m_strProperty);
				
				TextView tv_belong_value = (TextView) findViewById(R.id.tv_belong_value);
				tv_belong_value.setText(college.m_belong);
				
				TextView tv_add_value = (TextView) findViewById(R.id.tv_add_value);
				tv_add_value.setText(college.m_addr);
				
				TextView tv_tel_value = (TextView) findViewById(R.id.tv_tel_value);
				tv_tel_value.setText(college.m_tel);
				
				// The flag is set and the timer cancelled before the picture thread starts, so a
				// slow picture download can no longer set off the timeout toast.
				m_bLoadFinish = true;
				timeout_timer.cancel();
				imgloadThread = new LoadImgThread();
				imgloadThread.start();
				break;
			case 100124: // 图片
				m_probar.setVisibility(View.GONE);
				Drawable m_dr_img = (Drawable)msg.obj;
				ImgZoom(m_dr_img);
				break;
			default:
				break;
			}
		}
	};
	
	 /**
	  * All five navigation handlers follow one pattern: a wait toast until the record has loaded,
	  * then the target screen opens with the same "name" and "ID" extras.
	  */
	 public void onJieShaoClick(View v)   
	 {   
		 if(m_bLoadFinish == false)
		 {
			 Toast.makeText(collegeInfoDetail.this, "请稍候", Toast.LENGTH_LONG).show();   
		 }
		 else
		 {
			 Intent intent = new Intent(collegeInfoDetail.this,ProperDetail.class);
			 intent.putExtra("name", m_strName);
			 intent.putExtra("ID",m_strID);
			 startActivity(intent);
		 }
	 }
	 
	 public void onJihuaClick(View v)   
	 {   
		 if(m_bLoadFinish == false)
		 {
			 Toast.makeText(collegeInfoDetail.this, "请稍候", Toast.LENGTH_LONG).show();   
		 }
		 else
		 {
			 Intent intent = new Intent(collegeInfoDetail.this,Collegejihua.class);
			 intent.putExtra("name", m_strName);
			 intent.putExtra("ID",m_strID);
			 startActivity(intent);
		 }	
	 }
	 
	 public void onFenshuClick(View v)   
	 {   
		 if(m_bLoadFinish == false)
		 {
			 Toast.makeText(collegeInfoDetail.this, "请稍候", Toast.LENGTH_LONG).show();   
		 }
		 else
		 {
			 Intent intent = new Intent(collegeInfoDetail.this,CollegeMajorScore.class);
			 intent.putExtra("name", m_strName);
			 intent.putExtra("ID",m_strID);
			 startActivity(intent);
		 }  
	 }
	 
	 public void onCollegeScorelineClick(View v)
	 {
		 if(m_bLoadFinish == false)
		 {
			 Toast.makeText(collegeInfoDetail.this, "请稍候", Toast.LENGTH_LONG).show();   
		 }
		 else
		 {
			 Intent intent = new Intent(collegeInfoDetail.this,collegeScoreLine.class);
			 intent.putExtra("name", m_strName);
			 intent.putExtra("ID",m_strID);
			 startActivity(intent);
		 }  
	 }
	 
	 public void onCollegeFeeClick(View v)
	 {
		 if(m_bLoadFinish == false)
		 {
			 Toast.makeText(collegeInfoDetail.this, "请稍候", Toast.LENGTH_LONG).show();   
		 }
		 else
		 {
			 Intent intent = new Intent(collegeInfoDetail.this,collegeFeeDetail.class);
			 intent.putExtra("name", m_strName);
			 intent.putExtra("ID",m_strID);
			 startActivity(intent);
		 }  
	 }
	 
	 @SuppressWarnings("deprecation")
	private void ImgZoom(Drawable dr)
	 {
		// With no picture, the no-data panel replaces both button rows and the progress bar is
		// hidden.
		if(dr == null)
		{
			 RelativeLayout lay_no_data = (RelativeLayout)findViewById(R.id.lay_no_data);
			 lay_no_data.setVisibility(View.VISIBLE);
			 LinearLayout lay_btn1 = (LinearLayout)findViewById(R.id.lay_btn1);
			 lay_btn1.setVisibility(View.GONE);
			 LinearLayout lay_btn2 = (LinearLayout)findViewById(R.id.lay_btn2);
			 lay_btn2.setVisibility(View.GONE);
			 m_probar.setVisibility(View.GONE);
		}
		else
		{
			// The drawable must be a BitmapDrawable for this cast to succeed.
			Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);  
			int width = dm.widthPixels;
			// Fits the picture to the full screen width and keeps its aspect ratio. For example, a
			// 400×300 bitmap on a 1080-pixel-wide screen gets 300 × 1080 / 400 = 810. Multiplying
			// before dividing keeps the integer result from being truncated to a ratio first.
			int height = bitmap.getHeight() * width / bitmap.getWidth();

			android.widget.RelativeLayout.LayoutParams para = new android.widget.RelativeLayout.LayoutParams(width, height);
			para.setMargins(2, 2, 2, 2);
			imgv_college.setLayoutParams(para);
			imgv_college.setBackgroundDrawable(dr);		
			
		}
	 }
	 
	 @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		@Override
	    protected void onStop(){
		 
		 
			// Writes buffered cache entries to disk so responses fetched so far outlive this
			// screen. getInstalled returns null when the install in onCreate did not succeed.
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
		// Stops a pending timeout from posting a toast after the screen is gone.
		timeout_timer.cancel();
		super.onDestroy();
	}

}
