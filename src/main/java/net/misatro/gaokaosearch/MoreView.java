/*
 * Shows a title and an HTML-formatted body passed in by the starting Intent, and shows the
 * lay_qrcode section only when the Type extra is 2.
 */
package net.misatro.gaokaosearch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MoreView extends Activity {
	int nType;
	String strTitle="";
	String strContent="";
	String TAG="MoreView";
	
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) @Override
    protected void onCreate(Bundle savedInstanceState) {
    	  // The Intent must carry extras, because getExtras returns null otherwise and the next
    	  // line throws. A missing Type reads as 0, which hides lay_qrcode.
    	  Bundle bundle = getIntent().getExtras();
	        
	        strTitle = bundle.getString("Title");
	        strContent = bundle.getString("Content");
	        nType = bundle.getInt("Type");
	        setContentView(R.layout.more_view_default);
	        if(nType==2){
	        	RelativeLayout lay=(RelativeLayout)findViewById(R.id.lay_qrcode);
	        	lay.setVisibility(View.VISIBLE);
	        } else {
	        	RelativeLayout lay=(RelativeLayout)findViewById(R.id.lay_qrcode);
	        	lay.setVisibility(View.GONE);
	        }
	        
	        TextView title=(TextView)findViewById(R.id.tv_title);
	        title.setText(strTitle);
	        
	        TextView content=(TextView)findViewById(R.id.tv_content);
	        // Content is treated as HTML, so its tags become styling instead of showing as text.
	        CharSequence statusContent = Html.fromHtml(strContent);
	        content.setText(statusContent);
        super.onCreate(savedInstanceState);
    }
    
    
    public void OnReturnBtnClick(View v){
		this.finish();
	}
    
	/**
	 * Flushes whichever HTTP response cache is installed; this class installs none itself.
	 */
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
}
