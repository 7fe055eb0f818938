/*
 * Groups the three listener types a ClusterMap accepts: camera changes with the new zoom level,
 * map taps with the tapped position, and marker taps, which return a boolean to the map.
 */
package maps.api;

import maps.model.GeoCoordinate;
import maps.model.ZoomLevel;

/**
 * Listeners of a ClusterMap; they hear model types, and the marker click the SDK marker M.
 */
public interface MapEvents {

    interface OnCameraChangeListener {
        void onCameraChange(ZoomLevel zoomLevel);
    }

    interface OnMapClickListener {
        void onMapClick(GeoCoordinate position);
    }

    interface OnMarkerClickListener<M> {
        boolean onMarkerClick(M marker);
    }
}
