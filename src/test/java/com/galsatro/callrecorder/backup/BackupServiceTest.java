/*
 * Drives BackupService's first backup system, index 0, against local external storage under
 * Robolectric, both through the backup row of the settings screen and through the service's own
 * calls. Events listens to the system and records every state, progress, flag and error as text,
 * while awaitIdle drains the main looper until the queued actions settle. The tests cover
 * connecting, backup, restore, the replace flag, the skipping of existing files, the error after
 * disconnecting and the cancelling of queued actions.
 */
package com.galsatro.callrecorder.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.galsatro.callrecorder.backup.systems.BackupSystem;
import com.galsatro.callrecorder.backup.systems.BackupSystem.BackupState;
import com.galsatro.callrecorder.storage.StorageResolver;
import com.galsatro.callrecorder.ui.activities.SettingsActivity;
import com.galsatro.callrecorder.ui.preferences.SettingsFragment;
import com.galsatro.callrecorder.ui.preferences.SettingsScreenTest;
import com.galsatro.callrecorder_aic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class BackupServiceTest {
    /** What a backup system reports, in order. */
    static class Events implements BackupSystem.BackupSystemListener {
        /**
         * Holds state names, progress entries such as "ManualBackingUp 0", entries such as "flag 0
         * true", and "error ..." entries, in the order they arrive.
         */
        final List<String> seen = new ArrayList<>();
        BackupState state;
        @Override public void onStateChanged(BackupState state) { this.state = state; seen.add(state.name()); }
        @Override public void onError(BackupState state, String message) { seen.add("error " + message); }
        @Override public void onProgress(BackupState state, int progress) { seen.add(state + " " + progress); }
        @Override public void onFlagChanged(int flag, boolean value) { seen.add("flag " + flag + " " + value); }

        /** Waits for the actions to end. */
        void awaitIdle() throws InterruptedException {
            // && binds before ||, so the loop always runs at least three passes and then goes on
            // while the state is neither Connected nor NotConnected, for at most 500 passes of
            // about 10 ms each; it returns without failing when time runs out.
            for (int i = 0; i < 500 && state != BackupState.Connected && state != BackupState.NotConnected || i < 3; i++) {
                Thread.sleep(10);
                // Idling the main looper runs the callbacks the service posts there, which is how
                // state changes reach the listener.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private Context context;
    private BackupService service;
    private final Events events = new Events();

    @Before
    public void setUp() {
        // Without mounted external storage the local backup location would not be usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = org.robolectric.RuntimeEnvironment.getApplication();
        service = BackupService.getInstance(context);
    }

    private void write(String path, String text) throws IOException {
        try (OutputStream out = StorageResolver.getFile(context, path).openOutput()) {
            out.write(text.getBytes());
        }
    }

    private File local(String path) {
        // This is where write() puts the recording, read here directly to check backup and
        // restore.
        return new File(new File(Environment.getExternalStorageDirectory(), "CubeCallRecorder"), path);
    }

    @Test
    public void theRowConnectsBacksUpRestoresAndKeepsItsFlag() throws Exception {
        write("All/a.amr", "abc");
        SettingsFragment fragment = SettingsScreenTest.open(Robolectric.buildActivity(SettingsActivity.class));
        View cell = fragment.getListView().findViewById(R.id.cell);
        service.addListener(0, events);

        ((SwitchCompat) cell.findViewById(R.id.switch_on_off)).performClick();
        // Switching the row on connects system 0 and shows "local" as its account.
        assertEquals("local", ((TextView) cell.findViewById(R.id.account)).getText().toString());
        assertEquals(BackupState.Connected, events.state);

        ((ViewGroup) cell.findViewById(R.id.block_buttons)).getChildAt(0).performClick();
        events.awaitIdle();
        assertTrue(events.seen.contains(BackupState.ManualBackingUp.name()));
        assertTrue(events.seen.contains("ManualBackingUp 0"));
        // The recording is removed after the backup, so only the restore can bring "abc" back.
        assertTrue(local("All/a.amr").delete());

        ((ViewGroup) cell.findViewById(R.id.block_buttons)).getChildAt(1).performClick();
        events.awaitIdle();
        assertTrue(events.seen.contains(BackupState.ManualRestoring.name()));
        assertEquals("abc", new String(Files.readAllBytes(local("All/a.amr").toPath())));

        // The first checkbox in the flag block is flag 0, which is stored under
        // "CloudBackupSystemFlag0".
        CheckBox replace = (CheckBox) ((ViewGroup) cell.findViewById(R.id.block_flags)).getChildAt(0);
        replace.performClick();
        assertTrue(events.seen.contains("flag 0 true"));
        assertTrue(new com.galsatro.callrecorder.database.PreferencesHelper(context).getBoolean("CloudBackupSystemFlag0", false));

        ((SwitchCompat) cell.findViewById(R.id.switch_on_off)).performClick();
        assertEquals(View.GONE, cell.findViewById(R.id.account).getVisibility());
        assertEquals(BackupState.NotConnected, events.state);
    }

    @Test
    public void existingFilesAreSkippedUnlessReplacedAndFailuresAreReported() throws Exception {
        service.connect(0, null, null);
        service.addListener(0, events);
        write("All/a.amr", "old");
        service.performAction(0, 0);
        events.awaitIdle();
        write("All/a.amr", "new");
        // This second backup leaves the backed-up "old" in place, as the replacing restore below
        // shows.
        service.performAction(0, 0);
        events.awaitIdle();
        // A plain restore skips the existing local file, so the file still holds "new".
        service.performAction(0, 1);
        events.awaitIdle();
        assertEquals("new", new String(Files.readAllBytes(local("All/a.amr").toPath())));
        service.setFlag(0, 0, true);
        // With flag 0 set, the restore replaces the local file with the backed-up "old".
        service.performAction(0, 1);
        events.awaitIdle();
        assertEquals("old", new String(Files.readAllBytes(local("All/a.amr").toPath())));

        service.disconnect(0);
        // A restore after disconnecting reports the error and leaves the system NotConnected.
        service.performAction(0, 1);
        events.awaitIdle();
        assertTrue(events.seen.contains("error Not signed in"));
        assertEquals(BackupState.NotConnected, events.state);
    }

    @Test
    public void cancelDropsTheQueuedActions() throws Exception {
        service.connect(0, null, null);
        write("All/a.amr", "abc");
        service.addListener(0, events);
        service.performAction(0, 0);
        service.performAction(0, 1);
        // Cancelling right after queueing drops the restore before it starts, and the system
        // settles back at Connected.
        service.cancelAction(0);
        events.awaitIdle();
        assertFalse(events.seen.contains(BackupState.ManualRestoring.name()));
        assertEquals(BackupState.Connected, events.state);
    }
}
