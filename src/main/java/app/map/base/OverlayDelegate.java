package app.map.base;

/**
 * Shared overlay operations: visibility, z-index, order, id, identity check and destroy.
 */
public interface OverlayDelegate {
    void setVisible(boolean visible);

    boolean isVisible();

    float getZIndex();

    boolean isSameOverlay(OverlayDelegate overlay);

    void destroy();

    int getOrder();

    String getObjectId();
}
