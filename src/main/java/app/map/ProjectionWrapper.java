/*
 * Presents an AMap projection in library types, converting coordinates in both directions between
 * screen points and the map.
 */
package app.map;

import android.graphics.Point;

import app.convert.TypeConverters;
import maps.api.Projection;
import maps.convert.Delegate;
import maps.model.GeoCoordinate;
import maps.model.VisibleRegion2;

public class ProjectionWrapper implements Projection, Delegate<com.amap.api.maps2d.Projection> {

    private final com.amap.api.maps2d.Projection projection;
    public ProjectionWrapper(com.amap.api.maps2d.Projection projection) {
        this.projection = projection;
    }

    @Override
    public VisibleRegion2 getVisibleRegion() {
        // The AMap visible region is wrapped so its bounds come back as LatLngBounds2.
        return TypeConverters.getVisibleRegionConverter().wrap(projection.getVisibleRegion());
    }

    @Override
    public Point toScreenLocation(GeoCoordinate geoCoordinate) {
        // Any GeoCoordinate, including a plain SimpleGeoCoordinate, is turned into a LatLng first;
        // the screen Point comes back unconverted.
        return projection.toScreenLocation(TypeConverters.getLatLngConverter().unwrap(geoCoordinate));
    }

    @Override
    public GeoCoordinate fromScreenLocation(Point point) {
        return TypeConverters.getLatLngConverter().wrap(projection.fromScreenLocation(point));
    }

    @Override
    public com.amap.api.maps2d.Projection getWrapped() {
        return projection;
    }
}
