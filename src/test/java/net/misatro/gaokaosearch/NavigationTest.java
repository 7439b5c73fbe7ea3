/*
 * Walks every screen reachable from MainNavActivity. The Appstart splash is advanced by 1.5
 * seconds of main-looper time to get the intent it starts. Each bottom-bar tab, college-menu
 * button and "more" button is then tapped through opens(), which checks the started class, builds
 * the activity and compares its top-bar title. The pager's first child is the college menu and its
 * second is the "more" page; only one is shown at a time, and 退出 finishes the main activity.
 */
package net.misatro.gaokaosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NavigationTest extends AppTestCase {

    /**
     * Kept in a field because opens() reads the next started activity from it.
     */
    private MainNavActivity main;

    @Test
    public void everyScreenOpensFromTheMainScreenByTaps() throws Exception {
        Activity splash = Robolectric.buildActivity(Appstart.class).setup().get();
        // Advances the main looper by 1500 ms, so a start the splash posted within that time runs
        // and its intent can be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main = Robolectric.buildActivity(MainNavActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ViewGroup pager = main.findViewById(R.id.vpager);
        ViewGroup menu = (ViewGroup) pager.getChildAt(0), more = (ViewGroup) pager.getChildAt(1);

        // bottom bar
        opens(main.findViewById(R.id.tv_favorite), CollegeFavorite.class, "我的收藏");
        Activity news = opens(main.findViewById(R.id.tv_info), WebNews.class, "高考资讯");
        // The news screen's webtextnotice is hidden only after loading, hence the wait.
        waitFor(() -> ((TextView) news.findViewById(R.id.webtextnotice)).getVisibility() == View.GONE);
        opens(main.findViewById(R.id.tv_settings), SettingsActivity.class, "个人设置");

        // college menu
        opens(button(menu, "高校查询"), collegeSearch.class, "高校查询");
        opens(button(menu, "估分选大学"), ScoreForCollege.class, "估分选大学");
        opens(button(menu, "地区分数线"), provScoreLine.class, "地区分数线");
        opens(button(menu, "专业分数线"), MajorScoreLine.class, "专业分数线");
        opens(button(menu, "个人设置"), SettingsActivity.class, "个人设置");
        opens(button(menu, "分享"), ShareActivity.class, "分享");

        // "more" page: its entries show only after the 更多 tab
        main.findViewById(R.id.tv_more).performClick();
        // Tapping 更多 only switches pages inside the activity; no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(more.isShown());
        assertEquals(View.GONE, menu.getVisibility());
        String[][] pages = { { "数据说明", "0" }, { "关于我们", "1" }, { "联系我们", "2" } };
        for (String[] page : pages) {
            // A null title skips the top-bar title check; these pages show their title in
            // tv_title, checked below. The Type extra runs 0, 1, 2 in this order.
            Activity view = opens(button(more, page[0]), MoreView.class, null);
            assertEquals(page[0], view.getIntent().getStringExtra("Title"));
            assertEquals(Integer.parseInt(page[1]), view.getIntent().getIntExtra("Type", -1));
            assertEquals(page[0], ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        }
        opens(button(more, "意见反馈"), FeedBackActivity.class, "意见反馈");
        opens(button(more, "分享"), ShareActivity.class, "分享");

        // lay_college switches the pager back to the college menu page.
        main.findViewById(R.id.lay_college).performClick();
        assertTrue(menu.isShown());
        assertEquals(View.GONE, more.getVisibility());
        button(menu, "退出").performClick();
        assertTrue(main.isFinishing());
    }

    /** Taps the view, checks the started activity, builds it and checks the title its layout shows. */
    private Activity opens(View tap, Class<? extends Activity> cls, String title) {
        tap.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the work the new activity posted to the main looper before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        if (title != null)
            assertEquals(title, ((TextView) shown.findViewById(R.id.top_bar_title)).getText().toString());
        // Every screen opened this way must show top_bar.
        assertTrue(shown.findViewById(R.id.top_bar).isShown());
        return shown;
    }

    /** The shown button with exactly this text. */
    private static Button button(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText also returns views whose text merely contains the string, so only
        // shown Buttons with exactly equal text are kept; get() throws if none is left.
        return (Button) found.stream().filter(v -> v instanceof Button && v.isShown()
                && text.equals(((Button) v).getText().toString())).findFirst().get();
    }
}
