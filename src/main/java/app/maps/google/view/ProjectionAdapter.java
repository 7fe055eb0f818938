/*
 * Converts between map coordinates and screen pixels. Model coordinates are unwrapped to LatLng,
 * passed to the platform projection, and the results are wrapped back through MapConverters.
 * getWrapped returns the platform projection the adapter was built with.
 */
package app.maps.google.view;

import android.graphics.Point;

import maps.convert.Delegate;
import maps.model.GeoCoordinate;
import maps.model.VisibleRegion2;
import maps.api.Projection;
import app.maps.google.convert.MapConverters;

public class ProjectionAdapter implements Projection,
        Delegate<com.google.android.gms.maps.Projection> {
    private final com.google.android.gms.maps.Projection projection;

    public ProjectionAdapter(com.google.android.gms.maps.Projection projection) {
        this.projection = projection;
    }

    @Override
    public VisibleRegion2 getVisibleRegion() {
        return MapConverters.getVisibleRegionConverter().wrap(projection.getVisibleRegion());
    }

    @Override
    public Point toScreenLocation(GeoCoordinate geoCoordinate) {
        // A SimpleGeoCoordinate works here as well, because the coordinate converter builds a
        // LatLng from its fields.
        return projection.toScreenLocation(MapConverters.getLatLngConverter().unwrap(geoCoordinate));
    }

    @Override
    public GeoCoordinate fromScreenLocation(Point point) {
        return MapConverters.getLatLngConverter().wrap(projection.fromScreenLocation(point));
    }

    @Override
    public com.google.android.gms.maps.Projection getWrapped() {
        return projection;
    }
}
