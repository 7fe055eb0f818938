/*
 * Lets a caller receive the MapInstance once the map view has finished setting up.
 */
package maps.api;

/**
 * Told by MapContainer.initMap once the map is ready.
 */
public interface MapReadyCallback {
    void onMapReady(MapInstance map);
}
