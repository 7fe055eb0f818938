/*
 * Visible map area, exposed only as its bounding coordinates.
 */
package maps.model;

public interface VisibleRegion2 {
    LatLngBounds2 getLatLngBounds();
}
