/*
 * Shows a float preference as a NumberPicker of evenly spaced labels. The picker holds indexes 0
 * to n-1, and index i stands for min + step * i. A positive close turns the chosen index back into
 * that float and stores it on the preference.
 */
package com.galsatro.callrecorder.ui.preferences;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.galsatro.callrecorder_aic.R;

import java.util.ArrayList;
import java.util.List;

public class FloatPickerDialog extends PreferenceDialogFragmentCompat {
    private NumberPicker numberPicker;

    public static FloatPickerDialog newInstance(FloatPickerPreference preference) {
        FloatPickerDialog result = new FloatPickerDialog();
        Bundle args = new Bundle();
        args.putString(ARG_KEY, preference.getKey());
        result.setArguments(args);
        return result;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        View content = View.inflate(getActivity(), R.layout.dlg_number_picker, null);

        FloatPickerPreference pref = (FloatPickerPreference)getPreference();
        float min = pref.getMinValue();
        float max = pref.getMaxValue();
        float step = pref.getStep();

        float value = pref.getValue();

        numberPicker = content.findViewById(R.id.numberPicker);

        List<String> values = new ArrayList<>();
        // Example: min 0.5, max 2.0 and step 0.5 give "0.5", "1.0", "1.5", "2.0". Each value is
        // min + step * index, as onDialogClosed reads it back, so no rounding adds up.
        for (int i = 0; min + step * i <= max; i++) {
            values.add(Float.toString(min + step * i));
        }

        // Keeps the picker's inner text field from taking focus, so the value changes only through
        // the picker's own controls.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(values.size() - 1);
        numberPicker.setDisplayedValues(values.toArray(new String[values.size()]));

        // The stored value snaps to the nearest step: value 1.2 with min 0.5 and step 0.5 gives
        // 1.4, which rounds to index 1, shown as "1.0".
        int curSelection = Math.round((value - min) / step);

        numberPicker.setValue(curSelection);

        builder.setView(content);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            FloatPickerPreference pref = (FloatPickerPreference)getPreference();
            float min = pref.getMinValue();
            float step = pref.getStep();
            // Uses the same formula as the label loop, so the stored value matches the label that
            // was shown.
            float newValue = min + step * numberPicker.getValue();
            pref.setValue(newValue);
        }
    }
}
