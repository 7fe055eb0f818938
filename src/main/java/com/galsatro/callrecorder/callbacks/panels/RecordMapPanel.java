/*
 * Builds its map from MapProvider when its view is created, and drives the container's lifecycle
 * from the panel's own. It starts listening to the RecordListPresenter only once the map is ready.
 * After that, recording changes add and remove ClusterItems and refit the camera around all of
 * them. Detaching clears the listener, pauses and stops the container, releases it, and empties
 * items.
 */
package com.galsatro.callrecorder.callbacks.panels;

import static com.galsatro.callrecorder.service.recordings.Recording.KEY_LATITUDE;
import static com.galsatro.callrecorder.service.recordings.Recording.KEY_LONGITUDE;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galsatro.callrecorder.gate.records.PanelManager;
import com.galsatro.callrecorder.gate.records.RecordListPresenter;
import com.galsatro.callrecorder.model.Recording;
import com.galsatro.callrecorder.ui.activities.MainActivity;
import com.galsatro.callrecorder_aic.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.map.provider.MapContainer;
import app.map.provider.MapProvider;
import maps.api.MapInstance;
import maps.map.ClusterItem;
import maps.marker.MarkerSpec;
import maps.model.GeoCoordinate;
import maps.model.LatLngBounds2;
import maps.model.SimpleGeoCoordinate;

/**
 * The recordings of the date range that carry a location, as items on the map of the
 * "mapProvider" preference (ViewMode.MAP); close ones are clustered, and a tap on one opens it.
 */
public class RecordMapPanel extends PanelController implements RecordListPresenter.Listener {
    final RecordListPresenter presenter;
    /**
     * Maps each item on the map to its recording. Both taps and removals look recordings up here.
     */
    final Map<ClusterItem, Recording> items = new HashMap<>();
    private MapProvider provider;
    private MapContainer container;
    private MapInstance map;
    private MarkerSpec spec;

    public RecordMapPanel(MainActivity activity, PanelManager panelManager) {
        super(activity, panelManager);
        presenter = new RecordListPresenter(panelManager);
    }

    @Override
    protected PanelManager.PanelType getPanelType() {
        return presenter;
    }

    @Override
    protected View createView() {
        // A new provider and container are made each time the view is created; earlier ones are
        // not reused.
        provider = MapProvider.create(getActivity());
        container = provider.createContainer(getActivity());
        return container.getView();
    }

    @Override
    protected void onAttached(boolean activated) {
        // Captured so the callback can tell whether this container still belongs to the panel when
        // the map arrives.
        final MapContainer attached = container;
        // No saved state is passed in. Start and resume happen here only if the panel is already
        // active; otherwise onStart and onResume below handle them.
        attached.onCreate(null);
        if (activated) {
            attached.onStart();
            attached.onResume();
        }
        attached.initMap(getActivity(), ready -> {
            // The panel was detached or rebuilt before the map was ready. Because map was still
            // null then, release didn't destroy this container, so it is destroyed here.
            if (container != attached) {
                attached.onDestroy();
                return;
            }
            map = ready;
            // The icon is a 24 dp accent dot drawn once. At density 3 it is a 72-pixel bitmap
            // holding a circle of radius 36 centred in it, and every item shares it through spec.
            int size = (int) (24 * getActivity().getResources().getDisplayMetrics().density);
            Bitmap dot = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            new Canvas(dot).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            spec = new MarkerSpec(map.createIcon(dot));
            // Returns true only when the tapped item belongs to a recording; taps on any other
            // item are reported as not handled.
            map.setOnItemClickListener(marker -> {
                Recording record = items.get(marker);
                if (record != null)
                    getActivity().openRecording(record);
                return record != null;
            });
            // Listening starts last, so onRecordsChanged always finds map and spec already set.
            presenter.setListener(this);
        });
    }

    @Override
    protected void onDetached() {
        presenter.clearListener();
        if (container != null) {
            container.onPause();
            container.onStop();
        }
        // release runs after pause and stop and sets container to null, so the lifecycle methods
        // below do nothing afterwards.
        release();
        items.clear();
    }

    /**
     * initMap can't be called off: a container whose map isn't ready yet is destroyed once it is.
     */
    private void release() {
        if (container != null && map != null)
            container.onDestroy();
        container = null;
        map = null;
    }

    /** Where the recording was made, as the recording engine kept it; or null. */
    static GeoCoordinate locationOf(Recording record) {
        // Both keys must hold numbers. A missing key makes parseDouble throw NullPointerException,
        // and text that isn't a number throws NumberFormatException. Either way the result is
        // null, and the recording stays off the map.
        try {
            return new SimpleGeoCoordinate(Double.parseDouble(record.metadata.get(KEY_LATITUDE)),
                    Double.parseDouble(record.metadata.get(KEY_LONGITUDE)));
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void onRecordsChanged(List<Recording> visibleRecords, List<Recording> removedRecords, List<Recording> addedRecords) {
        // Changes that arrive before the map is ready are ignored.
        if (map == null)
            return;
        // The loop iterates over a copy because items is changed inside it.
        for (Map.Entry<ClusterItem, Recording> entry : new HashMap<>(items).entrySet()) {
            if (removedRecords.contains(entry.getValue())) {
                map.removeItem(entry.getKey());
                items.remove(entry.getKey());
            }
        }
        for (Recording record : addedRecords) {
            GeoCoordinate location = locationOf(record);
            if (location != null) {
                ClusterItem item = new ClusterItem(location, spec, 0);
                items.put(item, record);
                map.addItem(item);
            }
        }
        // The camera moves only when something was added. It fits every item on the map, not just
        // the new ones, and 100 is passed to createBoundsAction with the bounds.
        if (!addedRecords.isEmpty() && !items.isEmpty()) {
            LatLngBounds2.Builder bounds = map.createBoundsBuilder();
            for (ClusterItem item : items.keySet())
                bounds.include(item.getPosition());
            map.moveCamera(provider.createBoundsAction(bounds.build(), 100));
        }
    }

    @Override
    public void onRefreshChanged(boolean refreshing) {
        presenter.setRefreshing(refreshing);
    }

    public String getRangeText() {
        // Both ends of the range use the locale's medium date style.
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        return getActivity().getString(R.string.text_range,
                format.format(presenter.getFromDate().getTime()), format.format(presenter.getToDate().getTime()));
    }

    /** Asks for the range's first day, then its last, and sets the range. */
    public void pickRange() {
        // Copies are used so the presenter's dates stay untouched if either picker is cancelled.
        final Calendar from = (Calendar) presenter.getFromDate().clone();
        final Calendar to = (Calendar) presenter.getToDate().clone();
        new DatePickerDialog(getActivity(), (fromPicker, fromYear, fromMonth, fromDay) -> {
            from.set(fromYear, fromMonth, fromDay);
            new DatePickerDialog(getActivity(), (toPicker, toYear, toMonth, toDay) -> {
                to.set(toYear, toMonth, toDay);
                // The range is set only after both dialogs are confirmed; cancelling the second
                // dialog keeps the old range.
                presenter.setDateRange(from, to);
                getPanelManager().getFilterBar().invalidate();
            }, to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH)).show();
        }, from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onStart() {
        // container is null after detach or destroy, so these lifecycle calls are skipped then.
        if (container != null)
            container.onStart();
    }

    @Override
    public void onResume() {
        if (container != null)
            container.onResume();
    }

    @Override
    public void onPause() {
        if (container != null)
            container.onPause();
    }

    @Override
    public void onStop() {
        if (container != null)
            container.onStop();
    }

    @Override
    public void onDestroy() {
        // The container is destroyed only when its map was ready. Otherwise the initMap callback
        // destroys it when the map arrives.
        release();
    }
}
