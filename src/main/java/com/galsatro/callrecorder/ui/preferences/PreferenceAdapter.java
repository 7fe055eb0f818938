/*
 * Extends the preference list adapter so that, after the normal binding of each row, an optional
 * listener gets that row's view holder and its Preference and can adjust the row view.
 */
package com.galsatro.callrecorder.ui.preferences;

import android.view.ViewGroup;

import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceViewHolder;

public class PreferenceAdapter extends PreferenceGroupAdapter {
    protected BindablePreferenceFragment.PreferenceBindListener bindListener;

    public PreferenceAdapter(PreferenceGroup preferenceGroup, BindablePreferenceFragment.PreferenceBindListener bindListener) {
        super(preferenceGroup);
        this.bindListener = bindListener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // With no listener, rows bind exactly as in the base adapter.
        if (bindListener != null) {
            bindListener.onPreferenceBind(holder, getItem(position));
        }
    }

    @Override
    public PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }
}
