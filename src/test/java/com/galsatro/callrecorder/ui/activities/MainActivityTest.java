/*
 * Drives MainActivity the way a user would. Starting from the launcher alias, it checks that each
 * tutorial step whose requirement is unmet appears in order, and that the main screen opens once
 * they are all met. The test grants each requirement through Robolectric shadows and follows the
 * activities each screen starts. Other tests cover the main screen as a direct start, the vendor
 * power-manager step, the PIN gate and the side drawer.
 */
package com.galsatro.callrecorder.ui.activities;

import static com.galsatro.callrecorder.ui.activities.TestHost.app;
import static com.galsatro.callrecorder.ui.activities.TestHost.finishTutorial;
import static com.galsatro.callrecorder.ui.activities.TestHost.meetRequirements;
import static com.galsatro.callrecorder.ui.activities.TestHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.gate.PinLock;
import com.galsatro.callrecorder.ui.activities.tutorial.Tutorial0WelcomeHowToUse;
import com.galsatro.callrecorder.ui.activities.tutorial.Tutorial1Permissions;
import com.galsatro.callrecorder.ui.activities.tutorial.Tutorial2Overlay;
import com.galsatro.callrecorder.ui.activities.tutorial.Tutorial3Accessibility;
import com.galsatro.callrecorder.ui.activities.tutorial.Tutorial4CustomPowerManagement;
import com.galsatro.callrecorder.ui.activities.tutorial.Tutorial5BatteryOptimization;
import com.galsatro.callrecorder.ui.activities.tutorial.Tutorial6Geo;
import com.galsatro.callrecorder.ui.activities.tutorial.Tutorial7Ready;
import com.galsatro.callrecorder.ui.activities.tutorial.TutorialStorage;
import com.galsatro.callrecorder_aic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final PreferencesHelper prefs = new PreferencesHelper(app());

    /**
     * Pressing Next must finish the step; the activity it started is then built and returned.
     */
    private static Activity clickNext(Activity step) throws ClassNotFoundException {
        step.findViewById(R.id.tutorial_next).performClick();
        assertTrue(step.isFinishing());
        return next(step);
    }

    private static Activity relaunch(Intent launch) throws ClassNotFoundException {
        // Builds a fresh MainActivity from the launcher intent and returns whatever activity it
        // forwards to, which shows which step a new start would land on.
        return next(Robolectric.buildActivity(MainActivity.class, launch).setup().get());
    }

    private static Intent clickAction(Activity step) {
        step.findViewById(R.id.tutorial_action).performClick();
        // Returns the intent the step's action button started, or null if it started nothing.
        return shadowOf(step).getNextStartedActivity();
    }

    private static boolean isLight(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        // A non-zero isLightTheme value means the activity resolved a light theme.
        return value.data != 0;
    }

    @Test
    public void theLauncherEntryLeadsThroughEachUnmetStepToTheMainScreen() throws Exception {
        // Storage is mounted first so that the storage step is never needed in this run.
        TestHost.mountStorage();
        // With the dark-theme preference set, the first tutorial step has to come up with a dark
        // theme.
        prefs.putBoolean("appThemeIsDark", true);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The launcher entry is an activity alias whose target is MainActivity, so starting from
        // it exercises the same path a home screen would.
        assertEquals(app().getPackageName() + ".AppListActivityAlias", launch.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(),
                app().getPackageManager().getActivityInfo(launch.getComponent(), 0).targetActivity);

        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // MainActivity closes itself and forwards to the tutorial, after recording that the
        // tutorial has eight stages.
        assertTrue(main.isFinishing());
        assertEquals(8, prefs.getLong("tutorialNumStages", 0));
        Activity step = next(main);
        assertTrue(step instanceof Tutorial0WelcomeHowToUse);
        assertFalse(isLight(step));

        step = clickNext(step);
        assertTrue(step instanceof Tutorial1Permissions);
        step.findViewById(R.id.tutorial_action).performClick();
        // The Permissions step asks for RECORD_AUDIO first; the test then grants it together with
        // the other two permissions that step needs.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(step).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS);

        step = clickNext(step);
        assertTrue(step instanceof Tutorial2Overlay);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, clickAction(step).getAction());
        ShadowSettings.setCanDrawOverlays(true);

        step = clickNext(step);
        assertTrue(step instanceof Tutorial3Accessibility);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, clickAction(step).getAction());
        TestHost.enableService();
        // Pending: the step stays until the user advances, though its service is on now.
        assertTrue(relaunch(launch) instanceof Tutorial3Accessibility);

        // Tutorial4CustomPowerManagement is skipped because no vendor power-manager activity is
        // installed in this run.
        step = clickNext(step);
        assertTrue(step instanceof Tutorial5BatteryOptimization);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, clickAction(step).getAction());
        shadowOf(app().getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app().getPackageName(), true);

        step = clickNext(step);
        assertTrue(step instanceof Tutorial6Geo);
        step.findViewById(R.id.tutorial_action).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(step).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        step = clickNext(step);
        assertTrue(step instanceof Tutorial7Ready);
        // Pressing Next on the last step opens MainActivity, which stays open this time.
        main = clickNext(step);
        assertTrue(main instanceof MainActivity);
        assertFalse(main.isFinishing());

        // Later starts go back to a step whose requirement became unmet; it holds until met.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        step = relaunch(launch);
        assertTrue(step instanceof Tutorial6Geo);
        step.findViewById(R.id.tutorial_next).performClick();
        // While location is denied, Next on the Geo step does not finish it, so the user cannot
        // move past an unmet requirement.
        assertFalse(step.isFinishing());
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Once location is granted again, removed external storage makes the next start stop at
        // the storage step.
        assertTrue(relaunch(launch) instanceof TutorialStorage);
    }

    @Test
    public void anInstallFinishedWithSevenStagesStartsOnTheMainScreen() {
        meetRequirements();
        // Stage 7 is taken as a finished install from an older tutorial: MainActivity stays open
        // and moves the stage to 8, the current number of stages.
        prefs.putLong("tutorialStage", 7);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        assertEquals(8, prefs.getLong("tutorialStage", 0));
        // No dark-theme preference is set in this test, so the main screen comes up with a light
        // theme.
        assertTrue(isLight(main));
    }

    @Test
    public void theVendorsPowerManagerIsAStepUntilOpened() {
        ComponentName manager = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // The step is not needed while the vendor's activity is missing from the package manager.
        assertFalse(Tutorial4CustomPowerManagement.isNeeded(app(), prefs));
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(manager);
        assertTrue(Tutorial4CustomPowerManagement.isNeeded(app(), prefs));
        Activity step = Robolectric.buildActivity(Tutorial4CustomPowerManagement.class).setup().get();
        assertEquals(manager, clickAction(step).getComponent());
        // Opening the vendor's activity from the step's action button marks the step as done, so
        // it is no longer needed.
        assertFalse(Tutorial4CustomPowerManagement.isNeeded(app(), prefs));
    }

    @Test
    public void withAPinTheMainScreenStaysClosedUntilTheRightPin() {
        finishTutorial();
        PinLock.setPin(prefs, "1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a PIN set, starting MainActivity shows the PIN dialog, and the content behind it
        // stays invisible.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View content = main.findViewById(R.id.drawer_layout);
        EditText pin = dialog.findViewById(android.R.id.edit);

        pin.setText("0000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        // A wrong PIN keeps the dialog open and leaves the drawer layout invisible.
        assertEquals(View.INVISIBLE, content.getVisibility());

        pin.setText("1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, content.getVisibility());

        // Unlocked less than ten seconds ago: no PIN asked.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The latest dialog is still the one from the first activity, which shows the second start
        // opened no new PIN dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theDrawerShowsTheSideBarAndLeadsToTheSettings() {
        finishTutorial();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the looper so that work posted while the activity was being created finishes
        // before the drawer is opened.
        shadowOf(Looper.getMainLooper()).idle();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        TextView storage = main.findViewById(R.id.side_bar_storage);

        drawer.openDrawer(Gravity.START, false);
        // The storage line in the side bar is filled in while the drawer is open; with local
        // storage it names the CubeCallRecorder folder.
        assertTrue(storage.getText().toString().contains("CubeCallRecorder"));
        main.findViewById(R.id.side_bar_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        drawer.closeDrawer(Gravity.START, false);
        // Closing the drawer clears the storage text again.
        assertEquals("", storage.getText().toString());
    }
}
