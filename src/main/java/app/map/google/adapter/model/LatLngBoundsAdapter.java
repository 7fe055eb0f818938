/*
 * Presents Google LatLngBounds as the model's LatLngBounds2. The corners and the centre are turned
 * into GeoCoordinates through the shared LatLng converter on every call. contains converts in the
 * other direction, unwrapping the model coordinate before it asks Google. Both directions
 * therefore depend on MapConverters supplying a LatLng converter.
 */
package app.map.google.adapter.model;

import com.google.android.gms.maps.model.LatLngBounds;

import app.maps.google.convert.MapConverters;
import maps.convert.Delegate;
import maps.model.GeoCoordinate;
import maps.model.LatLngBounds2;

/**
 * Wraps Google bounds; Google's own getCenter handles bounds across the antimeridian.
 */
public class LatLngBoundsAdapter implements LatLngBounds2, Delegate<LatLngBounds> {
    private final LatLngBounds latLngBounds;

    public LatLngBoundsAdapter(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }

    @Override
    public GeoCoordinate getSouthWest() {
        return MapConverters.getLatLngConverter().wrap(latLngBounds.southwest);
    }

    @Override
    public boolean contains(GeoCoordinate geoCoordinate) {
        // The coordinate must be one the LatLng converter can unwrap, and the inside test itself
        // is Google's.
        return latLngBounds.contains(MapConverters.getLatLngConverter().unwrap(geoCoordinate));
    }

    @Override
    public GeoCoordinate getNorthEast() {
        return MapConverters.getLatLngConverter().wrap(latLngBounds.northeast);
    }

    @Override
    public GeoCoordinate getCenter() {
        return MapConverters.getLatLngConverter().wrap(latLngBounds.getCenter());
    }

    @Override
    public LatLngBounds getWrapped() {
        return latLngBounds;
    }
}
