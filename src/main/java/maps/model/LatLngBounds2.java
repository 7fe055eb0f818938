/*
 * Rectangular coordinate area given by its south-west and north-east corners, with a Builder that
 * grows the area by including points.
 */
package maps.model;

public interface LatLngBounds2 {
    GeoCoordinate getSouthWest();

    boolean contains(GeoCoordinate geoCoordinate);

    GeoCoordinate getNorthEast();

    GeoCoordinate getCenter();

    interface Builder {
        LatLngBounds2 build();

        void include(GeoCoordinate position);
    }
}
