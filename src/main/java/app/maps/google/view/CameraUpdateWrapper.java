package app.maps.google.view;

import com.google.android.gms.maps.CameraUpdate;

import maps.convert.Delegate;
import maps.api.CameraAction;

/**
 * Model-side camera action; getWrapped hands back the CameraUpdate it was built with.
 */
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
