/*
 * A marker already placed on the map; its icon, position and visibility can change, and remove
 * takes it off the map.
 */
package maps.model;

public interface Marker {
    void setIcon(Icon icon);

    void setPosition(GeoCoordinate position);

    GeoCoordinate getPosition();

    boolean isVisible();

    void remove();

    void setVisible(boolean visible);
}
