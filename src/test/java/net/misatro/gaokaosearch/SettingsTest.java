/*
 * Checks that the settings screen round-trips its values through the settingsinfo preferences and
 * that the other search screens start from them. open() builds any activity with an explicit
 * intent. shows() asserts the 江苏 / 理科 selection on both spinners and their labels, and button()
 * finds a visible Button by its exact text. The first test saves 623 / 江苏 / 理科, then reopens the
 * screens. The second opens them with nothing stored and expects the 北京 / 文科 defaults.
 */
package net.misatro.gaokaosearch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingsTest extends AppTestCase {

    @Test
    public void savedSettingsAreShownAgainAndTheOtherScreensStartFromThem() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Appstart.class).setup(); // stores the defaults 580 / 1 / 1
        SettingsActivity settings = open(SettingsActivity.class);
        assertEquals("580", ((EditText) settings.findViewById(R.id.et_score)).getText().toString());
        assertEquals("北京", ((Spinner) settings.findViewById(R.id.sp_prov)).getSelectedItem());
        assertEquals("文科", ((Spinner) settings.findViewById(R.id.sp_wl)).getSelectedItem());

        ((EditText) settings.findViewById(R.id.et_score)).setText("623");
        ((Spinner) settings.findViewById(R.id.sp_prov)).setSelection(9); // 江苏
        ((Spinner) settings.findViewById(R.id.sp_wl)).setSelection(1); // 理科
        // The save button is found by its text through the window's decor view, since the test has
        // no id for it.
        button(settings.getWindow().getDecorView(), "保存设置").performClick();

        // Province position 9 is stored as myprov "10" and type position 1 as mywl "2": the codes
        // are positions plus one. The labels are stored separately in myprov_str and mywl_str.
        SharedPreferences sp = app.getSharedPreferences("settingsinfo", Context.MODE_PRIVATE);
        assertEquals("623", sp.getString("myscore", null));
        assertEquals("10", sp.getString("myprov", null));
        assertEquals("2", sp.getString("mywl", null));
        assertEquals("江苏", sp.getString("myprov_str", null));
        assertEquals("理科", sp.getString("mywl_str", null));

        settings = open(SettingsActivity.class);
        assertEquals("623", ((EditText) settings.findViewById(R.id.et_score)).getText().toString());
        assertEquals(9, ((Spinner) settings.findViewById(R.id.sp_prov)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) settings.findViewById(R.id.sp_wl)).getSelectedItemPosition());

        // collegeInfoDetail opens the college score lines with the name and its (empty) ID
        Intent lines = new Intent(app, collegeScoreLine.class).putExtra("name", "京华大学").putExtra("ID", "");
        // collegeScoreLine gets a name and an empty ID, as from collegeInfoDetail. Its spinners
        // must still show the saved province and type.
        shows(Robolectric.buildActivity(collegeScoreLine.class, lines).setup().get());
        shows(open(provScoreLine.class));
        shows(open(MajorScoreLine.class));
        ScoreForCollege byScore = open(ScoreForCollege.class);
        shows(byScore);
        assertEquals("623", ((EditText) byScore.findViewById(R.id.et_score)).getText().toString());
        // the college search picks its province by the saved label (province_item_tmp has 全部省份 first)
        assertEquals("江苏", ((TextView) open(collegeSearch.class).findViewById(R.id.tv_prov)).getText().toString());
    }

    @Test
    public void beforeAnySettingIsStoredTheScreensStartFromTheDefaultsAppstartStores() {
        SettingsActivity settings = open(SettingsActivity.class); // no Appstart: nothing stored yet
        assertEquals("北京", ((Spinner) settings.findViewById(R.id.sp_prov)).getSelectedItem());
        assertEquals("文科", ((Spinner) settings.findViewById(R.id.sp_wl)).getSelectedItem());
        ScoreForCollege byScore = open(ScoreForCollege.class);
        assertEquals("北京", ((Spinner) byScore.findViewById(R.id.sp_prov)).getSelectedItem());
        assertEquals("文科", ((Spinner) byScore.findViewById(R.id.sp_wl)).getSelectedItem());
        // With no stored settings, all three line screens must show the same pair, compared as one
        // "province|type" string per screen.
        for (Activity a : new Activity[] {open(provScoreLine.class), open(MajorScoreLine.class), open(collegeScoreLine.class)})
            assertEquals("北京|文科", ((Spinner) a.findViewById(R.id.sp_prov)).getSelectedItem() + "|"
                    + ((Spinner) a.findViewById(R.id.sp_wl)).getSelectedItem());
    }

    /**
     * The explicit intent gives the activity a component, as a launch from inside the app would.
     * It carries no extras.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /**
     * Both the spinner position and the tv_ label next to it are checked, so a label that does not
     * follow the restored selection fails the test.
     */
    private static void shows(Activity a) {
        assertEquals(9, ((Spinner) a.findViewById(R.id.sp_prov)).getSelectedItemPosition());
        assertEquals("江苏", ((TextView) a.findViewById(R.id.tv_prov)).getText().toString());
        assertEquals(1, ((Spinner) a.findViewById(R.id.sp_wl)).getSelectedItemPosition());
        assertEquals("理科", ((TextView) a.findViewById(R.id.tv_wl)).getText().toString());
    }

    /** The shown button with exactly this text. */
    private static Button button(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text it contains, ignoring case, so the results are narrowed
        // to shown Buttons whose whole text is equal. get() throws when none matches, failing the
        // test.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.stream().filter(v -> v instanceof Button && v.isShown()
                && text.equals(((Button) v).getText().toString())).findFirst().get();
    }
}
