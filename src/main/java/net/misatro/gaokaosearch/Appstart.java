/*
 * Gives every missing setting in the "settingsinfo" preferences a default, shows the startup
 * layout, and after 1.5 seconds opens MainNavActivity and closes itself. It also reports the
 * "StartUp" page to the analytics agent whenever the screen is resumed or paused.
 */
package net.misatro.gaokaosearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;

public class Appstart extends Activity 
{
	SharedPreferences sp = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstart);
		sp = getSharedPreferences("settingsinfo", Context.MODE_PRIVATE);
		
		// A null default tells a missing key apart from any stored value, so a value the user
		// already chose is never overwritten.
		String strProv = sp.getString("myprov", null);
		
		if(strProv == null) //first launch, store default
		{
		    Editor sharedata = sp.edit();
		    sharedata.putString("myprov", "1");
		    sharedata.commit();
		}
		
		
		String strWl      = sp.getString("mywl", null);
		
		if(strWl == null) //first launch, store default
		{
		    Editor sharedata = sp.edit();
		    sharedata.putString("mywl", "1");
		    sharedata.commit();
		}

		
		// The default score is stored as the string "580", like the other settings.
		String strScore = sp.getString("myscore", null);
		
		if(strScore == null)
		{
		    Editor sharedata = sp.edit();
		    sharedata.putString("myscore", "580");
		    sharedata.commit();
		}
		
		
	    // The Handler is created on the UI thread, so run executes there after 1500 ms. Calling
	    // finish() takes the splash screen off the back stack, so Back from the main screen does
	    // not return to it.
	    new Handler().postDelayed(new Runnable() 
	    {	
			@Override
			public void run() 
			{
				Intent mainIntent = new Intent(Appstart.this, MainNavActivity.class);
				Appstart.this.startActivity(mainIntent);                
				Appstart.this.finish(); 			                
			}
		}, 1500);
	    
	    
	}

	@Override
	protected void onResume() 
	{
		MobclickAgent.onPageStart("StartUp");
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() 
	{
		MobclickAgent.onPageEnd("StartUp");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	
}
