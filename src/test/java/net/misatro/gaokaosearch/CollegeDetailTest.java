/*
 * Tests collegeInfoDetail opened with only a college name. For a known college it waits for the
 * picture, checks the card texts, then clicks the five section buttons in turn, checking which
 * activity each starts and with which extras. For an unknown name it checks that the fields and
 * picture stay empty and that every button only shows a wait toast.
 */
package net.misatro.gaokaosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * College detail: School.ashx and the cover of the fixed address (zhiyuan id from t1),
 * data stubs/data/colleges.tsv and college_text.tsv; and where its section buttons lead.
 */
public class CollegeDetailTest extends AppTestCase {

    private static collegeInfoDetail open(String name) {
        Intent intent = new Intent().putExtra("name", name); // as collegeSearch passes it
        return Robolectric.buildActivity(collegeInfoDetail.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The section buttons in layout order: 学校简介, 招生计划, 专业分数线, 分数线, 收费. */
    private static android.view.View button(Activity a, int n) {
        ViewGroup row1 = a.findViewById(R.id.lay_btn1), row2 = a.findViewById(R.id.lay_btn2);
        // Indices 0 to 2 come from the first button row and 3 and 4 from the second; for example,
        // n = 4 is child 1 of lay_btn2.
        return n < 3 ? row1.getChildAt(n) : row2.getChildAt(n - 3);
    }

    @Test
    public void showsTheCollegeCardAndPictureAndItsButtonsOpenTheSections() throws Exception {
        collegeInfoDetail a = open("京华大学");
        ImageView image = a.findViewById(R.id.imv_college);
        // Waiting on the picture's background lets the results posted by the worker reach the
        // views before the texts are read.
        waitFor(() -> image.getBackground() != null);
        assertEquals("综合,本科,公办,211工程,985工程,研究生院", text(a, R.id.tv_type_value));
        assertEquals("教育部", text(a, R.id.tv_belong_value));
        assertEquals("北京市海淀区学院路28号", text(a, R.id.tv_add_value));
        assertEquals("010-62751001", text(a, R.id.tv_tel_value));

        Class<?>[] sections = {ProperDetail.class, Collegejihua.class, CollegeMajorScore.class, collegeScoreLine.class,
                collegeFeeDetail.class};
        for (int n = 0; n < sections.length; n++) {
            button(a, n).performClick();
            // getNextStartedActivity consumes the intent, so each loop pass sees only the one its
            // own click started.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(sections[n].getName(), next.getComponent().getClassName());
            assertEquals("京华大学", next.getStringExtra("name"));
            // ID arrives as an empty string rather than being absent.
            assertEquals("", next.getStringExtra("ID"));
        }
    }

    @Test
    public void anUnknownCollegeShowsNothingAndTheButtonsAskToWait() throws Exception {
        collegeInfoDetail a = open("不存在的大学");
        // waitFor with an always-true condition idles the main looper once, running anything
        // posted during the sleep.
        Thread.sleep(500); // the lookup ends in the database, with no answer posted
        waitFor(() -> true);
        assertEquals("", text(a, R.id.tv_type_value) + text(a, R.id.tv_tel_value));
        assertNull(((ImageView) a.findViewById(R.id.imv_college)).getBackground());
        for (int n = 0; n < 5; n++) {
            // Resetting before each click makes the checked toast come from that click alone.
            ShadowToast.reset();
            button(a, n).performClick();
            assertEquals("请稍候", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }
}
