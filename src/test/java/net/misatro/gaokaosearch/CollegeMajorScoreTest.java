/*
 * Tests CollegeMajorScore for one college. The province spinner fills from the server, and
 * searches by province, student type and year then fill the list with rows read back as major,
 * average, highest and batch. A type with no scores must leave the list empty and show the
 * no-result toast. A second search started while the first reply is still queued must show only
 * its own rows and leave no new Timer thread running.
 */
package net.misatro.gaokaosearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The major scores of a college (stubs/data: 燕京财经学院, eol id 46). */
public class CollegeMajorScoreTest extends AppTestCase {

    private CollegeMajorScore activity;
    private ListView list;

    /** Starts the screen as collegeInfoDetail.onFenshuClick does and waits for its provinces. */
    private Spinner start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeMajorScore.class)
                .putExtra("name", "燕京财经学院").putExtra("ID", "");
        activity = Robolectric.buildActivity(CollegeMajorScore.class, intent).setup().get();
        list = activity.findViewById(R.id.lsv_jihua);
        Spinner provinces = activity.findViewById(R.id.sp_prov);
        // The spinner has no adapter until the province reply has been applied, so the presence of
        // an adapter marks the end of loading.
        waitFor(() -> provinces.getAdapter() != null);
        return provinces;
    }

    /**
     * Arguments are spinner positions: the province indexes the loaded list; type 0, 1 and 2 are
     * 理科, 文科 and 综合; year 0 is 2013 and 1 is 2012, as the call sites show.
     */
    private void search(int province, int type, int year) {
        ((Spinner) activity.findViewById(R.id.sp_prov)).setSelection(province);
        ((Spinner) activity.findViewById(R.id.sp_wl)).setSelection(type);
        ((Spinner) activity.findViewById(R.id.sp_year)).setSelection(year);
        activity.findViewById(R.id.title_btn_search).performClick();
    }

    @Test
    public void provincesOfTheCollegeThenMajorScoresOfProvinceTypeAndYear() throws Exception {
        Spinner provinces = start();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < provinces.getCount(); i++)
            names.add((String) provinces.getItemAtPosition(i));
        assertEquals(List.of("北京", "上海", "山东", "湖北", "广东", "四川", "陕西"), names);

        search(5, 0, 0); // 四川, 理科, 2013
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("计算机科学与技术|591|605|本科一批", row(0));
        assertEquals("统计学|578|590|本科一批", row(10));

        search(0, 1, 1); // 北京, 文科, 2012
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("会计学|618|624|本科一批", row(0));
        assertEquals("财务管理|603|610|本科一批", row(9));
    }

    @Test
    public void aTypeWithoutScoresGivesTheNoResultToast() throws Exception {
        start();
        search(5, 2, 0); // 四川, 综合: the site has no 综合 scores
        waitFor(() -> "亲,很遗憾没有您要的结果 请换下条件查询试试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aSecondSearchBeforeTheFirstReplyShowsOnlyItsRowsAndLeavesNoTimeoutWaiting() throws Exception {
        start();
        // Snapshot of the live threads before searching, so only Timer threads created afterwards
        // count in the final check.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        search(5, 0, 0); // 四川, 理科, 2013
        long end = System.currentTimeMillis() + 20000; // its rows reach the main thread, still unread
        // Spins while the main looper is idle, that is until the first reply has been posted but
        // not yet run; the second search is then pressed inside that window.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end)
            Thread.sleep(20);
        search(0, 1, 1); // 北京, 文科, 2012
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("会计学|618|624|本科一批", row(0));
        // no timeout timer of either search is left to show 网络不给力 later
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
    }

    private String row(int position) {
        // Inflates a fresh row with no recycled view and joins major, average, highest and batch;
        // for example 计算机科学与技术|591|605|本科一批 means average 591 and highest 605.
        View v = list.getAdapter().getView(position, null, list);
        StringJoiner s = new StringJoiner("|");
        for (int id : new int[] {R.id.tv_major, R.id.tv_avg, R.id.tv_max, R.id.tv_pici})
            s.add(((TextView) v.findViewById(id)).getText());
        return s.toString();
    }
}
