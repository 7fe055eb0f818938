/*
 * The algorithm's events mirror the layer's item operations, and ClusterManager calls each of them
 * before it refreshes the renderer.
 */
package maps.cluster;

import java.util.List;

import maps.map.ClusterItem;
import maps.marker.ClusterableMarker;
import maps.model.ZoomLevel;

/**
 * Decides which items of a ClusterManager show, and which are drawn as clusters.
 */
public interface ClusterAlgorithm<M> {
    /**
     * The item already has its hidden marker when this arrives.
     */
    void onItemAdded(ClusterItem item);

    /**
     * The item has moved.
     */
    void onItemChanged(ClusterItem item);

    void onItemUpdated(ClusterItem item);

    void onItemRemoved(ClusterItem item);

    /**
     * The visible value is the one the owner asked for; the algorithm decides whether the marker
     * actually shows.
     */
    void onItemVisibilityChanged(ClusterItem item, boolean visible);

    /**
     * Told of every camera change.
     */
    void onZoomChanged(ZoomLevel zoom);

    /**
     * Called when the options are replaced, before a new algorithm takes over.
     */
    void clear();

    /**
     * The cluster whose marker is the SDK marker, or null.
     */
    ClusterableMarker findMarker(M sdkMarker);

    List<ClusterableMarker> getClusters();
}
