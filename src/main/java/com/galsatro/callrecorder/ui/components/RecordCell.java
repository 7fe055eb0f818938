/*
 * Row for one recording in the list. create inflates cell_record and wires the tap, the long press
 * and the menu button to RecordActions, and each listener reads the cell's current record field.
 * bind sets that field, then fills the callee line and an info line built from the file's
 * modification time and size, adding the app from the metadata when there is one.
 */
package com.galsatro.callrecorder.ui.components;

import static com.galsatro.callrecorder.service.recordings.Recording.KEY_APP;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsatro.callrecorder.gate.records.RecordActions;
import com.galsatro.callrecorder.model.Recording;
import com.galsatro.callrecorder.util.CalleeFactory;
import com.galsatro.callrecorder.util.FileUtils;
import com.galsatro.callrecorder.util.RecordStorage;
import com.galsatro.callrecorder_aic.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * A recording's row in the list: its callee, its time, size and app; a tap opens it, a long press
 * selects it and its menu button shows its actions.
 */
public class RecordCell extends LinearLayout {
    /**
     * Null until the first bind; the listeners pass whatever value it holds when the event
     * happens.
     */
    private Recording record;

    public RecordCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static RecordCell create(Activity activity, final RecordActions actions) {
        final RecordCell cell = (RecordCell) LayoutInflater.from(activity).inflate(R.layout.cell_record, null);
        cell.setOnClickListener(v -> actions.open(cell.record));
        cell.setOnLongClickListener(v -> {
            // Returning true consumes the long press, so no click follows it.
            actions.onRecordSelected(cell.record);
            return true;
        });
        cell.findViewById(R.id.record_menu).setOnClickListener(v -> actions.showMenu(v, cell.record));
        return cell;
    }

    /**
     * Shows the recording; selected marks its row as activated.
     */
    public void bind(Recording record, Toolbar toolbar, AnimatedView filterBar, RecordStorage storage, boolean selected) {
        this.record = record;
        ((TextView) findViewById(R.id.record_callee)).setText(CalleeFactory.getDisplayName(getContext(), record.getCallee()));
        // Only the time of day is formatted, not the date; for example, a file changed at 14:05
        // starts with 2:05 PM in a 12-hour English locale.
        String info = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(record.getFile().lastModified()))
                + " · " + FileUtils.formatSize(record.getFile().length());
        // When the metadata has no app entry, the trailing separator is left off.
        String app = record.metadata.get(KEY_APP);
        ((TextView) findViewById(R.id.record_info)).setText(app == null ? info : info + " · " + app);
        // Set on every bind, so a reused row drops the selection state of the recording it showed
        // before.
        setActivated(selected);
    }
}
