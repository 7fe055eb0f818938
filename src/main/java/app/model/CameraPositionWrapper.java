/*
 * Exposes an AMap camera position as a ZoomLevel; getZoom reads the position's zoom field on each
 * call, and getWrapped returns the whole position.
 */
package app.model;

import com.amap.api.maps2d.model.CameraPosition;

import maps.convert.Delegate;
import maps.model.ZoomLevel;

public class CameraPositionWrapper implements ZoomLevel, Delegate<CameraPosition> {

    private CameraPosition cameraPosition;

    public CameraPositionWrapper(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    @Override
    public CameraPosition getWrapped() {
        return cameraPosition;
    }

    @Override
    public float getZoom() {
        return cameraPosition.zoom;
    }
}
