package comm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the college_info schema: onCreate makes the base table and onUpgrade adds the later
 * columns.
 */
public class SQLiteHelper extends SQLiteOpenHelper{
	public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database gets these three columns here; favorite, c_property, c_type, is211 and
        // is985 are added by onUpgrade, whose ALTERs do not look at the version numbers.
        String sql = "CREATE TABLE IF NOT EXISTS college_info (college_id integer primary key,college_area integer,college_name varchar)";
        db.execSQL(sql);
        onUpgrade(db, 0, 0);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Upgrade  operation,add a column:favorite,if exist,it will throw a exception
        try {
        	// Each ALTER has its own try, so a column that already exists fails alone and the
        	// remaining ALTERs still run.
        	String sql = "ALTER  TABLE college_info  ADD COLUMN favorite int default 0";
        	db.execSQL(sql + ";");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        try {
        	//Modify college_info add c_property column
        	String sql = "ALTER  TABLE college_info ADD COLUMN c_property varchar default '属性'";
        	db.execSQL(sql + ";");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        try {
        	//Modify college_info add c_type column
        	String sql = "ALTER  TABLE college_info ADD COLUMN c_type varchar default '类型'";
        	db.execSQL(sql + ";");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        try {
        	//Modify college_info add is211 column
        	String sql = "ALTER  TABLE college_info ADD COLUMN is211 int default 0";
        	db.execSQL(sql + ";");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        try {
        	//Modify college_info add is985 column
        	String sql = "ALTER  TABLE college_info ADD COLUMN is985 int default 0";
        	db.execSQL(sql + ";");
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
      * Change the column name for the table (SQLite keeps the declared type)
      * 修改列的名称
      * @param db
      * @param oldColumn
      * @param newColumn
      * @param typeColumn
     */
     public void updateColumn( SQLiteDatabase db, String oldColumn,String newColumn, String typeColumn) {
    	 // The arguments are pasted into the SQL unquoted, so they must be bare column names; any
    	 // error is printed and swallowed. SQLite renames a column but cannot change its declared
    	 // type, so typeColumn is not used.
    	 try {
    		String sql = "ALTER TABLE college_info RENAME COLUMN " + oldColumn + " TO " + newColumn;
            db.execSQL(sql);
    	 } catch (Exception e) {
        	e.printStackTrace();
    	 }
    }
}
