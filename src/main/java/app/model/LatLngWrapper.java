/*
 * Presents an AMap LatLng as a library GeoCoordinate, reading latitude and longitude from it on
 * each call and giving it back through getWrapped.
 */
package app.model;

import com.amap.api.maps2d.model.LatLng;

import maps.convert.Delegate;
import maps.model.GeoCoordinate;

public class LatLngWrapper implements GeoCoordinate, Delegate<LatLng> {

    private LatLng latLng;

    public LatLngWrapper(LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public double getLongitude() {
        return latLng.longitude;
    }

    @Override
    public double getLatitude() {
        return latLng.latitude;
    }

    @Override
    public LatLng getWrapped() {
        return latLng;
    }
}
