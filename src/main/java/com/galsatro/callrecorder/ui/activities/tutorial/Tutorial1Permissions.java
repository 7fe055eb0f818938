package com.galsatro.callrecorder.ui.activities.tutorial;

import android.Manifest;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.galsatro.callrecorder_aic.R;

/** Asks for the runtime permissions recording needs. */
public class Tutorial1Permissions extends TutorialActivity {
    static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS};

    public Tutorial1Permissions() {
        super(R.string.tutorial1_title, R.string.tutorial1_text, R.string.tutorial1_action);
    }

    public static boolean isNeeded(Context context) {
        return !isGranted(context, PERMISSIONS);
    }

    @Override
    protected void onAction() {
        ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
    }
}
