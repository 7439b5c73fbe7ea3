/*
 * Shows the user's favorite colleges in a list. Each onResume calls LoadData, which starts a
 * CountThread that fetches m_APP.getAllFavorite() off the UI thread and posts it as message 1. The
 * handler then replaces mCollege on the UI thread, hides the progress bar and footer, and
 * refreshes the adapter. The adapter reads mCollege directly. Tapping a heart toggles the favorite
 * through m_APP.setFavorite, and tapping a row opens collegeInfoDetail. The list and hasMoreData
 * survive recreation through the instance-state bundle, and an HTTP response cache is installed on
 * create and flushed on stop.
 */
package net.misatro.gaokaosearch;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import comm.XListViewFooter;
import comm.collegeBase;
import comm.edudata;

import java.io.File;
import java.util.ArrayList;

public class CollegeFavorite extends Activity implements OnScrollListener
{
	private int REQ_CODE_COLLEGESEARCH=10001;
	
	private String TAG = "collegeSearch";
	private CountThread countThread = null;
	/**
	 * Decides whether the footer shows its normal state near the end of the list. The handler sets
	 * it to false after every load, so it is true only when restored as true from saved state.
	 */
	private boolean hasMoreData = false;
	private gaokaoApplication m_APP; 
    private ProgressBar m_probar ;
    public int count;  
    private XListViewFooter mFooterView;   
    private ListView collegeListView;  
    ListViewAdapter myListviewAdapter = null;
    private int lastItem;  
    private int firstItem;
    /**
     * This field is shared by the adapter, the click listeners and the handler. The handler swaps
     * in a new list object, and the adapter always reads the field, so it sees the new list.
     */
    private ArrayList<collegeBase> mCollege = null;
    private int curPage = 0;
    private boolean isMember = false;
    SharedPreferences sp = null;
   	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.collegefavorite);
		m_APP  = gaokaoApplication.getInstance();
		
		// The bundle is null on a fresh start, and then mCollege stays null until the next line.
		if(savedInstanceState != null)
		{
			mCollege = savedInstanceState.getParcelableArrayList("collegeSearchList");
			hasMoreData = savedInstanceState.getBoolean("collegeSearchListHasMore");
		}
		// Keeps mCollege non-null so getCount works before the first load finishes.
		if(mCollege == null) mCollege = new ArrayList<collegeBase>();
		// HttpResponseCache only exists from API 14 on. If installing it fails, the failure is
		// only logged and the screen carries on without a cache. 10 * 1024 * 1024 is 10485760
		// bytes.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			try
			{
				File httpCacheDir = new File(getCacheDir(), "http");
				long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
				HttpResponseCache.install(httpCacheDir, httpCacheSize);
			} 
			catch (Exception e) 
			{
			    Log.i(TAG, "HTTP response cache installation failed:" + e);
			}
		}
		
		sp = getSharedPreferences("settingsinfo", Context.MODE_PRIVATE);
		collegeListView = (ListView)findViewById(R.id.lsv_college);
		mFooterView     = new XListViewFooter(this); 
		myListviewAdapter = new ListViewAdapter(this);
    	// The footer is added before setAdapter because older platform versions reject
    	// addFooterView once an adapter is set.
    	collegeListView.addFooterView(mFooterView);
	    collegeListView.setAdapter(myListviewAdapter);       
	    collegeListView.setOnScrollListener(this);  
	    
	    m_probar = (ProgressBar)findViewById(R.id.prb_s);
	    m_probar.setVisibility(View.GONE);
	    mFooterView.hide(); 
	    
	    collegeListView.setOnItemClickListener(new OnItemClickListener() 
        {
			// arg2 indexes mCollege directly, because the only extra view in the list is the
			// footer after all the items.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				Intent intent = new Intent(CollegeFavorite.this, collegeInfoDetail.class);
	    		intent.putExtra("name", mCollege.get(arg2).m_strName);
	    		startActivity(intent);				
			}       	
        });
	    
	    // Empties the list restored above and shows the progress bar. onRestoreInstanceState may
	    // put the saved list back before onResume, and the load started in onResume then replaces
	    // it.
	    mCollege.clear();
	    curPage = 1;
        m_probar.setVisibility(View.VISIBLE); 
	    Log.i(TAG, "onCreate orientation " + getResources().getConfiguration().orientation);
	}

	@Override
	protected void onResume()
	{
		MobclickAgent.onPageStart("我喜欢的大学");
		MobclickAgent.onResume(this);
		super.onResume();
		// Reloads on every resume, including on return from collegeInfoDetail, so favorite changes
		// made there are picked up.
		onFrant();
	}
	
	@Override
	protected void onPause()
	{
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("我喜欢的大学");
		super.onPause();
	}
	
	public void onFrant()
	{
		LoadData();
	}
	
	public void onShareClick(View v)
	{
        Intent intent = new Intent();
        intent.setClass(this, ShareActivity.class);
        startActivity(intent);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
        if (scrollState==OnScrollListener.SCROLL_STATE_IDLE
                ||scrollState==OnScrollListener.SCROLL_STATE_FLING)
        {
            Log.i(TAG, "onScrollStateChanged: idle, pos " + collegeListView.getLastVisiblePosition()+" total count "+collegeListView.getCount() + " has more " + hasMoreData);
            // getCount includes the footer. With 10 colleges the count is 11, so the footer
            // becomes visible once the last visible position reaches 8. Near the end with no more
            // data, the footer is left in whatever state it already had.
            if(collegeListView.getLastVisiblePosition()>=collegeListView.getCount()-3)
            {
            	if(hasMoreData)
            	{
            		mFooterView.normal();
            	}
            }
            else
            {
            	mFooterView.hide(); 
            }
        }		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
       lastItem = firstVisibleItem + visibleItemCount - 1;  //减1是因为上面加了个Footer了  
       firstItem = firstVisibleItem;
	}
	
	private void filldata(edudata edt)
	{
    	mCollege.addAll(edt.m_listCollege);
		if(mCollege.size() == 0)
		{
			Toast.makeText(getApplicationContext(), "亲,还没有收藏大学，在院校查询中点击红心再试试", Toast.LENGTH_LONG).show();				
		}
        myListviewAdapter.notifyDataSetChanged();		
	}
	
	/**
	 * Caches a row's views in the row's tag, so a recycled row skips the findViewById lookups.
	 */
	private final class ListViewHolder
	{  
	      public  RelativeLayout lyou_favorite;
	      public ImageView imgv_favorite;
	      public TextView collegeName;
	      public TextView collegeArea;
	      public TextView collegeType;
	      public TextView collegeIs211;
	      public TextView collegeIs985;
	      public TextView collegeProperty;
	      
	      public ImageView imgSplit;
	}

    private class CountThread extends Thread
	{
		public CountThread()
		{
		}

		@Override
		public void run() 
		{
			// Runs on the worker thread, which only builds the message. The list travels in
			// msg.obj so that mCollege is changed on the UI thread.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = m_APP.getAllFavorite();
			handler.sendMessage(msg);
		}
	}

    /**
     * Built while the activity object is constructed on the main thread, so it is bound to the
     * main looper.
     */
    private Handler handler = new Handler() 
    {
        @Override
        public void handleMessage (Message msg) 
        {//此方法在ui线程运行     
            switch(msg.what) 
            {    
              case 1:    
            	  // The list is replaced rather than appended to, so each load shows the full
            	  // current favorite set. A null result becomes an empty list plus the same hint
            	  // as an empty one.
            	  mCollege = (ArrayList<collegeBase>) msg.obj;    
            	  if(mCollege == null)
				  {
						mCollege = new ArrayList<collegeBase>();
						Toast.makeText(getApplicationContext(), "亲,还没有收藏大学，在院校查询中点击红心再试试", Toast.LENGTH_LONG).show();				
				  }
				  else if(mCollege.size() == 0)
				  {
						Toast.makeText(getApplicationContext(), "亲,还没有收藏大学，在院校查询中点击红心再试试", Toast.LENGTH_LONG).show();				
				  }
            	  
            	  // All favorites arrive in one call, so there are no more pages to offer.
            	  hasMoreData = false;
				  m_probar.setVisibility(View.GONE);
				  mFooterView.hide(); 
            	  myListviewAdapter.notifyDataSetChanged();
                  break;  
            }  
        }
    };
    
	private class ListViewAdapter extends BaseAdapter
	{
		private Context mContext;
		private LayoutInflater mInflater;
		public ListViewAdapter(Context ctx)
		{
			mContext = ctx;
			mInflater = LayoutInflater.from(ctx);
		}
		
		@Override
		public int getCount()
		{
			return mCollege.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2)
		{
			ListViewHolder viewHolder;
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.collegesearch_item2, null);
				viewHolder  = new ListViewHolder();
				
				viewHolder.lyou_favorite = (RelativeLayout)convertView.findViewById(R.id.lyou_favorite);
				viewHolder.imgv_favorite = (ImageView)convertView.findViewById(R.id.imgv_favorite);
				viewHolder.collegeName = (TextView)convertView.findViewById(R.id.tv_college_name);
				viewHolder.collegeArea = (TextView)convertView.findViewById(R.id.tv_college_area);
				viewHolder.collegeType = (TextView)convertView.findViewById(R.id.tv_college_Type);
				viewHolder.collegeIs211 = (TextView)convertView.findViewById(R.id.tv_is211);
				viewHolder.collegeIs985 = (TextView)convertView.findViewById(R.id.tv_is985);
				viewHolder.collegeProperty = (TextView)convertView.findViewById(R.id.tv_college_Property);
				viewHolder.imgSplit = (ImageView)convertView.findViewById(R.id.image_item_2);
				convertView.setTag(viewHolder);	
			}
			else
			{
				viewHolder = (ListViewHolder)convertView.getTag();
			}
			// The row's position is stored on the heart view because the holder's views are reused
			// for different rows. The listener reads the position back from the view it was given.
			viewHolder.imgv_favorite.setTag(Integer.valueOf(position));
			if(mCollege.get(position).m_favorite)
				viewHolder.imgv_favorite.setImageDrawable(getResources().getDrawable(R.drawable.heart_red));
			else
				viewHolder.imgv_favorite.setImageDrawable(getResources().getDrawable(R.drawable.heart_gray));	

			viewHolder.imgv_favorite.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int position = (Integer)v.getTag();
	
					boolean bRet;
					// Asks for the opposite of the current state. The local flag flips only if
					// setFavorite returns true, so on failure the heart keeps its color. An
					// unfavorited college stays in the list until the next load.
					bRet = m_APP.setFavorite(mCollege.get(position).m_strName, 
										(mCollege.get(position).m_favorite)?false:true);
					if(bRet)
						mCollege.get(position).m_favorite= !mCollege.get(position).m_favorite;
					myListviewAdapter.notifyDataSetChanged();
				}
			});
			
			viewHolder.collegeName.setText(mCollege.get(position).m_strName);
			viewHolder.collegeArea.setText(mCollege.get(position).m_strArea);
			viewHolder.collegeType.setText(mCollege.get(position).m_strType);
			viewHolder.collegeProperty.setText(mCollege.get(position).m_strProperty);
			// The label is set to an empty string when the flag is false, which clears text left
			// over from a recycled row.
			if(mCollege.get(position).m_is211)
				viewHolder.collegeIs211.setText("211高校");
			else
				viewHolder.collegeIs211.setText("");
			if(mCollege.get(position).m_is985)
				viewHolder.collegeIs985.setText("985高校");
			else
				viewHolder.collegeIs985.setText("");
			
			return convertView;
			
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void OnReturnBtnClick(View v)
	{
		this.finish();	
	}
	
	public void OnMoreClick(View v)
	{
		// Shows the footer's loading state and then reloads the whole list. The handler hides the
		// footer again when the result arrives.
		mFooterView.loading(); 
		LoadData();
	}
	
	private void LoadData()
	{
	    // Every call starts a new thread. If loads overlap, each one posts its own message, and
	    // the one handled last decides the list.
	    countThread = new CountThread();
	    countThread.start();	
	}

    @Override
    protected void onSaveInstanceState (Bundle outState)
    {
    	Log.i(TAG, "onSaveInstanceState");
       	// Uses the same keys that onCreate and onRestoreInstanceState read. The list type requires
       	// collegeBase to be Parcelable.
       	outState.putParcelableArrayList("collegeSearchList", mCollege);
     	outState.putBoolean("collegeSearchListHasMore", hasMoreData);
    }
    
    @Override
    protected void onRestoreInstanceState (Bundle savedInstanceState)
    {
       	Log.i(TAG, "onRestoreInstanceState");
    	// Runs after onCreate, so it refills the list that onCreate cleared.
    	mCollege = savedInstanceState.getParcelableArrayList("collegeSearchList");
    	hasMoreData = savedInstanceState.getBoolean("collegeSearchListHasMore");
    }
    
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onStop()
	{
       	Log.i(TAG, "onStop, hasmoredata " + hasMoreData);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// Flushing writes the buffered cache data to disk while the activity is stopped.
			HttpResponseCache cache = HttpResponseCache.getInstalled();
			if (cache != null)
			    cache.flush();
		}
		super.onStop();
	}
}
