/*
 * Presents a Google LatLng as a GeoCoordinate. Both getters read the wrapped LatLng's fields on
 * each call, there are no setters, and getWrapped returns the same LatLng for Google calls.
 */
package app.map.google.adapter.model;

import com.google.android.gms.maps.model.LatLng;

import maps.convert.Delegate;
import maps.model.GeoCoordinate;

/**
 * Read-only GeoCoordinate over a Google LatLng.
 */
public class LatLngAdapter implements GeoCoordinate, Delegate<LatLng> {
    private final LatLng latLng;

    public LatLngAdapter(LatLng latLng) {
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
