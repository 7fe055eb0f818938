package com.galsatro.callrecorder.ui.activities.tutorial;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.service.AnyCallListenerService;
import com.galsatro.callrecorder_aic.R;

/**
 * Turns on the app's accessibility service. While the user is away in the system's settings the
 * step is pending, so it stays open until they come back and advance.
 */
public class Tutorial3Accessibility extends TutorialActivity {
    private static final String PENDING = "accessibilityPending";

    public Tutorial3Accessibility() {
        super(R.string.tutorial3_title, R.string.tutorial3_text, R.string.tutorial3_action);
    }

    public static boolean isPending(PreferencesHelper prefHelper) {
        return prefHelper.getBoolean(PENDING, false);
    }

    public static boolean isNeeded(Context context, PreferencesHelper prefHelper) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        ComponentName service = new ComponentName(context, AnyCallListenerService.class);
        if (enabled != null) {
            for (String name : enabled.split(":")) {
                if (service.equals(ComponentName.unflattenFromString(name)))
                    return false;
            }
        }
        return true;
    }

    @Override
    protected void onAction() {
        new PreferencesHelper(this).putBoolean(PENDING, true);
        openSettings(Settings.ACTION_ACCESSIBILITY_SETTINGS, false);
    }

    @Override
    protected void onNext() {
        new PreferencesHelper(this).remove(PENDING);
        super.onNext();
    }
}
