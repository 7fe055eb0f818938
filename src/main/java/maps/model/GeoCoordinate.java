/*
 * Read-only latitude and longitude pair that shared map code passes around instead of the platform
 * LatLng.
 */
package maps.model;

public interface GeoCoordinate {
    double getLongitude();

    double getLatitude();
}
