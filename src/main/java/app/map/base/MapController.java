/*
 * Operations a map implementation offers, typed on the 2D Amap SDK. They cover its view,
 * projection, camera position and zoom range, listeners for camera changes, clicks, long clicks,
 * marker and info-window taps, map, layer and mode queries, switches for traffic, buildings,
 * indoor, compass, zoom gestures and my-location, adding circles and markers, clearing, and pause,
 * resume and destroy.
 */
package app.map.base;

import android.location.Location;
import android.os.Handler;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.MarkerOptions;

public interface MapController {

    View getView();

    /**
     * Returns the SDK's Projection class, not the Projection interface of this package; only the
     * fully qualified name tells the two apart.
     */
    com.amap.api.maps2d.Projection getProjection();

    /**
     * Listener parameters are the SDK's nested AMap interfaces, so callers pass SDK callbacks
     * directly.
     */
    void setOnCameraChangeListener(com.amap.api.maps2d.AMap.OnCameraChangeListener cameraChangeListener);

    void setOnMapClickListener(com.amap.api.maps2d.AMap.OnMapClickListener onMapClickListener);

    void setOnMarkerClickListener(com.amap.api.maps2d.AMap.OnMarkerClickListener onMarkerClickListener);

    void setOnInfoWindowListener(com.amap.api.maps2d.AMap.OnInfoWindowClickListener onInfoWindowListener);

    boolean isStyleSupported(String styleKey);

    void setLayerType(int layerType);

    void setLocation(Location location);

    void setMapType(int mapType);

    void setTrafficEnabled(boolean showing);

    void setZoomGesturesEnabled(boolean zoomEnabled);

    CameraPosition getCameraPosition();

    float getMinZoomLevel();

    float getMaxZoomLevel();

    void setBuildingsEnabled(boolean buildingsEnabled);

    void setIndoorEnabled(boolean indoorEnabled);

    void setOnMapLongClickListener(com.amap.api.maps2d.AMap.OnMapLongClickListener onMapLongClickListener);

    void setMyLocationEnabled(boolean myLocationEnable);

    Handler getHandler();

    com.amap.api.maps2d.UiSettings getUiSettings();

    void onPause();

    void onResume();

    /**
     * Returns SDK Circle and Marker objects, not this package's CircleDelegate or MarkerDelegate.
     */
    com.amap.api.maps2d.model.Circle addCircle(CircleOptions options);

    com.amap.api.maps2d.model.Marker addMarker(MarkerOptions options);

    void clear();

    int getMapMode();

    void destroy();

    void setCompassEnabled(boolean compassEnabled);

    Location getMyLocation();

    boolean isMyLocationEnabled();

    int getMapType();

    float getScale();
}
