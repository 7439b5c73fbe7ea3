/*
 * Runs a college search screen: three spinners (province, type, property) and a keyword box define
 * the query, and results are shown page by page in a ListView with a footer for loading more.
 * OnSearchClick saves the conditions to preferences, clears the rows, bumps the search number and
 * calls LoadData. LoadData builds the query URL, starts a CountThread and a timeout Timer. The
 * thread's result comes back through the handler on the main thread, which drops results from
 * older searches, appends rows and updates hasMoreData. The rows, the page counter and the more
 * flag are saved and restored across configuration changes.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import comm.XListViewFooter;
import comm.collegeBase;
import comm.comfunc;
import comm.edudata;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class collegeSearch extends Activity implements AbsListView.OnScrollListener {
	/**
	 * Footer added under the list; it is hidden, shown in its normal state near the end of the
	 * list, or set to loading by OnMoreClick.
	 */
	private XListViewFooter mFooterView;
	/**
	 * Updated by onScroll on every scroll callback; nothing else in this class reads them.
	 */
	private int firstItem, lastItem;
	public int count;
	private ListView collegeListView;
	private int REQ_CODE_COLLEGESEARCH = 10001;
	private Spinner sp_prov, sp_type, sp_proper;
	private ArrayAdapter<CharSequence> adp_prov, adp_type, adp_proper;
	private String TAG = "collegeSearch";
	TextView tv_prov, tv_type, tv_proper;
	boolean bShow = false;
	private CountThread countThread = null;
	/**
	 * Set from each accepted result's m_bHasMore and read by onScrollStateChanged to decide
	 * whether the footer appears.
	 */
	private boolean hasMoreData = false; 
	EditText et_keyword;
	ImageButton imageButton1;
	private ProgressBar m_probar;
	String[] provArray = null;
	String[] benzhuanArray = null;
	ListViewAdapter myListviewAdapter = null;
	/**
	 * Rows shown by the adapter. OnSearchClick clears it, filldata appends to it, and click
	 * handlers index into it by list position.
	 */
	private ArrayList<collegeBase> mCollege = null;
	/**
	 * Replaced by LoadData before each fetch, so the initial value is never sent; CountThread
	 * copies it when it is constructed.
	 */
	String m_strUrl = "http://kaoshi.edu.sina.com.cn/collegedb/collegelist.php?_action=t&provid=15&benzhuan=1&type=%D7%DB%BA%CF";
	/**
	 * Next page number to request. OnSearchClick sets it to 1 and LoadData increments it after
	 * building each URL.
	 */
	private int curPage = 0;
	/**
	 * Incremented on each new search and attached to every load as msg.arg1, so the handler can
	 * tell which search a result belongs to.
	 */
	private int m_nSearch = 0;
	private boolean isMember = false;
	private int m_nAreaID = 0;
	private int m_nBenZhuanID = 0;
	private String m_strType;
	/**
	 * Holds only the timer for the most recent load; case 1 cancels it on success.
	 */
	Timer timeout_timer = null;
	private gaokaoApplication m_APP;
	SharedPreferences sp = null;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views that the worker
	 * and timer threads must not touch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://显示数据
				// A load of an earlier search adds nothing to the rows of a newer one.
				if(msg.arg1 != m_nSearch) break;
				edudata edt = (edudata)msg.obj;
				filldata(edt);
				hasMoreData = edt.m_bHasMore;
				m_probar.setVisibility(View.GONE);
				mFooterView.hide();
				// Cancelling stops the timeout toast for this load; cancelling a timer that has
				// already fired is harmless.
				timeout_timer.cancel();
				break;
				
			// Only a toast is shown; the progress bar and footer keep their state, and a result
			// that arrives later for the current search is still applied by case 1.
			case 9://超时
				Toast.makeText(getApplicationContext(), "亲,网络不给力啊", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			
		}
	};
	
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
         super.onCreate(savedInstanceState);
         Log.i(TAG, "onCreate");
         setContentView(R.layout.collegesearch);
         m_APP = gaokaoApplication.getInstance();
         
         // Results, the more-data flag and the page counter are restored so a configuration change
         // keeps the list without a new request.
         if(null != savedInstanceState){
        	 mCollege = savedInstanceState.getParcelableArrayList("collegeSearchList");
        	 hasMoreData = savedInstanceState.getBoolean("collegeSearchListHasMore");
        	 curPage = savedInstanceState.getInt("collegeSearchListPage");
        	 
         }
         
         // On a fresh start, or when the bundle has no saved list, an empty list is used so the
         // adapter and filldata always have a list to work with.
         if(null == mCollege){
        	 mCollege = new ArrayList<collegeBase>();
         }
        
         
         // HttpResponseCache exists only from API 14 on; below that no cache is installed and
         // onStop skips the flush.
         if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	            try {
	                File httpCacheDir = new File(getCacheDir(), "http");
	                long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
	                HttpResponseCache.install(httpCacheDir, httpCacheSize);
	            } catch (Exception e) {
	                Log.i(TAG, "HTTP response cache installation failed:" + e);
	            }
        }
         
         sp = getSharedPreferences("settingsinfo", Context.MODE_PRIVATE);
         
         collegeListView = (ListView)this.findViewById(R.id.lsv_college);
		 mFooterView = new XListViewFooter(this);
		 myListviewAdapter = new ListViewAdapter(this);
		 // The footer is added before setAdapter because older ListView versions accept footers
		 // only before an adapter is set.
		 collegeListView.addFooterView(mFooterView);
		 collegeListView.setAdapter(myListviewAdapter);
		 collegeListView.setOnScrollListener(this);
         provArray = this.getResources().getStringArray(R.array.province_item);
 		 benzhuanArray = this.getResources().getStringArray(R.array.property_item);

		 m_probar = (ProgressBar)findViewById(R.id.prb_s);
		 m_probar.setVisibility(View.GONE);
		 mFooterView.hide();
		 
		 collegeListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is used as an index into mCollege, so rows and list positions must stay in
				// the same order.
				Intent intent = new Intent(collegeSearch.this, collegeInfoDetail.class);
				intent.putExtra("name", mCollege.get(arg2).m_strName);
				startActivity(intent);
			}
        	 
         });
		 initPorv();
		 initType();
		 initProper();
		 et_keyword = (EditText)findViewById(R.id.et_keyword);
		 String strkeyword = sp.getString("collegesearch_keyword",null);
			if(null != strkeyword){
				et_keyword.setText(strkeyword);
			}
			
		 // The province comes from the text stored under myprov_str, matched against the adapter's
		 // items; the position saved as collegesearch_Prov is not read here.
		 String strProv = sp.getString("myprov_str",null);
		 if(strProv != null){
			 for (int i1 = 0; i1< adp_prov.getCount();i1++)
			 {
				 if(strProv.equals(adp_prov.getItem(i1))){
					 sp_prov.setSelection(i1);
					 break;
				 }
			 }
		 }
		 // Type and property are restored by the positions OnSearchClick saved, defaulting to 0
		 // (no filter) if nothing was saved.
		 int nType = sp.getInt("collegesearch_Type",0);
		 sp_type.setSelection(nType);
		 int nProper = sp.getInt("collegesearch_Proper",0);
		 sp_proper.setSelection(nProper);
		 
		 Log.i(TAG, "onCreate orientation " + getResources().getConfiguration().orientation);
    }
    
    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("高校查询"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
	    super.onResume();
    }
    
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("高校查询"); 
        MobclickAgent.onPause(this);
        super.onPause();
    }
    
    /**
     * Sets up the province spinner. tv_prov mirrors its selected text, and tapping lay_prov opens
     * the spinner's dropdown through performClick. initType and initProper follow the same pattern
     * for their spinners.
     */
    private void initPorv(){
		tv_prov=(TextView)findViewById(R.id.tv_prov);
		sp_prov = (Spinner)findViewById(R.id.sp_prov);  
		sp_prov.setPrompt("请选择所在省份"); 
		
		//将可选内容与ArrayAdapter连接
		adp_prov = ArrayAdapter.createFromResource(
				this,
				R.array.province_item_tmp,
				android.R.layout.simple_spinner_item);
		
		//设置下拉列表的风格
		adp_prov.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		//将adapter添加到spinner中
		sp_prov.setAdapter(adp_prov); 
		sp_prov.setSelection(0);
		// The label is set here because the selection listener fires later, so without this the
		// label would stay empty until then.
		tv_prov.setText(sp_prov.getSelectedItem().toString());
		
		sp_prov.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				Spinner mySpinner = (Spinner)adapter;
				tv_prov.setText(mySpinner.getSelectedItem().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
								
			}			
		});
		
		RelativeLayout lay_prov = (RelativeLayout)findViewById(R.id.lay_prov);
		lay_prov.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				sp_prov.performClick();
			}
			
		});
	}
    
	private void initType(){
		tv_type=(TextView)findViewById(R.id.tv_type);
		sp_type = (Spinner)findViewById(R.id.sp_type);  
		sp_type.setPrompt("请选择所属类型"); 
			
		//将可选内容与ArrayAdapter连接
		adp_type = ArrayAdapter.createFromResource(
				this,
				R.array.type_item_tmp,
				android.R.layout.simple_spinner_item);
		
		//设置下拉列表的风格
		adp_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		//将adapter添加到spinner中
		sp_type.setAdapter(adp_type); 
		sp_type.setSelection(0);
		
		tv_type.setText(sp_type.getSelectedItem().toString());
		
		sp_type.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				Spinner mySpinner=(Spinner)adapter;  
				tv_type.setText(mySpinner.getSelectedItem().toString());  			
			} 
			

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
								
			}			
		});
		
		RelativeLayout lay_type = (RelativeLayout)findViewById(R.id.lay_type);
		lay_type.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				sp_type.performClick();
			}
			
		});
	}
	
	private void initProper(){
		tv_proper=(TextView)findViewById(R.id.tv_proper);
		sp_proper = (Spinner)findViewById(R.id.sp_proper);  
		sp_proper.setPrompt("请选择高校性质"); 
		
		//将可选内容与ArrayAdapter连接
		adp_proper = ArrayAdapter.createFromResource(
				this,
				R.array.property_item_tmp,
				android.R.layout.simple_spinner_item);
		
		//设置下拉列表的风格
		adp_proper.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		//将adapter添加到spinner中
		sp_proper.setAdapter(adp_proper); 
		sp_proper.setSelection(0);
		tv_proper.setText(sp_proper.getSelectedItem().toString());
		sp_proper.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				Spinner mySpinner=(Spinner)adapter;  
				tv_proper.setText(mySpinner.getSelectedItem().toString());  			
			} 

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
								
			}			
		});
		
		RelativeLayout lay_proper = (RelativeLayout)findViewById(R.id.lay_proper);
		lay_proper.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				sp_proper.performClick();
			}
			
		});
	}
    /***
     * 列表停止滑动或快速滑动时更新底部加载栏
     */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only when scrolling settles or flings is the position checked, which avoids
		// re-evaluating on every small movement.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
        {   
            Log.i(TAG, "onScrollStateChanged: idle, pos " + collegeListView.getLastVisiblePosition()+" total count " + collegeListView.getCount()+" has more " + hasMoreData); 
            // getCount includes the footer. For example, with 20 rows plus the footer the count is
            // 21, so the check passes once the last visible position reaches 18.
            if (collegeListView.getLastVisiblePosition() >= collegeListView.getCount()-3)
            { //接近列表末尾
            	// Near the end with no more data, the footer is left as it was; case 1 has already
            	// hidden it after the last load.
            	if (hasMoreData)
                {
            		mFooterView.normal();
                }
                
            }else{
            	mFooterView.hide();
            }
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 5 with 8 visible items gives lastItem 12.
		lastItem = firstVisibleItem + visibleItemCount - 1;
		firstItem = firstVisibleItem;		
	}
	
	/**
	 * Public with a single View parameter, the form Android requires for click handlers named by
	 * android:onClick in layout XML.
	 */
	public void onProvClick(View v){
		sp_prov.performClick();
	}
	public void onTypeClick(View v){
		sp_type.performClick();
	}
	public void onProperClick(View v){
		sp_proper.performClick();
	}
	/**
	 * Fetches the m_strUrl and search number of its creation off the main thread and hands the
	 * result to the handler, so views are touched only on the main thread.
	 */
	private class CountThread extends Thread{ 
		/**
		 * Field initializers run when LoadData constructs the thread, after the new URL is built,
		 * so a later search that changes m_strUrl or m_nSearch does not affect this load.
		 */
		private String strUrl = m_strUrl;
		private int nSearch = m_nSearch;
		@Override
		public void run(){
			edudata mydata = new edudata();
			// The fetch runs on this worker thread and fills mydata before the message is sent.
			mydata.get_edusearch_data(strUrl);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = nSearch;
			msg.obj = mydata;
			handler.sendMessage(msg);
		}
	}
	
	private void filldata(edudata edt){
		// Rows are appended, so paging builds up one list; only OnSearchClick empties it.
		mCollege.addAll(edt.m_listCollege);
		// The toast appears whenever the list is still empty after a result, which is the case
		// when the first page of a search returns no rows.
		if(0 == mCollege.size())
		{
			Toast.makeText(getApplicationContext(), "亲,很遗憾没有您要的结果 请换下条件查询试试", Toast.LENGTH_LONG).show();			
		}
		myListviewAdapter.notifyDataSetChanged();
	}
		
	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	private final class ListViewHolder{
		public RelativeLayout lyou_favorite;
		public ImageView imgv_favorite;		
    	public TextView collegeName;
    	public TextView collegeArea;
    	public TextView collegeType;
    	public TextView collegeProperty;
    	public TextView collegeIs211;
    	public TextView collegeIs985;
    	public ImageView imgSplit;
    }
	
	private class ListViewAdapter extends BaseAdapter
    {
		private LayoutInflater mInflater;
		private Context mContext;
				
    	 public ListViewAdapter(Context ctx) {
     		mContext = ctx;
             mInflater = LayoutInflater.from(ctx);
         }
    	 
		@Override
		public int getCount() {
			// Reads the mCollege field on every call, so it also follows the list that
			// onRestoreInstanceState assigns.
			return mCollege.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ListViewHolder viewHolder;
			// A new row is inflated only when there is no recycled view to reuse; otherwise the
			// cached holder is taken from its tag.
			if (convertView == null) {
    			convertView = mInflater.inflate(R.layout.collegesearch_item2, null);
    			
    			viewHolder = new ListViewHolder();
    			viewHolder.lyou_favorite = (RelativeLayout)convertView.findViewById(R.id.lyou_favorite);
    			viewHolder.imgv_favorite = (ImageView) convertView.findViewById(R.id.imgv_favorite);
    	        viewHolder.collegeName = (TextView)convertView.findViewById(R.id.tv_college_name);
    	        viewHolder.collegeArea = (TextView)convertView.findViewById(R.id.tv_college_area);
    	        viewHolder.collegeType = (TextView)convertView.findViewById(R.id.tv_college_Type);
    	        viewHolder.collegeIs211 = (TextView)convertView.findViewById(R.id.tv_is211);
    	        viewHolder.collegeIs985 = (TextView)convertView.findViewById(R.id.tv_is985);
    	        viewHolder.collegeProperty = (TextView)convertView.findViewById(R.id.tv_college_Property);
    	        viewHolder.imgSplit = (ImageView)convertView.findViewById(R.id.image_item_2);
    			convertView.setTag(viewHolder);
    		} else {
    			viewHolder = (ListViewHolder) convertView.getTag();
    		}
         
			// The row position is stored on the heart image because the image is reused across
			// positions; the click handler reads the tag rather than a captured value.
			viewHolder.imgv_favorite.setTag(Integer.valueOf(position)); 
            if(mCollege.get(position).m_favorite){
            	viewHolder.imgv_favorite.setImageDrawable(getResources().getDrawable(R.drawable.heart_red));
            }
            else{
            	viewHolder.imgv_favorite.setImageDrawable(getResources().getDrawable(R.drawable.heart_gray));
            }
            viewHolder.imgv_favorite.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					boolean bNewFavorite = mCollege.get(position).m_favorite ? false:true;
					// The row's flag changes only when m_APP.setFavorite reports success; the list
					// is refreshed either way, so the heart always matches the stored flag.
					boolean bRet = m_APP.setFavorite(mCollege.get(position).m_strName, bNewFavorite);
					if(bRet){
						mCollege.get(position).m_favorite = bNewFavorite;
					}
					myListviewAdapter.notifyDataSetChanged();
				}
            });
            
            viewHolder.collegeName.setText(mCollege.get(position).m_strName);
            viewHolder.collegeArea.setText(mCollege.get(position).m_strArea);
            viewHolder.collegeType.setText(mCollege.get(position).m_strType);
            viewHolder.collegeProperty.setText(mCollege.get(position).m_strProperty);
            if(mCollege.get(position).m_is211){
            	viewHolder.collegeIs211.setText("211高校");
            }
            else
            {
            	// The text is cleared explicitly because a recycled row may still show the label
            	// from a college it displayed earlier.
            	viewHolder.collegeIs211.setText("");
            }

            if(mCollege.get(position).m_is985){
            	viewHolder.collegeIs985.setText("985高校");
            }
            else
            {
            	viewHolder.collegeIs985.setText("");
            }
            return convertView;
		}
		
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	    // Only delegates to the superclass; the request code field is not used here.
    	    super.onActivityResult(requestCode, resultCode, data);  
    }
    
    public void OnReturnBtnClick(View v)
    {
    	finish();
    }
       
       
    /**
     * The conditions are saved first so the next onCreate restores them, then a fresh search
     * starts from page 1.
     */
    public void OnSearchClick(View v){
    	//记录查询条件
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString("collegesearch_keyword", et_keyword.getText().toString());
    	editor.putInt("collegesearch_Prov", sp_prov.getSelectedItemPosition());
    	editor.putInt("collegesearch_Type", sp_type.getSelectedItemPosition());
    	editor.putInt("collegesearch_Proper", sp_proper.getSelectedItemPosition());
    	editor.commit(); 

    	mCollege.clear();
    	myListviewAdapter.notifyDataSetChanged();
    	// Bumping the search number makes the handler ignore any load still running from the
    	// previous search.
    	m_nSearch++;
    	curPage = 1;
		m_probar.setVisibility(View.VISIBLE);
		LoadData();
    }
    
    /**
     * Keeps the same search number, so the next page's rows are appended to the current list.
     */
    public void OnMoreClick(View v){
    	mFooterView.loading();
    	LoadData();
    }
    
    private void LoadData(){
    	// For example, right after OnSearchClick, curPage is 1, so this requests page=1 and leaves
    	// curPage at 2 for the next OnMoreClick.
    	m_strUrl = "http://kaoshi.edu.sina.com.cn/collegedb/collegelist.php?_action=t&page="+curPage;
    	String strName = et_keyword.getText().toString();
    	m_strType = sp_type.getSelectedItem().toString();
    	sp_proper.getSelectedItem().toString();
    	
    	int nProv = sp_prov.getSelectedItemPosition();
		
    	// Position 0 means no province filter; any other position is sent as provid directly, for
    	// example position 5 adds &provid=5.
    	if(nProv != 0){
    		m_strUrl+= ("&provid="+sp_prov.getSelectedItemPosition());
    	}
    	
    	if(sp_type.getSelectedItemPosition() != 0)
    	{
    		// The type filter sends the selected item's text after comfunc.Gb2312ToHexString, not
    		// its position.
    		m_strUrl+="&type="+comfunc.Gb2312ToHexString(m_strType);
    	}
    	
    	int nProper = sp_proper.getSelectedItemPosition();
    	
    	if(nProper != 0)
    	{
    		// Positions 1 and 2 are sent as the benzhuan value, 3 to 6 each add their own flag
    		// with dpc=1, and 7 and 8 add fixed encoded values; any other position adds nothing.
    		switch(nProper)
			{
				case 1:
				case 2:
					m_strUrl+="&benzhuan="+nProper;
					break;
					
				case 3:
					m_strUrl+="&is_independ=1&dpc=1";
					break;
				case 4:
					m_strUrl+="&is_zhishu=1&dpc=1";
					break;
				case 5:
					m_strUrl+="&is_yjs=1&dpc=1";
					break;
				case 6:
					m_strUrl+="&is_minban=1&dpc=1";
					break;
				case 7:
					m_strUrl+="&is211=%CA%C7";
					break;
				case 8:
					m_strUrl+="&is985=%CA%C7";
					break;
				
			}
    	}
    	
    	if(strName.length() != 0)
    	{
    		m_strUrl+="&name="+comfunc.Gb2312ToHexString(strName);
    	}
    	curPage++;
    	// A new thread is started for each load, and a thread started earlier is not stopped; the
    	// search number in the handler decides whether its result is used.
    	countThread = new CountThread();
    	countThread.start();
    	
    	// A timer is started for each load, replacing the previous one; after 10000 ms it posts
    	// message 9 unless case 1 has cancelled it first.
    	if(timeout_timer != null) timeout_timer.cancel();
    	timeout_timer = new Timer();
    	timeout_timer.schedule(new MyTimeTask(), gaokaoApplication.NETWORKTIMEOUT1);   	
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	Log.i(TAG, "onSaveInstanceState");
    	// putParcelableArrayList requires the list elements to be Parcelable. The keys here must
    	// match those read in onCreate and onRestoreInstanceState.
    	outState.putParcelableArrayList("collegeSearchList", mCollege);  
    	outState.putBoolean("collegeSearchListHasMore",hasMoreData);
    	outState.putInt("collegeSearchListPage", curPage);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	Log.i(TAG, "onRestoreInstanceState");
    	// Runs after onCreate and replaces mCollege with the same saved list; the adapter picks it
    	// up because it reads the field each time.
    	mCollege = savedInstanceState.getParcelableArrayList("collegeSearchList");
    	hasMoreData = savedInstanceState.getBoolean("collegeSearchListHasMore");
    	curPage = savedInstanceState.getInt("collegeSearchListPage");
    }
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
    protected void onStop() {
    	Log.i(TAG, "onStop, hasmoredata "+hasMoreData);
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	        HttpResponseCache cache = HttpResponseCache.getInstalled();
	        if (cache != null) {
	            // Flushing in onStop writes cached responses to disk while the activity is not
	            // visible.
	            cache.flush();
	        }
        }

    	super.onStop();
    }
    
    
    /**
     * Runs on the Timer's own thread, so it only posts message 9 and leaves the toast to the
     * handler on the main thread.
     */
    private class MyTimeTask extends TimerTask{
        @Override
        public void run(){
            Message message=new Message();      
            message.what = 9;   
            handler.sendMessage(message);   
           }    		
    }
}
