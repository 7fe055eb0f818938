/*
 * The look is fixed apart from the icon: no rotation, upright, fully opaque.
 */
package maps.marker;

import maps.model.Icon;

/**
 * An item marker's look; ClusterMap.buildMarkerOptions puts it at a position. The icon comes
 * from MapInstance.createIcon; null gives the SDK's default marker. The anchor is the icon's
 * bottom centre.
 */
public class MarkerSpec {

    private final Icon icon;

    public MarkerSpec(Icon icon) {
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }

    /**
     * Markers are never rotated.
     */
    public float getRotation() {
        return 0;
    }

    public float getAnchorU() {
        return 0.5f;
    }

    public float getAnchorV() {
        return 1;
    }

    /**
     * Markers stand upright rather than lying flat on the map.
     */
    public boolean isFlat() {
        return false;
    }

    public float getInfoWindowAnchorU() {
        return 0.5f;
    }

    /**
     * The info window is anchored at the icon's top centre.
     */
    public float getInfoWindowAnchorV() {
        return 0;
    }

    /**
     * Markers are fully opaque.
     */
    public float getAlpha() {
        return 1;
    }
}
