/*
 * The map surface the rest of the app works with, with no SDK marker type in it. AbstractMapView
 * implements it over a ClusterMap and a clustering layer: items are added, moved, hidden and
 * removed through the layer, while padding, icons, bounds and camera calls reach the map.
 */
package maps.api;

import android.content.Context;
import android.graphics.Bitmap;

import maps.cluster.ClusterOptions;
import maps.map.ClusterItem;
import maps.marker.ClusterableMarker;
import maps.model.GeoCoordinate;
import maps.model.Icon;
import maps.model.LatLngBounds2;
import maps.model.ZoomLevel;

/**
 * A ready map, as its user sees it: padding, the items of its layer and their taps, the camera.
 */
public interface MapInstance {
    Context getContext();

    void setPadding(int left, int top, int right, int bottom);

    Icon createIcon(Bitmap bitmap);

    /**
     * Items go into the clustering layer, not onto the map as single markers.
     */
    void addItem(ClusterItem item);

    void moveItem(ClusterItem item, GeoCoordinate position);

    void setItemVisible(ClusterItem item, boolean visible);

    void removeItem(ClusterItem item);

    void setClusterOptions(ClusterOptions options);

    /**
     * Hears taps on an item's marker (the ClusterItem) and on a cluster's marker (the Cluster).
     */
    void setOnItemClickListener(MapEvents.OnMarkerClickListener<ClusterableMarker> listener);

    LatLngBounds2.Builder createBoundsBuilder();

    void moveCamera(CameraAction action);

    void animateCamera(CameraAction action);

    ZoomLevel getCameraPosition();
}
