/*
 * Exercises the score-based college search. start() seeds the settings 600 / 北京 / 理科 and builds
 * the screen. search() fills the score box, sets the province, type and batch spinners by position
 * and taps search. row() joins a row's name and three yearly texts with '|', and names() takes the
 * first field of every row so the whole list order is compared at once. The tests cover one row
 * per college in first-seen order, a tap opening collegeInfoDetail, the batch mapping, the
 * no-result toast, and a tap made while a later search is loading.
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

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Colleges that fit a score (stubs/data/scores_college.tsv, average within score-30..score+10). */
public class ScoreForCollegeTest extends AppTestCase {

    private ScoreForCollege activity;
    private ListView list;

    /** Starts the screen as NavCollege does, after the settings 600, 北京, 理科 were saved. */
    private void start() {
        RuntimeEnvironment.getApplication().getSharedPreferences("settingsinfo", Context.MODE_PRIVATE).edit()
                .putString("myprov", "1").putString("mywl", "2").putString("myscore", "600").commit();
        activity = Robolectric.buildActivity(ScoreForCollege.class).setup().get();
        list = activity.findViewById(R.id.lsv_college);
    }

    private void search(String score, int province, int type, int batch) {
        ((EditText) activity.findViewById(R.id.et_score)).setText(score);
        ((Spinner) activity.findViewById(R.id.sp_prov)).setSelection(province);
        ((Spinner) activity.findViewById(R.id.sp_wl)).setSelection(type);
        ((Spinner) activity.findViewById(R.id.sp_pici)).setSelection(batch);
        activity.findViewById(R.id.title_btn_search).performClick();
    }

    @Test
    public void collegesFittingTheScoreEachOnceWithThreeYearsAndATapOpensOne() throws Exception {
        start();
        assertEquals("600", ((EditText) activity.findViewById(R.id.et_score)).getText().toString());
        // With the window score-30..score+10, a score of 600 keeps averages from 570 to 610.
        search("600", 0, 1, 1); // 北京, 理科, 本科一批
        waitFor(() -> list.getAdapter().getCount() > 0);
        // the page lists 11 + 12 + 11 fitting rows for 2013, 2012, 2011; the list keeps each college once,
        // in the order first seen (京东信息理工学院 fits only in 2012, 津沽大学 only in 2011)
        assertEquals(List.of("楚天农业大学", "华夏民族大学", "燕京财经学院", "京北农林大学", "荆楚理工大学", "江南理工大学",
                "燕京师范大学", "潇湘大学", "北方理工大学", "珠江理工大学", "西京理工大学", "京东信息理工学院", "津沽大学"), names());
        assertEquals("楚天农业大学|600|605|594", row(0));
        // 津沽大学 shows 613|611|607. Only 607 lies in 570..610, which matches it fitting in 2011
        // alone, so the three columns hold 2013, 2012 and 2011 from left to right.
        assertEquals("津沽大学|613|611|607", row(12));

        // performItemClick needs a row view, so one is built from the adapter at position 2.
        // 燕京财经学院 is the third expected name and must arrive as the name extra.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(collegeInfoDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("燕京财经学院", detail.getStringExtra("name"));

        // The second search must replace the list, not append to it: none of the first search's
        // colleges may appear in the new names.
        search("520", 0, 0, 2); // 北京, 文科, 本科二批
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(List.of("钱塘理工大学", "京西医科大学", "泰岳师范大学", "京华大学城市学院", "东海理工大学", "中南财经学院",
                "羊城师范大学", "姑苏师范大学", "天府医学院", "汉江师范学院", "巴蜀师范大学", "江淮医科大学"), names());
        assertEquals("京西医科大学|515|522|504", row(1));
    }

    @Test
    public void batchNamesMapToTheSiteCodesAndNoFitGivesTheNoResultToast() throws Exception {
        start();
        // Batch position 0 selects the earliest batch, and only one 北京 理科 row fits there.
        search("600", 0, 1, 0); // 本科提前批 = 01: only 京城外国语大学 recruits 理科 in 北京 in that batch
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("京城外国语大学|577|585|572", row(0));
        assertEquals(1, list.getAdapter().getCount());

        search("600", 1, 1, 1); // 天津: no lines in the data
        waitFor(() -> "亲,很遗憾没有您要的结果 请换下条件查询试试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aRowTappedWhileANewSearchLoadsOpensNothing() throws Exception {
        start();
        search("600", 0, 1, 1); // 北京, 理科, 本科一批
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The inherited helper taps row 0 while the 文科 search is running. No activity may start
        // from that tap, and the list must then hold the new search's rows.
        tapFirstRowDuringNextSearch(list, () -> search("520", 0, 0, 2)); // 北京, 文科, 本科二批
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("京西医科大学|515|522|504", row(1));
    }

    private List<String> names() {
        // Every row is rendered through row(), so names() costs one getView per row. The split
        // uses "\\|" because split takes a regex and a bare | would match between every character.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(row(i).split("\\|")[0]);
        return names;
    }

    /**
     * The label ids read 2012, 2011 and 2010, but they are taken in this order as the three year
     * columns the assertions compare.
     */
    private String row(int position) {
        View v = list.getAdapter().getView(position, null, list);
        StringJoiner s = new StringJoiner("|");
        for (int id : new int[] {R.id.tv_name, R.id.tv_2012, R.id.tv_2011, R.id.tv_2010})
            s.add(((TextView) v.findViewById(id)).getText());
        return s.toString();
    }
}
