package app.maps.google.view;

import com.google.android.gms.maps.CameraUpdate;

import app.map.core.convert.Delegate;
import app.map.core.view.CameraAction;

/**
 * Model-side camera action; getDelegate hands back the CameraUpdate it was built with.
 */
public class CameraUpdateWrapper implements CameraAction, Delegate<CameraUpdate> {
    private CameraUpdate cameraUpdate;

    public CameraUpdateWrapper(CameraUpdate cameraUpdate) {
        this.cameraUpdate = cameraUpdate;
    }

    @Override
    public CameraUpdate getDelegate() {
        return cameraUpdate;
    }
}
