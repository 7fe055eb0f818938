/*
 * An integer preference shown as a SeekBar between min and max, with optional text labels at each
 * end. The bar runs from 0 to max-min, so values are shifted by min going in and coming out. The
 * value is stored as an int, falling back to a long when the existing entry holds a long, and it
 * is written only when the user releases the thumb.
 */
package com.galsatro.callrecorder.ui.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.galsatro.callrecorder.Styleable;
import com.galsatro.callrecorder_aic.R;

public class SeekBarPreference extends Preference {
	private int min;
	private int max;
	private int current;

	private String startMark;
	private String endMark;

	private SeekBar seekBar;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(attrs);
	}

	public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(attrs);
	}

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public SeekBarPreference(Context context) {
		super(context);
		readAttributes(null);
	}

	private void readAttributes(AttributeSet attrs) {
		// Set here so every constructor uses the same layout. With no attributes the range is 0 to
		// 100, the start value is 50 and both marks are null.
		setLayoutResource(R.layout.pref_seekbar);

		if(attrs == null) {
			min = 0;
			max = 100;
			current = 50;
		} else {
			Context context = getContext();
			TypedArray a = context.obtainStyledAttributes(attrs, Styleable.SeekBarPreference);

			// These locals shadow the fields so the raw attribute values can be normalised before
			// they are stored.
			int min, max, current;

			try {
				min = a.getInt(R.styleable.AppSeekBarPreference_minValue, 0);
				max = a.getInt(R.styleable.AppSeekBarPreference_maxValue, 100);
				current = a.getInt(R.styleable.AppSeekBarPreference_value, 50);

				// Bounds given in the wrong order are swapped and the start value is clamped into
				// them. For example, min 80, max 20 and value 10 become min 20, max 80 and current
				// 20.
				this.min = Math.min(max, min);
				this.max = Math.max(max, min);
				this.current = Math.max(this.min, Math.min(this.max, current));

				startMark = a.getString(R.styleable.AppSeekBarPreference_startMark);
				endMark = a.getString(R.styleable.AppSeekBarPreference_endMark);

			} finally {
				a.recycle();
			}
		}
	}

	private void updateSeekBar() {
		// Does nothing before a bind, since seekBar is null until then, and onBindViewHolder calls
		// it again once the bar exists. current is used when nothing has been persisted. For
		// example, with min 20, max 80 and a persisted 50, the bar gets max 60 and progress 30.
		if(seekBar != null) {
			int val;
			try {
				val = getPersistedInt(current);
			} catch (ClassCastException ex) {
				// A ClassCastException means the stored value is a long, so it is read as a long
				// and narrowed to int.
				val = (int) getPersistedLong(current);
			}
			seekBar.setMax(max - min);
			seekBar.setProgress(val - min);
		}
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// Both initial-value callbacks refresh the bar, so it stays in sync whichever one the
		// framework calls.
		super.onSetInitialValue(restorePersistedValue, defaultValue);
		updateSeekBar();
	}

	@Override
	protected void onSetInitialValue(Object val) {
		super.onSetInitialValue(val);
		updateSeekBar();
	}

	@Override
	public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		seekBar = (SeekBar)holder.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Adds min back to turn the bar position into a value. The value is stored before
				// the change listener is told, and the listener's return value does not change
				// what is stored.
				int val = seekBar.getProgress() + min;
				try {
					persistInt(val);
				} catch(ClassCastException ex) {
					persistLong(val);
				}
				callChangeListener(val);
			}
		});

		TextView tv = (TextView) holder.findViewById(R.id.start_mark);
		// Null marks clear the label text.
		tv.setText(startMark);
		tv = (TextView) holder.findViewById(R.id.end_mark);
		tv.setText(endMark);

		// Applies the persisted value to the newly bound bar.
		updateSeekBar();
	}
}
