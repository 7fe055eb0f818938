package app.map.base;

/**
 * An overlay that can be removed and reports its visibility and z-index.
 */
public interface RemovableOverlay {
    void remove();

    boolean isVisible();

    float getZIndex();
}
