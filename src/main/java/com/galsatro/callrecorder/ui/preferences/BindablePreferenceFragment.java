/*
 * Lets a caller hook into how each preference row is bound: the listener stored by setBindListener
 * goes to the PreferenceAdapter that onCreateAdapter builds.
 */
package com.galsatro.callrecorder.ui.preferences;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BindablePreferenceFragment extends PreferenceFragmentCompat {
    public interface PreferenceBindListener {
        void onPreferenceBind(PreferenceViewHolder holder, Preference preference);
    }

    private PreferenceBindListener bindListener;

    /**
     * Call this before the adapter is created, because the adapter keeps the listener it was given
     * and a later call does not reach it.
     */
    public void setBindListener(PreferenceBindListener bindListener) {
        this.bindListener = bindListener;
    }

    @Override
    protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        return new PreferenceAdapter(preferenceScreen, bindListener);
    }
}
