/*
 * Lets map-neutral code read the zoom of a Google CameraPosition through ZoomLevel. getZoom reads
 * the position's zoom field on each call, and getWrapped returns the same CameraPosition for
 * Google calls.
 */
package app.map.google.adapter.model;

import com.google.android.gms.maps.model.CameraPosition;

import maps.convert.Delegate;
import maps.model.ZoomLevel;

/**
 * Exposes a Google CameraPosition as a ZoomLevel.
 */
public class CameraPositionAdapter implements ZoomLevel, Delegate<CameraPosition> {
    private final CameraPosition cameraPosition;

    public CameraPositionAdapter(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    @Override
    public float getZoom() {
        return cameraPosition.zoom;
    }

    @Override
    public CameraPosition getWrapped() {
        return cameraPosition;
    }
}
