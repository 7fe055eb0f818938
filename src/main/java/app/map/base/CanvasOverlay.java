/*
 * An item drawn on a canvas at a map position, with a color and a rotation.
 */
package app.map.base;

import android.graphics.Canvas;

import com.amap.api.maps2d.model.LatLng;

public interface CanvasOverlay {
    int getColor();

    void draw(Canvas canvas);

    LatLng getPosition();

    float getRotation();
}
