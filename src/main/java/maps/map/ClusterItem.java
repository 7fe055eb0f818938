/*
 * Stores two separate visibility signals: the owner's request, held in visible, and the
 * algorithm's decision, passed to setVisible. The marker is shown only when both agree.
 * ClusterManager owns the marker: it sets it on add and clears it on remove. The position setter
 * moves the marker directly, while visibility changes wait for the algorithm's next setVisible
 * call.
 */
package maps.map;

import maps.marker.ClusterableMarker;
import maps.marker.MarkerSpec;
import maps.model.GeoCoordinate;
import maps.model.Marker;

/**
 * An item of the layer: a position, its marker's look and its minimum zoom (items of different
 * minimum zooms never share a cluster; a negative one is never clustered). isVisible is what its
 * owner asks for (MapInstance.setItemVisible); the layer's algorithm shows or hides its marker
 * through setVisible.
 */
public class ClusterItem implements ClusterableMarker {

    private final MarkerSpec spec;
    private final int minZoom;
    private GeoCoordinate position;
    /**
     * Items start requested as visible; addItem resets this to false, then applies the requested
     * value.
     */
    private boolean visible = true;
    /**
     * Null before addItem and after removeItem, so the setters below skip the marker then.
     */
    private Marker marker;

    public ClusterItem(GeoCoordinate position, MarkerSpec spec, int minZoom) {
        this.position = position;
        this.spec = spec;
        this.minZoom = minZoom;
    }

    @Override
    public GeoCoordinate getPosition() {
        return position;
    }

    @Override
    public int getMinZoom() {
        return minZoom;
    }

    public MarkerSpec getSpec() {
        return spec;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Shows the marker while the item is asked to be visible, else hides it.
     */
    public void setVisible(boolean shown) {
        // For example, if the owner asked for hidden and the algorithm shows it, the marker stays
        // hidden.
        if (marker != null) marker.setVisible(visible && shown);
    }

    public Marker getMarker() {
        return marker;
    }

    /**
     * Called by the layer: the marker it added for this item, or null once removed.
     */
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * Called by the layer, which then tells its algorithm.
     */
    public void requestVisible(boolean visible) {
        // The marker is left alone here; it changes only on the algorithm's next setVisible.
        this.visible = visible;
    }

    /**
     * Called by the layer, which then tells its algorithm.
     */
    public void setPosition(GeoCoordinate position) {
        this.position = position;
        if (marker != null) marker.setPosition(position);
    }
}
