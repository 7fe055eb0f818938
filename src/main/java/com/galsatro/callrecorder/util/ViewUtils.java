/*
 * Small view helpers: enabling or disabling a view tree, loading a drawable tinted with a colour
 * resource, hiding the soft keyboard for the focused view, and handing out view ids from a shared
 * counter.
 */
package com.galsatro.callrecorder.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils
{
	/**
	 * Only descendants change, at every depth; the parent's own enabled state is left as it is.
	 */
	public static void setEnabledRecursive(boolean enabled, ViewGroup parent)
	{
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			View child = parent.getChildAt(i);
			child.setEnabled(enabled);
			
			if (child instanceof ViewGroup)
				setEnabledRecursive(enabled, (ViewGroup)child);
		}
	}

	public static Drawable getTintedDrawable(Context context, int drawableId, int tint)
	{
		Drawable drawable = ContextCompat.getDrawable(context, drawableId);
		// tint is a colour resource id; SRC_ATOP paints that colour over the drawable's visible
		// pixels and keeps its shape.
		drawable.setColorFilter(ContextCompat.getColor(context, tint), PorterDuff.Mode.SRC_ATOP);
		return drawable;
	}	

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null)
		{
			// Focusability is turned off around the hide request and restored afterwards, so the
			// view stays focusable later.
			view.setFocusable(false);
			view.setFocusableInTouchMode(false);
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
		}
	}

    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * The loop retries when another thread changed the counter between the read and the
     * compare-and-set. Ids run from 1 to 0xFFFFFF, and the value before the increment is returned;
     * at 0xFFFFFF the counter goes back to 1, so ids repeat after that many calls.
     */
    public static int generateId() {
        for (;;) {
            final int result = idCounter.get();
            int newValue = result + 1;
            if (newValue > 0xFFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (idCounter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
