/*
 * Robolectric runner that starts the app from its splash activity, follows the intent the splash
 * fires, and reports what the resulting screen shows. It starts the local SiteServer first,
 * advances the main looper past the splash delay, and builds the started activity with that same
 * intent. It then prints the class name and every visible non-empty text by walking the view tree,
 * and draws the decor view into a bitmap saved as a PNG.
 */
package net.misatro.gaokaosearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.SiteServer;

/**
 * The host's part of the app's start (README): runs Appstart as a launcher would, passes the
 * splash, shows the screen it starts, prints that activity and the texts on screen, and saves a
 * screenshot (-Dscreenshot=FILE, default target/start.png). Not a test: surefire runs it only when
 * asked by name (-Dtest=AppHost).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        SiteServer.start();
        Activity splash = Robolectric.buildActivity(Appstart.class).setup().get();
        // The splash must start its next activity within these 1.5 s of looper time, or next is
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> started = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing next keeps any extras the splash put on the intent.
        Activity shown = Robolectric.buildActivity(started, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("activity: " + shown.getClass().getName());
        View decor = shown.getWindow().getDecorView();
        printTexts(decor);
        // The decor size follows the configured qualifiers: 360 by 640 dp at xhdpi's factor of 2
        // gives 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String file = System.getProperty("screenshot", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static void printTexts(View view) {
        // A view that is not visible stops the walk for its whole subtree, so texts under GONE or
        // INVISIBLE parents are never printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
