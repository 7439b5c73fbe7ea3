/*
 * Drives the province batch-line screen through Robolectric. start() seeds the settingsinfo
 * preferences, builds the activity and keeps its result list. search() sets the province and
 * student-type spinners by position and taps search. row() renders one adapter position and joins
 * its year, type, batch and minimum-score texts with '|', so a whole row compares as one string.
 * Each test waits through the inherited waitFor until the search fills the list or shows the
 * no-result toast, then checks the row count and sample rows.
 */
package net.misatro.gaokaosearch;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.StringJoiner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The batch lines of a province (stubs/data/scores_prov.tsv). */
public class ProvScoreLineTest extends AppTestCase {

    private provScoreLine activity;
    private ListView list;

    /** Starts the screen as NavCollege does, with the settings Appstart stores (北京, 文科). */
    private void start() {
        // The values are committed before the activity is built, so the screen finds stored
        // settings when it is set up.
        RuntimeEnvironment.getApplication().getSharedPreferences("settingsinfo", Context.MODE_PRIVATE).edit()
                .putString("myprov", "1").putString("mywl", "1").putString("myscore", "580").commit();
        activity = Robolectric.buildActivity(provScoreLine.class).setup().get();
        list = activity.findViewById(R.id.lsv_college);
    }

    private void search(int province, int type) {
        ((Spinner) activity.findViewById(R.id.sp_prov)).setSelection(province);
        ((Spinner) activity.findViewById(R.id.sp_wl)).setSelection(type);
        activity.findViewById(R.id.title_btn_search).performClick();
    }

    @Test
    public void batchLinesOf2013To2011ForProvinceAndType() throws Exception {
        start();
        search(8, 1); // 上海, 理科
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The 12 rows are three years of four batches, newest year first: rows 0 to 3 are 2013,
        // rows 4 to 7 are 2012 and rows 8 to 11 are 2011. So row 3 is the last 2013 batch and row
        // 5 is the second 2012 batch.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("2013|理科|本科提前批|403", row(0));
        assertEquals("2013|理科|专科批|205", row(3));
        assertEquals("2012|理科|本科一批|402", row(5));
        assertEquals("2011|理科|专科批|212", row(11));

        search(2, 0); // 河北, 文科
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(15, list.getAdapter().getCount());
        // 河北 has five batches a year, so its 15 rows split into 0 to 4, 5 to 9 and 10 to 14. Row 8
        // is the fourth 2012 batch and row 14 is the last 2011 batch.
        assertEquals("2013|文科|本科一批|551", row(1));
        assertEquals("2012|文科|本科三批|442", row(8));
        assertEquals("2011|文科|专科批|221", row(14));
    }

    @Test
    public void aProvinceWithoutLinesGivesTheNoResultToast() throws Exception {
        start();
        search(1, 0); // 天津: no lines in the data
        // An empty result leaves no row count to wait for, so the wait keys on the toast text, and
        // the adapter must stay empty.
        waitFor(() -> "亲,很遗憾没有您要的结果 请换下条件查询试试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Passing a null convertView makes the adapter inflate a fresh row, so earlier renders cannot
     * leak into the result.
     */
    private String row(int position) {
        View v = list.getAdapter().getView(position, null, list);
        StringJoiner s = new StringJoiner("|");
        for (int id : new int[] {R.id.tv_year, R.id.tv_wl, R.id.tv_pici, R.id.tv_min})
            s.add(((TextView) v.findViewById(id)).getText());
        return s.toString();
    }
}
