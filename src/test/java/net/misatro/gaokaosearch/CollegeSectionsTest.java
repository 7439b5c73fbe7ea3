/*
 * Tests three section screens, each opened with the same name and empty ID extras that
 * collegeInfoDetail passes: the introduction text, the fee block and the score-line list. The
 * first two wait for the progress bar to go and then compare texts. The score-line test presets
 * province and student type in the settingsinfo preferences, checks that they show, picks another
 * province and type, searches, and reads six fields from each row.
 */
package net.misatro.gaokaosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The sections collegeInfoDetail opens for 燕京师范大学 (college_id 102; stubs/data/college_text.tsv and
 * scores_college.tsv): introduction, fees, score lines.
 */
public class CollegeSectionsTest extends AppTestCase {

    /** The extras collegeInfoDetail passes: the name, and its ID field, which it never fills. */
    private static <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent().putExtra("name", "燕京师范大学").putExtra("ID", "");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void introductionShowsTheCollegeText() throws Exception {
        ProperDetail a = open(ProperDetail.class);
        waitFor(() -> a.findViewById(R.id.prb_s).getVisibility() == View.GONE);
        // The whole text must match, including its two trailing newlines.
        assertEquals("燕京师范大学创建于1912年，坐落于北京市，是一所本科层次的师范类公办高等学校，隶属于教育部。"
                + " 学校是国家“211工程”重点建设高校，设有研究生院。"
                + " 学校以教师教育为特色，教育学、心理学、中国语言文学等学科优势明显。"
                + " 学校地址：北京市海淀区新街口外大街21号；招生咨询电话：010-58807001。\n\n", text(a, R.id.tv_info));
    }

    @Test
    public void feeShowsTheFeeBlock() throws Exception {
        collegeFeeDetail a = open(collegeFeeDetail.class);
        waitFor(() -> a.findViewById(R.id.prb_s).getVisibility() == View.GONE);
        String fee = text(a, R.id.tv_detail);
        // Only the start of the fee text is compared, so later lines do not affect the result; the
        // assertion message shows the full text on failure.
        assertTrue(fee, fee.startsWith("燕京师范大学2013年收费标准\n\n学费：普通专业每生每年4800元，艺术类专业每生每年9600元。\n\n"
                + "住宿费：每生每年900元"));
    }

    @Test
    public void scoreLinesListTheYearsOfTheChosenProvinceAndStudentType() throws Exception {
        // Appstart's defaults: 北京, 文科
        RuntimeEnvironment.getApplication().getSharedPreferences("settingsinfo", Context.MODE_PRIVATE).edit()
                .putString("myprov", "1").putString("mywl", "1").commit();
        // commit() writes synchronously, so onCreate reads myprov 1 and mywl 1, which show as 北京
        // and 文科.
        collegeScoreLine a = open(collegeScoreLine.class);
        assertEquals("北京 文科", text(a, R.id.tv_prov) + " " + text(a, R.id.tv_wl));
        ((Spinner) a.findViewById(R.id.sp_prov)).setSelection(8); // 上海, provid 9
        ((Spinner) a.findViewById(R.id.sp_wl)).setSelection(1); // 理科, wl 2
        a.findViewById(R.id.title_btn_search).performClick();
        // Waits for the progress bar again, since the search reloads the list.
        waitFor(() -> a.findViewById(R.id.prb_s).getVisibility() == View.GONE);

        ListView list = a.findViewById(R.id.lsv_college);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Fields are joined with single spaces and none after the last, giving for example
            // 2013 476 461 451 13 本科提前批.
            StringBuilder s = new StringBuilder();
            for (int id : new int[] {R.id.tv_year, R.id.tv_max, R.id.tv_avg, R.id.tv_td, R.id.tv_lq, R.id.tv_pici})
                s.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.tv_pici ? "" : " ");
            rows.add(s.toString());
        }
        // year, highest, average, filing line (lowest), admitted, batch 01
        assertEquals(Arrays.asList("2013 476 461 451 13 本科提前批", "2012 481 461 457 10 本科提前批",
                "2011 486 470 462 13 本科提前批", "2010 473 456 448 11 本科提前批"), rows);
    }
}
