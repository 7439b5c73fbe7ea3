/*
 * Checks the pages behind the main screen's 更多 tab and the share screen. Buttons are found by
 * their exact shown text. open() checks that a tap started the expected class before building it.
 * The contact page shows its HTML content as plain text together with the QR code layout, and the
 * about page hides that layout. The share screen sends the share_content string through an
 * ACTION_CHOOSER wrapping an ACTION_SEND text intent. Both screens finish on their return button.
 */
package net.misatro.gaokaosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreShareTest extends AppTestCase {

    @Test
    public void morePagesShowTheirHtmlTextAndOnlyTheContactPageShowsTheQrCode() {
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class).setup().get();

        // The tab is tapped first because the "more" buttons are shown only on that page, and
        // button() skips hidden views.
        main.findViewById(R.id.tv_more).performClick();
        button(main.getWindow().getDecorView(), "联系我们").performClick();
        Activity contact = open(MoreView.class, shadowOf(main).getNextStartedActivity());
        assertEquals("联系我们", ((TextView) contact.findViewById(R.id.tv_title)).getText().toString());
        String text = ((TextView) contact.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(text, text.startsWith("欢迎提出您的意见和建议，我们会认真阅读每一条留言。\n\n· 在“更多”页面点击“意见反馈”直接留言"));
        // No "<br" left in the text shows the HTML was converted, not displayed as source.
        assertFalse(text, text.contains("<br"));
        // isShown needs the layout and every ancestor to be visible.
        assertTrue(contact.findViewById(R.id.lay_qrcode).isShown());

        // The main activity stays built, so its buttons can be tapped again after the contact
        // page.
        button(main.getWindow().getDecorView(), "关于我们").performClick();
        Activity about = open(MoreView.class, shadowOf(main).getNextStartedActivity());
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.tv_content)).getText().toString().startsWith("高考查询是一款"));
        assertEquals(View.GONE, about.findViewById(R.id.lay_qrcode).getVisibility());

        about.findViewById(R.id.btn_return).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void shareSendsTheShareTextThroughAChooserAndReturnFinishes() {
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class).setup().get();
        button(main.getWindow().getDecorView(), "分享").performClick();
        Activity share = open(ShareActivity.class, shadowOf(main).getNextStartedActivity());

        share.findViewById(R.id.btn_toshare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps the actual send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(share.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
        // The prefix check also catches an empty share_content, which the equality above would
        // accept.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在用「高考查询」查大学"));

        share.findViewById(R.id.btn_return).performClick();
        assertTrue(share.isFinishing());
    }

    /**
     * Fails if the tap started another activity, then creates, starts and resumes the target with
     * that intent.
     */
    private static Activity open(Class<? extends Activity> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The shown button with exactly this text. */
    private static Button button(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively by containment, so the filter keeps only
        // shown Buttons with exactly equal text; get() throws if none is left.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.stream().filter(v -> v instanceof Button && v.isShown()
                && text.equals(((Button) v).getText().toString())).findFirst().get();
    }
}
