/*
 * Lets an algorithm read the camera, resolve markers and place cluster markers without depending
 * on ClusterManager.
 */
package maps.map;

import maps.convert.Converter;
import maps.model.GeoCoordinate;
import maps.model.Marker;
import maps.model.ZoomLevel;

/**
 * The layer as its clustering algorithm sees it (maps.cluster.ClusterManager).
 */
public interface ClusterMap<M> {
    /**
     * The camera position, which is used as the zoom level.
     */
    ZoomLevel getZoomLevel();

    /**
     * Converts SDK markers to model Markers and back.
     */
    Converter<M, Marker> getConverter();

    /**
     * The position, moved by whole turns of longitude into the world copy of target.
     */
    GeoCoordinate offsetPosition(GeoCoordinate target, GeoCoordinate position);

    /**
     * Adds a cluster marker at the position.
     */
    Marker addMarker(GeoCoordinate position);

    /**
     * The underlying map, for anything not covered by this interface.
     */
    maps.api.ClusterMap<M> getMapView();
}
