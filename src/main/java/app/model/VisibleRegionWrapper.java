/*
 * Presents an AMap visible region as a library VisibleRegion2 whose bounds come from the region's
 * latLngBounds field, wrapped on each call.
 */
package app.model;

import com.amap.api.maps2d.model.VisibleRegion;

import app.convert.TypeConverters;
import maps.convert.Delegate;
import maps.model.LatLngBounds2;
import maps.model.VisibleRegion2;

public class VisibleRegionWrapper implements VisibleRegion2, Delegate<VisibleRegion> {

    private VisibleRegion visibleRegion;

    public VisibleRegionWrapper(VisibleRegion visibleRegion) {
        this.visibleRegion = visibleRegion;
    }


    @Override
    public VisibleRegion getWrapped() {
        return visibleRegion;
    }

    @Override
    public LatLngBounds2 getLatLngBounds() {

        // Only the bounding box is exposed; the region's corner points are reachable only through
        // getWrapped.
        return TypeConverters.getLatLngBoundsConverter().wrap(visibleRegion.latLngBounds);
    }
}
