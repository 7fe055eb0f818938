/*
 * Immutable latitude and longitude pair held in public final fields; MapConverters turns it
 * straight into a platform LatLng.
 */
package maps.model;

public class SimpleGeoCoordinate implements GeoCoordinate {
    public final double latitude;
    public final double longitude;

    /**
     * Latitude comes first in the constructor, although the getters list longitude first.
     */
    public SimpleGeoCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public double getLongitude() {
        return this.longitude;
    }

    @Override
    public double getLatitude() {
        return this.latitude;
    }
}
