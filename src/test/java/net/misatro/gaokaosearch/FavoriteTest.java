/*
 * Drives the CollegeFavorite screen under Robolectric. Favourites are stored through
 * gaokaoApplication.setFavorite, and the screen loads them in the background into lsv_college, so
 * the tests wait before reading rows. Tapping a row starts collegeInfoDetail with the college's
 * name, and tapping a row's heart clears that favourite in the database and grays the image.
 * row(), text() and heart() read a list child's text fields and the resource its heart drawable
 * came from.
 */
package net.misatro.gaokaosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FavoriteTest extends AppTestCase {

    /**
     * The wait below compares with equals, so this must match the screen's toast text exactly.
     */
    private static final String EMPTY = "亲,还没有收藏大学，在院校查询中点击红心再试试";

    @Test
    public void listsEveryFavouriteAndAHeartRemovesOne() throws Exception {
        gaokaoApplication app = gaokaoApplication.getInstance();
        for (String name : new String[] { "岭南艺术职业学院", "京华大学", "江南理工大学" })
            assertEquals(true, app.setFavorite(name, true));

        ActivityController<CollegeFavorite> screen = Robolectric.buildActivity(CollegeFavorite.class,
                new Intent(RuntimeEnvironment.getApplication(), CollegeFavorite.class)).setup();
        ListView list = screen.get().findViewById(R.id.lsv_college);
        // The list also holds a footer view, so three favourites give four children.
        waitFor(() -> list.getChildCount() == 4); // three colleges and the footer
        // 岭南艺术职业学院 was stored first but is shown last, so the screen orders rows by something
        // other than the order they were added.
        assertEquals("京华大学 北京 综合 本科 211高校 985高校", row(list, 0));
        // An empty tv_is985 still adds its separating space, so the expected string ends with a
        // space.
        assertEquals("江南理工大学 江苏 理工 本科 211高校 ", row(list, 1));
        assertEquals("岭南艺术职业学院 广东 艺术 专科  ", row(list, 2));
        assertEquals(R.drawable.heart_red, heart(list, 1));
        // Position and id both equal the child index; the started intent carries the college under
        // the "name" extra.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent detail = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(collegeInfoDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("岭南艺术职业学院", detail.getStringExtra("name"));

        // The heart click changes the database and then the image, so the test waits for the gray
        // drawable.
        list.getChildAt(1).findViewById(R.id.imgv_favorite).performClick();
        waitFor(() -> heart(list, 1) == R.drawable.heart_gray);
        assertFalse(app.getFavorite("江南理工大学"));
        assertEquals(2, app.getAllFavorite().size());
        assertEquals(R.drawable.heart_red, heart(list, 0));

        // onResume reloads: the list follows the database and the rows are not added twice
        screen.pause().resume();
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("岭南艺术职业学院 广东 艺术 专科  ", row(list, 1));
    }

    @Test
    public void withoutFavouritesTheListIsEmptyAndTheToastSaysSo() throws Exception {
        CollegeFavorite screen = Robolectric.buildActivity(CollegeFavorite.class,
                new Intent(RuntimeEnvironment.getApplication(), CollegeFavorite.class)).setup().get();
        waitFor(() -> EMPTY.equals(ShadowToast.getTextOfLatestToast()));
        // The progress bar prb_s is hidden once the empty load has finished.
        assertEquals(View.GONE, screen.findViewById(R.id.prb_s).getVisibility());
        // The footer is counted by the adapter as its only item.
        assertEquals(1, ((ListView) screen.findViewById(R.id.lsv_college)).getAdapter().getCount()); // the footer only
    }

    private static String row(ListView list, int i) {
        View r = list.getChildAt(i);
        return text(r, R.id.tv_college_name) + " " + text(r, R.id.tv_college_area) + " " + text(r, R.id.tv_college_Type)
                + " " + text(r, R.id.tv_college_Property) + " " + text(r, R.id.tv_is211) + " " + text(r, R.id.tv_is985);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int heart(ListView list, int i) {
        ImageView heart = list.getChildAt(i).findViewById(R.id.imgv_favorite);
        // Robolectric's shadow records the resource id a drawable was created from, so the heart's
        // state is compared by id.
        return shadowOf(heart.getDrawable()).getCreatedFromResId();
    }
}
