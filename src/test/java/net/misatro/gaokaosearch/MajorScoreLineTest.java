/*
 * Runs the MajorScoreLine screen. start() stores province, type and score in the settingsinfo
 * preferences before building the activity. search() types a major, picks province, type and year
 * by spinner position, and taps the search button. Results load in the background into
 * lsv_college, so each check waits for the adapter to fill. row() builds a row's view through the
 * adapter and joins its five text fields with "|". Tapping a row opens collegeInfoDetail with the
 * college name; an empty major, or a major without scores, yields a toast.
 */
package net.misatro.gaokaosearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.StringJoiner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The colleges' scores for a major (stubs/data/scores_major.tsv on the colleges' lines). */
public class MajorScoreLineTest extends AppTestCase {

    private MajorScoreLine activity;
    private ListView list;

    /** Starts the screen as NavCollege does, with the settings Appstart stores (北京, 文科). */
    private void start() {
        // commit() writes synchronously, so the values are stored before the activity is built on
        // the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("settingsinfo", Context.MODE_PRIVATE).edit()
                .putString("myprov", "1").putString("mywl", "1").putString("myscore", "580").commit();
        activity = Robolectric.buildActivity(MajorScoreLine.class).setup().get();
        list = activity.findViewById(R.id.lsv_college);
    }

    /**
     * The spinner arguments are positions in each spinner's list; the comments at the call sites
     * name what they select.
     */
    private void search(String major, int province, int type, int year) {
        ((EditText) activity.findViewById(R.id.atctv_major)).setText(major);
        ((Spinner) activity.findViewById(R.id.sp_prov)).setSelection(province);
        ((Spinner) activity.findViewById(R.id.sp_wl)).setSelection(type);
        ((Spinner) activity.findViewById(R.id.sp_year)).setSelection(year);
        activity.findViewById(R.id.title_btn_search).performClick();
    }

    @Test
    public void collegesScoresForAMajorAndATapOpensTheCollege() throws Exception {
        start();
        search("会计学", 22, 0, 1); // 四川, 文科, 2012
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The list holds six colleges teaching 会计学 to 文科 students of 四川 in 2012.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("会计学|沪江大学|658|664|本科一批", row(0));
        assertEquals("会计学|燕京财经学院|611|617|本科一批", row(3));
        assertEquals("会计学|天府医学院|542|555|本科一批", row(5));

        // The row view comes from the adapter rather than getChildAt, so the tap doesn't depend on
        // the list having laid out its children.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(collegeInfoDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("燕京财经学院", detail.getStringExtra("name"));

        search("法学", 8, 1, 2); // 上海, 理科, 2011
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The second search on the same activity replaces the earlier six rows with five.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("法学|京华大学|532|537|本科一批", row(0));
        assertEquals("法学|燕京财经学院|479|490|本科一批", row(4));
    }

    @Test
    public void anEmptyMajorAsksForOneAndAMajorWithoutScoresGivesTheNoResultToast() throws Exception {
        start();
        search("", 22, 0, 1);
        assertEquals("亲,输入专业名", ShadowToast.getTextOfLatestToast());
        // The empty major is rejected before any loading starts, so the progress bar never shows.
        assertEquals(View.GONE, activity.findViewById(R.id.prb_s).getVisibility()); // no search started

        search("临床医学", 22, 0, 1); // no college teaches it to 文科 students of 四川
        waitFor(() -> "亲,很遗憾没有您要的结果 请换下条件查询试试".equals(ShadowToast.getTextOfLatestToast()));
        // An empty result leaves the adapter with no rows at all.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aRowTappedWhileANewSearchLoadsOpensNothing() throws Exception {
        start();
        search("会计学", 22, 0, 1); // 四川, 文科, 2012
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The first row is tapped while the new search is still loading, and that stale row must
        // start no activity.
        tapFirstRowDuringNextSearch(list, () -> search("法学", 8, 1, 2)); // 上海, 理科, 2011
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Once loaded, the rows belong only to the new search.
        assertEquals("法学|京华大学|532|537|本科一批", row(0));
    }

    private String row(int position) {
        // Passing a null convertView inflates a fresh row on each call.
        View v = list.getAdapter().getView(position, null, list);
        StringJoiner s = new StringJoiner("|");
        for (int id : new int[] {R.id.tv_major_name, R.id.tv_college, R.id.tv_avg, R.id.tv_max, R.id.tv_pici})
            s.add(((TextView) v.findViewById(id)).getText());
        return s.toString();
    }
}
