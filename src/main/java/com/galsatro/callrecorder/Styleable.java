/*
 * Re-exports the generated attribute arrays of the app's R class under fixed names for the
 * preference classes to read. The SeekBarPreference entry points at the AppSeekBarPreference
 * array.
 */
package com.galsatro.callrecorder;

import com.galsatro.callrecorder_aic.R;

/**
 * The attribute arrays that the app's own preferences read with fixed indexes, as declared in
 * res/values/attrs.xml.
 */
public final class Styleable {
    public static final int[] CalleesPreference = R.styleable.CalleesPreference;
    public static final int[] FloatPickerPreference = R.styleable.FloatPickerPreference;
    public static final int[] SeekBarPreference = R.styleable.AppSeekBarPreference;
}
