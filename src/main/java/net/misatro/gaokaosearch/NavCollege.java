/*
 * Menu screen: each on...Click handler starts one target activity with an explicit Intent and
 * leaves this screen on the back stack, and OnReturnBtnClick finishes it.
 */
package net.misatro.gaokaosearch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.umeng.update.UmengUpdateAgent;

public class NavCollege extends Activity {
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_college);
        // UmengUpdateAgent.update is called on every creation of this screen, after the layout has
        // been set.
        UmengUpdateAgent.update(this);
    }
    
    public void onCollegeSearchClick(View v){
    	Intent intent=new Intent();
		intent.setClass(this, collegeSearch.class); //得到当前activity,跳转到下一个activity
		startActivity(intent); //启动intent 
    }
    
    public void onSettingsClick(View v){
    	Intent intent=new Intent();
		intent.setClass(this, SettingsActivity.class); //得到当前activity,跳转到下一个activity
		startActivity(intent); //启动intent 
    }
    
    public void onProvScoreLineClick(View v){
    	Intent intent=new Intent();
		intent.setClass(this, provScoreLine.class); //得到当前activity,跳转到下一个activity
		startActivity(intent); //启动intent 
    }
    
    public void onScoreForCollegeClick(View v){
    	Intent intent=new Intent();
		intent.setClass(this, ScoreForCollege.class); //得到当前activity,跳转到下一个activity
		startActivity(intent); //启动intent 
    }
    
    public void onMajorScorLineClick(View v){
    	Intent intent=new Intent();
		intent.setClass(this, MajorScoreLine.class); //得到当前activity,跳转到下一个activity
		startActivity(intent); //启动intent 
    }
    
    /**
     * Finishing the screen returns to whatever activity started it.
     */
    public void OnReturnBtnClick(View v){
    	this.finish();
    }
    
    public void onShareClick(View v){
    	Intent intent=new Intent();
		intent.setClass(this, ShareActivity.class); //得到当前activity,跳转到下一个activity
		startActivity(intent); //启动intent 
    }
}
