/*
 * Creates recording files in a mounted shadow external storage under CubeCallRecorder/All and
 * checks how RecordStorage loads, protects, deletes and auto-cleans them. Each file's age is set
 * through its last-modified time, measured back from now. Per-recording properties are written
 * either through Recording.saveProperties or straight into the RecordProperties table. Both the
 * properties and the loaded records key paths as "All/<name>", relative to the CubeCallRecorder
 * folder. Cleanup is never called on its own; the test expects it to run inside load(), so the
 * counts checked after load() already leave out what it deleted.
 */
package com.galsatro.callrecorder.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.galsatro.callrecorder.App;
import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.database.RecordProperties;
import com.galsatro.callrecorder.database.RecordPropertiesDao;
import com.galsatro.callrecorder.model.Recording;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class RecordStorageTest {
    /**
     * Milliseconds in a day, 86,400,000. The 24L keeps this product, and multiples such as 5 *
     * DAY, in long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test instance, so every file age and every expectation is measured from the
     * same instant.
     */
    private final long now = System.currentTimeMillis();
    private RecordPropertiesDao dao;

    @Before
    public void mountStorage() {
        // Runs before each test so that code checking the external storage state finds it mounted.
        // The DAO comes from the app's own session.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dao = App.getDaoSession(context).getRecordPropertiesDao();
    }

    /**
     * Creates an empty file at CubeCallRecorder/All/name and backdates it by age. If the file
     * already exists, createNewFile leaves it in place and only its time is reset.
     */
    private File put(String name, long age) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "CubeCallRecorder/All/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(now - age);
        return file;
    }

    @Test
    public void recordingsLoadNewestFirstWithTheirPropertiesAndDeleteWithThem() throws Exception {
        File older = put("a.amr", 2 * DAY);
        put("b.amr", 0);
        // .nomedia lies in the same folder but is expected not to load, which leaves two records.
        put(".nomedia", 0);
        Map<String, String> properties = new HashMap<>();
        properties.put(Recording.KEY_CALLEE, "Alice");
        properties.put("app", "Skype");
        Recording.saveProperties(context, "All/a.amr", properties);

        Recording[] records = new RecordStorage(context).load();
        assertEquals(2, records.length);
        // Newest first: b is 0 ms old and a is two days old.
        assertEquals("All/b.amr", records[0].path);
        // b has no saved properties, so its metadata timestamp is expected to be 0.
        assertEquals(0, records[0].metadata.getLastModified());
        Recording a = records[1];
        assertEquals("Alice", a.getCallee());
        assertEquals("Skype", a.metadata.get("app"));
        // The properties were saved during this test, so their timestamp is the save time, not the
        // two-day-old file time.
        assertTrue(a.metadata.getLastModified() >= now);
        // Each of these fields is non-negative, so a sum of 0 needs hour, minute and millisecond
        // all to be 0: the date is cut to the start of a day.
        assertEquals(0, a.date.get(Calendar.HOUR_OF_DAY) + a.date.get(Calendar.MINUTE) + a.date.get(Calendar.MILLISECOND));
        // The file is 2 days old and the date is at most the start of that file's day, so the two
        // differ by less than a day.
        assertTrue(older.lastModified() - a.date.getTimeInMillis() < DAY);

        assertFalse(a.isProtected());
        a.setProtected(context, true);
        // a is still the older of the two, so it reloads at index 1.
        Recording reloaded = new RecordStorage(context).load()[1];
        // Equality and the id are expected to hold across a fresh load.
        assertEquals(a, reloaded);
        assertEquals(a.getId(), reloaded.getId());
        assertTrue(reloaded.isProtected());
        assertEquals("Alice", reloaded.getCallee());

        final AtomicBoolean done = new AtomicBoolean();
        // Delete reports back through the callback. The loop polls for it for up to five seconds,
        // idling the main looper so a posted callback can run.
        new RecordStorage(context).delete(new Recording[]{reloaded}, () -> done.set(true));
        for (int i = 0; i < 500 && !done.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get());
        assertFalse(older.exists());
        // Deleting the recording also removes its properties row, which was the only row in the
        // table.
        assertEquals(0, dao.count());
        assertEquals(1, new RecordStorage(context).load().length);
    }

    @Test
    public void autoCleanupDeletesUnprotectedRecordingsUntouchedForLongerThanItsTimeout() throws IOException {
        PreferencesHelper prefs = new PreferencesHelper(context);
        // The timeout is stored as a string of milliseconds: here 172,800,000, which is two days.
        prefs.putString("autoCleanupTimeOut", Long.toString(2 * DAY));
        File old = put("old.amr", 5 * DAY);
        put("recent.amr", DAY);
        put("protected.amr", 5 * DAY);
        // A row written straight to the table marks protected.amr as protected, with a
        // lastModified five days back.
        dao.insert(new RecordProperties(null, "All/protected.amr",
                "{\"protected\":\"true\",\"lastModified\":\"" + (now - 5 * DAY) + "\"}"));
        put("touched.amr", 5 * DAY);
        // touched.amr's file is five days old, but saving properties now stamps it as recent, so
        // it outlives the timeout.
        Recording.saveProperties(context, "All/touched.amr", new HashMap<String, String>());

        // old.amr, unprotected and untouched for five days, is the only recording past the two-day
        // timeout. recent, protected and touched stay, three in all.
        assertEquals(3, new RecordStorage(context).load().length);
        assertFalse(old.exists());

        // A timeout of a day or less deletes nothing.
        prefs.putString("autoCleanupTimeOut", Long.toString(DAY));
        // Recreated five days old, old.amr would exceed a one-day timeout, yet the load keeps all
        // four recordings.
        put("old.amr", 5 * DAY);
        assertEquals(4, new RecordStorage(context).load().length);
    }
}
