/*
 * Battery optimisation step: it is needed only on API 23 and later while the power manager reports
 * this package as optimised. Its action opens the system request screen for this package through
 * the shared openSettings helper.
 */
package com.galsatro.callrecorder.ui.activities.tutorial;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder_aic.R;

/** Exempts the app from battery optimisation. */
public class Tutorial5BatteryOptimization extends TutorialActivity {
    public Tutorial5BatteryOptimization() {
        super(R.string.tutorial5_title, R.string.tutorial5_text, R.string.tutorial5_action);
    }

    public static boolean isNeeded(Context context, PreferencesHelper prefHelper) {
        // isIgnoringBatteryOptimizations exists only from API 23, so earlier releases skip the
        // step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return !power.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    @Override
    protected void onAction() {
        // true adds this app's package URI, which the request screen needs in order to know which
        // app to exempt.
        openSettings(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, true);
    }
}
