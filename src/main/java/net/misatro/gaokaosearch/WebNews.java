/*
 * Shows news pages from a remote site inside a WebView. It does not browse to them: each page is
 * fetched on a background CountThread, the wanted part is cut out with Jsoup selectors, and that
 * HTML is loaded as data. A list page is fetched once, when the activity first resumes. Taps on
 * links of the same host fetch article pages, and the return button walks back through a URL
 * history that keeps a few cached HTML snapshots. The worker thread reports to the main-thread
 * handler with 199 for content and 10 for failure. A Timer started with each fetch posts 9 as a
 * timeout notice.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class WebNews extends Activity 
{
	private WebView webview;
	private TextView textnoticeview;
	private final String TAG = "WebNews";
	private CountThread countThread = null;
	private ProgressBar m_probar;
	/**
	 * Every fetch arms this timer. The handler cancels it on any message, so the timeout toast
	 * appears only when no result or failure came first.
	 */
	Timer timeout_timer = null;
	
	/**
	 * These are three parallel stacks. The URLs and their source types grow together, while
	 * searchHtml holds at most maxSaveHtml snapshots and drops the oldest.
	 */
	private ArrayList<String> searchHistory;  
	private ArrayList<UrlSourceType>  searchHistoryType;
	private ArrayList<String> searchHtml;
	
	String loadUrl = "http://roll.edu.sina.com.cn/lm/gk/gkrx/kaoshi/index.shtml";
	String selectDiv1 = "div[class=listBlk]";
	String lastUrl="";
	
	/**
	 * startWeb runs on every onResume. This flag limits it to a single list fetch, and a failed
	 * list fetch clears the flag so the next resume retries.
	 */
	boolean isStarted=false;			// for first load url
	
	private int maxSaveHtml = 5;
	
	private Handler handler = new Handler(){
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void handleMessage(Message msg) {
			// Any message ends the pending timeout. The worker thread is not stopped, so a 199
			// that arrives after the timeout toast is still shown.
			if(timeout_timer!=null)
				timeout_timer.cancel();
			switch(msg.what){
				case 9:
				{
					Toast.makeText(getApplicationContext(), "亲,网络不给力啊", Toast.LENGTH_LONG).show();
					break;
				}
				case 199:
				{
					String html = (String)msg.obj;
					if( html!= null )
					{
						Log.i(TAG, "load page html ok");
						// The extracted HTML is loaded as data, not by URL. The WebView is then
						// revealed the same way onCreate hid it: alpha on Honeycomb and later,
						// visibility before.
						webview.loadDataWithBaseURL("", html, "text/html", "utf-8","");	
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							webview.setAlpha(1);
						} else {
							webview.setVisibility(View.VISIBLE);
						}
						textnoticeview.setVisibility(View.GONE);
						m_probar.setVisibility(View.GONE);
					}
					else
					{
						Log.i(TAG, "load page empty ");
						String showerr = "亲,网页可能有误，请返回";
						textnoticeview.setText(showerr);
						textnoticeview.setVisibility(View.VISIBLE);
					}
					break;
				}
				case 10:
				{
					{
						// This handles failure of any fetch, including an empty extraction or too
						// few list blocks. The WebView is left as it was, which means hidden if
						// the failed fetch began from a link tap.
						m_probar.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "亲,网络不给力啊", Toast.LENGTH_LONG).show();
						String showerr = "亲,网络不给力啊，请稍候再试";
						textnoticeview.setText(showerr);
						textnoticeview.setVisibility(View.VISIBLE);
						Log.i(TAG, "load data failed, loading url");
					}
					break;
				}	
			}
		};
	};

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Extras are read before super.onCreate. A url extra replaces both the start URL and the
		// list selector; without one, the defaults above stay.
		Bundle bundle = getIntent().getExtras();
		if( bundle != null ) {
			if( bundle.getString("url") != null ) {
				loadUrl = bundle.getString("url");
				selectDiv1 = bundle.getString("selectDiv1");
			}
		}
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.webnews);
		
		// The response cache installed here serves the URL.openStream calls made by CountThread,
		// up to 10 MiB under the app cache directory. onStop flushes it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				File httpCacheDir = new File(getCacheDir(), "http");
				long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
				HttpResponseCache.install(httpCacheDir, httpCacheSize);
			} catch (Exception e) {
				Log.i(TAG, "HTTP response cache installation failed:" + e);
			}
		}
		
		searchHistory = new ArrayList<String>();
		searchHistoryType = new ArrayList<UrlSourceType>();
		searchHtml = new ArrayList<String>();
		
		webview = (WebView) findViewById(R.id.webnews_content_layout);
		textnoticeview = (TextView) findViewById(R.id.webtextnotice);
		webview.setWebViewClient(new MyWebViewClient());
		// hidden until the first page has been loaded
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			webview.setAlpha(0);
		} else {
			webview.setVisibility(View.GONE);
		}
		m_probar = (ProgressBar) findViewById(R.id.prb_s);
		}

	public void startWeb() {
		if( !isStarted )
		{
			Log.i(TAG, "onCreate load default page");
			m_probar.setVisibility(View.VISIBLE);
			String showerr = "正在加载...";
			textnoticeview.setText(showerr);
			textnoticeview.setVisibility(View.VISIBLE);
			// The thread's fields must be set before start(), because run() reads them on the
			// worker thread.
			countThread = new CountThread();
			countThread.loadUrl = loadUrl;
			countThread.sourceType = UrlSourceType.UrlNewsList_0;
			countThread.selectDiv1 = selectDiv1;
			countThread.start();
			timeout_timer = new Timer();
			timeout_timer.schedule(new MyTimeTask(), gaokaoApplication.NETWORKTIMEOUT1);	//10sec
			isStarted = true;
		}
	}
	
	/**
	 * Only the timeout is cancelled. A fetch in progress continues and still posts its result.
	 */
	public void stopWeb() {
		if(timeout_timer!=null)
			timeout_timer.cancel();
	}
	
	public class MyWebViewClient extends WebViewClient {

		/**
		 * This always returns true, so the WebView never navigates by itself. A link whose host
		 * matches loadUrl's host is fetched as an article through CountThread. Any other link, or
		 * one that is not a valid URL, does nothing.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				URL urlObj = new URL(url);
				URL internalUrlObj = new URL(loadUrl);
				if(TextUtils.equals(urlObj.getHost(), internalUrlObj.getHost())) {
					// keep inside url
					doUpdateVisitedHistory(webview, lastUrl, false);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						webview.setAlpha(0);
					} else {
						webview.setVisibility(View.GONE);
					}
					m_probar.setVisibility(View.VISIBLE);
					String showerr = "正在加载...";
					textnoticeview.setText(showerr);
					textnoticeview.setVisibility(View.VISIBLE);
					countThread = new CountThread();
					countThread.loadUrl = url;
					countThread.sourceType = UrlSourceType.UrlNewsDetail_0;
					// Article pages are cut to this container, and stripNewsDetail then keeps the
					// article#artI inside it.
					countThread.selectDiv1 = "div#artcileMain";
					countThread.start();
					if(timeout_timer!=null)
						timeout_timer.cancel();
					timeout_timer = new Timer();
					timeout_timer.schedule(new MyTimeTask(), gaokaoApplication.NETWORKTIMEOUT1);	//10sec
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			return true;
		}
	}

	/**
	 * Pops the current page and shows the one before it. With one page or none left, it closes the
	 * activity.
	 */
	public void OnReturnBtnClick(View v) {
		if(searchHistory.size()> 1) {
			searchHistory.remove(searchHistory.size() - 1);
			searchHistoryType.remove(searchHistoryType.size() - 1);
			// Example: after seven pages, the history holds 7 URLs and searchHtml holds the
			// snapshots of pages 3 to 7. One return leaves 6 URLs and snapshots 3 to 6, so the
			// last snapshot is still page 6's.
			if(searchHtml.size() > 0)
				searchHtml.remove(searchHtml.size() - 1);
			String html = "";
			// searchHtml is trimmed from the front and can be shorter than searchHistory, or empty.
			// Its last element still matches the new top of the history. When it runs out, the page
			// is fetched again from its URL with the selector of its first load; it stays the top
			// of the history and is not added again.
			if(searchHtml.size() > 0)
				html = searchHtml.get(searchHtml.size() - 1);
			if(html != null && html != "") {
				webview.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
			} else {
				String mUrl = "";
				UrlSourceType type = null;
				if(searchHistory.size() > 0)
					mUrl = searchHistory.get(searchHistory.size() - 1);
				if(searchHistoryType.size() > 0)
					type = searchHistoryType.get(searchHistoryType.size() - 1);
				if(mUrl != "") {
					countThread = new CountThread();
					countThread.loadUrl = mUrl;
					countThread.sourceType = type;

					if(type == UrlSourceType.UrlNewsDetail_0) {
						countThread.selectDiv1 = "div#artcileMain";
					} else {
						countThread.selectDiv1 = selectDiv1;
					}
					countThread.start();
					if(timeout_timer!=null)
						timeout_timer.cancel();
					timeout_timer = new Timer();
					timeout_timer.schedule(new MyTimeTask(), gaokaoApplication.NETWORKTIMEOUT1);	//10sec
				}
			}
		} 
		else
		{
			finish();
		}
	}
	
	/**
	 * Runs on the Timer's own thread and only posts code 9. The toast is shown by the handler on
	 * the main thread.
	 */
	private class MyTimeTask extends TimerTask{

		@Override
		public void run() {
			Message message = new Message();
			message.what = 9;
			handler.sendMessage(message);
		}
	}
	
	enum UrlSourceType {
		UrlNewsList_0,
		UrlNewsDetail_0
	}
	
	/**
	 * Fetches loadUrl, parses it as UTF-8 with Jsoup and selects selectDiv1. It then reduces the
	 * matches with stripNewsList or stripNewsDetail, depending on sourceType. Each run, including
	 * one with a parse error or too few matches, ends in one handler message.
	 */
	private class CountThread extends Thread {
		public String loadUrl = "";
		public UrlSourceType sourceType;
		public String selectDiv1 = "div[class=listBlk]";
		
		@Override
		public void run() {
			try {
				
				Log.i(TAG, "loading url " + loadUrl);
				Document doc = Jsoup.parse(new URL(loadUrl).openStream(), "UTF-8", loadUrl);
				Log.i(TAG, "selectdiv1: " + selectDiv1);
				Elements ele = doc.select(selectDiv1);
				Log.i(TAG, "got " + ele.size() + " divs");
				String html;
				if(sourceType == UrlSourceType.UrlNewsList_0) {
					
					html = stripNewsList(ele);
				} else {
					html = stripNewsDetail(ele);
				}
				// An empty result is sent as a failure (code 10). History is only changed for
				// pages that produced content, and not for a page already on top of it (one
				// fetched again on return).
				if("".equals(html))
					throw new Exception("no data");
				Log.i(TAG, "html data: " + html);
				// This is recorded only on success. shouldOverrideUrlLoading passes it to the
				// visited-history callback.
				lastUrl = loadUrl;
				if(searchHistory.isEmpty() || !loadUrl.equals(searchHistory.get(searchHistory.size() - 1))) {
					searchHistory.add(loadUrl);
					searchHtml.add(html);
					// Dropping index 0 keeps searchHtml aligned with the newest history entries
					// rather than the oldest.
					if(searchHtml.size() > maxSaveHtml)
						searchHtml.remove(0);
					searchHistoryType.add(sourceType);
				}
				Message msg = new Message();
				msg.what = 199;
				msg.obj = html;
				handler.sendMessage(msg);
			} catch(Exception e) {

				// Only a failed list load resets isStarted. A failed article load leaves both the
				// history and the flag untouched.
				if(sourceType == UrlSourceType.UrlNewsList_0) {
					isStarted = false;	// 如果是load出错，重置状态，第二次点重新加载
				}
				Message msg = new Message();
				msg.what = 10;
				msg.obj = null;
				handler.sendMessage(msg);
				Log.e(TAG, "load page error " + e.toString());
			}
		}
	}
	
	/**
	 * Keeps the article#artI elements from the selection and strips their share block and every
	 * link. It then appends any a#j_loadingBtn found in the selection. With no article match the
	 * result can be empty, which CountThread reports as failure.
	 */
	private String stripNewsDetail(Elements doc) {
		String detail = "";
		Elements tmp = doc.select("article#artI");
		if(tmp == null)
			return "";
		else {
			if( doc.select("article#artI") != null ) {
				tmp.select("div.goCommentShare").remove();
			}
			if( tmp.select("a") != null ) {
				tmp.select("a").remove();
			}
			detail = tmp.toString();
			if( doc.select("a#j_loadingBtn") != null )
				detail += doc.select("a#j_loadingBtn").toString();
			return detail;
		}
	}
	
	/**
	 * Concatenates the second and third matched blocks and skips the first. With fewer than three
	 * matches, get() throws IndexOutOfBoundsException, which CountThread turns into a code 10
	 * failure.
	 */
	private String stripNewsList(Elements doc) {
		String list = "";
		for( int i=1; i<3; i++ )
		{
			list += doc.get(i).toString();
		}
		return list;
	}
	
	/**
	 * Opens ShareActivity without passing the current page.
	 */
	public void onShareClick(View v){	
		Intent intent = new Intent(); 
		intent.setClass(WebNews.this, ShareActivity.class);
		startActivity(intent);
		return;
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("网页新闻");
		MobclickAgent.onResume(this);
		super.onResume();
		startWeb();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("网页新闻");
		MobclickAgent.onPause(this);
		super.onPause();
		stopWeb();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the WebView's state goes into the bundle. The history lists and isStarted are not
		// saved.
		webview.saveState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		webview.restoreState(state);
		super.onRestoreInstanceState(state);
	}
		
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onStop() {
		Log.i(TAG, "onStop ");
		
		// Flushes the cache installed in onCreate so the responses stored so far are written out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			HttpResponseCache cache = HttpResponseCache.getInstalled();
			if (cache != null) {
				cache.flush();
			}
		}
		
		super.onStop();
	}
	
}
