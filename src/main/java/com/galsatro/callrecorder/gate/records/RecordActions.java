/*
 * Builds a recording cell's popup menu and routes each choice to an abstract callback that a
 * subclass implements, while open forwards a tap to onRecordOpened. The menu items are made anew
 * each time showMenu runs, and withRemove is fixed for the instance.
 */
package com.galsatro.callrecorder.gate.records;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.galsatro.callrecorder.model.Recording;
import com.galsatro.callrecorder_aic.R;

/**
 * What can be done with a recording from its cell: a tap opens it, a long press selects it, and
 * its menu asks for its details, removes it (when withRemove) or deletes it.
 */
public abstract class RecordActions {
    /**
     * Each constant is both the item id and its order in the menu, so Details comes first and
     * Delete last.
     */
    private static final int DETAILS = 1;
    private static final int REMOVE = 2;
    private static final int DELETE = 3;

    private final Activity activity;
    private final boolean withRemove;

    public RecordActions(Activity activity, boolean withRemove) {
        this.activity = activity;
        this.withRemove = withRemove;
    }

    abstract void onRecordOpened(Recording record);
    abstract void onDetailsRequested(Recording record);
    /**
     * Public, unlike the other callbacks, so code outside this package can select a record.
     */
    public abstract void onRecordSelected(Recording record);
    abstract void onRemoveRequested(Recording record);
    abstract void onDeleteRequested(Recording record);

    public void open(Recording record) {
        onRecordOpened(record);
    }

    public void showMenu(View anchor, final Recording record) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        Menu menu = popup.getMenu();
        menu.add(Menu.NONE, DETAILS, DETAILS, R.string.text_details);
        if (withRemove)
            menu.add(Menu.NONE, REMOVE, REMOVE, R.string.text_remove);
        menu.add(Menu.NONE, DELETE, DELETE, R.string.text_delete);
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case DETAILS:
                    onDetailsRequested(record);
                    break;
                case REMOVE:
                    onRemoveRequested(record);
                    break;
                // Any id that is neither DETAILS nor REMOVE lands here, and that covers DELETE.
                default:
                    onDeleteRequested(record);
                    break;
            }
            // Returning true tells the popup that the click was handled.
            return true;
        });
        popup.show();
    }
}
