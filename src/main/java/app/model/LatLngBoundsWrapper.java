/*
 * Presents AMap lat/lng bounds in library types. Corners are wrapped as coordinates, containment
 * is checked by AMap on an unwrapped LatLng, and the center is computed here from the two corners.
 */
package app.model;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

import app.convert.TypeConverters;
import maps.convert.Delegate;
import maps.model.GeoCoordinate;
import maps.model.LatLngBounds2;
import maps.model.SimpleGeoCoordinate;

public class LatLngBoundsWrapper implements LatLngBounds2, Delegate<LatLngBounds> {

    private LatLngBounds latLngBounds;

    public LatLngBoundsWrapper(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }

    @Override
    public GeoCoordinate getNorthEast() {
        return TypeConverters.getLatLngConverter().wrap(latLngBounds.northeast);
    }

    @Override
    public GeoCoordinate getCenter() {
        final LatLng southwest = latLngBounds.southwest;
        final LatLng northeast = latLngBounds.northeast;

        // Latitude is a plain average because latitudes never wrap; e.g. southwest 10 and
        // northeast 30 give 20.
        final double centerLat = (southwest.latitude + northeast.latitude) / 2;
        double neLng = northeast.longitude;
        // Bounds crossing the antimeridian: shift the east edge so the average lands between the edges
        if (!(southwest.longitude <= northeast.longitude)) {
            neLng += 360;
        }
        // Example: southwest 175 and northeast -165 become 175 and 195, giving a center of 185,
        // which is brought back into the -180 to 180 range as -175.
        double centerLng = (neLng + southwest.longitude) / 2;
        // When no shift happened and both edges lie within -180 to 180, the average cannot pass
        // 180, so this step only undoes the shift.
        if (centerLng > 180) {
            centerLng -= 360;
        }
        return new SimpleGeoCoordinate(centerLat, centerLng);
    }

    @Override
    public GeoCoordinate getSouthWest() {
        return TypeConverters.getLatLngConverter().wrap(latLngBounds.southwest);
    }

    @Override
    public boolean contains(GeoCoordinate geoCoordinate) {
        // A SimpleGeoCoordinate works here too, since the coordinate converter builds a LatLng for
        // it.
        return latLngBounds.contains(TypeConverters.getLatLngConverter().unwrap(geoCoordinate));
    }

    @Override
    public LatLngBounds getWrapped() {
        return latLngBounds;
    }
}
