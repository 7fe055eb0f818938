/*
 * List row for one callee reference. create inflates it from cell_callee, and onFinishInflate then
 * looks up its child views once the XML children exist. bind stores the reference and the listener
 * that the remove button reports back to, so taps do nothing useful before bind. A reused cell
 * simply rebinds.
 */
package com.galsatro.callrecorder.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsatro.callrecorder.util.ContactInfo;
import com.galsatro.callrecorder_aic.R;

/**
 * A row of the callee list: the callee's contact name, or its number when it has none, and a
 * button that removes it.
 */
public class CalleeCell extends LinearLayout {
    /**
     * Receives the reference bound at the time of the tap, not the one bound when the cell was
     * created.
     */
    public interface Listener {
        void onRemove(ContactInfo.ContactReference reference);
    }

    private TextView nameView;
    private TextView valueView;
    private ContactInfo.ContactReference reference;
    private Listener listener;

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public CalleeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static CalleeCell create(Context context) {
        // The cast holds only while the root of cell_callee is a CalleeCell; with a null parent,
        // the list that adds the row supplies its layout params.
        return (CalleeCell) LayoutInflater.from(context).inflate(R.layout.cell_callee, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = findViewById(R.id.name);
        valueView = findViewById(R.id.value);
        // The listener reads the fields when the tap happens, so rebinding changes what is removed
        // without attaching a new listener.
        findViewById(R.id.remove).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before bind, or with a null listener, is ignored.
                if (listener != null)
                    listener.onRemove(reference);
            }
        });
    }

    public void bind(ContactInfo.ContactReference reference, Listener listener) {
        this.reference = reference;
        this.listener = listener;
        // A contact without a displayName counts as unnamed: the value goes in the name line and
        // the second line is hidden, so the value never appears twice.
        boolean named = reference.contact != null && reference.contact.displayName != null;
        nameView.setText(named ? reference.contact.displayName : reference.value);
        valueView.setText(reference.value);
        valueView.setVisibility(named ? VISIBLE : GONE);
    }
}
