/*
 * Owns the item list and the single active algorithm and renderer, and is the ClusterMap those
 * algorithms call back into. Each change follows one order: update the item, tell the algorithm,
 * then refresh the renderer so the clusters it queued are drawn. Camera changes go to the
 * algorithm. A marker tap is first turned into an item or cluster and only then reaches the item
 * click listener. Replacing the options drops the old algorithm's state and hides every marker, so
 * the new algorithm starts from a blank map.
 */
package maps.cluster;

import java.util.ArrayList;
import java.util.List;

import maps.api.MapEvents;
import maps.cluster.algorithm.GridAlgorithm;
import maps.cluster.algorithm.NoopAlgorithm;
import maps.cluster.algorithm.ViewportAlgorithm;
import maps.convert.Converter;
import maps.map.ClusterItem;
import maps.map.ClusterMap;
import maps.marker.ClusterableMarker;
import maps.model.GeoCoordinate;
import maps.model.Marker;
import maps.model.MarkerOptions2;
import maps.model.SimpleGeoCoordinate;
import maps.model.ZoomLevel;

/**
 * The map's layer of items. Each item gets its own marker, hidden until the algorithm that the
 * ClusterOptions pick (GridAlgorithm by default) shows it or draws it as part of a cluster. The
 * layer hears the map's camera changes and marker taps.
 */
public class ClusterManager<M> implements ClusterMap<M> {

    private final maps.api.ClusterMap<M> map;
    /**
     * The same list instance is handed to each algorithm, so they see adds and removes made here.
     */
    private final List<ClusterItem> items = new ArrayList<>();
    private ClusterAlgorithm<M> algorithm;
    private ClusterRenderer renderer;
    private MapEvents.OnMarkerClickListener<ClusterableMarker> itemClickListener;

    public ClusterManager(maps.api.ClusterMap<M> map) {
        this.map = map;
        // The default is clustering without viewport mode, which selects GridAlgorithm.
        setClusterOptions(new ClusterOptions(true, false));
        map.setOnCameraChangeListener(new MapEvents.OnCameraChangeListener() {
            @Override
            public void onCameraChange(ZoomLevel zoomLevel) {
                // Reads the algorithm field at each call, so an algorithm set later by
                // setClusterOptions receives the events.
                algorithm.onZoomChanged(zoomLevel);
            }
        });
        map.setOnMarkerClickListener(new MapEvents.OnMarkerClickListener<M>() {
            @Override
            public boolean onMarkerClick(M marker) {
                ClusterableMarker tapped = findMarker(marker);
                // Returns true (tap consumed) only when the tap maps to a known item or cluster
                // and the listener itself returns true; otherwise the SDK's default handling runs.
                return tapped != null && itemClickListener != null && itemClickListener.onMarkerClick(tapped);
            }
        });
    }

    public void setClusterOptions(ClusterOptions options) {
        // Clearing and hiding first means nothing drawn by the previous algorithm stays on the
        // map.
        if (algorithm != null) algorithm.clear();
        for (ClusterItem item : items) {
            item.setVisible(false);
        }
        // A fresh renderer also drops any clusters the old one had queued.
        renderer = new ClusterRenderer(map, options.getClusterSize());
        // enabled takes precedence, so (true, true) still clusters, and viewportOnly alone selects
        // ViewportAlgorithm.
        if (options.isEnabled()) {
            algorithm = new GridAlgorithm<>(options, this, items, renderer);
        } else if (options.isViewportOnly()) {
            algorithm = new ViewportAlgorithm<>(this, items);
        } else {
            algorithm = new NoopAlgorithm<>(items);
        }
    }

    public void setOnItemClickListener(MapEvents.OnMarkerClickListener<ClusterableMarker> listener) {
        this.itemClickListener = listener;
    }

    public void addItem(ClusterItem item) {
        // The requested visibility is read before it is reset below.
        boolean visible = item.isVisible();
        MarkerOptions2 options = map.buildMarkerOptions(item.getPosition(), item.getSpec());
        // Every item marker starts hidden; only the algorithm reveals it.
        options.setVisible(false);
        item.setMarker(map.addMarker(options));
        // Resetting to false makes setItemVisible see a change and tell the algorithm. For an item
        // that asked to stay hidden, setItemVisible returns early and the algorithm hears only
        // onItemAdded.
        item.requestVisible(false);
        items.add(item);
        algorithm.onItemAdded(item);
        setItemVisible(item, visible);
    }

    public void setItemVisible(ClusterItem item, boolean visible) {
        // Repeating the current value is a no-op, with no algorithm call and no refresh.
        if (item.isVisible() == visible) return;
        item.requestVisible(visible);
        algorithm.onItemVisibilityChanged(item, visible);
        renderer.refresh();
    }

    public void moveItem(ClusterItem item, GeoCoordinate position) {
        item.setPosition(position);
        algorithm.onItemChanged(item);
        renderer.refresh();
    }

    public void removeItem(ClusterItem item) {
        // The algorithm is told while the item is still listed and still has its marker. The item
        // must have been added, since its marker is removed below.
        algorithm.onItemRemoved(item);
        renderer.refresh();
        items.remove(item);
        item.getMarker().remove();
        item.setMarker(null);
    }

    /**
     * The item or cluster whose marker is the SDK marker, or null.
     */
    public ClusterableMarker findMarker(M sdkMarker) {
        // Clusters are checked first. Items are then matched by identity of the wrapped Marker,
        // which relies on the converter returning the same Marker for the same SDK marker.
        ClusterableMarker found = algorithm.findMarker(sdkMarker);
        Marker marker = map.getMarkerConverter().wrap(sdkMarker);
        for (int i = 0; found == null && i < items.size(); i++) {
            if (items.get(i).getMarker() == marker) found = items.get(i);
        }
        return found;
    }

    @Override
    public ZoomLevel getZoomLevel() {
        return map.getCameraPosition();
    }

    @Override
    public Converter<M, Marker> getConverter() {
        return map.getMarkerConverter();
    }

    @Override
    public GeoCoordinate offsetPosition(GeoCoordinate target, GeoCoordinate position) {
        // Shifts longitude by 360 until it lies within 180 of the target's. For example, target
        // 170 and position -175 differ by -345, so 360 is added, giving 185. Latitude is
        // unchanged.
        double longitude = position.getLongitude();
        while (longitude - target.getLongitude() > 180) longitude -= 360;
        while (longitude - target.getLongitude() < -180) longitude += 360;
        return new SimpleGeoCoordinate(position.getLatitude(), longitude);
    }

    @Override
    public Marker addMarker(GeoCoordinate position) {
        // Cluster markers are centred on their position, unlike item markers.
        return map.addMarker(map.createMarkerOptions().setPosition(position).setAnchor(0.5f, 0.5f));
    }

    @Override
    public maps.api.ClusterMap<M> getMapView() {
        return map;
    }
}
