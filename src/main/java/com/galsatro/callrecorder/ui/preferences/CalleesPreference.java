/*
 * A dialog preference that carries two strings, selection and defaultSelection, read from its XML
 * attributes and returned by getters. Every constructor ends in readAttributes, and the
 * one-argument constructor passes null attributes, so both strings stay null in that case.
 */
package com.galsatro.callrecorder.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.galsatro.callrecorder.Styleable;
import com.galsatro.callrecorder_aic.R;

public class CalleesPreference extends DialogPreference {
	private String selection;
	private String defaultSelection;

	public CalleesPreference(Context context) {
		this(context, null);
	}
	public CalleesPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	private void readAttributes(AttributeSet attrs) {
		// Attributes missing from the XML give null. Recycling in finally returns the TypedArray
		// to the framework even if a read throws.
		if(attrs != null) {
			Context context = getContext();
			TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CalleesPreference);
			try {
				selection = a.getString(R.styleable.CalleesPreference_selection);
				defaultSelection = a.getString(R.styleable.CalleesPreference_defaultSelection);
			} finally {
				a.recycle();
			}
		}
	}

	public CalleesPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(attrs);
	}

	public CalleesPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		// Passes 0 as defStyleRes, so no default style resource is applied.
		super(context, attrs, defStyleAttr, 0);
		readAttributes(attrs);
	}

	public String getDefaultSelection() {
		return defaultSelection;
	}

	public String getSelection() {
		return selection;
	}
}
