package app.map.base;

import android.graphics.Point;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.VisibleRegion;

/**
 * Converts between geographic LatLng and screen Point, and reports the visible region.
 */
public interface Projection {
    VisibleRegion getVisibleRegion();

    Point toScreenLocation(LatLng latLng);

    LatLng fromScreenLocation(Point point);
}
