/*
 * Holds one college's attributes, which the database keeps packed into a single integer column
 * xxdq_flag of table xx_t, keyed by the low 16 bits of xxid. getInfo reads that integer and splits
 * it into the public int fields. updateInfo packs the fields back, then updates the existing row
 * or inserts a new one, depending on a probe read. The valid flag links the two: getInfo sets it,
 * and updateInfo writes nothing unless it is true. The object also travels as a Parcelable,
 * writing and reading every field in one fixed order.
 */
package net.misatro.edudb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * 高校参数信息
 *
 */
public class CollegeInfo implements Parcelable {
	private String TAG = this.getClass().toString();
	
	public int collegeId; //找到该大学的id
	
	public int is211,is985,locationId,hasDoctor,hasMaster,banXueXingZhi;
	public int gaoZhaoPici,zhuanYeLeiXing;
	/**
	 * Set true by a successful getInfo or by the caller; updateInfo writes nothing while it is
	 * false.
	 */
	public boolean valid;
	
	/**
	 * Builds an empty record with every attribute 0 and valid false, so updateInfo refuses it
	 * until valid is set.
	 */
	public CollegeInfo(int _collegeId) {
		is211=is985=locationId=hasDoctor=hasMaster=banXueXingZhi=0;
		gaoZhaoPici=zhuanYeLeiXing=0;
		collegeId=_collegeId;
		valid=false;
	}
	
	/**
	 * Loads the record at once; if the row is missing, the attributes stay at the Java default 0
	 * and valid is false.
	 */
	public CollegeInfo(SQLiteDatabase db, int _collegeId) {
		collegeId = _collegeId;
		getInfo(db);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// These writes must stay in the same order as the reads in the Parcel constructor, or
		// fields come back swapped.
		out.writeInt(is211);
		out.writeInt(is985);
		out.writeInt(locationId);
		out.writeInt(hasDoctor);
		out.writeInt(hasMaster);
		out.writeInt(banXueXingZhi);
		out.writeInt(gaoZhaoPici);
		out.writeInt(zhuanYeLeiXing);
		out.writeInt(collegeId);
		out.writeInt(valid ? 1 : 0);
	}

	public static final Parcelable.Creator<CollegeInfo> CREATOR 
	 = new Parcelable.Creator<CollegeInfo>() {
		 public CollegeInfo createFromParcel(Parcel in) {
			 return new CollegeInfo(in);
		}
	
		public CollegeInfo[] newArray(int size) {
			return new CollegeInfo[size];
		}
	};
	
	private CollegeInfo(Parcel in) {
		is211 = in.readInt();
		is985 = in.readInt();
		locationId = in.readInt();
		hasDoctor = in.readInt();
		hasMaster = in.readInt();
		banXueXingZhi = in.readInt();
		gaoZhaoPici = in.readInt();
		zhuanYeLeiXing = in.readInt();
		collegeId = in.readInt();
		valid = (in.readInt() == 0) ? false : true;
	}

	public boolean getInfo(SQLiteDatabase db) {
		/*SELECT xxdq_flag FROM xx_t WHERE (xxid&0xffff)=1001 LIMIT 1;*/
		String table = "xx_t";
		String[] columns = {"xxdq_flag"};
		// The bound argument is text, and SQLite does not treat text as equal to the integer
		// result of the bit expression, so the CAST is what lets the match succeed.
		String whereClause = "(xxid & 0xffff)=CAST(? AS INTEGER)";
		String[] whereArgs = {Integer.toString(collegeId)};
		int xxdq_flag;
		
		try (Cursor curs = db.query(table, columns, whereClause, whereArgs, null, null, null, "1")) {
			// With no matching row, moveToFirst returns false and getInt throws, and the catch
			// turns that into a false return.
			curs.moveToFirst();
			xxdq_flag = curs.getInt(curs.getColumnIndex("xxdq_flag"));
		}
		catch (Exception e) {
			Log.w(TAG, "getInfo "+collegeId+" error:" + e.toString());
			valid = false;
			return false;
		}
		//顺利返回
		is211 = (xxdq_flag >> 27) & 1;
		is985 = (xxdq_flag >> 26) & 1;
		locationId = (xxdq_flag >> 16) & 0x3ff;
		hasDoctor = (xxdq_flag >> 15) & 1;
		hasMaster = (xxdq_flag >> 14) & 1;
		banXueXingZhi = (xxdq_flag >> 10) & 0xf;
		gaoZhaoPici = (xxdq_flag >> 5) & 0x1f;
		zhuanYeLeiXing = (xxdq_flag >> 0) & 0x1f;
		valid = true;
		return true;
	}
	
	public boolean updateInfo(SQLiteDatabase db) {
		if (valid == false)
			return false;
		int xxdq_flag, xxid;
		
		// Each field is masked to its width before shifting, so an out-of-range value loses its
		// high bits instead of spilling into a neighbour; locationId 1035, for example, is stored
		// as 11.
		xxdq_flag = ((is211 & 1) << 27)
				|((is985 & 1) << 26)
				|((locationId & 0x3ff) << 16)
				|((hasDoctor & 1) << 15)
				|((hasMaster & 1) << 14)
				|((banXueXingZhi & 0xf) << 10)
				|((gaoZhaoPici & 0x1f) << 5)
				|((zhuanYeLeiXing & 0x1f) << 0); 
		xxid = collegeId & 0xffff;
		
		// Probes with a fresh instance so the read does not overwrite this object's fields.
		CollegeInfo info = new CollegeInfo(collegeId);
		boolean exist = info.getInfo(db);
		
		if (exist) {
			//update
			String table = "xx_t";
			// Same low-16-bit match as getInfo, so the row it found is the one updated.
			String whereClause = "(xxid & 0xffff)=CAST(? AS INTEGER)";
			String[] whereArgs = {Integer.toString(xxid)};
			ContentValues values = new ContentValues();
			values.put("xxdq_flag", xxdq_flag);
			
			try {
				db.update(table, values, whereClause, whereArgs);
			}
			catch (Exception e) {
				Log.w(TAG, "updateInfo "+collegeId+" update DB error:" + e.toString());
				return false;
			}
		}
		else {
			//insert
			String table = "xx_t";
			ContentValues values = new ContentValues();
			values.put("xxdq_flag", xxdq_flag);
			values.put("xxid", xxid);
			
			try {
				// The packed value goes in together with xxid, so a later getInfo on the same id
				// finds this row.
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
