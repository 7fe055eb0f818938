/*
 * Drawer content whose storage line is filled only while the drawer shows. onSideBarShowing asks
 * StorageResolver for the location each time, so a folder changed elsewhere appears the next time
 * the drawer opens, and onSideBarHidden clears the line.
 */
package com.galsatro.callrecorder.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsatro.callrecorder.storage.StorageResolver;
import com.galsatro.callrecorder_aic.R;

/**
 * The drawer's content. SideBarToggle tells it when the drawer starts to show and when it is
 * hidden; showing refreshes where the recordings are kept.
 */
public class SideBarView extends LinearLayout {
    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onSideBarShowing() {
        TextView storage = findViewById(R.id.side_bar_storage);
        // The location's path is the argument of the text_storage_folder format string.
        storage.setText(getContext().getString(R.string.text_storage_folder, StorageResolver.getLocation(getContext()).path));
    }

    public void onSideBarHidden() {
        ((TextView) findViewById(R.id.side_bar_storage)).setText(null);
    }
}
