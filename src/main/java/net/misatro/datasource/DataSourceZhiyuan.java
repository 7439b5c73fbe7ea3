/*
 * Gets college details from one web source by first turning a college name into that source's
 * numeric ID. The application's name lookup gives a source ID, and table t1 of the shared SQLite
 * database maps that ID to column id2. The result builds both the cover image URL and the detail
 * request, whose JSONP-style reply is cut down to JSON and parsed into a collegeBase. The
 * constructor copies the database and helper from gaokaoApplication into static fields that all
 * instances share. The search methods return empty lists and report no further pages.
 */
package net.misatro.datasource;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import comm.MajorScoreLineBase;
import comm.SQLiteHelper;
import comm.collegeBase;
import comm.comfunc;

import java.util.ArrayList;
import java.util.List;

import net.misatro.datainterface.GetCollegeImg;
import net.misatro.datainterface.SearchCollege;
import net.misatro.datainterface.SearchMajorScoreLine;
import net.misatro.gaokaosearch.gaokaoApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

//与智愿网相关的信息获取
public class DataSourceZhiyuan implements GetCollegeImg, SearchCollege, SearchMajorScoreLine {
	
	private gaokaoApplication m_APP = null;

	/**
	 * Jsoup timeouts in milliseconds; getCollegeByName passes NETWORKTIMEOUT1, so a request waits
	 * up to 10 seconds.
	 */
	public static final int 			NETWORKTIMEOUT1 	= 10000;
	public static final int 			NETWORKTIMEOUT2		= 15000;
	public static final String 		SERVER_URL_BASE 	= "http://203.0.113.10:81/";
	
	public static final String PACKAGE_NAME = "net.misatro.gaokaosearch";
	/**
	 * If getDataDirectory returns /data, this becomes /data/data/net.misatro.gaokaosearch.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
	public static final String DB_NAME = "edu.db";// 保存的数据库文件名
	public static final String TB_T1 = "t1";// 数据库表名
	
	/**
	 * These are static, so each new instance replaces them for every instance, and each
	 * getCollegeID call reassigns the shared cursor.
	 */
	private static SQLiteHelper dbHelper;
	private static SQLiteDatabase db;
	private static Cursor cursor;
	private static int DB_VERSION = 1; //Open database,the first version is 1.
	
	public DataSourceZhiyuan() {
		m_APP = gaokaoApplication.getInstance();
		db = gaokaoApplication.getDB();
		dbHelper = gaokaoApplication.getDBHelper();
	}
	
	/**
	 * Opens its own helper on DB_PATH/DB_NAME, and getWritableDatabase creates or upgrades the
	 * file through SQLiteHelper's onCreate or onUpgrade. Returns true whenever nothing throws.
	 */
	private boolean InitDB() {
		dbHelper = new SQLiteHelper(m_APP, (DB_PATH +"/"+DB_NAME),null,DB_VERSION);
		db = dbHelper.getWritableDatabase();
		return true;
	}
	
	/**
	 * 根据院校名称获取智愿网院校ID，获取不到时返回0
	 * @param Name
	 * @return
	 */
	@SuppressWarnings("finally")
	private int getCollegeID(String Name) {
		int sinaID = 0;
		//使用院校的源ID来检索
		sinaID = m_APP.GetCollegeIDByName(Name, 1); //根据应用中的院校名称获取源ID，默认使用新浪
		
		int nID = 0;
		try {
			// sinaID is an int, so the query holds a bare number: 42 gives select id2 from t1
			// where id=42;.
			String sql = "select id2 from t1 where id=" + sinaID;
			cursor = db.rawQuery(sql + ";",null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				String ID = cursor.getString(0);
				if (ID != null) {
					nID = cursor.getInt(0);
				}
			}
			cursor.close();
		}catch (Exception e) {
			e.printStackTrace();
			//Update database columns
			DB_VERSION ++;
			// From 1, DB_VERSION becomes 2; then --DB_VERSION passes 1 and the second argument
			// also reads 1, so onUpgrade(db, 1, 1) runs and DB_VERSION ends at 1. Its ALTERs
			// ignore the versions and add whichever college_info columns are missing.
			dbHelper.onUpgrade(db, --DB_VERSION, DB_VERSION);
		}finally {
			// Returning from finally makes the method give nID even when the query throws, which
			// is why the finally warning is suppressed.
			return nID;
		}
	}	

	@Override
	public String GetCollegeImgUrl(String Name) {
		int ID = getCollegeID(Name);

		// An ID of 0 means no mapping, so the result is an empty URL; otherwise ID 123 gives
		// SERVER_URL_BASE plus school/123/cover.jpg.
		if (ID == 0) {
			return "";
		}
		
		String strURL = SERVER_URL_BASE + "school/" + ID + "/cover.jpg";
		return strURL;
	}
	
	@Override
	public Drawable GetCollegeImg(String Name) {
		Drawable m_dr_img = comfunc.LoadImageFromWebOperations(GetCollegeImgUrl(Name));
		return m_dr_img;
	}
	@Override
	public collegeBase getCollegeByName(String strName) {
		int ID = getCollegeID(strName);
		collegeBase college;
		// Null only when no ID is found. Otherwise any parse failure is printed and swallowed, so
		// the caller gets a record filled only up to the step that threw.
		if (ID == 0) {
			college = null;
		} else {
			college = new collegeBase();
			try {
				String strTagUrl = new StringBuilder(
						"http://203.0.113.10:81/School.ashx?ReturnFun=unity.AjaxReturn.tempFun1371922650099592805&Act=GetSchool&_=1371922650084&Id=")
						.append(ID).toString();
				Document doc = Jsoup.connect(strTagUrl)
						.timeout(NETWORKTIMEOUT1).get();
				String strResult = doc.text();
				// replace removes every occurrence, so both the callback prefix and each ); go,
				// turning prefix({...}); into {...}.
				strResult = strResult.replace("unity.AjaxReturn.tempFun1371922650099592805(", "");
				strResult = strResult.replace(");", "");
				

				JSONTokener jsonParserData = new JSONTokener(strResult);				
				JSONObject j_Data = (JSONObject) jsonParserData.nextValue();
				j_Data.getString("Data");
				JSONArray dataList = j_Data.getJSONArray("Data");
				//只解析第一条记录
				if (dataList.length() > 0) {
					JSONObject j_college = dataList.getJSONObject(0);
					
					college.m_strName = j_college.getString("Name");
					college.m_strProperty = j_college.getString("Property");
					// For example, ["类型:综合","隶属:教育部"] loses its quotes and brackets and splits in
					// two. The entry starting with 隶属 is dropped, and the label strip below leaves
					// 综合.
					college.m_strProperty = college.m_strProperty.replace("\"","").replace("[", "").replace("]", "");
					String param[] = college.m_strProperty.split(",");
					college.m_strProperty = "";
					for (int x = 0; x < param.length; x++) {
						if (!param[x].startsWith("隶属")) {
							// The separator goes before an entry once one is kept, so a dropped last
							// entry leaves none behind.
							if (college.m_strProperty.length() > 0) {
								college.m_strProperty += ",";
							}
							college.m_strProperty += param[x];
						}
					}
					college.m_strProperty = college.m_strProperty.replace("\"","").replace("类型:", "").replace("[:", "").replace("]", "");
					college.m_belong = j_college.getString("Part_Of");
					college.m_addr = j_college.getString("Address");
					college.m_tel = j_college.getString("Tel");
				}
				
				// An empty Data array leaves m_strProperty null, so this throws; otherwise
				// getJSONObject throws when no key matches this text. Either way the catch runs
				// after the fields above are set, and the two getString results below are
				// discarded.
				String strProp = college.m_strProperty;
				strProp = strProp.replace("[", "{").replace("]", "}");
				
				JSONObject j_Property = j_Data.getJSONObject(strProp);
				j_Property.getString("类型");
				j_Property.getString("隶属于");
			} catch (Exception e) {
				e.getMessage();
				e.printStackTrace();
			}
		}
		return college;
	}
	
	//本函数作为“同步”函数，直接处理并返回
	@Override
	public List<collegeBase> CollegeSearch(Object objParam) {
		List<collegeBase> listData = new ArrayList<collegeBase>();		
		return listData;
	}

	@Override
	public boolean CollegeSearch_HasNext() {
		return false;
	}

	@Override
	public List<collegeBase> CollegeSearch_GetNext() {
		List<collegeBase> listData = new ArrayList<collegeBase>();		
		return listData;
	}

	@Override
	public List<MajorScoreLineBase> MajorScoreLineSearch(Object objParam) {
		List<MajorScoreLineBase> listData = new ArrayList<MajorScoreLineBase>();		
		
		return listData;
	}

	@Override
	public boolean MajorScoreLineSearch_HasNext() {
		return false;
	}

	@Override
	public List<MajorScoreLineBase> MajorScoreLineSearch_GetNext() {
		List<MajorScoreLineBase> listData = new ArrayList<MajorScoreLineBase>();		

		return listData;
	}
}
