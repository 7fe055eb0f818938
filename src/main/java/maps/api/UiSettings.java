/*
 * Each setter turns one built-in control or one touch gesture on or off. MapPresenterTest checks
 * that the zoom-controls switch reaches the AMap settings.
 */
package maps.api;

/**
 * The map's UI switches, the setters of both SDKs' wrappers together.
 */
public interface UiSettings {
    void setCompassEnabled(boolean enabled);

    void setMyLocationButtonEnabled(boolean enabled);

    void setZoomControlsEnabled(boolean enabled);

    void setScrollGesturesEnabled(boolean enabled);

    void setZoomGesturesEnabled(boolean enabled);

    void setTiltGesturesEnabled(boolean enabled);

    void setRotateGesturesEnabled(boolean enabled);
}
