/*
 * Holds one college's admission score line for a student category, enrolment location and year,
 * stored in table xxfs_t as two packed integers. The key column xx_xskb_zsdq combines college,
 * category and location, and nf_fs combines year and score. getInfo rebuilds the key from the
 * fields, finds the row for that year and extracts the score. updateInfo repacks both integers,
 * then updates or inserts depending on a probe read. Parcelable support carries all six fields in
 * a fixed order.
 */
package net.misatro.edudb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * 高校的录取分数线
 *
 */
public class CollegeScoreLineInfo implements Parcelable {
	private String TAG = this.getClass().toString();
	
	/*字段含义
	 * xx_xskb_zsdq 高校id-生源kb（理科/文科）-招生地区
	 * nf_fs 年份-分数*/
	
	public int collegeId,locationId,xueShengKeBie;
	public int score,year;
	public boolean valid;
	
	/**
	 * Builds a lookup or new-record object with score 0 and valid false; updateInfo rejects it
	 * until valid is set.
	 */
	public CollegeScoreLineInfo(int _collegeId, int _locationId, int _xueShengKebie, int _year) {
		collegeId=_collegeId;
		locationId=_locationId;
		xueShengKeBie = _xueShengKebie;
		year = _year;
		score=0;
		valid=false;
	}
	
	/**
	 * Loads at once; on a miss, score keeps its Java default 0 and valid is false.
	 */
	public CollegeScoreLineInfo(SQLiteDatabase db,
			int _collegeId, int _locationId, int _xueShengKebie, int _year) {
		collegeId = _collegeId;
		locationId = _locationId;
		xueShengKeBie = _xueShengKebie;
		year = _year;
		getInfo(db);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Keep this order in step with the reads in the Parcel constructor.
		out.writeInt(collegeId);
		out.writeInt(locationId);
		out.writeInt(xueShengKeBie);
		out.writeInt(year);
		out.writeInt(score);
		out.writeInt(valid ? 1 : 0);
	}

	public static final Parcelable.Creator<CollegeScoreLineInfo> CREATOR 
	 = new Parcelable.Creator<CollegeScoreLineInfo>() {
		 public CollegeScoreLineInfo createFromParcel(Parcel in) {
			 return new CollegeScoreLineInfo(in);
		}
	
		public CollegeScoreLineInfo[] newArray(int size) {
			return new CollegeScoreLineInfo[size];
		}
	};
	
	private CollegeScoreLineInfo(Parcel in) {
		collegeId = in.readInt();
		locationId = in.readInt();
		xueShengKeBie = in.readInt();
		year = in.readInt();
		score = in.readInt();
		valid = (in.readInt() == 0) ? false : true;
	}
	
	public boolean getInfo(SQLiteDatabase db) {
		String table = "xxfs_t";
		String[] columns = {"nf_fs"};
		String whereClause = "xx_xskb_zsdq=? and ((nf_fs >> 16) & 0xff)=CAST(? AS INTEGER)";
		// Key layout: the college's low 16 bits in bits 16-31, category 3 bits in 10-12, location
		// 10 bits in 0-9. The parts don't overlap, so + acts as OR. Example: college 2, category 1
		// and location 11 give 131072+1024+11 = 132107.
		int xx_xskb_zsdq = ((collegeId & 0xffff) << 16) 
								+ ((xueShengKeBie & 7) << 10)
								+ (locationId & 0x3ff); 
		
		String[] whereArgs = {Integer.toString(xx_xskb_zsdq), Integer.toString(year)};
		int nf_fs;
		
		// An empty result makes getInt throw, so a missing row ends in the catch with valid false.
		try (Cursor curs = db.query(table, columns, whereClause, whereArgs, null, null, null, "1")) {
			curs.moveToFirst();
			nf_fs = curs.getInt(curs.getColumnIndex("nf_fs"));
		}
		catch (Exception e) {
			Log.w(TAG, "getInfo "+collegeId+" error:" + e.toString());
			valid = false;
			return false;
		}
		//顺利返回
		score = nf_fs & 0x3ff;
		valid = true;
		return true;
	}
	
	public boolean updateInfo(SQLiteDatabase db) {
		String table = "xxfs_t";
		if (valid == false)
			return false;
		int xx_xskb_zsdq, nf_fs;
		
		xx_xskb_zsdq = ((collegeId & 0xffff) << 16) 
				+ ((xueShengKeBie & 7) << 10)
				+ (locationId & 0x3ff); 
		
		// Only 8 bits of year are stored, so year lookups can match only for year values 0-255.
		// Example: year 15 and score 600 give 983040+600 = 983640.
		nf_fs = ((year & 0xff) << 16)
				+ (score & 0x3ff);
		
		// A separate instance probes for the row, so this object's score is not replaced by the
		// stored one.
		CollegeScoreLineInfo info = new CollegeScoreLineInfo(collegeId,
				locationId, xueShengKeBie, year);
		boolean exist = info.getInfo(db);
		
		if (exist) {
			//update
			String whereClause = "xx_xskb_zsdq=? and ((nf_fs >> 16) & 0xff)=CAST(? AS INTEGER)";
			String[] whereArgs = {Integer.toString(xx_xskb_zsdq), Integer.toString(year)};
			ContentValues values = new ContentValues();
			values.put("nf_fs", nf_fs);
			
			try {
				//update(String table, ContentValues values, String whereClause, String[] whereArgs)
				db.update(table, values, whereClause, whereArgs);
			}
			catch (Exception e) {
				Log.w(TAG, "updateInfo "+collegeId+" update DB error:" + e.toString());
				return false;
			}
		}
		else {
			//insert
			ContentValues values = new ContentValues();
			values.put("xx_xskb_zsdq", xx_xskb_zsdq);
			values.put("nf_fs", nf_fs);
			
			try {
				db.insert(table, "0", values);
			}
			catch (Exception e) {
				Log.w(TAG, "updateInfo "+collegeId+" insert DB error:" + e.toString());
				return false;
			}
		}
		return true;
	}
	
}
