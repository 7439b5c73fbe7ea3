/*
 * Tests collegeSearch against the local site. Each search sets the keyword and three spinners,
 * presses search and waits until the progress bar is gone, then reads the rows back through the
 * adapter. The tests cover matches and row marks, opening a detail, paging through the footer,
 * type and property filters with conditions kept on reopening, and the no-result toast. They also
 * cover toggling a favourite stored in college_info, a tap and a late reply during a new search,
 * and state kept across recreation.
 */
package net.misatro.gaokaosearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** College search against collegelist.php of the stand-in, data stubs/data/colleges.tsv. */
public class CollegeSearchTest extends AppTestCase {

    /**
     * setup() runs create, start and resume, so any saved conditions are already shown when the
     * test starts working.
     */
    private static collegeSearch open() {
        return Robolectric.buildActivity(collegeSearch.class).setup().get();
    }

    /** Sets the conditions as a user would, presses 查询高校 and waits for the list. */
    private static void search(collegeSearch a, String keyword, int prov, int type, int proper) throws Exception {
        ((EditText) a.findViewById(R.id.et_keyword)).setText(keyword);
        ((Spinner) a.findViewById(R.id.sp_prov)).setSelection(prov);
        ((Spinner) a.findViewById(R.id.sp_type)).setSelection(type);
        ((Spinner) a.findViewById(R.id.sp_proper)).setSelection(proper);
        // Clears toasts from earlier searches, so a later check sees only this search's toast.
        ShadowToast.reset();
        a.findViewById(R.id.title_btn_search).performClick();
        // The prb_s progress bar turning GONE marks the end of the search.
        waitFor(() -> a.findViewById(R.id.prb_s).getVisibility() == View.GONE);
    }

    private static View row(collegeSearch a, int position) {
        ListView list = a.findViewById(R.id.lsv_college);
        // A null convertView makes the adapter build a new row on each call, so row(a, 0) after a
        // click shows the state as the adapter rebuilds it.
        return list.getAdapter().getView(position, null, list);
    }

    /** The college names of the list rows, the footer left out. */
    private static List<String> names(collegeSearch a) {
        ListView list = a.findViewById(R.id.lsv_college);
        List<String> names = new ArrayList<>();
        // The adapter's last item is the footer, so count - 1 rows are read; for example, 10
        // colleges plus the footer give a count of 11.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++)
            names.add(text(row(a, i), R.id.tv_college_name));
        return names;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void chineseKeywordAndProvinceListTheMatchingCollegesWithMarksAndATapOpensTheDetail() throws Exception {
        collegeSearch a = open();
        search(a, "大学", 1, 0, 0); // 北京
        assertEquals(Arrays.asList("京华大学", "北方理工大学", "燕京师范大学", "京北农林大学", "京西医科大学", "京华政法大学",
                "京城外国语大学", "华夏民族大学", "京华大学城市学院"), names(a));
        View first = row(a, 0), fifth = row(a, 4), second = row(a, 1);
        // The 211 and 985 marks are texts that stay empty when a college lacks them, as the second
        // and fifth rows show.
        assertEquals("北京 综合 本科 211高校 985高校", text(first, R.id.tv_college_area) + " " + text(first, R.id.tv_college_Type)
                + " " + text(first, R.id.tv_college_Property) + " " + text(first, R.id.tv_is211) + " " + text(first, R.id.tv_is985));
        assertEquals("211高校|", text(second, R.id.tv_is211) + "|" + text(second, R.id.tv_is985));
        assertEquals("|", text(fifth, R.id.tv_is211) + "|" + text(fifth, R.id.tv_is985));

        ListView list = a.findViewById(R.id.lsv_college);
        // Passes the row view, position 4 and id 4, which is the fifth college, 京西医科大学.
        list.performItemClick(fifth, 4, 4);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(collegeInfoDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("京西医科大学", next.getStringExtra("name"));
    }

    @Test
    public void theFooterMoreButtonAddsTheSecondPageOfAProvince() throws Exception {
        collegeSearch a = open();
        search(a, "", 1, 0, 0); // 北京: 13 colleges, 10 a page
        List<String> firstPage = Arrays.asList("京华大学", "北方理工大学", "燕京师范大学", "京北农林大学", "京西医科大学", "燕京财经学院",
                "京华政法大学", "京城外国语大学", "燕京艺术学院", "华夏民族大学");
        assertEquals(firstPage, names(a));

        ListView list = a.findViewById(R.id.lsv_college);
        ListAdapter adapter = list.getAdapter();
        // The footer is the adapter's last item; its more button asks for the next page.
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        footer.findViewById(R.id.xlistview_footer_btn_more).performClick();
        // Waits until rows beyond the first 10 exist; the second page appends 3, for 13 in all.
        waitFor(() -> list.getAdapter().getCount() - 1 > 10);
        List<String> all = new ArrayList<>(firstPage);
        all.addAll(Arrays.asList("京东信息理工学院", "京华大学城市学院", "京城建设职业技术学院"));
        assertEquals(all, names(a));
    }

    @Test
    public void typeAndPropertyFiltersNarrowTheListAndTheConditionsComeBackOnReopening() throws Exception {
        collegeSearch a = open();
        search(a, "", 0, 2, 7); // 理工, 211工程
        assertEquals(Arrays.asList("北方理工大学", "江南理工大学", "荆楚理工大学", "珠江理工大学", "西南理工大学", "西京理工大学"), names(a));
        search(a, "", 0, 2, 2); // 理工, 专科
        assertEquals(Arrays.asList("京城建设职业技术学院", "浦江职业技术学院", "锡山职业技术学院", "三秦职业技术学院"), names(a));
        search(a, "职业", 0, 2, 6); // 理工, 民办高校
        assertEquals(Arrays.asList("浦江职业技术学院"), names(a));

        // A new activity shows the last search's keyword, type and property, so these conditions
        // are kept beyond a single activity instance.
        collegeSearch again = open();
        assertEquals("职业", ((EditText) again.findViewById(R.id.et_keyword)).getText().toString());
        assertEquals("理工", ((TextView) again.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("民办高校", ((TextView) again.findViewById(R.id.tv_proper)).getText().toString());
    }

    @Test
    public void noMatchGivesTheNoResultToast() throws Exception {
        collegeSearch a = open();
        search(a, "", 0, 2, 8); // 理工, 985工程: none in the data
        assertEquals(0, names(a).size());
        assertEquals("亲,很遗憾没有您要的结果 请换下条件查询试试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHeartTogglesTheFavouriteAndTheCollegeThenShowsInFavourites() throws Exception {
        collegeSearch a = open();
        search(a, "金陵", 0, 0, 0);
        assertEquals(Arrays.asList("金陵大学"), names(a));
        // The heart writes the favorite column, so the test reads it back with SQL; a second click
        // sets it back to 0.
        row(a, 0).findViewById(R.id.imgv_favorite).performClick();
        assertEquals(1, favorite("金陵大学"));
        // getCreatedFromResId tells which resource the drawable came from, here heart_red after
        // the toggle.
        assertEquals(R.drawable.heart_red, shadowOf(((android.widget.ImageView) row(a, 0).findViewById(R.id.imgv_favorite))
                .getDrawable()).getCreatedFromResId());

        CollegeFavorite fav = Robolectric.buildActivity(CollegeFavorite.class).setup().get();
        ListView favList = fav.findViewById(R.id.lsv_college);
        waitFor(() -> fav.findViewById(R.id.prb_s).getVisibility() == View.GONE);
        assertEquals(2, favList.getAdapter().getCount()); // the college and the footer
        assertEquals("金陵大学", text(favList.getAdapter().getView(0, null, favList), R.id.tv_college_name));

        row(a, 0).findViewById(R.id.imgv_favorite).performClick();
        assertEquals(0, favorite("金陵大学"));
    }

    @Test
    public void aRowTappedWhileANewSearchLoadsOpensNothingAndThatSearchAddsNothingToALaterOne() throws Exception {
        collegeSearch a = open();
        search(a, "金陵", 0, 0, 0);
        assertEquals(Arrays.asList("金陵大学"), names(a));
        ListView list = a.findViewById(R.id.lsv_college);
        // The tap lands on the old 金陵大学 row while the search for 职业 is pending, and it must start
        // no activity.
        tapFirstRowDuringNextSearch(list, () -> {
            ((EditText) a.findViewById(R.id.et_keyword)).setText("职业");
            a.findViewById(R.id.title_btn_search).performClick();
        });
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        long end = System.currentTimeMillis() + 20000; // the 职业 rows reach the main thread, still unread
        // Waits until the 职业 reply is posted but still queued; the following 金陵 search then drains
        // it, and the list must hold only 金陵大学, so the late rows are not added.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end)
            Thread.sleep(20);
        search(a, "金陵", 0, 0, 0);
        assertEquals(Arrays.asList("金陵大学"), names(a));
    }

    @Test
    public void aRotationKeepsTheRowsTheNextPageAndTheUnsearchedConditions() throws Exception {
        ActivityController<collegeSearch> c = Robolectric.buildActivity(collegeSearch.class).setup();
        search(c.get(), "", 1, 0, 0); // 北京: 13 colleges, 10 a page
        // recreate destroys and rebuilds the activity with its saved state; the 10 rows and the
        // paging position must survive it.
        c.recreate();
        ListView list = c.get().findViewById(R.id.lsv_college);
        assertEquals(10, list.getAdapter().getCount() - 1);
        View footer = list.getAdapter().getView(10, null, list);
        // The footer sits at index 10, after the 10 restored rows; its button must still fetch
        // page 2, bringing the total to 13.
        footer.findViewById(R.id.xlistview_footer_btn_more).performClick();
        waitFor(() -> list.getAdapter().getCount() - 1 > 10);
        assertEquals(13, list.getAdapter().getCount() - 1);
        assertEquals(Arrays.asList("京东信息理工学院", "京华大学城市学院", "京城建设职业技术学院"), names(c.get()).subList(10, 13));

        ((EditText) c.get().findViewById(R.id.et_keyword)).setText("理工");
        ((Spinner) c.get().findViewById(R.id.sp_type)).setSelection(2);
        // A second recreate checks that conditions changed without a search survive as well.
        c.recreate();
        assertEquals("理工", ((EditText) c.get().findViewById(R.id.et_keyword)).getText().toString());
        assertEquals(2, ((Spinner) c.get().findViewById(R.id.sp_type)).getSelectedItemPosition());
    }

    /**
     * The named college must exist in college_info, since the first row is read without checking
     * that one was found.
     */
    private static int favorite(String name) {
        try (Cursor c = gaokaoApplication.getDB().rawQuery("select favorite from college_info where college_name=?",
                new String[] {name})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
