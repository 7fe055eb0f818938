/*
 * Adapts a platform GoogleMap to the shared ClusterMap interface. Shared code passes model types
 * such as CameraAction, GeoCoordinate and MarkerOptions2, and each is unwrapped through
 * MapConverters before it reaches the GoogleMap. Platform results and listener arguments are
 * wrapped back the same way, and added markers are wrapped by a TileOverlayConverter owned by this
 * adapter. Two static flags record whether the rotation and elevation setters work. Both start
 * true and are switched off for all adapters the first time a setter throws NoSuchMethodError.
 */
package app.maps.google.view;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import maps.convert.ConverterRegistry;
import maps.marker.MarkerSpec;
import maps.model.GeoCoordinate;
import maps.model.Icon;
import maps.model.LatLngBounds2;
import maps.model.MarkerOptions2;
import maps.model.ZoomLevel;
import maps.api.CameraAction;
import maps.api.ClusterMap;
import maps.api.MapEvents;
import maps.api.Projection;
import maps.api.UiSettings;
import app.map.google.adapter.model.MarkerOptionsAdapter;
import app.maps.google.convert.MapConverters;
import app.maps.google.convert.TileOverlayConverter;

class MapAdapter implements ClusterMap<Marker> {
    /**
     * The flag is static, so one failure turns rotation off for every adapter in the process, and
     * later calls skip the setter instead of failing again.
     */
    private static boolean rotationSupported;
    private static boolean elevationSupported;

    static {
        rotationSupported = true;
        elevationSupported = true;
    }

    private final TileOverlayConverter tileOverlayConverter;
    private GoogleMap googleMap;

    @Override
    public final UiSettings getUiSettings() {
        return MapConverters.getUiSettingsConverter().wrap(googleMap.getUiSettings());
    }

    MapAdapter(GoogleMap googleMap) {
        this.tileOverlayConverter = new TileOverlayConverter();
        this.googleMap = googleMap;
    }

    @Override
    public final Projection getProjection() {
        return MapConverters.getProjectionConverter().wrap(googleMap.getProjection());
    }

    @Override
    public MarkerOptions2 createMarkerOptions() {
        return new MarkerOptionsAdapter();
    }

    @Override
    public LatLngBounds2.Builder createBoundsBuilder() {
        return new LatLngBounds2.Builder() {
            // Each builder owns its own platform builder; calling build before any include makes
            // the platform builder throw IllegalStateException.
            LatLngBounds.Builder builder = LatLngBounds.builder();

            @Override
            public void include(GeoCoordinate position) {
                builder.include(MapConverters.getLatLngConverter().unwrap(position));
            }

            @Override
            public LatLngBounds2 build() {
                return MapConverters.getBoundsConverter().wrap(builder.build());
            }
        };
    }

    @Override
    public ConverterRegistry<Marker> getMarkerConverter() {
        // Returns the converter created in the constructor, which is also the one addMarker uses
        // to wrap new markers.
        return tileOverlayConverter;
    }

    @Override
    public Icon createIcon(Bitmap bitmap) {
        return MapConverters.getBitmapDescriptorConverter()
                .wrap(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    @Override
    public void moveCamera(CameraAction action) {
        // moveCamera jumps at once, while animateCamera below moves over time; both take the
        // CameraUpdate carried by the action.
        googleMap.moveCamera(MapConverters.getCameraUpdateConverter().unwrap(action));
    }

    @Override
    public void animateCamera(CameraAction action) {
        googleMap.animateCamera(MapConverters.getCameraUpdateConverter().unwrap(action));
    }

    @Override
    public void setOnCameraChangeListener(final MapEvents.OnCameraChangeListener listener) {
        // The GoogleMap keeps one camera listener, so each call replaces the one before. Every
        // camera position is wrapped as a ZoomLevel before it is passed on.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                listener.onCameraChange(
                        MapConverters.getCameraPositionConverter().wrap(cameraPosition));
            }
        });
    }

    @Override
    public void setOnMapClickListener(final MapEvents.OnMapClickListener listener) {
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                listener.onMapClick(
                        MapConverters.getLatLngConverter().wrap(latLng));
            }
        });
    }

    @Override
    public void setOnMarkerClickListener(final MapEvents.OnMarkerClickListener<Marker> listener) {
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The platform Marker is passed on unwrapped; returning true tells the map the
                // click was handled, so its default reaction is skipped.
                return listener.onMarkerClick(marker);
            }
        });
    }

    @Override
    public MarkerOptions2 buildMarkerOptions(GeoCoordinate position, MarkerSpec markerSpec) {
        // Sets position, icon, rotation, anchor, flatness, info window anchor and alpha from the
        // MarkerSpec; draggable, title, snippet, visibility and elevation are not set here.
        MarkerOptions2 markerOptions = new MarkerOptionsAdapter();
        markerOptions.setPosition(position);
        markerOptions.setIcon(markerSpec.getIcon());
        if (rotationSupported) {
            try {
                // If this throws, the error is caught, the flag is cleared, and the remaining
                // properties are still set.
                markerOptions.setRotation(markerSpec.getRotation());
                // warning: not supported on older versions of play services
            } catch (NoSuchMethodError ex) {
                rotationSupported = false;
            }
        }
        markerOptions.setAnchor(markerSpec.getAnchorU(), markerSpec.getAnchorV());
        markerOptions.setFlat(markerSpec.isFlat());
        markerOptions.setInfoWindowAnchor(markerSpec.getInfoWindowAnchorU(),
                markerSpec.getInfoWindowAnchorV());
        markerOptions.setAlpha(markerSpec.getAlpha());

        return markerOptions;
    }

    @Override
    public maps.model.Marker addMarker(MarkerOptions2 options) {
        return tileOverlayConverter.wrap(
                googleMap.addMarker(MapConverters.getMarkerOptionsConverter().unwrap(options)));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        googleMap.setPadding(left, top, right, bottom);
    }

    @Override
    public MarkerOptions2 copyMarkerOptions(MarkerOptions2 options) {
        // The new MarkerOptionsAdapter gets every property of the source that has a setter; the
        // tag is not carried over.
        MarkerOptions2 markerOptions = new MarkerOptionsAdapter();
        if (rotationSupported) {
            try {
                markerOptions.setRotation(options.getRotation());
                // warning: not supported on older versions of play services
            } catch (NoSuchMethodError ex) {
                rotationSupported = false;
            }
        }
        markerOptions.setAnchor(options.getAnchorU(), options.getAnchorV());
        markerOptions.setDraggable(options.isDraggable());
        markerOptions.setFlat(options.isFlat());
        markerOptions.setIcon(options.getIcon());
        markerOptions.setInfoWindowAnchor(options.getInfoWindowAnchorU(),
                options.getInfoWindowAnchorV());
        markerOptions.setPosition(options.getPosition());
        markerOptions.setAlpha(options.getAlpha());
        markerOptions.setSnippet(options.getSnippet());
        markerOptions.setTitle(options.getTitle());
        markerOptions.setVisible(options.isVisible());

        // Elevation is set last behind its own flag, so a missing elevation setter still leaves
        // all earlier properties copied.
        if (elevationSupported) {
            try {
                markerOptions.setElevation(options.getElevation());
                // warning: not supported on older versions of play services
            } catch (NoSuchMethodError ex) {
                elevationSupported = false;
            }
        }

        return markerOptions;
    }

    @Override
    public final ZoomLevel getCameraPosition() {
        return MapConverters.getCameraPositionConverter().wrap(googleMap.getCameraPosition());
    }
}
