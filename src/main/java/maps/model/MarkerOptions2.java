/*
 * Mutable marker description that is read and written one property at a time. MapAdapter builds
 * and copies these before addMarker turns one into a platform marker. The icon, position, tag and
 * anchor setters return MarkerOptions2 so calls can be chained, while the other setters return
 * nothing.
 */
package maps.model;

public interface MarkerOptions2 {
    MarkerOptions2 setIcon(Icon icon);

    MarkerOptions2 setPosition(GeoCoordinate position);

    MarkerOptions2 setTag(Object tag);

    void setElevation(float elevation);

    void setInfoWindowAnchor(float u, float v);

    void setSnippet(String snippet);

    void setVisible(boolean visible);

    Object getTag();

    MarkerOptions2 setAnchor(float anchorU, float anchorV);

    /**
     * getIndex has no matching setter in this interface.
     */
    int getIndex();

    void setTitle(String title);

    void setDraggable(boolean draggable);

    void setAlpha(float alpha);

    float getInfoWindowAnchorV();

    void setFlat(boolean flat);

    void setRotation(float degrees);

    float getElevation();

    boolean isDraggable();

    float getAnchorV();

    String getSnippet();

    Icon getIcon();

    GeoCoordinate getPosition();

    String getTitle();

    float getAnchorU();

    boolean isVisible();

    float getAlpha();

    boolean isFlat();

    float getRotation();

    float getInfoWindowAnchorU();
}
