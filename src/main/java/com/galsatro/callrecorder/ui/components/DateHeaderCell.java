/*
 * Builds a plain TextView header in code instead of inflating a layout, and bind shows the given
 * day in the default locale's full date style.
 */
package com.galsatro.callrecorder.ui.components;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galsatro.callrecorder_aic.R;

import java.text.DateFormat;
import java.util.Calendar;

/** The header over a day's recordings in the list. */
public class DateHeaderCell extends TextView {
    private DateHeaderCell(Activity activity) {
        super(activity);
    }

    public static DateHeaderCell create(Activity activity) {
        DateHeaderCell cell = new DateHeaderCell(activity);
        // Converts 16dp to pixels: at density 2.0 that is 32 px on three sides and 8 px below,
        // which keeps the header close to the rows under it.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        cell.setPadding(padding, padding, padding, padding / 4);
        cell.setTypeface(Typeface.DEFAULT_BOLD);
        cell.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
        return cell;
    }

    public void bind(Calendar day) {
        // Only the date is shown; the Calendar's time of day is dropped.
        setText(DateFormat.getDateInstance(DateFormat.FULL).format(day.getTime()));
    }
}
