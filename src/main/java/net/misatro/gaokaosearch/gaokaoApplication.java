/*
 * Copies a bundled SQLite database into the app's private directory when no file exists there yet.
 * It then opens that database through SQLiteHelper and keeps the helper and the open handle in
 * static fields for the rest of the app. The query methods read or write the college_info table:
 * college names by area number, an id column by college name, the favorite flag, a college's
 * property, type and 211/985 flags, and collegeBase objects for the favorites. They share one
 * static cursor and one error path: print the exception, call dbHelper.onUpgrade with equal old
 * and new versions, then return the default or partly filled result. onCreate must run before any
 * query, since db stays null until InitDB.
 */
package net.misatro.gaokaosearch;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import comm.SQLiteHelper;
import comm.collegeBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class gaokaoApplication extends Application{

    public static final int NETWORKTIMEOUT1 = 10000;//NETWORKTIMEOUT1毫秒 超时
    public static final int NETWORKTIMEOUT2 = 15000; //NETWORKTIMEOUT2毫秒 超时
	
	public static final String TB_COLLEGE_INFO = "college_info";
	public static final String PACKAGE_NAME = "net.misatro.gaokaosearch";
	public static final String DB_NAME = "edu.db";
	/**
	 * With the usual data directory "/data", this gives "/data/data/net.misatro.gaokaosearch", the
	 * app's private directory.
	 */
	public static final String DB_PATH ="/data"+ Environment.getDataDirectory().getAbsolutePath() +
			                     "/" + PACKAGE_NAME;
	
	/**
	 * Handed to SQLiteHelper; the error paths leave it at its starting value, because each ++ is
	 * undone by the -- before the call.
	 */
	private static int DB_VERSION = 3;
	/**
	 * Set in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static gaokaoApplication m_Instance = null;
	private static SQLiteHelper dbHelper =null;	
	private static SQLiteDatabase db =null;
	/**
	 * Shared by every query method: each one reassigns it and closes it on the normal path.
	 */
	private static Cursor cursor;	
	
	
	public static gaokaoApplication getInstance() {
		return m_Instance;
	}
	public static SQLiteDatabase getDB() {		
		return db;
	}
	public static SQLiteHelper getDBHelper() {		
		return dbHelper;
	}
	
	@Override
	public void onCreate() {
		m_Instance = this;
		super.onCreate();
		// copydb runs before InitDB so the helper is given the path where the bundled file has
		// already been written.
		copydb();
		InitDB();
	}
	
	@Override
	public void onTerminate() {
		synchronized (this) {
			
		}
		Log.d(getClass().getName(), "Application created");
	}
	
	
	/**
	 * Copies the raw edu resource to DB_PATH/DB_NAME only when no file exists there, so an
	 * installed database is never overwritten by the bundled one. Errors are printed and
	 * swallowed, a partial copy is removed so the next start copies again, and both paths return
	 * true.
	 */
	private boolean copydb()
	{
		// 复制db数据库
		String databaseFilename =  DB_PATH + "/" + DB_NAME;
		try {
			File f = new File(databaseFilename);
			if (!f.exists()) {
				// The copy reads 1024-byte blocks until read returns 0 or -1, writing only the
				// bytes read each time.
				InputStream is = getResources().openRawResource(R.raw.edu);
				FileOutputStream fos = new FileOutputStream(databaseFilename);
				try {
					byte[] buffer = new byte[1024];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer,0, count);
					}
				} finally {
					is.close();
					fos.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			new File(databaseFilename).delete();
			return true;
		}
		return true;
	}

	private boolean InitDB()
	{
		dbHelper = new SQLiteHelper(this,DB_PATH + "/" + DB_NAME,null,DB_VERSION);
		// One writable handle is opened here and reused by every method through db and getDB.
		db =dbHelper.getWritableDatabase();
		return true;
	}

	/**
	 * Returns names whose college_area equals nProv, in query order; reading stops at the first
	 * null name, and an empty list comes back when nothing matches.
	 */
	public List<String> getCollegeProv(int nProv) {	
		
		List<String> listProv = new ArrayList<String>();
		try{
			String sql ="select college_name from " +
					    TB_COLLEGE_INFO + " where college_area="+nProv;
			
			cursor = db.rawQuery(sql + ";", null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()&&cursor.getString(0)!=null)
			{
				listProv.add( cursor.getString(0));

				cursor.moveToNext();			
			}
			cursor.close();
		}catch (Exception e) {
			e.printStackTrace();
			// With DB_VERSION 3, ++ makes it 4, then --DB_VERSION makes it 3 before the third
			// argument is read, so onUpgrade gets (db, 3, 3) and DB_VERSION ends at 3.
			DB_VERSION++;
			dbHelper.onUpgrade(db, --DB_VERSION, DB_VERSION);
		}

		return listProv;		
	}
	
	/**
	 * Same query, stopping rule and result as getCollegeProv.
	 */
	public  List<String> GetCollegesByProv(int nProv)
	{	
		List<String> listProv = new ArrayList<String>();
		try{
			String sql ="select college_name from " +
					    TB_COLLEGE_INFO + " where college_area="+nProv;
			
			cursor = db.rawQuery(sql + ";", null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()&&cursor.getString(0)!=null)
			{
				listProv.add( cursor.getString(0));

				cursor.moveToNext();			
			}
			cursor.close();
		}catch (Exception e) {
			e.printStackTrace();
			DB_VERSION++;
			dbHelper.onUpgrade(db, --DB_VERSION, DB_VERSION);
		}
		return listProv;

	}
	
		
	//得到colege id
	// 1 college_id
	// 2 id1
	// 3 id2
	public int GetCollegeIDByName(String name,int nType)
	{
		String strID = "";
		
		int nID=0;
		
		// nType 1, 2 or 3 picks college_id, id1 or id2; the result stays 0 when no row matches or
		// the query throws.
		switch(nType)
		{
		case 1:
			strID ="college_id";
			break;
		case 2:
			strID ="id1";
			break;
		case 3:
			strID ="id2";
			break;			
		}
		
		try{
			String sql = "select " + strID + " from " +
					    TB_COLLEGE_INFO + " where college_name=?";
			
			cursor = db.rawQuery(sql + ";", new String[]{String.valueOf(name)});
			cursor.moveToFirst();
			// Only the first row with this name is used, and its column is read as an int.
			if(!cursor.isAfterLast()&&cursor.getString(0)!=null)
			{
				nID =cursor.getInt(0);
				
			}
			cursor.close();
		}catch (Exception e) {
			e.printStackTrace();
			DB_VERSION++;
			dbHelper.onUpgrade(db, --DB_VERSION, DB_VERSION);
		}
		return 	nID;
	 }
	
	
	//得到是否加入收藏
	public boolean getFavorite(String strCollegeName)
	{
		boolean bFavorite =false;
		
		try{
			String sql = "select favorite from " +
					    TB_COLLEGE_INFO + " where college_name=?";
			
			cursor = db.rawQuery(sql + ";", new String[]{String.valueOf(strCollegeName)});
			cursor.moveToFirst();
			if(!cursor.isAfterLast())
			{
			   int nFavorite =cursor.getInt(0);
			   // Only the stored value 1 counts as a favorite; no row, 0 or any other number gives
			   // false.
			   if(nFavorite==1)
				   bFavorite =true; 
			}
			cursor.close();
		}catch (Exception e) {
			e.printStackTrace();
			DB_VERSION++;
			dbHelper.onUpgrade(db, --DB_VERSION, DB_VERSION);
		}
		
		return bFavorite;
		
	 }
	
	
	//收藏
	public boolean setFavorite(String strCollegeName,boolean bFavorite)
	{
		boolean bOK =false;
		
	    int nFavorite =0;
	    if(bFavorite)
	    	nFavorite =1;
		
		try{
			ContentValues cv = new ContentValues();  
		    cv.put("favorite", nFavorite);
		    cv.put("college_name", strCollegeName);
		    String where = "college_name='"+strCollegeName+"'";  
		    String whereArg[] = {strCollegeName};//where的实参  		      
		    // True only when exactly one row changed, so an unknown name or two rows sharing the
		    // name both give false.
		    int ret = db.update(TB_COLLEGE_INFO, cv, "college_name=?", whereArg);  
		    if(ret == 1)  
		    {  
		    	bOK = true;
		    }  	    
		}catch (Exception e) {
			e.printStackTrace();
			DB_VERSION++;
			dbHelper.onUpgrade(db, --DB_VERSION, DB_VERSION);
		}
		
		return bOK;
		
	 }

	
	public boolean updateCollege(collegeBase college)
	{
		boolean bOK =false;
		
		try{
			ContentValues cv = new ContentValues();  
		    cv.put("c_property", college.m_strProperty);
		    cv.put("c_type", college.m_strType);
		    // Booleans are stored as 1 or 0, the same encoding getAllFavorite reads back with ==
		    // 1.
		    cv.put("is211", college.m_is211?1:0);
		    cv.put("is985", college.m_is985?1:0);
		    
		    String whereArg[] = {college.m_strName};//where的实参  		      
		    int ret = db.update(TB_COLLEGE_INFO, cv, "college_name=?", whereArg);  
		    if(ret == 1)  
		    {  
		    	bOK = true;
		    }  	    
		}catch (Exception e) {
			e.printStackTrace();
			DB_VERSION++;
			dbHelper.onUpgrade(db, --DB_VERSION, DB_VERSION);
		}
		return bOK;		
	 }
	
	public List<collegeBase> getAllFavorite()
	{
		
		String[] provArray =this.getResources().getStringArray(R.array.province_item);
		List<collegeBase> listCollege=new ArrayList<collegeBase>();
		
		try{
			String sql = "select college_name,college_area,c_property,c_type,is211,is985,favorite "+
					" from "+TB_COLLEGE_INFO + " where favorite=1";
			
			cursor = db.rawQuery(sql + ";", null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()&&cursor.getString(0)!=null)
			{
				collegeBase college =new collegeBase();
				
				college.m_strName =cursor.getString(0);
				// college_area is 1-based, so area 1 maps to provArray[0]; an area of 0 or past
				// the array's end throws, and the catch returns the colleges collected so far.
				int nArea =cursor.getInt(1)-1;
				college.m_strArea =provArray[nArea];
				college.m_strProperty =cursor.getString(2);
				college.m_strType =cursor.getString(3);
				college.m_is211 =(cursor.getInt(4)==1);
				college.m_is985 =(cursor.getInt(5)==1);
				// The query already kept only rows with favorite=1, so the flag is set without
				// reading column 6.
				college.m_favorite = true;
				listCollege.add(college);
				cursor.moveToNext();
			}			
			cursor.close();
			
		}catch (Exception e) {
			e.printStackTrace();
			DB_VERSION++;
			dbHelper.onUpgrade(db, --DB_VERSION, DB_VERSION);
		}
		

		return listCollege;
	}
	
}
