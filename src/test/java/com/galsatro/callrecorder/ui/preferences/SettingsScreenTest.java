/*
 * Opens the settings screen under Robolectric and checks two things: each key is backed by the
 * expected preference class, and changing a setting reaches the code that reads it back. Every
 * test goes through open(), which runs the activity lifecycle and drains the main looper before it
 * fetches the fragment. The first test also checks that the list's adapter wires a bound backup
 * row to its backup system. The second test works through the switches, the storage-folder picker
 * and the theme switch in turn, all on one activity. The 3000dp-tall screen qualifier gives the
 * RecyclerView room to lay out rows far down the list, so findViewById on the list can reach them.
 */
package com.galsatro.callrecorder.ui.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatro.callrecorder.backup.BackupService;
import com.galsatro.callrecorder.datacollection.DataCollection;
import com.galsatro.callrecorder.storage.StorageResolver;
import com.galsatro.callrecorder.ui.activities.SettingsActivity;
import com.galsatro.callrecorder.ui.activities.ThemedActivity;
import com.galsatro.callrecorder.util.LauncherAlias;
import com.galsatro.callrecorder_aic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SettingsScreenTest {
    /**
     * setup() takes the activity through create, start, postCreate, resume and visible. Idling the
     * main looper then runs the work posted during setup, before the fragment is looked up.
     */
    public static SettingsFragment open(ActivityController<SettingsActivity> controller) {
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is expected to be the one hosted in the content view. Any other fragment
        // there fails the cast, and no fragment gives null, which the callers then dereference.
        return (SettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void showsEachSettingWithItsPreferenceAndHandsBoundBackupRowsTheirSystem() {
        SettingsFragment fragment = open(Robolectric.buildActivity(SettingsActivity.class));

        assertTrue(fragment.findPreference("recordingGain") instanceof SeekBarPreference);
        assertTrue(fragment.findPreference("recordingDelay") instanceof FloatPickerPreference);
        assertTrue(fragment.findPreference("excludedCallees") instanceof CalleesPreference);
        assertTrue(fragment.findPreference("storageFolder") instanceof ButtonPreference);
        assertTrue(fragment.findPreference("autoCleanupTimeOut") instanceof ListPreference);
        assertTrue(fragment.findPreference("pinLock") instanceof PinLockPreference);
        assertTrue(fragment.findPreference("mapProvider") instanceof ListPreference);
        // The 0 in this key is the same system index that connect(0, ...) and disconnect(0) use
        // below.
        assertTrue(fragment.findPreference("BackupSystem #0") instanceof BackupSystemPreference);

        RecyclerView list = fragment.getListView();
        // The adapter must be the app's PreferenceAdapter, because the wiring between row and
        // system checked next is expected to come from it.
        assertTrue(list.getAdapter() instanceof PreferenceAdapter);
        // The bound backup row was reported, so it hears its system: connecting shows the account.
        BackupService.getInstance(fragment.getContext()).connect(0, fragment.getActivity(), null);
        TextView account = list.findViewById(R.id.account);
        assertEquals("local", account.getText().toString());
        BackupService.getInstance(fragment.getContext()).disconnect(0);
        // After disconnect, the row is expected to clear to an empty string rather than keep the
        // old account name.
        assertEquals("", account.getText().toString());
    }

    @Test
    public void switchesAndChoicesReachWhatReadsThem() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class);
        SettingsFragment fragment = open(controller);
        Activity activity = controller.get();

        ((SwitchPreferenceCompat) fragment.findPreference("dataCollectionAllowed")).performClick();
        assertTrue(DataCollection.isAllowed(activity));

        SwitchPreferenceCompat launcherIcon = fragment.findPreference("launcherIcon");
        // The icon starts on, both as the switch state and as the enabled launcher alias.
        assertTrue(launcherIcon.isChecked() && LauncherAlias.isEnabled(activity));
        launcherIcon.performClick();
        assertFalse(LauncherAlias.isEnabled(activity));
        // With the alias off, the package manager is expected to have no launch intent for the app
        // at all.
        assertNull(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));

        // The first R.id.button found in the list must belong to the storage-folder row, since the
        // next lines expect this click to start a document-tree picker for a result.
        fragment.getListView().findViewById(R.id.button).performClick();
        // getNextStartedActivityForResult gives null when nothing was started, and the test would
        // then fail here with a NullPointerException.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        Uri tree = Uri.parse("content://test.tree/tree/root");
        // The picker never runs under Robolectric, so its result is handed to the fragment
        // directly, with the request code the fragment listens for.
        fragment.onActivityResult(SettingsFragment.REQUEST_STORAGE_FOLDER, Activity.RESULT_OK, new Intent().setData(tree));
        // The chosen tree is expected back as its string form, the same text the Uri was parsed
        // from.
        assertEquals(tree.toString(), StorageResolver.getTargetUri(activity));

        ((SwitchPreferenceCompat) fragment.findPreference("appThemeIsDark")).performClick();
        // Idling lets the recreation posted by the theme switch run before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ThemedActivity.isDarkTheme(activity));
        // Recreated, so that the new theme is read.
        assertTrue(controller.get() != activity);
    }
}
