/*
 * Cluster.getMarkers returns this type for both kinds, so callers handle both.
 */
package maps.marker;

import maps.model.GeoCoordinate;

/**
 * What the layer shows: an item (maps.map.ClusterItem) or a cluster of items (maps.cluster.Cluster).
 */
public interface ClusterableMarker {
    GeoCoordinate getPosition();

    int getMinZoom();
}
