package com.galsatro.callrecorder.ui.activities;

import android.os.Bundle;

import com.galsatro.callrecorder.ui.preferences.SettingsFragment;

/**
 * The settings screen: the drawer of the main screen opens it.
 */
public class SettingsActivity extends ThemedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
    }
}
