/*
 * Presents a marker already on an AMap map as a library Marker; each call acts on that native
 * marker, with positions and icons converted through TypeConverters.
 */
package app.model;

import app.convert.TypeConverters;
import maps.convert.Delegate;
import maps.model.GeoCoordinate;
import maps.model.Icon;
import maps.model.Marker;

public class MarkerWrapper implements Marker, Delegate<com.amap.api.maps2d.model.Marker> {

    private com.amap.api.maps2d.model.Marker marker;

    public MarkerWrapper(com.amap.api.maps2d.model.Marker marker) {
        this.marker = marker;
    }

    @Override
    public void setPosition(GeoCoordinate position) {
        // A plain SimpleGeoCoordinate works here, since the coordinate converter builds a new
        // LatLng for it.
        marker.setPosition(TypeConverters.getLatLngConverter().unwrap(position));
    }

    @Override
    public GeoCoordinate getPosition() {
        return TypeConverters.getLatLngConverter().wrap(marker.getPosition());
    }

    @Override
    public boolean isVisible() {
        return marker.isVisible();
    }

    @Override
    public void remove() {
        // Removes the native marker from the map; this wrapper still holds it afterwards.
        marker.remove();
    }

    @Override
    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    @Override
    public com.amap.api.maps2d.model.Marker getWrapped() {
        return marker;
    }

    @Override
    public void setIcon(Icon icon) {
        marker.setIcon(TypeConverters.getBitmapDescriptorConverter().unwrap(icon));
    }
}
