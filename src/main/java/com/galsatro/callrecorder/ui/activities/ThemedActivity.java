/*
 * Base activity that applies a light or dark style before creation. applyTheme reads the boolean
 * preference appThemeIsDark, which is false when unset, maps it through themeResId, and is called
 * by both onCreate overloads.
 */
package com.galsatro.callrecorder.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder_aic.R;

@SuppressLint("Registered")
public class ThemedActivity extends AppCompatActivity {

    public static boolean isDarkTheme(Context context) {
        PreferencesHelper preferences = new PreferencesHelper(context);
        return preferences.getBoolean("appThemeIsDark", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // setTheme has to come before super.onCreate so the chosen style is in place when the
        // window and views are set up.
        applyTheme();
        super.onCreate(savedInstanceState, persistentState);
    }

    public void applyTheme() {
        setTheme(themeResId(isDarkTheme(this)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses may override this to supply their own pair of styles; applyTheme always goes
     * through it.
     */
    protected int themeResId(boolean isDarkTheme) {
        return isDarkTheme ? R.style.AppThemeDark_Activity : R.style.AppThemeLight_Activity;
    }
}
