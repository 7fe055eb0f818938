package com.galsatro.callrecorder.ui.activities.tutorial;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.galsatro.callrecorder_aic.R;

/** Lets the app draw over other apps. */
public class Tutorial2Overlay extends TutorialActivity {
    public Tutorial2Overlay() {
        super(R.string.tutorial2_title, R.string.tutorial2_text, R.string.tutorial2_action);
    }

    public static boolean isNeeded(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context);
    }

    @Override
    protected void onAction() {
        openSettings(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, true);
    }
}
