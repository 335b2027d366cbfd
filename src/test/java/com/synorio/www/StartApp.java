/*
 * Starts the main screen against the in-process server, lets its server replies land, then walks
 * the view tree printing each visible non-empty text and draws the whole window into a PNG. It is
 * run for looking at the screen and asserts nothing.
 */
package com.synorio.www;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synorio.www.utils.AppNameUtis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The launcher, not a test (surefire leaves it out unless -Pstart): starts the API server, opens
 * MainActivity under Robolectric pointed at it, prints the texts on the screen and saves it as
 * target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ServerTest {

    @Test
    public void start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !AppNameUtis.getServicePhone(a).isEmpty());
        // The waitFor only shows that the settings arrived; the extra idling lets the screen's
        // other replies still in flight land before the capture.
        idleLater();
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        System.out.println("Screen of " + a.getClass().getSimpleName() + ", API server at " + server.root() + ":");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; the qualifiers give a 720 by 1280 pixel
        // screen, 360 by 640 dp at xhdpi's factor of 2.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/main.png");
        // FileOutputStream does not create folders, so target/screenshots is made first.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View v) {
        // A view that is not visible ends the walk for its whole subtree, so texts inside gone or
        // invisible containers are not printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
