/*
 * Stores a float preference and shows it as the summary through the format string. setValue is the
 * one path that updates the field, persists the value and refreshes the summary, and
 * onSetInitialValue sends either the restored value or the default through it.
 */
package com.galsatro.callrecorder.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.galsatro.callrecorder.Styleable;
import com.galsatro.callrecorder_aic.R;

/**
 * Dialog preference for a float between minValue and maxValue, moved by step. Defaults are 0, 5,
 * 0.5 and "%f" when the XML omits them.
 */
public class FloatPickerPreference extends DialogPreference {
	private float minValue = 0;
	private float maxValue = 5;
	private float step = 0.5f;
	private String format = "%f";
	private float value = 0;

	public FloatPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// A default value missing from the XML falls back to minValue.
		return a.getFloat(index, minValue);
	}

	public FloatPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(attrs);
	}

	public float getMaxValue() {
		return maxValue;
	}

	public float getMinValue() {
		return minValue;
	}

	public float getStep() {
		return step;
	}

	public float getValue() {
		return value;
	}

	private String getFormat() {
		return format;
	}

	private void readAttributes(AttributeSet attrs) {
		Context context = getContext();
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.FloatPickerPreference);
		maxValue = a.getFloat(R.styleable.FloatPickerPreference_maxValue, maxValue);
		minValue = a.getFloat(R.styleable.FloatPickerPreference_minValue, minValue);
		step = a.getFloat(R.styleable.FloatPickerPreference_step, step);
		// hasValue is checked because getString would return null for a missing attribute, and
		// this keeps "%f" instead.
		format = a.hasValue(R.styleable.FloatPickerPreference_android_format) ? a.getString(R.styleable.FloatPickerPreference_android_format) : format;
		a.recycle();
	}

	/**
	 * The summary is updated whether or not persisting succeeds, since the result of persistFloat
	 * is not checked.
	 */
	public void setValue(float value) {
		this.value = value;
		persistFloat(value);
		showValue(getValue());
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			setValue(getPersistedFloat(minValue));
		}
		else {
			// Only the XML default is clamped, and the restored value is taken as stored. With the
			// defaults 0 to 5, a default of 7 becomes 5, -1 becomes 0 and 2.5 stays 2.5.
			setValue(((float)defaultValue) > maxValue ? maxValue : ((float)defaultValue) < minValue ? minValue : (float)defaultValue);
		}
	}

	private void showValue(float value) {
		// Uses the default locale, and with the default "%f" a value of 2.5 is shown as
		// "2.500000".
		setSummary(String.format(getFormat(), value));
	}
}
