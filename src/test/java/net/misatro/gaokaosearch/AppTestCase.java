/*
 * Base class for the app's Robolectric tests. Before each test it starts the local SiteServer.
 * After each test it closes the application's database and deletes its file, so the next test
 * begins from the bundled copy. It also offers two helpers: a loop that pumps the main looper
 * until a condition holds, and a way to tap a list row between pressing search and the arrival of
 * the reply.
 */
package net.misatro.gaokaosearch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SiteServer;

/**
 * Base of the app's tests: the stand-in sites run, and each test starts from the bundled database
 * (the app copies it again when the file is gone).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startSites() throws Exception {
        SiteServer.start();
    }

    @After
    public void dropDatabase() {
        // getDB can be null when a test never opened the database; the handle is closed before the
        // file is deleted.
        if (gaokaoApplication.getDB() != null)
            gaokaoApplication.getDB().close();
        new File(gaokaoApplication.DB_PATH, gaokaoApplication.DB_NAME).delete();
    }

    /** Runs the main looper until the condition holds (worker threads post to it), at most 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each pass first runs what worker threads have posted, then checks the condition; the
            // 20 ms sleep lets background work advance between passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not reached in 20 s");
            Thread.sleep(20);
        }
    }

    /** Lays the shown rows out; then, after a new search is pressed, taps the first row before the reply. */
    public static void tapFirstRowDuringNextSearch(ListView list, Runnable searchAgain) {
        // Measuring and laying out at 480 by 800 creates the row children, so getChildAt(0) has a
        // position to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        searchAgain.run();
        // The main looper is not idled between the search press and the two touch events, so the
        // tap lands on the row laid out from the previous results.
        View first = list.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, list.getWidth() / 2f, first.getTop() + first.getHeight() / 2f, 0));
    }
}
