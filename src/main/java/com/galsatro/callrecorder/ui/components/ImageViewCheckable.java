/*
 * Adds a checked flag to an image view and exposes it as the state_checked drawable state, so a
 * selector drawable can switch images when the flag changes.
 */
package com.galsatro.callrecorder.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that is checked or not; its drawable shows the state through state_checked.
 */
public class ImageViewCheckable extends AppCompatImageView implements Checkable {
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    /**
     * Starts unchecked, and only setChecked changes it.
     */
    private boolean checked;

    public ImageViewCheckable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Skips the drawable refresh when the state is unchanged.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that mergeDrawableStates has room to add state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked)
            mergeDrawableStates(state, CHECKED_STATE);
        return state;
    }
}
