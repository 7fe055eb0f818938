/*
 * Holds the items of one cluster and turns them into markers on the map when drawn. Items can be
 * added and removed freely, and nothing on the map changes until the renderer calls draw at
 * refresh. Draw removes any earlier cluster marker and shows the item markers only when the
 * cluster holds exactly one item. With more items it asks the algorithm for a marker at their
 * centre and gives it an icon showing the count. The marker field is the only drawn state, so
 * getMarkers and getPosition answer differently before and after a draw.
 */
package maps.cluster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import maps.cluster.algorithm.GridAlgorithm;
import maps.map.ClusterItem;
import maps.map.ClusterMap;
import maps.marker.ClusterableMarker;
import maps.model.GeoCoordinate;
import maps.model.Marker;

/**
 * The items of one grid cell. Drawn by the renderer: one item shows its own marker; two or more
 * hide theirs and show one marker with their count at their centroid.
 */
public class Cluster implements ClusterableMarker {

    /**
     * Creates the cluster marker in draw, through computeClusterPoint.
     */
    private final GridAlgorithm<?> algorithm;
    /**
     * Order matters: the first item's position seeds computeClusterPoint, and before a draw it
     * also sets getPosition and getMinZoom.
     */
    private final List<ClusterItem> items = new ArrayList<>();
    /**
     * Non-null only from a draw with two or more items until the next removeMarker.
     */
    private Marker marker;

    public Cluster(ClusterMap<?> map, GridAlgorithm<?> algorithm) {
        this.algorithm = algorithm;
    }

    public void addItem(ClusterItem item) {
        items.add(item);
    }

    public void removeItem(ClusterItem item) {
        items.remove(item);
    }

    /**
     * A copy of the items.
     */
    public List<ClusterableMarker> getItems() {
        return new ArrayList<ClusterableMarker>(items);
    }

    /**
     * What the cluster shows: itself, or its one item; null when it shows nothing.
     */
    public List<ClusterableMarker> getMarkers() {
        // For example, a drawn cluster of three gives [this]. An undrawn single item gives [item].
        // Zero items, or several not yet drawn, give null.
        if (marker != null) return Collections.<ClusterableMarker>singletonList(this);
        return items.size() == 1 ? getItems() : null;
    }

    /**
     * The cluster's marker, null while it has none.
     */
    public Marker getMarker() {
        return marker;
    }

    @Override
    public GeoCoordinate getPosition() {
        if (marker != null) return marker.getPosition();
        // Before a draw this is the first item's position; an empty cluster has none.
        return items.isEmpty() ? null : items.get(0).getPosition();
    }

    @Override
    public int getMinZoom() {
        // Zero when empty; otherwise the first item's, on the rule that clustered items share one
        // minimum zoom.
        return items.isEmpty() ? 0 : items.get(0).getMinZoom();
    }

    public void removeMarker() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    /**
     * Takes the cluster off the map; its items stay listed.
     */
    public void clear() {
        removeMarker();
    }

    void draw(ClusterRenderer renderer) {
        // The old marker goes first so a redraw never leaves two on the map.
        removeMarker();
        for (ClusterItem item : items) {
            // The markers show only when the item is alone. With zero items nothing is shown; with
            // three, all three are hidden and one marker labelled 3 is added.
            item.setVisible(items.size() == 1);
        }
        if (items.size() > 1) {
            marker = algorithm.computeClusterPoint(getItems(), items.get(0).getPosition());
            marker.setIcon(renderer.getIcon(items.size()));
        }
    }
}
