/*
 * Narrows the recordings supplied by a PanelManager to those that have a file and fall inside a
 * day range, and works out which records appeared or disappeared since the previous load. The
 * loader from createLoader works in three steps. reset snapshots visibleRecords. buildItems sorts
 * the records into visible, added and removed lists, packed in a FilterResult. applyItems stores
 * them in the fields that notifyItemsChanged passes to the Listener. Unset bounds default to the
 * 30 days before today, and both setListener and setDateRange trigger a reload.
 */
package com.galsatro.callrecorder.gate.records;

import android.app.Activity;

import com.galsatro.callrecorder.model.Recording;
import com.galsatro.callrecorder.ui.components.AnimatedView;
import com.galsatro.callrecorder.ui.components.Toolbar;
import com.galsatro.callrecorder.util.RecordStorage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Filters records to a date range and tracks which records were added or removed
 * since the previous load.
 */
public class RecordListPresenter implements PanelManager.PanelType {

    public interface Listener {
        void onRefreshChanged(boolean refreshing);
        void onRecordsChanged(List<Recording> visibleRecords, List<Recording> removedRecords, List<Recording> addedRecords);
    }

    private final PanelManager source;
    private Listener listener = null;

    /**
     * Results of the last applied load; reset copies visibleRecords as the baseline for the next
     * diff.
     */
    private List<Recording> visibleRecords = new ArrayList<>();
    private List<Recording> addedRecords = new ArrayList<>();
    private List<Recording> removedRecords = new ArrayList<>();
    private Calendar fromDate = null;
    private Calendar toDate = null;

    public RecordListPresenter(PanelManager source) {
        this.source = source;
    }

    public void setListener(Listener listener) {
        // Clearing first leaves the next load an empty baseline, so every visible record is
        // reported to the new listener as added.
        this.visibleRecords.clear();
        this.addedRecords.clear();
        this.removedRecords.clear();
        this.listener = listener;
        source.reload();
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * The given Calendars are stored and truncated in place, not copied, so the caller's objects
     * change too.
     */
    public void setDateRange(Calendar fromDate, Calendar toDate) {
        this.fromDate = fromDate;
        truncateToDay(fromDate);
        this.toDate = toDate;
        truncateToDay(toDate);
        source.reload();
    }

    /**
     * When no bound is set, each call builds a new Calendar, so changing the result does not
     * affect the presenter.
     */
    public Calendar getFromDate() {
        Calendar cal = fromDate;
        if (cal == null) {
            cal = Calendar.getInstance();
            truncateToDay(cal);
            // The default start is the midnight 30 days before today's, also across a daylight
            // saving change, when those days are not all 24 hours long.
            cal.add(Calendar.DAY_OF_MONTH, -30);
        }
        return cal;
    }

    public Calendar getToDate() {
        Calendar cal = toDate;
        if (cal == null) {
            cal = Calendar.getInstance();
            truncateToDay(cal);
        }
        return cal;
    }

    public void deleteRecords(Recording[] records, Runnable onSuccess) {
        source.deleteRecords(records, onSuccess);
    }

    public void deleteRecords(Recording[] records) {
        source.deleteRecords(records);
    }

    public Activity getActivity() {
        return source.getActivity();
    }

    public AnimatedView getFilterBar() {
        return source.getFilterBar();
    }

    public Toolbar getToolbar() {
        return source.getToolbar();
    }

    public RecordStorage getStorage() {
        return source.getStorage();
    }

    public void setRefreshing(boolean refreshing) {
        source.setRefreshing(refreshing);
    }

    // ── PanelType implementation ──────────────────────────────────────────────

    @Override
    public LoadTask createLoader() {
        return new LoadTask() {
            private ArrayList<Recording> previousVisible = new ArrayList<>();

            @Override
            public void reset() {
                // A copy, because buildItems removes entries from this list while it works out the
                // differences.
                previousVisible = new ArrayList<>(visibleRecords);
            }

            @Override
            public Object buildItems(Recording[] records) {
                ArrayList<Recording> newVisible = new ArrayList<>();
                newVisible.ensureCapacity(records.length);

                ArrayList<Recording> addedRecords = new ArrayList<>();
                addedRecords.ensureCapacity(records.length);

                Calendar fromDate = getFromDate();
                Calendar toDate = getToDate();

                for (Recording record : records) {
                    // Records without a file are never shown and never counted as added.
                    if (record.getFile() != null) {
                        // Both bounds are inclusive and are compared to the millisecond against
                        // the day-truncated dates.
                        if (fromDate.compareTo(record.date) <= 0 && toDate.compareTo(record.date) >= 0) {
                            if (!previousVisible.contains(record)) {
                                addedRecords.add(record);
                            } else {
                                // Each record that is still visible is taken out of the baseline,
                                // so after the loop the baseline holds only records that dropped
                                // out; matching uses equals. For a baseline {A, B} and in-range
                                // records {B, C}, the result is visible [B, C], added [C] and
                                // removed [A]. Building again without a fresh reset would compare
                                // against these leftovers.
                                previousVisible.remove(record);
                            }
                            newVisible.add(record);
                        }
                    }
                }

                FilterResult result = new FilterResult();
                result.visibleRecords = newVisible;
                result.addedRecords = addedRecords;
                result.removedRecords = previousVisible;
                return result;
            }

            @Override
            public void notifyItemsChanged() {
                if (listener != null) {
                    // The arguments follow the interface order: visible, then removed, then added.
                    listener.onRecordsChanged(visibleRecords, removedRecords, addedRecords);
                }
            }

            @Override
            public void applyItems(Object result) {
                FilterResult filterResult = (FilterResult) result;
                visibleRecords = filterResult.visibleRecords;
                addedRecords = filterResult.addedRecords;
                removedRecords = filterResult.removedRecords;
            }
        };
    }

    @Override
    public void notifyLoading(boolean loading) {
        // The field is copied to a local so the null check and the call use the same listener even
        // if clearListener runs in between.
        Listener l = listener;
        if (l != null) {
            l.onRefreshChanged(loading);
        }
    }

    @Override
    public void notifyRangeChanged(boolean original, boolean withFilters) {
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void truncateToDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Carries the three lists out of buildItems as the single Object that applyItems receives.
     */
    private static class FilterResult {
        List<Recording> visibleRecords;
        List<Recording> addedRecords;
        List<Recording> removedRecords;
    }
}
