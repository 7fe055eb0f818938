/*
 * Adapts an AMap map to the library's ClusterMap interface so cluster code can drive it without
 * touching AMap types. Incoming calls carry library types, which are unwrapped through
 * TypeConverters before they reach AMap. AMap results and listener callbacks are wrapped back
 * before they are returned or forwarded. Markers are the exception: clicks pass the native Marker,
 * and new markers go through a per-presenter MarkerConverter that callers can fetch. Marker
 * options are built here as MarkerOptionsWrapper so that addMarker can unwrap them.
 */
package app.map;

import android.graphics.Bitmap;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

import app.convert.MarkerConverter;
import app.convert.TypeConverters;
import app.model.MarkerOptionsWrapper;
import maps.api.CameraAction;
import maps.api.ClusterMap;
import maps.api.MapEvents;
import maps.api.Projection;
import maps.api.UiSettings;
import maps.convert.ConverterRegistry;
import maps.marker.MarkerSpec;
import maps.model.GeoCoordinate;
import maps.model.Icon;
import maps.model.LatLngBounds2;
import maps.model.Marker;
import maps.model.MarkerOptions2;
import maps.model.ZoomLevel;

public class MapPresenter implements ClusterMap<com.amap.api.maps2d.model.Marker> {

    /**
     * One converter per presenter; addMarker wraps through it and getMarkerConverter hands out the
     * same instance.
     */
    private final MarkerConverter markerConverter = new MarkerConverter();

    private final AMap map;

    public MapPresenter(AMap map) {
        this.map = map;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {

    }

    @Override
    public UiSettings getUiSettings() {
        // Wraps the map's own settings object, so switches set through the result act on this map.
        return TypeConverters.getUiSettingsConverter().wrap(map.getUiSettings());

    }

    @Override
    public Projection getProjection() {
        return TypeConverters.getProjectionConverter().wrap(map.getProjection());
    }

    @Override
    public MarkerOptions2 createMarkerOptions() {
        return new MarkerOptionsWrapper();
    }

    @Override
    public LatLngBounds2.Builder createBoundsBuilder() {
        // Each call makes a fresh AMap builder held by the returned object, so separate builders
        // don't share points; include converts each coordinate to a LatLng before adding it.
        return new LatLngBounds2.Builder() {

            LatLngBounds.Builder builder = LatLngBounds.builder();

            @Override
            public void include(GeoCoordinate position) {
                builder.include(TypeConverters.getLatLngConverter().unwrap(position));
            }

            @Override
            public LatLngBounds2 build() {
                return TypeConverters.getLatLngBoundsConverter().wrap(builder.build());
            }
        };
    }

    @Override
    public void moveCamera(CameraAction action) {
        // The action is unwrapped back to the AMap CameraUpdate it holds; animateCamera below does
        // the same but animates the move.
        map.moveCamera(TypeConverters.getCameraUpdateConverter().unwrap(action));
    }

    @Override
    public void animateCamera(CameraAction action) {
        map.animateCamera(TypeConverters.getCameraUpdateConverter().unwrap(action));
    }

    @Override
    public ZoomLevel getCameraPosition() {
        return TypeConverters.getCameraPositionConverter().wrap(map.getCameraPosition());
    }

    @Override
    public Marker addMarker(MarkerOptions2 options) {
        // Unwraps the options to AMap MarkerOptions, adds the marker, then wraps the new AMap
        // marker through this presenter's marker converter.
        return markerConverter.wrap(map.addMarker(TypeConverters.getMarkerOptionsConverter().unwrap(options)));
    }

    @Override
    public MarkerOptions2 copyMarkerOptions(MarkerOptions2 options) {
        // Copies field by field into a new MarkerOptionsWrapper, so later setter calls on the copy
        // leave the source options alone.
        MarkerOptions2 markerOptions = new MarkerOptionsWrapper();
        markerOptions.setRotation(options.getRotation());

        markerOptions.setAnchor(options.getAnchorU(), options.getAnchorV());
        markerOptions.setDraggable(options.isDraggable());

        markerOptions.setFlat(options.isFlat());

        markerOptions.setIcon(options.getIcon());
        markerOptions.setInfoWindowAnchor(options.getInfoWindowAnchorU(), options.getInfoWindowAnchorV());

        // The position goes through the coordinate converter twice: it is read as a wrapped LatLng
        // and unwrapped again when set.
        markerOptions.setPosition(options.getPosition());

        markerOptions.setAlpha(options.getAlpha());
        markerOptions.setSnippet(options.getSnippet());
        markerOptions.setTitle(options.getTitle());

        markerOptions.setVisible(options.isVisible());

        markerOptions.setElevation(options.getElevation());

        return markerOptions;
    }

    @Override
    public MarkerOptions2 buildMarkerOptions(GeoCoordinate geoCoordinate, MarkerSpec markerSpec) {
        // Starts from fresh options and sets only the position and the look taken from the spec;
        // title, snippet, visibility, drag and elevation keep their MarkerOptions defaults.
        MarkerOptions2 markerOptions = new MarkerOptionsWrapper();
        markerOptions.setPosition(geoCoordinate);
        markerOptions.setIcon(markerSpec.getIcon());
        markerOptions.setRotation(markerSpec.getRotation());
        markerOptions.setAnchor(markerSpec.getAnchorU(), markerSpec.getAnchorV());
        markerOptions.setFlat(markerSpec.isFlat());
        markerOptions.setInfoWindowAnchor(markerSpec.getInfoWindowAnchorU(), markerSpec.getInfoWindowAnchorV());
        markerOptions.setAlpha(markerSpec.getAlpha());
        return markerOptions;
    }

    @Override
    public void setOnCameraChangeListener(final MapEvents.OnCameraChangeListener cameraChangeListener) {

        // Each camera change is forwarded to the library listener with its position wrapped as a
        // ZoomLevel.
        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                cameraChangeListener.onCameraChange(TypeConverters.getCameraPositionConverter().wrap(cameraPosition));
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });

    }

    @Override
    public void setOnMapClickListener(final MapEvents.OnMapClickListener onMapClickListener) {
        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The tapped LatLng is wrapped, so the listener receives a GeoCoordinate.
                onMapClickListener.onMapClick(TypeConverters.getLatLngConverter().wrap(latLng));
            }
        });
    }

    @Override
    public void setOnMarkerClickListener(final MapEvents.OnMarkerClickListener<com.amap.api.maps2d.model.Marker> onMarkerClickListener) {
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.amap.api.maps2d.model.Marker marker) {
                // The native marker and the listener's boolean pass straight through, unconverted.
                return onMarkerClickListener.onMarkerClick(marker);
            }
        });
    }

    @Override
    public ConverterRegistry<com.amap.api.maps2d.model.Marker> getMarkerConverter() {
        return markerConverter;
    }

    @Override
    public Icon createIcon(Bitmap bitmap) {
        // Turns the bitmap into an AMap descriptor and wraps it as an Icon, which marker options
        // and markers can unwrap again.
        return TypeConverters.getBitmapDescriptorConverter().wrap(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

}
