/*
 * Shows one news item: the title from the Intent at once, and the body, which a CountThread loads
 * from the Link extra through GetNewsBody.loadHtml and posts to handler as message 199 to be
 * rendered as HTML. A progress bar shows while the body loads. A Timer posts message 9, a network
 * toast, if the body has not come back in time; the reply cancels it, and so does onDestroy. An
 * HTTP response cache is installed on creation and flushed in onStop.
 */
package net.misatro.gaokaosearch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.misatro.rss.GetNewsBody;
import net.misatro.rss.GetNewsImage;

public class NewsView extends Activity {
    String TAG="NewsView";
    private ProgressBar m_probar;
    String link;
    List< Bitmap> mListBitmap;
	private CountThread countThread = null;
	GetNewsBody getNewsBody=new GetNewsBody();
	GetNewsImage getNewsImage=new GetNewsImage();
	Timer  timeout_timer = null;
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) @Override
    protected void onCreate(Bundle savedInstanceState) {
    	 // Needs Title and Link extras; a missing Title makes title.trim() throw.
    	 Bundle bundle = getIntent().getExtras();
         String title = bundle.getString("Title");
         link = bundle.getString("Link");
         setContentView(R.layout.news_view_layout);
         TextView t = (TextView) findViewById(R.id.tv_title);
         t.setText(title.trim());
         
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         try {
             File httpCacheDir = new File(getCacheDir(), "http");
             long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
             HttpResponseCache.install(httpCacheDir, httpCacheSize);
         } catch (Exception httpResponseCacheNotAvailable) {
             Log.i(TAG, "HTTP response cache installation failed:" + httpResponseCacheNotAvailable);
         }
         }
         
         m_probar = (ProgressBar) findViewById(R.id.prb_s);  
	     m_probar.setVisibility(View.VISIBLE);
	        
	     // handler runs on the main thread only after onCreate returns, so timeout_timer is set
	     // before case 199 cancels it, even if the thread finishes first.
	     countThread = new CountThread();
		 countThread.start();//启动线程  
         timeout_timer =new Timer();
		 timeout_timer.schedule(new MyTimeTask(),gaokaoApplication.NETWORKTIMEOUT1);
         
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Renders the body string as HTML into tv_body; in this file it is called only from handler,
     * on the main thread.
     */
    public void FillData(String strRet){
    	TextView b = (TextView) findViewById(R.id.tv_body); 
    	CharSequence statusContent = Html.fromHtml(strRet);
    	b.setText(statusContent);
    }
    
    private Handler handler= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// 199 carries the body string, or no object after a failed load; 9 is the timeout.
			switch(msg.what){
			case 199:
				m_probar.setVisibility(View.GONE);//去掉ProgressBar
				String strRet=(String)msg.obj;
				// A null body leaves tv_body unchanged, while the progress bar is still hidden.
				if(strRet!=null){
					FillData(strRet);
				}
				timeout_timer.cancel();
				break;
			case 9:
				Toast toast = Toast.makeText(getApplicationContext(),
						"亲,网络不给力啊", Toast.LENGTH_LONG);
				toast.show();
				break;
			}
		}
    };
    
    
    
    public void OnReturnBtnClick(View v){
		this.finish();
	}
    
    public void onShareClick(View v){
    	Intent intent=new Intent();
		intent.setClass(this, ShareActivity.class); //得到当前activity,跳转到下一个activity
		startActivity(intent); //启动intent 
    }

    private class MyTimeTask extends TimerTask { 
		public void run() { 
			  Message message =new Message();
			  message.what =9;
			  handler.sendMessage(message); 
			} 
	}
    
    private class CountThread extends Thread{ 
		@Override
		public void run() {
			// If loadHtml throws, an empty 199 hides the progress bar and cancels the timeout, and
			// message 9 shows the network toast at once.
			try {
				String strRet=getNewsBody.loadHtml(link);
				Message msg=new Message(); 
				msg.what=199; 
				msg.obj=strRet; 
				handler.sendMessage(msg);
			} catch (Exception e) {
				handler.sendEmptyMessage(199);
				handler.sendEmptyMessage(9);
			}
			}
	}
    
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
	
	@Override
	protected void onDestroy() {
		// Cancels the timeout so message 9 does not raise a toast after this screen is gone;
		// onCreate has set timeout_timer by this point.
		timeout_timer.cancel();
		super.onDestroy();
	}
}
