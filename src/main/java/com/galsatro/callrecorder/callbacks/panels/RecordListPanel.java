/*
 * Shows the recordings in a ListView backed by a RecordListAdapter, which also serves as this
 * panel's PanelManager panel type. Once attached, the panel listens to the adapter. A tap opens
 * the recording, the record action opens a details dialog, and a refresh request reloads the
 * PanelManager.
 */
package com.galsatro.callrecorder.callbacks.panels;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.galsatro.callrecorder.gate.records.PanelManager;
import com.galsatro.callrecorder.gate.records.RecordListAdapter;
import com.galsatro.callrecorder.model.Recording;
import com.galsatro.callrecorder.ui.activities.MainActivity;
import com.galsatro.callrecorder.util.CalleeFactory;
import com.galsatro.callrecorder.util.FileUtils;
import com.galsatro.callrecorder_aic.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * The recordings as a list under date headers (ViewMode.LIST).
 */
public class RecordListPanel extends PanelController implements RecordListAdapter.RecordListener {
    private final RecordListAdapter adapter;

    public RecordListPanel(MainActivity activity, PanelManager panelManager) {
        super(activity, panelManager);
        adapter = new RecordListAdapter(panelManager, activity);
    }

    @Override
    protected PanelManager.PanelType getPanelType() {
        return adapter;
    }

    @Override
    protected View createView() {
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        return list;
    }

    @Override
    protected void onAttached(boolean activated) {
        // The listener is set on every attach, whether or not the panel is activated.
        adapter.setListener(this);
    }

    @Override
    public void onRefresh() {
        getPanelManager().reload();
    }

    @Override
    public void onRecordClicked(Recording record) {
        getActivity().openRecording(record);
    }

    /**
     * The recording's details, where it can be protected from AutoCleanup.
     */
    @Override
    public void onRecordAction(final Recording record, int position) {
        // The dialog text combines the file's last-modified time in the default date-time format,
        // its URI path and its formatted size.
        String details = getActivity().getString(R.string.text_record_details,
                DateFormat.getDateTimeInstance().format(new Date(record.getFile().lastModified())),
                record.getFile().getUri().getPath(),
                FileUtils.formatSize(record.getFile().length()));
        CheckBox keep = new CheckBox(getActivity());
        keep.setId(android.R.id.checkbox);
        keep.setText(R.string.text_protected);
        keep.setChecked(record.isProtected());
        // Each toggle is stored on the recording at once and the panel reloads, so the list shows
        // the change while the dialog is still open.
        keep.setOnCheckedChangeListener((button, checked) -> {
            record.setProtected(getActivity(), checked);
            getPanelManager().reload();
        });
        FrameLayout frame = new FrameLayout(getActivity());
        // Side padding of 20 dp: on a screen of density 2 that is 40 pixels.
        int padding = (int) (20 * getActivity().getResources().getDisplayMetrics().density);
        frame.setPadding(padding, 0, padding, 0);
        frame.addView(keep);
        // OK only closes the dialog, because the checkbox has already saved any change.
        new AlertDialog.Builder(getActivity())
                .setTitle(CalleeFactory.getDisplayName(getActivity(), record.getCallee()))
                .setMessage(details)
                .setView(frame)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onRefreshChanged(boolean refreshing) {
        // Refresh state is passed to the adapter, which draws it.
        adapter.setRefreshing(refreshing);
    }

    @Override
    public void onDateRangeChanged(boolean original, boolean withFilters) {
        // Either kind of date-range change redraws the filter bar.
        adapter.getFilterBar().invalidate();
    }
}
