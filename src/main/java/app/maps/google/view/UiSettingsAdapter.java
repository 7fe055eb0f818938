/*
 * Forwards each map control and gesture toggle to the platform UiSettings it wraps, one call per
 * setting with the same boolean. It keeps no state besides that reference, so all settings live in
 * the platform object, and getWrapped returns it for code that needs the platform type.
 */
package app.maps.google.view;

import maps.convert.Delegate;
import maps.api.UiSettings;

public class UiSettingsAdapter implements UiSettings, Delegate<com.google.android.gms.maps.UiSettings> {
    private final com.google.android.gms.maps.UiSettings uiSettings;

    public UiSettingsAdapter(com.google.android.gms.maps.UiSettings uiSettings) {
        this.uiSettings = uiSettings;
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        // Compass, location button and zoom controls are on-screen widgets; the four gesture
        // setters below control touch input instead.
        uiSettings.setCompassEnabled(enabled);
    }

    @Override
    public void setMyLocationButtonEnabled(boolean enabled) {
        uiSettings.setMyLocationButtonEnabled(enabled);
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {
        uiSettings.setZoomControlsEnabled(enabled);
    }

    @Override
    public void setScrollGesturesEnabled(boolean enabled) {
        uiSettings.setScrollGesturesEnabled(enabled);
    }

    @Override
    public void setZoomGesturesEnabled(boolean enabled) {
        uiSettings.setZoomGesturesEnabled(enabled);
    }

    @Override
    public void setTiltGesturesEnabled(boolean enabled) {
        uiSettings.setTiltGesturesEnabled(enabled);
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        uiSettings.setRotateGesturesEnabled(enabled);
    }

    @Override
    public com.google.android.gms.maps.UiSettings getWrapped() {
        return uiSettings;
    }
}
