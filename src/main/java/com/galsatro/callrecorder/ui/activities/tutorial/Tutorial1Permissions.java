package com.galsatro.callrecorder.ui.activities.tutorial;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.galsatro.callrecorder_aic.R;

import java.util.Arrays;

/**
 * Asks for the runtime permissions recording needs; writing to local storage needs one up to
 * Android 9 only.
 */
public class Tutorial1Permissions extends TutorialActivity {
    static final String[] PERMISSIONS = Arrays.copyOf(new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE}, Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? 3 : 4);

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
