/*
 * Location step: it is needed while fine location is not granted, and its action asks for fine and
 * coarse location together through the runtime permission dialog.
 */
package com.galsatro.callrecorder.ui.activities.tutorial;

import android.Manifest;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder_aic.R;

/** Asks for the location, which puts the recordings on the map. */
public class Tutorial6Geo extends TutorialActivity {
    public Tutorial6Geo() {
        super(R.string.tutorial6_title, R.string.tutorial6_text, R.string.tutorial6_action);
    }

    public static boolean isNeeded(Context context, PreferencesHelper prefHelper) {
        // Only fine location is checked, so a grant of coarse location alone keeps the step
        // needed.
        return !isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected void onAction() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }
}
