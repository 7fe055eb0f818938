/*
 * Camera state reduced to its zoom value; MapAdapter wraps platform camera positions as this type.
 */
package maps.model;

public interface ZoomLevel {
    float getZoom();
}
