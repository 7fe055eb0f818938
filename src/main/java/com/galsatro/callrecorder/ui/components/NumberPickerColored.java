/*
 * A number picker whose selection divider is recolored with the accent color each time it is
 * attached to a window. tintDivider searches the platform NumberPicker's declared fields for
 * mSelectionDivider by reflection and replaces that field's value with a new ColorDrawable.
 */
package com.galsatro.callrecorder.ui.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import com.galsatro.callrecorder_aic.R;

import java.lang.reflect.Field;

public class NumberPickerColored extends NumberPicker {
    public NumberPickerColored(Context context) {
        super(context);
    }

    public NumberPickerColored(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerColored(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void tintDivider(NumberPicker picker, int color)
    {
        // If no field has that name the loop simply ends and the default divider stays.
        for (Field field : NumberPicker.class.getDeclaredFields()) {
            if (field.getName().equals("mSelectionDivider")) {
                field.setAccessible(true);
                try {
                    field.set(picker, new ColorDrawable(color));
                } catch (IllegalArgumentException e) {
                    // Failures are only printed; the picker keeps whatever divider it already had.
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs after super.onAttachedToWindow and again on every later attach, each time with a
        // fresh drawable.
        tintDivider(this, ContextCompat.getColor(getContext(), R.color.colorAccent));
    }
}
