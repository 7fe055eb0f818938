/*
 * Each supported switch is passed at once to the wrapped AMap settings, so its effect lands on the
 * live map and no state is kept here.
 */
package app.map;

import maps.api.UiSettings;
import maps.convert.Delegate;

/**
 * Forwards the map's UI switches to AMap UiSettings; AMap 2D has no tilt or rotate gestures, so
 * those two do nothing.
 */
public class UiSettingsWrapper implements UiSettings, Delegate<com.amap.api.maps2d.UiSettings> {

    /**
     * The AMap settings object that every forwarding setter writes to; getWrapped returns this
     * same object.
     */
    private final com.amap.api.maps2d.UiSettings uiSettings;

    public UiSettingsWrapper(com.amap.api.maps2d.UiSettings uiSettings) {
        this.uiSettings = uiSettings;
    }

    @Override
    public void setTiltGesturesEnabled(boolean enable) {

    }

    @Override
    public void setScrollGesturesEnabled(boolean enable) {

        // Forwards in one AMap call, as do the zoom gesture, compass, my-location button and zoom
        // control setters below.
        uiSettings.setScrollGesturesEnabled(enable);
    }

    @Override
    public void setZoomGesturesEnabled(boolean enable) {

        uiSettings.setZoomGesturesEnabled(enable);
    }

    @Override
    public void setCompassEnabled(boolean enable) {
        // The compass, my-location button and zoom controls are on-screen widgets, unlike the
        // gesture switches above.
        uiSettings.setCompassEnabled(enable);
    }

    @Override
    public void setMyLocationButtonEnabled(boolean enable) {
        uiSettings.setMyLocationButtonEnabled(enable);
    }

    @Override
    public void setZoomControlsEnabled(boolean enable) {
        uiSettings.setZoomControlsEnabled(enable);
    }

    @Override
    public com.amap.api.maps2d.UiSettings getWrapped() {
        return uiSettings;
    }

    @Override
    public void setRotateGesturesEnabled(boolean enable) {


    }
}
