package com.galsatro.callrecorder.gate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.ui.activities.MainActivity;
import com.galsatro.callrecorder.ui.activities.tutorial.Tutorial0WelcomeHowToUse;
import com.galsatro.callrecorder.ui.activities.tutorial.Tutorial1Permissions;
import com.galsatro.callrecorder.ui.activities.tutorial.Tutorial2Overlay;
import com.galsatro.callrecorder.ui.activities.tutorial.Tutorial3Accessibility;
import com.galsatro.callrecorder.ui.activities.tutorial.Tutorial4CustomPowerManagement;
import com.galsatro.callrecorder.ui.activities.tutorial.Tutorial5BatteryOptimization;
import com.galsatro.callrecorder.ui.activities.tutorial.Tutorial6Geo;
import com.galsatro.callrecorder.ui.activities.tutorial.Tutorial7Ready;
import com.galsatro.callrecorder.ui.activities.tutorial.TutorialStorage;

/**
 * Manages tutorial flow routing: determining which tutorial screen to show next,
 * advancing stages, and redirecting if needed.
 */
public class TutorialRouter {

    /**
     * Advances the tutorial stage and redirects to the next tutorial if needed.
     * @return true if the activity was redirected (caller should return early).
     */
    public static boolean advanceAndRoute(Activity activity) {
        PreferencesHelper prefHelper = new PreferencesHelper(activity);
        int stage = getStage(activity, prefHelper);
        // Stage 8 is the final stage and is never advanced past, so the stored stage stays at 8 or
        // below from here.
        if (stage < 8) {
            // Increment, unless we're in special "final" stage
            prefHelper.putLong("tutorialStage", stage + 1);
        }
        // The stage is stored first because the redirect reads it back from preferences.
        return redirectIfNeeded(activity);
    }

    /**
     * Checks if the current activity should be replaced with the next tutorial screen.
     * @return true if the activity was redirected (caller should return early).
     */
    public static boolean redirectIfNeeded(Activity activity) {
        Class<?> cls = nextScreenClass(activity);
        // Without this check the current screen would keep relaunching itself.
        if (cls.equals(activity.getClass())) {
            return false; // Already on the correct screen
        }
        Intent launch = new Intent(activity, cls);
        activity.startActivity(launch);
        // Finishing after starting keeps the replaced screen off the back stack.
        activity.finish();
        return true;
    }

    /**
     * Updates the tutorial stage count to the current number of stages.
     */
    public static void updateStageCount(PreferencesHelper prefHelper) {
        final long NumStages = 8;
        // An install that has never stored a count is treated as having had 7 stages.
        long lastNumStages = prefHelper.getLong("tutorialNumStages", 7);
        if (lastNumStages != NumStages) {
            // A stage equal to the old count meant the tutorial was finished. It is moved to the
            // new final value so that finished users do not land on the newly added stage. A fresh
            // install has no stored stage (-1), so only the count is written.
            if (lastNumStages != -1 && prefHelper.getLong("tutorialStage", -1) == lastNumStages) {
                // The stage was "final". Force it to be final in new config as well.
                prefHelper.putLong("tutorialStage", NumStages);
            }
            prefHelper.putLong("tutorialNumStages", NumStages);
        }
    }

    public static void resetStage(Context context) {
        PreferencesHelper prefHelper = new PreferencesHelper(context);
        // With the key gone, getStage returns 0 and the flow restarts at the welcome screen.
        prefHelper.remove("tutorialStage");
    }

    private static int getStage(Context context, PreferencesHelper prefHelper) {
        // Stored as a long but switched on as an int.
        return (int) prefHelper.getLong("tutorialStage", 0);
    }

    private static Class<? extends Activity> nextScreenClass(Context context) {
        PreferencesHelper prefHelper = new PreferencesHelper(context);

        Class cls = null;
        int stage = getStage(context, prefHelper);

        // Stages whose screen is not needed are skipped, and each skip is persisted. Any stage
        // outside 0 to 7, including negatives, hits default, so the loop always ends.
        while (cls == null) {
            switch (stage) {
                case 0:
                    cls = Tutorial0WelcomeHowToUse.class;
                    break;
                case 1:
                    if (Tutorial1Permissions.isNeeded(context))
                        cls = Tutorial1Permissions.class;
                    break;
                case 2:
                    if (Tutorial2Overlay.isNeeded(context))
                        cls = Tutorial2Overlay.class;
                    break;
                case 3:
                    // Only this stage also opens while pending. The post-tutorial checks below use
                    // isNeeded alone.
                    if (Tutorial3Accessibility.isPending(prefHelper) || Tutorial3Accessibility.isNeeded(context, prefHelper))
                        cls = Tutorial3Accessibility.class;
                    break;
                case 4:
                    if (Tutorial4CustomPowerManagement.isNeeded(context, prefHelper))
                        cls = Tutorial4CustomPowerManagement.class;
                    break;
                case 5:
                    if (Tutorial5BatteryOptimization.isNeeded(context, prefHelper))
                        cls = Tutorial5BatteryOptimization.class;
                    break;
                case 6:
                    if (Tutorial6Geo.isNeeded(context, prefHelper))
                        cls = Tutorial6Geo.class;
                    break;
                case 7:
                    cls = Tutorial7Ready.class;
                    break;
                default:
                    cls = MainActivity.class;
                    break;
            }
            if (cls == null) {
                int newStage = stage + 1;
                prefHelper.putLong("tutorialStage", newStage);
                stage = newStage;
            }
        }

        // Past the tutorial, still go back to any screen whose requirement is unmet
        if (cls == MainActivity.class) {
            // The order of these checks sets which unmet requirement is shown first.
            if (Tutorial1Permissions.isNeeded(context)) {
                cls = Tutorial1Permissions.class;
            } else if (Tutorial2Overlay.isNeeded(context)) {
                cls = Tutorial2Overlay.class;
            } else if (Tutorial3Accessibility.isNeeded(context, prefHelper)) {
                cls = Tutorial3Accessibility.class;
            } else if (Tutorial4CustomPowerManagement.isNeeded(context, prefHelper)) {
                cls = Tutorial4CustomPowerManagement.class;
            } else if (Tutorial5BatteryOptimization.isNeeded(context, prefHelper)) {
                cls = Tutorial5BatteryOptimization.class;
            } else if (Tutorial6Geo.isNeeded(context, prefHelper)) {
                cls = Tutorial6Geo.class;
            } else if (TutorialStorage.isNeeded(context)) {
                cls = TutorialStorage.class;
            }
        }
        return cls;
    }
}
