/*
 * Turns the recordings handed over by a PanelManager into a flat list of rows, each date header
 * followed by the recordings under it, and draws them as DateHeaderCell and RecordCell views. The
 * PanelManager drives loading through the ItemsTask from createLoader. buildItems makes a new row
 * array, applyItems stores it in items, and notifyItemsChanged refreshes the list. Cell actions
 * and PanelManager notifications go to the RecordListener set by setListener. Deletion, refresh
 * state, the filter bar, the toolbar and storage are passed on to the PanelManager.
 */
package com.galsatro.callrecorder.gate.records;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galsatro.callrecorder.model.Recording;
import com.galsatro.callrecorder.ui.components.AnimatedView;
import com.galsatro.callrecorder.ui.components.DateHeaderCell;
import com.galsatro.callrecorder.ui.components.RecordCell;
import com.galsatro.callrecorder.util.ArrayUtils;
import com.galsatro.callrecorder.util.SizeProvider;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * List adapter showing records grouped under date headers.
 */
public class RecordListAdapter extends BaseAdapter implements PanelManager.PanelType {
    /**
     * Supplies reloads, deletion, refresh state and the toolbar, filter bar and storage bound into
     * every RecordCell.
     */
    private final PanelManager source;
    private final Activity activity;
    private RecordActions recordActions;
    /**
     * Rows in display order, replaced whole by ItemsTask.applyItems; it starts empty, so getCount
     * is 0 before the first load finishes.
     */
    private SizeProvider[] items = new SizeProvider[0];
    private RecordListener recordListener = null;

    public RecordListAdapter(PanelManager source, Activity activity) {
        this.source = source;
        this.activity = activity;
        // A single RecordActions is shared by every RecordCell. It reads recordListener when a
        // callback fires, so cells created before setListener still reach the listener set later.
        this.recordActions = new RecordActions(activity, true) {
            @Override
            void onRecordOpened(Recording record) {
                if (recordListener != null) {
                    recordListener.onRecordClicked(record);
                }
            }

            @Override
            void onDetailsRequested(Recording record) {
                if (recordListener != null) {
                    // The position is the recording's index in items with headers counted, not its
                    // index among recordings only.
                    recordListener.onRecordAction(record, ArrayUtils.indexOf(items, record));
                }
            }

            @Override
            public void onRecordSelected(Recording record) {
                if (recordListener != null) {
                    recordListener.onRecordAction(record, ArrayUtils.indexOf(items, record));
                }
            }

            @Override
            void onRemoveRequested(Recording record) {
                // The remove path uses the overload with a null success callback, while the delete
                // path below uses the overload without one.
                deleteRecords(new Recording[]{record}, null);
            }

            @Override
            void onDeleteRequested(Recording record) {
                deleteRecords(new Recording[]{record});
            }
        };
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // hasStableIds depends on getId giving each row a stable, distinct id. For headers this
        // is the id computed in DateHeaderItem.
        return items[position].getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        SizeProvider entry = items[position];
        if (entry instanceof DateHeaderItem) {
            return 0;
        } else if (entry instanceof Recording) {
            return 1;
        } else {
            return IGNORE_ITEM_VIEW_TYPE;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Only recordings can be clicked; header rows and rows of unknown type cannot.
        int type = getItemViewType(position);
        switch (type) {
            case IGNORE_ITEM_VIEW_TYPE:
            case 0:
                return false;
            case 1:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Covers types 0 and 1 from getItemViewType; IGNORE_ITEM_VIEW_TYPE needs no slot because
        // the list does not recycle views of that type.
        return 2;
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {
        int type = getItemViewType(position);
        SizeProvider entry = items[position];
        switch (type) {
            case 0: {
                DateHeaderCell header;
                // A recycled view is reused only if it is already a header cell; a view of any
                // other class is replaced by a new header.
                if (oldView instanceof DateHeaderCell) {
                    header = (DateHeaderCell) oldView;
                } else {
                    header = DateHeaderCell.create(activity);
                }

                if (entry instanceof DateHeaderItem) {
                    header.bind(((DateHeaderItem) entry).day);
                    return header;
                }
                break;
            }
            case 1: {
                RecordCell cell;
                if (oldView instanceof RecordCell) {
                    cell = (RecordCell) oldView;
                } else {
                    cell = RecordCell.create(activity, recordActions);
                }

                if (entry instanceof Recording) {
                    cell.bind((Recording) entry, this.source.getToolbar(), this.source.getFilterBar(), this.source.getStorage(), false);
                    return cell;
                }
                break;
            }
        }

        // Reached for rows of unknown type and for rows whose class does not match their view
        // type, so getView never returns null. An empty PlaceholderView is reused when one is
        // offered.
        if (oldView instanceof PlaceholderView) {
            return oldView;
        }

        return new PlaceholderView(activity);
    }

    private static class PlaceholderView extends View {
        public PlaceholderView(Context context) {
            super(context);
        }
    }

    public void setRefreshing(boolean refreshing) {
        source.setRefreshing(refreshing);
    }

    public void setListener(RecordListener listener) {
        this.recordListener = listener;
        // The reload rebuilds the rows after the new listener is in place.
        source.reload();
    }

    public AnimatedView getFilterBar() {
        return source.getFilterBar();
    }

    public void deleteRecords(Recording[] records, Runnable onSuccess) {
        source.deleteRecords(records, onSuccess);
    }

    public void deleteRecords(Recording[] records) {
        source.deleteRecords(records);
    }

    // ── PanelType implementation ──────────────────────────────────────────────

    @Override
    public PanelManager.PanelType.LoadTask createLoader() {
        return new ItemsTask();
    }

    @Override
    public void notifyLoading(boolean loading) {
        // The field is copied to a local so the null check and the call use the same listener,
        // even if setListener runs in between.
        RecordListener l = recordListener;
        if (l != null) {
            l.onRefreshChanged(loading);
        }
    }

    @Override
    public void notifyRangeChanged(boolean original, boolean withFilters) {
        RecordListener l = recordListener;
        if (l != null) {
            l.onDateRangeChanged(original, withFilters);
        }
    }

    // ── Inner types ───────────────────────────────────────────────────────────

    private class ItemsTask implements PanelManager.PanelType.LoadTask {
        @Override
        public Object buildItems(Recording[] records) {
            ArrayList<SizeProvider> newItems = new ArrayList<>();
            // The extra room allows about one header for every five recordings. For 100 records it
            // reserves 120 slots, and the list still grows beyond that when needed.
            newItems.ensureCapacity((int) (records.length * 1.2));

            DateHeaderItem dateHeader = null;

            for (Recording r : records) {
                Calendar time = r.date;
                // A header is added whenever a record's date is not Calendar.equals to the last
                // header's day. Only neighbouring records with equal dates share a header, so the
                // order of the input decides the grouping.
                if (dateHeader == null || !dateHeader.day.equals(time)) {
                    dateHeader = new DateHeaderItem(time);
                    newItems.add(dateHeader);
                }
                newItems.add(r);
            }

            return newItems.toArray(new SizeProvider[0]);
        }

        @Override
        public void applyItems(Object result) {
            // The only place items is replaced; buildItems builds a new array and does not touch
            // the adapter's fields.
            items = (SizeProvider[]) result;
        }

        @Override
        public void notifyItemsChanged() {
            // Makes the ListView ask getCount and getView again, now reading the array stored by
            // applyItems.
            RecordListAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void reset() {

        }
    }

    /**
     * Header row for a group of records. Its day is the first record's Calendar, held by
     * reference.
     */
    public static class DateHeaderItem implements SizeProvider {
        final long id;
        final Calendar day;

        DateHeaderItem(Calendar day) {
            this.day = day;
            // The day's millis go in the upper 32 bits, above the recordings' ids in the lower
            // bits, so a day keeps its id across reloads. For example, millis 1 gives 1 << 32 =
            // 4294967296.
            this.id = ((day.getTimeInMillis()) << 32);
        }

        @Override
        public long getId() {
            return id;
        }
    }

    /**
     * onRecordAction carries the row's index in items. The last two methods pass on the
     * PanelManager's loading and range notifications.
     */
    public interface RecordListener {
        void onRecordClicked(Recording record);
        void onRecordAction(Recording record, int position);
        void onRefreshChanged(boolean refreshing);
        void onDateRangeChanged(boolean original, boolean withFilters);
    }
}
