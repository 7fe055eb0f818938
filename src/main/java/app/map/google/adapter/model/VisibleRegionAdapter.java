/*
 * Gives map-neutral code the bounds of a Google VisibleRegion as a LatLngBounds2. getLatLngBounds
 * wraps the region's latLngBounds field through the bounds converter on each call, and getWrapped
 * returns the Google object.
 */
package app.map.google.adapter.model;

import com.google.android.gms.maps.model.VisibleRegion;

import app.maps.google.convert.MapConverters;
import maps.convert.Delegate;
import maps.model.LatLngBounds2;
import maps.model.VisibleRegion2;

/**
 * Exposes the bounds of a Google VisibleRegion.
 */
public class VisibleRegionAdapter implements VisibleRegion2, Delegate<VisibleRegion> {
    private final VisibleRegion visibleRegion;

    public VisibleRegionAdapter(VisibleRegion visibleRegion) {
        this.visibleRegion = visibleRegion;
    }

    @Override
    public LatLngBounds2 getLatLngBounds() {
        return MapConverters.getBoundsConverter().wrap(visibleRegion.latLngBounds);
    }

    @Override
    public VisibleRegion getWrapped() {
        return visibleRegion;
    }
}
