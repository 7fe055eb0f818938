package app.maps.google.view;

import app.map.core.convert.Delegate;
import app.map.core.view.UiSettings;

/**
 * Forwards each model UI switch to the wrapped platform settings. Nothing is cached, so every call
 * reaches the platform object.
 */
public class UiSettingsAdapter implements UiSettings, Delegate<com.google.android.gms.maps.UiSettings> {
    private final com.google.android.gms.maps.UiSettings uiSettings;

    public UiSettingsAdapter(com.google.android.gms.maps.UiSettings uiSettings) {
        this.uiSettings = uiSettings;
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        uiSettings.d(enabled);
    }

    @Override
    public void setMyLocationButtonEnabled(boolean enabled) {
        uiSettings.c(enabled);
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {
        uiSettings.b(enabled);
    }

    @Override
    public void setScrollGesturesEnabled(boolean enabled) {
        uiSettings.a(enabled);
    }

    @Override
    public com.google.android.gms.maps.UiSettings getDelegate() {
        return uiSettings;
    }
}
