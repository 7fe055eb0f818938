/*
 * Implements MapInstance by splitting its calls between two targets. Padding, icons, bounds
 * builders and the camera go straight to the wrapped ClusterMap; item and cluster calls go to the
 * ClusterManager layer that a subclass returns from getLayer. The constructor stores the map and
 * context and then calls initLayer, so a subclass must create its layer there.
 */
package maps.api;

import android.content.Context;
import android.graphics.Bitmap;

import maps.cluster.ClusterManager;
import maps.cluster.ClusterOptions;
import maps.map.ClusterItem;
import maps.marker.ClusterableMarker;
import maps.model.GeoCoordinate;
import maps.model.Icon;
import maps.model.LatLngBounds2;
import maps.model.ZoomLevel;

/**
 * A ready map over one SDK's ClusterMap; subclasses make its layer in initLayer, which the
 * constructor calls.
 */
public abstract class AbstractMapView<M> implements MapInstance {

    private final ClusterMap<M> map;
    private final Context context;

    protected AbstractMapView(ClusterMap<M> map, Context context) {
        this.map = map;
        this.context = context;
        // Called last in this constructor, before any subclass constructor body or field
        // initialiser has run. initLayer should therefore rely only on the map it is given, and a
        // field it sets there is overwritten if the subclass also declares an initialiser for it.
        initLayer(map);
    }

    protected abstract void initLayer(ClusterMap<M> clusterMap);

    /**
     * Each item method calls this again instead of caching the layer here.
     */
    protected abstract ClusterManager<M> getLayer();

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        map.setPadding(left, top, right, bottom);
    }

    @Override
    public Icon createIcon(Bitmap bitmap) {
        return map.createIcon(bitmap);
    }

    @Override
    public void addItem(ClusterItem item) {
        getLayer().addItem(item);
    }

    @Override
    public void moveItem(ClusterItem item, GeoCoordinate position) {
        getLayer().moveItem(item, position);
    }

    @Override
    public void setItemVisible(ClusterItem item, boolean visible) {
        getLayer().setItemVisible(item, visible);
    }

    @Override
    public void removeItem(ClusterItem item) {
        getLayer().removeItem(item);
    }

    @Override
    public void setClusterOptions(ClusterOptions options) {
        getLayer().setClusterOptions(options);
    }

    @Override
    public void setOnItemClickListener(MapEvents.OnMarkerClickListener<ClusterableMarker> listener) {
        // Taps come from the layer, not from the map's own marker listener, which is why they
        // arrive as ClusterableMarker rather than as the SDK marker.
        getLayer().setOnItemClickListener(listener);
    }

    @Override
    public LatLngBounds2.Builder createBoundsBuilder() {
        return map.createBoundsBuilder();
    }

    @Override
    public void moveCamera(CameraAction action) {
        map.moveCamera(action);
    }

    @Override
    public void animateCamera(CameraAction action) {
        map.animateCamera(action);
    }

    @Override
    public ZoomLevel getCameraPosition() {
        return map.getCameraPosition();
    }
}
