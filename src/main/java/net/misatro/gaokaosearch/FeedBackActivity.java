/*
 * Collects a star rating, name, email and feedback text and posts them as a form-encoded comment
 * to a fixed URL. OnCommitClick starts a CommitThread that runs commit off the main thread. Blank
 * name or email are replaced by defaults before sending. A non-200 status or any exception is
 * reported to the main-thread handler as message 9, which shows a network toast.
 */
package net.misatro.gaokaosearch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import comm.comfunc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class FeedBackActivity extends Activity 
{
	RatingBar mIndicatorRatingBar;
	EditText et_name;
	EditText et_email;
	EditText et_content;
	
	private String BASIC_URL = "http://www.feedback-site.example/wp-content/themes/weisaysimple/comments-ajax.php";
	String TAG = "MoreView";
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
	
		getIntent().getExtras();
		setContentView(R.layout.feedback_layout);
		
		mIndicatorRatingBar = (RatingBar)findViewById(R.id.rtb_indicator);
		et_name = (EditText)findViewById(R.id.et_name);
		et_email = (EditText)findViewById(R.id.et_email);
		et_content = (EditText)findViewById(R.id.et_content);
		
		
		// The rating bar offers five stars.
		mIndicatorRatingBar.setNumStars(5);
		mIndicatorRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
           
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				mIndicatorRatingBar.setRating(rating);
			}          
        });
		
		
		
	}
	
	
	public void OnReturnBtnClick(View v){
		finish();
	}
	
	private CommitThread commitThread = null;
	
	/**
	 * Each tap starts its own CommitThread, so each tap sends one request.
	 */
	public void OnCommitClick(View v){
		commitThread = new CommitThread();
		commitThread.start();
	}
	
	/**
	 * Runs on CommitThread and reads the text fields and rating there. The connection manager is
	 * shut down after the try/catch, so the connection is released on both success and failure.
	 */
	private void commit()
	{
		HttpClient  httpClient = new DefaultHttpClient();
		HttpPost httpReqest = new HttpPost(BASIC_URL);	
		
		  try 
		  { 
			  List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			  String strName = et_name.getText().toString();
			  // An empty name is sent as "user", and an empty email below as a fixed placeholder
			  // address.
			  if(strName.length() == 0)
				  strName = "user";
			  String strEmail = et_email.getText().toString();
			  if(strEmail.length() == 0)
				  strEmail = "feedback@mail.example";
			  
			  String strContent = et_content.getText().toString();
			  comfunc.Utf8ToHexString(strContent);
			  
			  nameValuePair.add(new BasicNameValuePair("author",strName));
			  nameValuePair.add(new BasicNameValuePair("email",strEmail));
			  nameValuePair.add(new BasicNameValuePair("url",""));
			  // Rating is sent as text followed by the typed feedback, e.g. a rating of 4.0 and
			  // "好用" are sent as "4.0start 好用".
			  nameValuePair.add(new BasicNameValuePair("comment",mIndicatorRatingBar.getRating()+"start "+strContent));
			  nameValuePair.add(new BasicNameValuePair("comment_post_ID","46"));
			  nameValuePair.add(new BasicNameValuePair("comment_parent","0"));
			//设置POST请求的参数
			  httpReqest.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			  HttpResponse response = httpClient.execute(httpReqest);
			  // The response body is only read for status 200; another status shows the network
			  // toast. Any exception from building or sending the request is caught, logged under
			  // tag "uuu" and shown with the same toast.
			  if (response.getStatusLine().getStatusCode() == 200) 
			  {  
					HttpEntity entity = response.getEntity();
					BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
					StringBuffer sb = new StringBuffer(); 
					String line = "";
					// Reads the reply line by line until end of stream, then closes the reader.
					while ((line = reader.readLine()) != null) 
					{           
						sb.append(line + "\n"); 
					}
					reader.close(); 
			  }  
			  else
				  handler.sendEmptyMessage(9);
		  } 
		  catch (Exception e) 
		  {
			  Log.i("uuu",e.toString());
			  handler.sendEmptyMessage(9);
		  }  
		  httpClient.getConnectionManager().shutdown();
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onStop() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			final HttpResponseCache cache = HttpResponseCache.getInstalled();
			if (cache != null)
			{
				cache.flush();
			}
		}

		super.onStop();
	}
	
	/**
	 * commit catches its own exceptions, so message 199 is sent once commit returns, whatever the
	 * request's outcome.
	 */
	private class  CommitThread extends Thread
	{	
		public void run()
		{
			try
			{
				commit();
				
				Message msg = new Message();
				msg.what = 199;
				handler.sendMessage(msg);
			}
			catch(Exception e){
			}
		}	
	};
	

	// 定义一个线程事件
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
			
				case 9: {
					Toast.makeText(getApplicationContext(),
							"亲,网络不给力啊", Toast.LENGTH_LONG).show();
				}
					break;

				default:
				}
			}
		};
	
}
