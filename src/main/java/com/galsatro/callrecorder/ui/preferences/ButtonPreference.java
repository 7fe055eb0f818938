/*
 * A preference whose layout may contain a view with id button, and each bind attaches the stored
 * click listener to that view. A listener set through setClickListener after a bind takes effect
 * only at the next bind.
 */
package com.galsatro.callrecorder.ui.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.galsatro.callrecorder_aic.R;

public class ButtonPreference extends Preference {

	private View.OnClickListener clickListener;

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ButtonPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public ButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ButtonPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonPreference(Context context) {
		super(context);
	}

	@Override
	public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		View v = holder.findViewById(R.id.button);
		// Layouts without that id are allowed and just get no listener, and a null listener clears
		// any earlier one.
		if(v != null)
			v.setOnClickListener(clickListener);
	}
}
