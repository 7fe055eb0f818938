/*
 * Holds an AMap CameraUpdate as a library CameraAction; the presenter unwraps it again before
 * moving or animating the map.
 */
package app.map;

import com.amap.api.maps2d.CameraUpdate;

import maps.api.CameraAction;
import maps.convert.Delegate;

public class CameraUpdateWrapper implements CameraAction, Delegate<CameraUpdate> {

    private CameraUpdate cameraUpdate;

    public CameraUpdateWrapper(CameraUpdate cameraUpdate) {
        this.cameraUpdate = cameraUpdate;
    }


    @Override
    public CameraUpdate getWrapped() {
        return cameraUpdate;
    }
}
