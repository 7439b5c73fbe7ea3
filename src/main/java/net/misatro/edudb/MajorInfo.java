/*
 * Holds one major's subject category, stored in table zy_t as a single integer xklb_zyid. Its low
 * 16 bits are the major id and bits 16-20 the category. getInfo finds the row by those low 16 bits
 * and extracts the category. updateInfo rebuilds the integer, then updates or inserts based on a
 * probe read. valid must be true before updateInfo writes, and Parcelable support carries the
 * three fields.
 */
package net.misatro.edudb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * 专业参数详解
 *
 */

public class MajorInfo implements Parcelable {
	private String TAG = this.getClass().toString();
	
	public int majorId,xueKeLeiBie;
	public boolean valid;
	
	/**
	 * Builds a new-record or lookup object with category 0 and valid false; updateInfo rejects it
	 * until valid is set.
	 */
	public MajorInfo(int _majorId) {
		majorId=_majorId;
		xueKeLeiBie = 0;
		valid = false;
	}
	
	/**
	 * Loads at once; on a miss, the category stays 0 and valid is false.
	 */
	public MajorInfo(SQLiteDatabase db, int _majorId) {
		majorId = _majorId;
		getInfo(db);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Keep this order in step with the reads in the Parcel constructor.
		out.writeInt(majorId);
		out.writeInt(xueKeLeiBie);
		out.writeInt(valid ? 1 : 0);
	}


	public static final Parcelable.Creator<MajorInfo> CREATOR 
	 = new Parcelable.Creator<MajorInfo>() {
		 public MajorInfo createFromParcel(Parcel in) {
			 return new MajorInfo(in);
		}
	
		public MajorInfo[] newArray(int size) {
			return new MajorInfo[size];
		}
	};
	
	private MajorInfo(Parcel in) {
		majorId = in.readInt();
		xueKeLeiBie = in.readInt();
		valid = (in.readInt() == 0) ? false : true;
	}
	
	public boolean getInfo(SQLiteDatabase db) {
		/*SELECT xklb_zyid FROM zy_t WHERE (xklb_zyid & 0xffff)=9434 LIMIT 1;*/
		String table = "zy_t";
		String[] columns = {"xklb_zyid"};
		// The CAST is needed because the bound argument is text and the bit expression yields an
		// integer, which SQLite would not treat as equal.
		String whereClause = "(xklb_zyid & 0xffff)=CAST(? AS INTEGER)";
		String[] whereArgs = {Integer.toString(majorId)};
		int xklb_zyid;
		
		try (Cursor curs = db.query(table, columns, whereClause, whereArgs, null, null, null, "1")) {
			// No matching row makes getInt throw, which is caught below as a failed lookup.
			curs.moveToFirst();
			xklb_zyid = curs.getInt(curs.getColumnIndex("xklb_zyid"));
		}
		catch (Exception e) {
			Log.w(TAG, "getInfo "+majorId+" error:" + e.toString());
			valid = false;
			return false;
		}
		//顺利返回
		xueKeLeiBie = (xklb_zyid >> 16) & 0x1f;
		valid = true;
		return true;
	}
	
	public boolean updateInfo(SQLiteDatabase db) {
		if (valid == false)
			return false;
		int xklb_zyid, xxid;
		
		// Example: majorId 7 and category 3 give 7 | (3 << 16) = 196615. An id above 65535 keeps
		// only its low 16 bits.
		xklb_zyid = (majorId & 0xffff)
				|((xueKeLeiBie & 0x1f) << 16); 
		xxid = majorId & 0xffff;
		
		// Probes through a fresh instance so this object's category is not overwritten.
		MajorInfo info = new MajorInfo(majorId);
		boolean exist = info.getInfo(db);
		
		if (exist) {
			//update
			String table = "zy_t";
			String whereClause = "(xklb_zyid & 0xffff)=CAST(? AS INTEGER)";
			String[] whereArgs = {Integer.toString(xxid)};
			ContentValues values = new ContentValues();
			values.put("xklb_zyid", xklb_zyid);
			
			try {
				db.update(table, values, whereClause, whereArgs);
			}
			catch (Exception e) {
				Log.w(TAG, "updateInfo "+majorId+" update DB error:" + e.toString());
				return false;
			}
		}
		else {
			//insert
			String table = "zy_t";
			ContentValues values = new ContentValues();
			// The id lives inside xklb_zyid, so this one column is enough for getInfo to find the
			// row later.
			values.put("xklb_zyid", xklb_zyid);
			
			try {
				db.insert(table, "0", values);
			}
			catch (Exception e) {
				Log.w(TAG, "updateInfo "+majorId+" insert DB error:" + e.toString());
				return false;
			}
		}
		
		return true;
	}
}
