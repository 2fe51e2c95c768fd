/*
 * Polls the main looper until the home fragment holds a banner result, then gives the images a
 * fixed extra wait. It then measures, lays out and draws the decor view at the full display size
 * into an ARGB bitmap, so the PNG matches the screen pixel for pixel.
 */
package cc.norsavio.document;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cc.norsavio.document.activity.HomeActivity;
import cc.norsavio.document.fragment.HomeFragment;

/**
 * The app's start (the README's start command, not part of the test run): launches HomeActivity
 * under Robolectric, lets the banner request and its images finish, and writes a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.fragments.get(0);
        // Waits at most 250 rounds of 20 ms, about 5 seconds, for bannerLists to be set. Sleeping
        // gives work off the main thread time to finish, and idling runs what it posted to the
        // main looper.
        for (int i = 0; i < 250 && home.bannerLists == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A fixed 2 seconds more with no exit condition, so images requested once the list arrived
        // can still land.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Lays out by hand at exactly the display size, 720 by 1440 pixels under the xhdpi
        // qualifiers, so the drawn view fills the bitmap made below.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, so the PNG lands in target under the working directory; the message
        // prints the absolute path.
        File png = new File("target/home.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen written to " + png.getAbsolutePath()
                + (home.bannerLists == null ? " (no banners: the banner server did not answer)" : ""));
    }
}
