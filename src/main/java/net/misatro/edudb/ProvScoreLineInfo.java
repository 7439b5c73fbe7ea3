/*
 * Holds a province's score line for an admission batch, student category and year, stored in table
 * dqfs_t. The key column pc_xskb_zsdq packs batch, category and location, and nf_fs packs year and
 * score. getInfo rebuilds the key and reads the score for that year. updateInfo repacks both, then
 * updates or inserts after a probe read through a fresh instance. Writing requires valid to be
 * true, and Parcelable support carries all six fields in a fixed order.
 */
package net.misatro.edudb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ProvScoreLineInfo implements Parcelable {
	/**
	 * dqfs_t schema file
	 * 
	 * 数据库的存放信息数据
	 * 
	 * prov = location = province
	 */
	private String TAG = this.getClass().toString();
	
	/*字段含义
	 * pc_xskb_zsdq 批次-生源kb-招生地区
	 * nf_fs 年份-分数*/
	
	public int piCi,locationId,xueShengKeBie;
	public int score,year;
	public boolean valid;
	
	/**
	 * Lookup or new-record object; score stays 0 and valid false until getInfo succeeds or the
	 * caller sets valid.
	 */
	public ProvScoreLineInfo(int _piCi, int _locationId, int _xueShengKebie, int _year) {
		piCi=_piCi;
		locationId=_locationId;
		xueShengKeBie = _xueShengKebie;
		year = _year;
		score=0;
		valid=false;
	}
	
	/**
	 * Loads at once; a miss leaves score at the Java default 0 and valid false.
	 */
	public ProvScoreLineInfo(SQLiteDatabase db,
			int _piCi, int _locationId, int _xueShengKebie, int _year) {
		piCi = _piCi;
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
		out.writeInt(piCi);
		out.writeInt(locationId);
		out.writeInt(xueShengKeBie);
		out.writeInt(year);
		out.writeInt(score);
		out.writeInt(valid ? 1 : 0);
	}

	public static final Parcelable.Creator<ProvScoreLineInfo> CREATOR 
	 = new Parcelable.Creator<ProvScoreLineInfo>() {
		 public ProvScoreLineInfo createFromParcel(Parcel in) {
			 return new ProvScoreLineInfo(in);
		}
	
		public ProvScoreLineInfo[] newArray(int size) {
			return new ProvScoreLineInfo[size];
		}
	};
	
	private ProvScoreLineInfo(Parcel in) {
		piCi = in.readInt();
		locationId = in.readInt();
		xueShengKeBie = in.readInt();
		year = in.readInt();
		score = in.readInt();
		valid = (in.readInt() == 0) ? false : true;
	}
	
	public boolean getInfo(SQLiteDatabase db) {
		String table = "dqfs_t";
		String[] columns = {"nf_fs"};
		String whereClause = "pc_xskb_zsdq=? and ((nf_fs >> 16) & 0xff)=CAST(? AS INTEGER)";
		// Key layout: batch 6 bits in 26-31, category 3 bits in 10-12, location 10 bits in 0-9.
		// The parts don't overlap, so + acts as OR. Example: batch 1, category 1 and location 11
		// give 67108864+1024+11 = 67109899. A batch of 32 or more sets the sign bit and gives a
		// negative key, which updateInfo reproduces identically.
		int pc_xskb_zsdq = ((piCi & 0x3f) << 26) 
				+ ((xueShengKeBie & 7) << 10) 
				+ (locationId & 0x3ff);
		
		String[] whereArgs = {Integer.toString(pc_xskb_zsdq), Integer.toString(year)};
		int nf_fs;
		
		// An empty result makes getInt throw, so a missing row ends in the catch with valid false.
		try (Cursor curs = db.query(table, columns, whereClause, whereArgs, null, null, null, "1")) {
			curs.moveToFirst();
			nf_fs = curs.getInt(curs.getColumnIndex("nf_fs"));
		}
		catch (Exception e) {
			Log.w(TAG, "getInfo "+piCi+" error:" + e.toString());
			valid = false;
			return false;
		}
		//顺利返回
		score = nf_fs & 0x3ff;
		valid = true;
		return true;
	}
	
	public boolean updateInfo(SQLiteDatabase db) {
		String table = "dqfs_t";
		if (valid == false)
			return false;
		int pc_xskb_zsdq, nf_fs;
		
		pc_xskb_zsdq = ((piCi & 0x3f) << 26) 
				+ ((xueShengKeBie & 7) << 10) 
				+ (locationId & 0x3ff);
		
		// Example: year 15 and score 600 give 983040+600 = 983640. Only 8 bits of year are kept,
		// so year lookups match only for year values 0-255.
		nf_fs = ((year & 0xff) << 16)
				+ (score & 0x3ff);
		
		// A separate instance probes for the row, so this object's score is not replaced by the
		// stored one.
		ProvScoreLineInfo info = new ProvScoreLineInfo(piCi,
				locationId, xueShengKeBie, year);
		boolean exist = info.getInfo(db);
		
		if (exist) {
			//update
			String whereClause = "pc_xskb_zsdq=? and ((nf_fs >> 16) & 0xff)=CAST(? AS INTEGER)";
			String[] whereArgs = {Integer.toString(pc_xskb_zsdq), Integer.toString(year)};
			ContentValues values = new ContentValues();
			values.put("nf_fs", nf_fs);
			
			try {
				//update(String table, ContentValues values, String whereClause, String[] whereArgs)
				db.update(table, values, whereClause, whereArgs);
			}
			catch (Exception e) {
				Log.w(TAG, "updateInfo "+locationId+" update DB error:" + e.toString());
				return false;
			}
		}
		else {
			//insert
			ContentValues values = new ContentValues();
			// The key and the packed year are both written, so getInfo with the same fields finds
			// this row.
			values.put("pc_xskb_zsdq", pc_xskb_zsdq);
			values.put("nf_fs", nf_fs);
			
			try {
				db.insert(table, "0", values);
			}
			catch (Exception e) {
				Log.w(TAG, "updateInfo "+locationId+" insert DB error:" + e.toString());
				return false;
			}
		}
		return true;
	}
}
