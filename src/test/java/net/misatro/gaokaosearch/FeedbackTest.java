/*
 * Opens FeedBackActivity from the main screen's feedback handler, fills its name, e-mail, rating
 * and content fields, and taps the 提交反馈 button. It then reads back the newest comment listed for
 * post 46 on the feedback page. Each post is waited for by polling lastReceived() until the author
 * changes. Blank name and e-mail are replaced by defaults, and the comment starts with the rating
 * followed by "start".
 */
package net.misatro.gaokaosearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Feedback: what FeedBackActivity posts reaches the feedback site's stand-in. */
public class FeedbackTest extends AppTestCase {

    /** The newest feedback the stand-in keeps for post 46, as its listing page shows it. */
    static Element lastReceived() {
        // Treats the last li.comment on the listing page as the newest. A fetch failure becomes an
        // AssertionError, so callers, including the waitFor conditions, need no checked exception
        // handling.
        try {
            return Jsoup.connect("http://www.feedback-site.example/?p=46").get().select("li.comment").last();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals text. A view that
     * is neither a Button nor a ViewGroup ends its branch, and null means nothing matched.
     */
    static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text))
            return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null)
                    return b;
            }
        return null;
    }

    /**
     * Checks every span of one received comment: an empty url and parent "0" mark a top-level
     * comment on post 46.
     */
    static void assertReceived(Element c, String author, String email, String comment) {
        assertEquals(author, c.select("span.author").text());
        assertEquals(email, c.select("span.email").text());
        assertEquals("", c.select("span.url").text());
        assertEquals(comment, c.select("div.comment-text").text());
        assertEquals("46", c.select("span.post").text());
        assertEquals("0", c.select("span.parent").text());
    }

    @Test
    public void commitPostsTheTypedNameEmailAndRatingOrTheDefaults() throws Exception {
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class).setup().get();
        // The handler is called with null in place of the tapped view.
        main.onFeedbackClick(null);
        Intent next = shadowOf(main).getNextStartedActivity();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, next).setup().get();
        ((EditText) feedback.findViewById(R.id.et_name)).setText("xiaoli");
        ((EditText) feedback.findViewById(R.id.et_email)).setText("li@school.example");
        ((RatingBar) feedback.findViewById(R.id.rtb_indicator)).setRating(4);
        Button commit = button(feedback.getWindow().getDecorView(), "提交反馈");
        commit.performClick();
        // The null check covers the time before any comment is listed.
        waitFor(() -> lastReceived() != null && lastReceived().select("span.author").text().equals("xiaoli"));
        // the comment carries the rating (and the typed text, none here)
        assertReceived(lastReceived(), "xiaoli", "li@school.example", "4.0start");

        ((EditText) feedback.findViewById(R.id.et_name)).setText("");
        ((EditText) feedback.findViewById(R.id.et_email)).setText("");
        commit.performClick();
        // The second post is told apart from the first only by the default author.
        waitFor(() -> lastReceived().select("span.author").text().equals("user"));
        // The cleared e-mail falls back to the default address, and the rating is still 4 because
        // the RatingBar was not reset.
        assertReceived(lastReceived(), "user", "feedback@mail.example", "4.0start");

        ((EditText) feedback.findViewById(R.id.et_name)).setText("小李");
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加专业查询");
        commit.performClick();
        waitFor(() -> lastReceived().select("span.author").text().equals("小李"));
        // Typed content follows the rating text after one space; the e-mail is still empty, so the
        // default is used again.
        assertReceived(lastReceived(), "小李", "feedback@mail.example", "4.0start 希望增加专业查询");
    }
}
