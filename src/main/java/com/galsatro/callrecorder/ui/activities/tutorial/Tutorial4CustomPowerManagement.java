/*
 * Decides whether the tutorial needs the step that opens a vendor screen for background running,
 * and opens it. findManager tries a fixed list of activity components through the package manager
 * and returns an intent for the first one this device can resolve. isNeeded combines that lookup
 * with a preference flag. onAction sets the flag before it launches the screen, so the step drops
 * out even if the user changed nothing there.
 */
package com.galsatro.callrecorder.ui.activities.tutorial;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder_aic.R;

/**
 * Opens the vendor's own power manager, where the app must be let run in the background. Whether
 * the user did so can't be read back, so the step is needed until its screen has been opened.
 */
public class Tutorial4CustomPowerManagement extends TutorialActivity {
    /**
     * Preference key that onAction sets to true; isNeeded reads it with false as its default.
     */
    private static final String OPENED = "customPowerManagementOpened";
    /**
     * Tried in this order, and the first one that resolves wins, so a device that has several gets
     * the earliest in the list.
     */
    private static final ComponentName[] MANAGERS = {
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity")};

    public Tutorial4CustomPowerManagement() {
        super(R.string.tutorial4_title, R.string.tutorial4_text, R.string.tutorial4_action);
    }

    /** The vendor's power manager of this device, or null when it has none. */
    static Intent findManager(Context context) {
        for (ComponentName manager : MANAGERS) {
            Intent intent = new Intent().setComponent(manager);
            // resolveActivity with flags 0 returns null when no installed activity matches the
            // explicit component, so a missing screen is detected without launching anything.
            if (context.getPackageManager().resolveActivity(intent, 0) != null)
                return intent;
        }
        return null;
    }

    public static boolean isNeeded(Context context, PreferencesHelper prefHelper) {
        // The stored flag is read first, so once it is set the step is not needed and the package
        // manager is not queried at all.
        return !prefHelper.getBoolean(OPENED, false) && findManager(context) != null;
    }

    @Override
    protected void onAction() {
        Intent manager = findManager(this);
        if (manager != null) {
            // The flag is saved before startActivity. When no component resolves, nothing is saved
            // and the button does nothing.
            new PreferencesHelper(this).putBoolean(OPENED, true);
            startActivity(manager);
        }
    }
}
