/*
 * Holds the admission score of one major at one college for an enrolment location, admission
 * batch, student category and year, stored in table zyfs_t. Rows are keyed by two packed integers:
 * xx_zsdq (college and location) and pc_xskb_zy (batch, category and major). They are also matched
 * on the year held inside nf_fs, which carries the score as well. getInfo rebuilds both keys from
 * the fields and reads the score. updateInfo repacks everything, then updates or inserts after a
 * probe read through a fresh instance, and only writes when valid is true.
 */
package net.misatro.edudb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * 高校专业的录取分数线
 *
 */
public class MajorScoreLineInfo implements Parcelable {
	private String TAG = this.getClass().toString();
	
	/*字段含义
	 * xx_zsdq 高校id-招生地区代码
	 * pc_xskb_zy 批次-生源kb-专业id
	 * nf_fs 年份-分数*/
	
	public int collegeId,locationId,gaoZhaoPici,xueShengKeBie, majorId;
	public int year,score;
	public boolean valid;
	
	/**
	 * Blank object with collegeId -1, every other field 0 and valid false.
	 */
	public MajorScoreLineInfo() {
		collegeId=-1;
		locationId=0;
		gaoZhaoPici=0;
		xueShengKeBie=0;
		majorId=0;
		year=0;
		score=0;
		valid=false;
	}
	
	/**
	 * Lookup or new-record object; score stays 0 and valid false until getInfo succeeds or the
	 * caller sets valid.
	 */
	public MajorScoreLineInfo(int _collegeId, int _locationId, int _gaoZhaoPici, 
			int _xueShengKeBie, int _majorId, int _year) {
		collegeId=_collegeId;
		locationId=_locationId;
		gaoZhaoPici = _gaoZhaoPici;
		xueShengKeBie = _xueShengKeBie;
		majorId = _majorId;
		year = _year;
		score=0;
		valid=false;
	}
	
	/**
	 * Loads at once; a miss leaves score 0 and valid false.
	 */
	public MajorScoreLineInfo(SQLiteDatabase db,
			int _collegeId, int _locationId, int _gaoZhaoPici, int _xueShengKeBie, 
			int _majorId, int _year) {
		collegeId = _collegeId;
		locationId = _locationId;
		gaoZhaoPici = _gaoZhaoPici;
		xueShengKeBie = _xueShengKeBie;
		majorId = _majorId;
		year = _year;
		score=0;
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
		out.writeInt(gaoZhaoPici);
		out.writeInt(xueShengKeBie);
		out.writeInt(majorId);
		out.writeInt(year);
		out.writeInt(score);
		out.writeInt(valid ? 1 : 0);
	}
	
	public static final Parcelable.Creator<MajorScoreLineInfo> CREATOR 
	 = new Parcelable.Creator<MajorScoreLineInfo>() {
		 public MajorScoreLineInfo createFromParcel(Parcel in) {
			 return new MajorScoreLineInfo(in);
		}
	
		public MajorScoreLineInfo[] newArray(int size) {
			return new MajorScoreLineInfo[size];
		}
	};
	
	private MajorScoreLineInfo(Parcel in) {
		collegeId = in.readInt();
		locationId = in.readInt();
		gaoZhaoPici = in.readInt();
		xueShengKeBie = in.readInt();
		majorId = in.readInt();
		year = in.readInt();
		score = in.readInt();
		valid = (in.readInt() == 0) ? false : true;
	}

	public boolean getInfo(SQLiteDatabase db) {
		String table = "zyfs_t";
		String[] columns = {"nf_fs"};
		String whereClause = "xx_zsdq=? and pc_xskb_zy=? and ((nf_fs >> 16) & 0xff)=CAST(? AS INTEGER)";
		// xx_zsdq layout: the college's low 16 bits in bits 16-31, location 10 bits in 0-9, and
		// bits 10-15 zero. Example: college 2 and location 11 give 131072 | 11 = 131083.
		int xx_zsdq = ((collegeId & 0xffff) << 16)
										| (locationId & 0x3ff); 
		// pc_xskb_zy layout: batch 6 bits in 26-31, category 3 bits in 23-25, the major's low 16
		// bits in 0-15. Example: batch 1, category 2 and major 7 give 67108864 | 16777216 | 7 =
		// 83886087. A batch of 32 or more sets the sign bit and makes the key negative, which
		// still matches because updateInfo builds the key the same way.
		int pc_xskb_zy = ((gaoZhaoPici & 0x3f) << 26)
				| ((gaoZhaoPici & 0x3f) << 26)
				| ((xueShengKeBie & 7) << 23) 
				| (majorId & 0xffff);
		String[] whereArgs = {Integer.toString(xx_zsdq), Integer.toString(pc_xskb_zy), Integer.toString(year)};
		int nf_fs;
		
		// A missing row makes getInt throw; the catch reports failure and leaves score as it was.
		try (Cursor curs = db.query(table, columns, whereClause, whereArgs, null, null, null, "1")) {
			curs.moveToFirst();
			nf_fs = curs.getInt(curs.getColumnIndex("nf_fs"));
			score = nf_fs & 0x3ff;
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
		if (valid == false)
			return false;
		
		String table = "zyfs_t";
		int xx_zsdq, pc_xskb_zy, nf_fs;
		
		xx_zsdq = ((collegeId & 0xffff) << 16)
												| (locationId & 0x3ff); 
		pc_xskb_zy = ((gaoZhaoPici & 0x3f) << 26)
				| ((gaoZhaoPici & 0x3f) << 26)
				| ((xueShengKeBie & 7) << 23) 
				| (majorId & 0xffff);
		
		// Year keeps only 8 bits and score 10 bits (0-1023), so year lookups match only for year
		// values 0-255.
		nf_fs = ((year & 0xff) << 16)
				+ (score & 0x3ff);
		
		// A probe instance keeps this object's score from being replaced by the stored one.
		MajorScoreLineInfo info = new MajorScoreLineInfo(collegeId,
				locationId, gaoZhaoPici, xueShengKeBie, majorId, year);
		boolean exist = info.getInfo(db);
		
		if (exist) {
			//update
			String whereClause = "xx_zsdq=? and pc_xskb_zy=? and ((nf_fs >> 16) & 0xff)=CAST(? AS INTEGER)";
			String[] whereArgs = {Integer.toString(xx_zsdq), Integer.toString(pc_xskb_zy), Integer.toString(year)};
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
			// Both keys are written so getInfo can rebuild them from the fields and find this row.
			values.put("xx_zsdq", xx_zsdq);
			values.put("pc_xskb_zy", pc_xskb_zy);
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
