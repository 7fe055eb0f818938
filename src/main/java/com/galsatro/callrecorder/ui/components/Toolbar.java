/*
 * Subclasses the AppCompat Toolbar with only the inflation constructor, so layouts can name this
 * class; it adds no behaviour.
 */
package com.galsatro.callrecorder.ui.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The main screen's toolbar, its action bar: it holds the drawer's toggle and the switch between
 * the list and the map.
 */
public class Toolbar extends androidx.appcompat.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
