/*
 * Tests Collegejihua for one college. The area spinner fills from the college's plan pages, and
 * choosing an area and searching fills the list with plan rows, checked by six fields each. The
 * first search picks 湖北, found only on the 2012 page, and the second picks 北京 from the 2013 page.
 * Both give 21 rows, with the 文科 rows first and the 理科 rows after them.
 */
package net.misatro.gaokaosearch;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The enrolment plan of a college (stubs/data: 燕京财经学院, id1 73337). */
public class CollegejihuaTest extends AppTestCase {

    @Test
    public void areasOfTheTwoPlanPagesThenThePlanRowsOfTheChosenArea() throws Exception {
        // as collegeInfoDetail.onJihuaClick starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Collegejihua.class)
                .putExtra("name", "燕京财经学院").putExtra("ID", "");
        Collegejihua activity = Robolectric.buildActivity(Collegejihua.class, intent).setup().get();
        Spinner areas = activity.findViewById(R.id.sp_prov);
        waitFor(() -> areas.getAdapter() != null);
        // the 2013 page's areas, then 湖北 that only the 2012 page lists
        List<String> names = new ArrayList<>();
        for (int i = 0; i < areas.getCount(); i++)
            names.add((String) areas.getItemAtPosition(i));
        // Position 6, selected below, is therefore 湖北, and position 0 is 北京.
        assertEquals(List.of("北京", "上海", "山东", "广东", "四川", "陕西", "湖北"), names);

        ListView list = activity.findViewById(R.id.lsv_jihua);
        areas.setSelection(6);
        activity.findViewById(R.id.title_btn_search).performClick();
        waitFor(() -> list.getAdapter().getCount() > 0);
        // 2012 in 湖北: 14 文科 and 41 理科 places shared out among the college's majors
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("金融学|经济学|本科|文科|4年|2", row(list, 0));
        assertEquals("统计学|理学|本科|文科|4年|1", row(list, 9));
        // Row 10 starts the 理科 rows, right after the ten 文科 rows at positions 0 to 9.
        assertEquals("金融学|经济学|本科|理科|4年|5", row(list, 10));
        assertEquals("工商管理|管理学|本科|理科|4年|2", row(list, 20));

        areas.setSelection(0);
        activity.findViewById(R.id.title_btn_search).performClick();
        waitFor(() -> list.getAdapter().getCount() > 0);
        // 2013 in 北京
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("金融学|经济学|本科|文科|4年|61", row(list, 0));
        assertEquals("金融学|经济学|本科|理科|4年|132", row(list, 10));
    }

    private static String row(ListView list, int position) {
        // Joins major, discipline, level, student type, length of study and places; for example,
        // 金融学|经济学|本科|文科|4年|2 is the first 湖北 row.
        View v = list.getAdapter().getView(position, null, list);
        StringJoiner s = new StringJoiner("|");
        for (int id : new int[] {R.id.tv_major, R.id.tv_type, R.id.tv_level, R.id.tv_wl, R.id.tv_xuezhi, R.id.tv_jihuashu})
            s.add(((TextView) v.findViewById(id)).getText());
        return s.toString();
    }
}
