/*
 * Placeholder row for empty lists, inflated from cell_no_items by create; the cast holds only
 * while that layout's root is this class.
 */
package com.galsatro.callrecorder.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatTextView;

import com.galsatro.callrecorder_aic.R;

/**
 * The row a list shows in place of its items when it has none.
 */
public class NoItemsCell extends AppCompatTextView {
    /**
     * The constructor that layout inflation calls.
     */
    public NoItemsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static NoItemsCell create(Context context) {
        return (NoItemsCell) LayoutInflater.from(context).inflate(R.layout.cell_no_items, null);
    }
}
