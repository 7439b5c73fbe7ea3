/*
 * Exercises the edudb record classes against the application's bundled SQLite database. Each
 * record is read by key through a constructor that takes the database, changed through its public
 * fields, written with updateInfo, and then read again through a fresh instance. Row counts from
 * rows() check that a write replaces the stored row rather than adding one. Records built without
 * a database are written only after valid is set by hand. The last test builds a new database
 * through SQLiteHelper to check the college_info defaults and a column rename.
 */
package net.misatro.gaokaosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import comm.SQLiteHelper;

import java.io.File;

import net.misatro.edudb.CollegeInfo;
import net.misatro.edudb.CollegeScoreLineInfo;
import net.misatro.edudb.MajorInfo;
import net.misatro.edudb.MajorScoreLineInfo;
import net.misatro.edudb.ProvScoreLineInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EduDbRecordsTest extends AppTestCase {

    /**
     * One database shared by every test here; assertions always re-read through new record
     * instances, so they see what was stored rather than the changed object.
     */
    private final SQLiteDatabase db = gaokaoApplication.getDB();

    @Test
    public void bundledRecordsReadAndAnUpdateReplacesTheRow() {
        // 京华大学 (xx_t 100): 211, 985, 北京, doctor, master, public, main batch 11, 综合
        CollegeInfo college = new CollegeInfo(db, 100);
        // Joining the eight fields into one string makes a failure show the whole record, so a
        // field read from the wrong column stands out.
        assertEquals("1 1 1 1 1 1 11 1", college.is211 + " " + college.is985 + " " + college.locationId + " " + college.hasDoctor
                + " " + college.hasMaster + " " + college.banXueXingZhi + " " + college.gaoZhaoPici + " " + college.zhuanYeLeiXing);
        college.is985 = 0;
        college.zhuanYeLeiXing = 2;
        // updateInfo returns true here because the record was read from the database and so is
        // valid.
        assertTrue(college.updateInfo(db));
        assertEquals(0, new CollegeInfo(db, 100).is985);
        assertEquals(2, new CollegeInfo(db, 100).zhuanYeLeiXing);
        // Exactly one row for xxid 100 must remain, so the write replaced the row instead of
        // inserting a second one.
        assertEquals(1, rows("xx_t where xxid=100"));

        // scores_college.tsv: 京华大学, 北京, wl 1, 2010, lowest 641
        CollegeScoreLineInfo line = new CollegeScoreLineInfo(db, 100, 1, 1, 10);
        assertEquals(641, line.score);
        line.score = 650;
        assertTrue(line.updateInfo(db));
        assertEquals(650, new CollegeScoreLineInfo(db, 100, 1, 1, 10).score);
        // The next year under the same college, province and type keeps its bundled 640, so the
        // write touched only the one key.
        assertEquals(640, new CollegeScoreLineInfo(db, 100, 1, 1, 11).score); // 2011 untouched
        // The count over this key value must stay at the bundled four rows after the score change.
        assertEquals(4, rows("xxfs_t where xx_xskb_zsdq=6554625"));

        // zy_t: 计算机科学与技术 = major 1001 in discipline 8 (工学)
        MajorInfo major = new MajorInfo(db, 1001);
        assertEquals(8, major.xueKeLeiBie);
        major.xueKeLeiBie = 9;
        assertTrue(major.updateInfo(db));
        assertEquals(9, new MajorInfo(db, 1001).xueKeLeiBie);
        // Masking with 0xffff finds major 1001 whatever the higher bits of xklb_zyid hold; after
        // changing xueKeLeiBie exactly one such row must remain.
        assertEquals(1, rows("zy_t where (xklb_zyid & 0xffff)=1001"));

        // zyfs_t: 京华大学 in 北京, batch 11, wl 2, major 1005, 2013: 668
        MajorScoreLineInfo majorLine = new MajorScoreLineInfo(db, 100, 1, 11, 2, 1005, 13);
        assertEquals(668, majorLine.score);
        majorLine.score = 670;
        assertTrue(majorLine.updateInfo(db));
        assertEquals(670, new MajorScoreLineInfo(db, 100, 1, 11, 2, 1005, 13).score);
        // The row is matched on both composite key columns; a count of one shows the score change
        // overwrote it.
        assertEquals(1, rows("zyfs_t where xx_zsdq=6553601 and pc_xskb_zy=754975725"));

        // scores_prov.tsv: 北京 2010 wl 1 batch 01: 545
        ProvScoreLineInfo prov = new ProvScoreLineInfo(db, 1, 1, 1, 10);
        assertEquals(545, prov.score);
        prov.score = 550;
        assertTrue(prov.updateInfo(db));
        assertEquals(550, new ProvScoreLineInfo(db, 1, 1, 1, 10).score);
        // Still two rows after the write, so no row was added for 2010.
        assertEquals(2, rows("dqfs_t where pc_xskb_zsdq=67109889")); // 2010 and 2011
    }

    @Test
    public void newRecordsRoundTripAndUnreadRecordsAreNotWritten() {
        // A record built without a database starts not valid, and updateInfo returns false and
        // writes nothing, as the next read of 150 confirms.
        CollegeInfo college = new CollegeInfo(150);
        assertFalse(college.updateInfo(db)); // not valid: nothing read or set
        assertFalse(new CollegeInfo(db, 150).valid);
        // Setting valid by hand is what lets updateInfo insert a record that was never read.
        college.valid = true;
        college.is211 = 1;
        college.locationId = 23;
        college.banXueXingZhi = 2;
        college.gaoZhaoPici = 12;
        college.zhuanYeLeiXing = 9;
        assertTrue(college.updateInfo(db));
        CollegeInfo read = new CollegeInfo(db, 150);
        assertTrue(read.valid);
        // is985, hasDoctor and hasMaster were never set, and they come back as 0.
        assertEquals("1 0 23 0 0 2 12 9", read.is211 + " " + read.is985 + " " + read.locationId + " " + read.hasDoctor
                + " " + read.hasMaster + " " + read.banXueXingZhi + " " + read.gaoZhaoPici + " " + read.zhuanYeLeiXing);

        CollegeScoreLineInfo line = new CollegeScoreLineInfo(118, 10, 2, 14);
        line.score = 612;
        line.valid = true;
        assertTrue(line.updateInfo(db));
        assertEquals(612, new CollegeScoreLineInfo(db, 118, 10, 2, 14).score);
        // The same key with type 1 instead of 2 stays absent, so the insert wrote only the
        // requested row.
        assertFalse(new CollegeScoreLineInfo(db, 118, 10, 1, 14).valid);

        MajorInfo major = new MajorInfo(2001);
        major.xueKeLeiBie = 20;
        major.valid = true;
        assertTrue(major.updateInfo(db));
        assertEquals(20, new MajorInfo(db, 2001).xueKeLeiBie);

        MajorScoreLineInfo majorLine = new MajorScoreLineInfo(118, 10, 12, 1, 1001, 14);
        majorLine.score = 598;
        majorLine.valid = true;
        assertTrue(majorLine.updateInfo(db));
        assertEquals(598, new MajorScoreLineInfo(db, 118, 10, 12, 1, 1001, 14).score);
        // Batch 11 at the same college, province, type, major and year stays absent; only batch 12
        // was written.
        assertFalse(new MajorScoreLineInfo(db, 118, 10, 11, 1, 1001, 14).valid);

        ProvScoreLineInfo prov = new ProvScoreLineInfo(21, 10, 2, 14);
        prov.score = 301;
        prov.valid = true;
        assertTrue(prov.updateInfo(db));
        assertEquals(301, new ProvScoreLineInfo(db, 21, 10, 2, 14).score);
        // Year 13 stays absent next to the inserted year 14.
        assertFalse(new ProvScoreLineInfo(db, 21, 10, 2, 13).valid);
    }

    @Test
    public void aRowFoundByItsLow16BitsIsTheOneUpdated() {
        // xxid 1<<16 | 150: getInfo matches it on the low 16 bits, so updateInfo must write that row
        db.execSQL("insert into xx_t (xxid, xxdq_flag) values (?, ?)", new Object[]{(1 << 16) | 150, 23 << 16});
        CollegeInfo college = new CollegeInfo(db, 150);
        assertTrue(college.valid);
        college.is985 = 1;
        assertTrue(college.updateInfo(db));
        assertEquals(1, new CollegeInfo(db, 150).is985);
        // locationId still reads 23, so the write went to the inserted row and left its xxdq_flag
        // value in place.
        assertEquals(23, new CollegeInfo(db, 150).locationId);
    }

    @Test
    public void aFreshDatabaseHasEveryCollegeColumnAndRenamesOne() {
        // as InitDB opens it when no bundled copy is on disk
        File file = new File(gaokaoApplication.DB_PATH, "fresh.db");
        // Deleting first makes getWritableDatabase create the schema instead of opening a file
        // left by an earlier run.
        file.delete();
        SQLiteHelper helper = new SQLiteHelper(RuntimeEnvironment.getApplication(), file.getPath(), null, 3);
        SQLiteDatabase fresh = helper.getWritableDatabase();
        try {
            fresh.execSQL("insert into college_info (college_id, college_area, college_name) values (1, 1, '京华大学')");
            // Only three columns were inserted, so the other values checked here all come from the
            // table's column defaults.
            assertEquals("0 属性 类型 0 0", DatabaseUtils.stringForQuery(fresh,
                    "select favorite || ' ' || c_property || ' ' || c_type || ' ' || is211 || ' ' || is985 from college_info", null));
            // The row's c_type value must survive under the new name c_kind.
            helper.updateColumn(fresh, "c_type", "c_kind", "varchar");
            assertEquals("类型", DatabaseUtils.stringForQuery(fresh, "select c_kind from college_info", null));
        } finally {
            // Closing and deleting in finally leaves no fresh.db behind, even when an assertion
            // fails.
            fresh.close();
            file.delete();
        }
    }

    /**
     * Appends the table name and any where clause to the SQL text as given. It is used only with
     * fixed strings in these tests.
     */
    private long rows(String tableAndWhere) {
        return DatabaseUtils.longForQuery(db, "select count(*) from " + tableAndWhere, null);
    }
}
