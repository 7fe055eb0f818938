/*
 * Holds the main screen's shared views and its RecordStorage, and refreshes every registered panel
 * from one storage load. reload asks each panel for a fresh LoadTask and loads the recordings on
 * the background executor. Every task builds its items from that same array there, and each result
 * is handed back on the main thread in panel order. Deleting recordings goes through the storage
 * and then reloads.
 */
package com.galsatro.callrecorder.gate.records;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galsatro.callrecorder.model.Recording;
import com.galsatro.callrecorder.ui.components.AnimatedView;
import com.galsatro.callrecorder.ui.components.Toolbar;
import com.galsatro.callrecorder.util.AppExecutors;
import com.galsatro.callrecorder.util.RecordStorage;
import com.galsatro.callrecorder_aic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's panels and what they share: the toolbar, the filter bar, the refresh
 * indicator and the recordings in storage, which reload loads once for every registered panel.
 */
public class PanelManager {
    /**
     * What a panel shows the recordings as: each load runs a new LoadTask of it.
     */
    public interface PanelType {
        /**
         * Called once per reload; the task it returns serves only that load.
         */
        LoadTask createLoader();
        void notifyLoading(boolean loading);
        void notifyRangeChanged(boolean original, boolean withFilters);

        /**
         * reset runs on the main thread before the load, buildItems in the background with the
         * recordings newest first, then applyItems and notifyItemsChanged on the main thread.
         */
        interface LoadTask {
            void reset();
            Object buildItems(Recording[] records);
            void applyItems(Object result);
            void notifyItemsChanged();
        }
    }

    private final Activity activity;
    private final Toolbar toolbar;
    private final AnimatedView filterBar;
    private final SwipeRefreshLayout refreshLayout;
    private final RecordStorage storage;
    private final List<PanelType> panels = new ArrayList<>();

    public PanelManager(Activity activity, Toolbar toolbar, AnimatedView filterBar, SwipeRefreshLayout refreshLayout) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.filterBar = filterBar;
        this.refreshLayout = refreshLayout;
        this.storage = new RecordStorage(activity);
    }

    public void addPanel(PanelType panel) {
        panels.add(panel);
    }

    public void removePanel(PanelType panel) {
        panels.remove(panel);
    }

    /**
     * Loads the recordings in the background and hands them to a new task of each panel.
     */
    public void reload() {
        // A snapshot of the panels. Tasks and results are matched to panels by index, so a panel
        // added or removed while the load runs does not shift that match: it either misses this
        // load or still gets its result.
        final List<PanelType> targets = new ArrayList<>(panels);
        final List<PanelType.LoadTask> tasks = new ArrayList<>();
        for (PanelType panel : targets) {
            panel.notifyLoading(true);
            PanelType.LoadTask task = panel.createLoader();
            // reset runs here, on the thread that called reload, before the background load
            // begins.
            task.reset();
            tasks.add(task);
        }
        AppExecutors.background.execute(() -> {
            // One load serves all panels, and each task's buildItems receives the same array.
            Recording[] records = storage.load();
            final Object[] results = new Object[tasks.size()];
            for (int i = 0; i < results.length; i++)
                results[i] = tasks.get(i).buildItems(records);
            // Results are applied on the main thread in panel order. A panel's loading flag is
            // cleared only after its items were applied and announced.
            activity.runOnUiThread(() -> {
                for (int i = 0; i < results.length; i++) {
                    tasks.get(i).applyItems(results[i]);
                    tasks.get(i).notifyItemsChanged();
                    targets.get(i).notifyLoading(false);
                }
            });
        });
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public AnimatedView getFilterBar() {
        return filterBar;
    }

    public RecordStorage getStorage() {
        return storage;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /**
     * Deletes the recordings with their files at once; then onSuccess, if any, runs and the
     * panels reload.
     */
    public void deleteRecords(Recording[] records, final Runnable onSuccess) {
        // The callback runs once the storage reports the delete done. The reload after onSuccess
        // then shows the list without the deleted recordings.
        storage.delete(records, () -> {
            if (onSuccess != null)
                onSuccess.run();
            reload();
        });
    }

    /**
     * Asks the user first, then deletes the recordings.
     */
    public void deleteRecords(final Recording[] records) {
        // The message is formatted with the number of recordings. Only the positive button
        // deletes, with a null onSuccess; cancel just closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.text_delete_confirm, records.length))
                .setPositiveButton(R.string.text_delete, (dialog, which) -> deleteRecords(records, null))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
