/*
 * Helpers that play the device's part in the activity tests. They grant each tutorial requirement,
 * mount external storage at a fixed folder, write recordings with their properties, wait on the
 * main looper, and follow a started intent to the activity it names. The tests chain these:
 * finishTutorial builds on meetRequirements, which uses enableService and mountStorage.
 */
package com.galsatro.callrecorder.ui.activities;

import static com.galsatro.callrecorder.service.recordings.Recording.KEY_LATITUDE;
import static com.galsatro.callrecorder.service.recordings.Recording.KEY_LONGITUDE;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.model.Recording;
import com.galsatro.callrecorder.service.AnyCallListenerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The device's side for the main screen's tests: requirements, recordings in storage, waiting. */
public class TestHost {
    /**
     * The Permissions step's three permissions plus the Geo step's location permission.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION};

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Local storage mounted, empty, at one folder for every test: FileProvider keeps the roots it
     * saw first.
     */
    public static void mountStorage() {
        File external = new File("target/external").getAbsoluteFile();
        // Empties the recordings folder left by an earlier test. listFiles returns null while the
        // folder does not exist yet, which the loop treats as nothing to delete.
        File[] files = new File(external, "CubeCallRecorder/All").listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            files[i].delete();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** What each tutorial step asks for, granted; local storage mounted. */
    public static void meetRequirements() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        enableService();
        shadowOf(app().getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app().getPackageName(), true);
        mountStorage();
    }

    /** The app's accessibility service switched on in the system's settings. */
    public static void enableService() {
        // Writes the app's service as the only enabled accessibility service, replacing any
        // previous value of the setting.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app(), AnyCallListenerService.class).flattenToString());
    }

    public static void finishTutorial() {
        meetRequirements();
        // Stage 8 is the finished stage, so MainActivity opens straight away.
        new PreferencesHelper(app()).putLong("tutorialStage", 8);
    }

    /** A recording made minutesAgo, with its callee and location when given. */
    public static File addRecording(String name, long minutesAgo, String callee, Double latitude, Double longitude) throws IOException {
        File all = new File(Environment.getExternalStorageDirectory(), "CubeCallRecorder/All");
        all.mkdirs();
        File file = new File(all, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds 1536 zero bytes, enough to give it a non-zero size.
            out.write(new byte[1536]);
        }
        // Ages the file by minutes; for example, 1440 minutes is 86,400,000 ms, one day before
        // now.
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60_000);
        Map<String, String> values = new HashMap<>();
        if (callee != null)
            values.put(Recording.KEY_CALLEE, callee);
        // The location is stored only when a latitude is given, and then the longitude is expected
        // to be given as well.
        if (latitude != null) {
            values.put(KEY_LATITUDE, latitude.toString());
            values.put(KEY_LONGITUDE, longitude.toString());
        }
        // The properties are keyed by the path relative to the CubeCallRecorder folder, for
        // example "All/a.amr".
        Recording.saveProperties(app(), "All/" + name, values);
        return file;
    }

    /** Runs the main looper until done holds, while background loads go on. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds, each draining the main looper and then sleeping 10 ms, which is about
        // five seconds of waiting before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Starts the activity that from started last, as the system would. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        // Expects that from started an activity with an explicit component; the class is loaded by
        // name and built with the same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }
}
