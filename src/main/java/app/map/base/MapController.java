package app.map.base;

import android.location.Location;
import android.os.Handler;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * Map operations used by the rest of the app. Several methods take or return Amap SDK types
 * directly, so any implementation has to work in terms of those types.
 */
public interface MapController {

    View getView();

    /**
     * Projection, UI settings and added shapes come back as SDK objects, not as this package's
     * Projection, UiSettingsDelegate or overlay interfaces.
     */
    com.amap.api.maps2d.j getProjection();

    void setOnCameraChangeListener(com.amap.api.maps2d.a.c_2 cameraChangeListener);

    void setOnMapClickListener(com.amap.api.maps2d.c_2 onMapClickListener);

    void setOnMarkerClickListener(com.amap.api.maps2d.a.e onMarkerClickListener);

    void setOnInfoWindowListener(com.amap.api.maps2d.a.j onInfoWindowListener);

    boolean isStyleSupported(String styleKey);

    void setLayerType(int layerType);

    void setLocation(Location location);

    void setMapType(int mapNormal);

    void setTrafficEnabled(boolean showing);

    void setZoomGesturesEnabled(boolean zoomEnabled);

    CameraPosition getCameraPosition();

    float getMinZoomLevel();

    float getMaxZoomLevel();

    void setBuildingsEnabled(boolean buildingsEnabled);

    void setIndoorEnabled(boolean indoorEnabled);

    void setOnMapLongClickListener(com.amap.api.maps2d.c_2 onMapLongClickListener);

    void setMyLocationEnabled(boolean myLocationEnable);

    Handler getHandler();

    com.amap.api.maps2d.i getUiSettings();

    void onPause();

    void onResume();

    com.amap.api.maps2d.model.b addCircle(CircleOptions options);

    com.amap.api.maps2d.model.c_2 addMarker(MarkerOptions options);

    void clear();

    int getMapMode();

    void destroy();

    void setCompassEnabled(boolean compassEnabled);

    Location getMyLocation();

    boolean isMyLocationEnabled();

    int getMapType();

    float getScale();
}
