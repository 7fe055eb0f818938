package app.map.base;

import com.amap.api.maps2d.model.LatLng;

/**
 * Circle overlay operations: stroke and fill colors as ARGB ints, center, radius and stroke width.
 * The radius is read back as a float but set as a double.
 */
public interface CircleDelegate extends OverlayDelegate {
    int getStrokeColor();

    void setStrokeColor(int argb);

    int getFillColor();

    void setFillColor(int argb);

    void setCenter(LatLng center);

    float getRadius();

    void setRadius(double radius);

    void setStrokeWidth(float width);
}
