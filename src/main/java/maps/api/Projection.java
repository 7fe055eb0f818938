/*
 * Converts between geographic coordinates and screen pixels, and reports the region currently
 * shown.
 */
package maps.api;

import android.graphics.Point;

import maps.model.GeoCoordinate;
import maps.model.VisibleRegion2;

public interface Projection {
    VisibleRegion2 getVisibleRegion();

    Point toScreenLocation(GeoCoordinate geoCoordinate);

    GeoCoordinate fromScreenLocation(Point point);
}
