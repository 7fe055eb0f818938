/*
 * Walks through every screen the app shows on a first start, saving a PNG of each one and failing
 * if any screen draws only a single colour. Starting from the launcher intent, it follows each
 * finished activity to the one it started. Just before the last tutorial step it meets all
 * requirements and adds recordings, so that the list and the map have data. It then captures the
 * map after switching to it from the menu, the open drawer, and the settings screen.
 */
package com.galsatro.callrecorder.ui.activities;

import static com.galsatro.callrecorder.ui.activities.TestHost.addRecording;
import static com.galsatro.callrecorder.ui.activities.TestHost.app;
import static com.galsatro.callrecorder.ui.activities.TestHost.meetRequirements;
import static com.galsatro.callrecorder.ui.activities.TestHost.next;
import static com.galsatro.callrecorder.ui.activities.TestHost.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.galsatro.callrecorder_aic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app from its launcher entry as its host would and writes a picture of each screen it
 * shows into target/screens: the tutorial's steps, the list, the map, the drawer and the settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensTest {
    /**
     * The counter prefixes the file names, so they sort in the order the screens were shown.
     */
    private int count;

    private void snap(Activity activity, String name) throws Exception {
        // A condition that is already true makes waitFor drain the main looper exactly once before
        // drawing.
        waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Names files with a two-digit sequence number; for example, count 3 and
        // "Tutorial2Overlay" give "03-Tutorial2Overlay.png".
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++count, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        boolean drawn = false;
        // Samples every fourth pixel in both directions; the screen counts as drawn as soon as one
        // sample differs from the top-left pixel.
        for (int y = 0; y < bitmap.getHeight() && !drawn; y += 4)
            for (int x = 0; x < bitmap.getWidth() && !drawn; x += 4)
                drawn = bitmap.getPixel(x, y) != bitmap.getPixel(0, 0);
        assertTrue(name + " is blank", drawn);
    }

    @Test
    public void theLauncherEntryShowsEachScreen() throws Exception {
        TestHost.mountStorage();
        Activity screen = Robolectric.buildActivity(MainActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup().get();
        // Each screen that finishes itself has started the next one, so the loop ends at the first
        // screen that stays open or when MainActivity is reached.
        while (screen.isFinishing()) {
            screen = next(screen);
            if (screen instanceof MainActivity)
                break;
            snap(screen, screen.getClass().getSimpleName());
            if (screen.getClass().getSimpleName().equals("Tutorial7Ready")) {
                // The requirements and recordings are put in place before pressing Next on the
                // last step, so that MainActivity opens instead of returning to the tutorial. The
                // recordings are one minute, two minutes and one day old, and carry callees and
                // locations.
                meetRequirements();
                addRecording("a.amr", 1, "skype-Alice", 52.52, 13.40);
                addRecording("b.amr", 2, "phone-+49301234567", 52.5201, 13.4001);
                addRecording("c.amr", 24 * 60, "viber-Bob", 54.69, 25.28);
            }
            screen.findViewById(R.id.tutorial_next).performClick();
        }
        ViewGroup panels = screen.findViewById(R.id.panel_container);
        // The list loads in the background, so the test waits until the first panel's list holds
        // five rows before taking the picture.
        waitFor(() -> ((ListView) panels.getChildAt(0)).getCount() == 5);
        snap(screen, "MainActivity-list");

        shadowOf(screen).clickMenuItem(Menu.FIRST);
        // Gives the map about thirty rounds of looper draining with a 20 ms pause each, so that it
        // can render before the picture is taken.
        for (int i = 0; i < 30; i++) {
            waitFor(() -> true);
            Thread.sleep(20);
        }
        snap(screen, "MainActivity-map");

        ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        snap(screen, "MainActivity-drawer");

        screen.findViewById(R.id.side_bar_settings).performClick();
        // Builds the settings screen from the intent that the drawer's settings entry started.
        snap(Robolectric.buildActivity(SettingsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get(),
                "SettingsActivity");
    }
}
