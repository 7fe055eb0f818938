/*
 * Operations on one map marker: position, visibility, anchor, single icon or icon list, z-index,
 * alpha, title and snippet, identity by id or isSameMarker, and removal. remove reports a boolean
 * result, while destroy returns nothing.
 */
package app.map.base;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;

public interface MarkerDelegate {

    int getOrderIndex();

    LatLng getPosition();

    boolean isVisible();

    boolean isInfoWindowShown();

    void setVisible(boolean visible);

    void setAnchor(float anchorU, float anchorV);

    String getTitle();

    LatLng getRealPosition();

    String getSnippet();

    void setIcon(BitmapDescriptor icon);

    void setZIndex(float zIndex);

    void setPosition(LatLng latLng);

    void setAlpha(float alpha);

    ArrayList<BitmapDescriptor> getIcons();

    String getId();

    boolean remove();

    void destroy();

    int getWidth();

    float getZIndex();

    boolean isDraggable();

    boolean isSameMarker(MarkerDelegate marker);
}
