package app.map.base;

/**
 * Switches for map UI controls and gestures: tilt, zoom controls, compass, scroll, scale controls
 * and rotate. Each has a getter except scroll. The logo position is set as an int.
 */
public interface UiSettingsDelegate {
    boolean isTiltGesturesEnabled();

    void setTiltGesturesEnabled(boolean tiltGesturesEnabled);

    boolean isZoomControlsEnabled();

    void setZoomControlsEnabled(boolean zoomControlsEnabled);

    boolean isCompassEnabled();

    void setCompassEnabled(boolean compassEnabled);

    void setScrollGesturesEnabled(boolean scrollGesturesEnabled);

    boolean isScaleControlsEnabled();

    void setScaleControlsEnabled(boolean scaleControlsEnabled);

    boolean isRotateGesturesEnabled();

    void setRotateGesturesEnabled(boolean rotateGesturesEnabled);

    void setLogoPosition(int position);
}
