/*
 * Presents one map SDK in model types so that callers need the SDK only through M. Markers are
 * built from MarkerOptions2 made by createMarkerOptions, buildMarkerOptions or copyMarkerOptions
 * and then added with addMarker. Camera moves take a CameraAction, and the listeners report model
 * types.
 */
package maps.api;

import android.graphics.Bitmap;

import maps.convert.ConverterRegistry;
import maps.marker.MarkerSpec;
import maps.model.GeoCoordinate;
import maps.model.Icon;
import maps.model.LatLngBounds2;
import maps.model.Marker;
import maps.model.MarkerOptions2;
import maps.model.ZoomLevel;

/**
 * One SDK's map in model types; M is the SDK's marker class.
 */
public interface ClusterMap<M> {
    void setPadding(int left, int top, int right, int bottom);

    UiSettings getUiSettings();

    Projection getProjection();

    MarkerOptions2 createMarkerOptions();

    LatLngBounds2.Builder createBoundsBuilder();

    void moveCamera(CameraAction action);

    void animateCamera(CameraAction action);

    ZoomLevel getCameraPosition();

    Marker addMarker(MarkerOptions2 options);

    MarkerOptions2 copyMarkerOptions(MarkerOptions2 options);

    /**
     * Makes options from a position and a MarkerSpec, ready to pass to addMarker.
     */
    MarkerOptions2 buildMarkerOptions(GeoCoordinate position, MarkerSpec markerSpec);

    void setOnCameraChangeListener(MapEvents.OnCameraChangeListener listener);

    void setOnMapClickListener(MapEvents.OnMapClickListener listener);

    /**
     * The only listener typed by the SDK marker M; the others report model types.
     */
    void setOnMarkerClickListener(MapEvents.OnMarkerClickListener<M> listener);

    ConverterRegistry<M> getMarkerConverter();

    Icon createIcon(Bitmap bitmap);
}
