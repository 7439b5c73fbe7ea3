/*
 * Covers start-up. It checks the application's copy of the bundled database with a query on it,
 * then the splash screen. The splash must fill in missing settings without overwriting a stored
 * score and, after a delay, start MainNavActivity and finish. The main screen is then built from
 * that same intent, and its more tab must swap which pager child is visible.
 */
package net.misatro.gaokaosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestCase {

    @Test
    public void applicationCopiesAndOpensTheBundledDatabase() {
        assertTrue(new File(gaokaoApplication.DB_PATH, gaokaoApplication.DB_NAME).exists());
        // count(*) always returns exactly one row, so moveToFirst needs no check. The
        // try-with-resources closes the cursor even when the assertion fails.
        try (Cursor c = gaokaoApplication.getDB().rawQuery("select count(*) from college_info", null)) {
            c.moveToFirst();
            assertTrue(c.getInt(0) > 20);
        }
    }

    @Test
    public void splashStoresDefaultsOnlyWhenMissingThenShowsTheMainScreen() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("settingsinfo", Context.MODE_PRIVATE);
        // Only the score is stored beforehand. The splash must add province and type "1" but keep
        // 612, so defaults are written per missing key.
        sp.edit().putString("myscore", "612").commit();

        ActivityController<Appstart> splash = Robolectric.buildActivity(Appstart.class).setup();
        assertEquals("1", sp.getString("myprov", null));
        assertEquals("1", sp.getString("mywl", null));
        assertEquals("612", sp.getString("myscore", null));

        // The splash moves on after a delay on the main looper, so the looper is advanced 1500 ms
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainNavActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class, next).setup().get();
        View menu = main.findViewById(R.id.vpager);
        assertTrue(menu.isShown());
        assertEquals("收藏", ((TextView) main.findViewById(R.id.tv_favorite)).getText().toString());
        // Called with a null view. Afterwards the pager's first child must be gone and its second
        // child visible.
        main.onTabMoreClick(null);
        assertEquals(View.GONE, ((android.view.ViewGroup) menu).getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, ((android.view.ViewGroup) menu).getChildAt(1).getVisibility());
    }
}
