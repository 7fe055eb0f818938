/*
 * Holds one shared converter for each pairing of a platform type with a shared-model type, each
 * built from the platform class and the adapter class that wraps it. Other classes call wrap to
 * turn a platform object into its model interface and unwrap to get the platform object back.
 * Examples are bounds in GoogleMapProvider, camera updates in MapAdapter and coordinates in
 * ProjectionAdapter. The fields are static, so every map in the process uses the same instances,
 * and only the coordinate converter changes the default behavior.
 */
package app.maps.google.convert;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import maps.convert.Converter;
import maps.convert.TypeConverter;
import maps.model.GeoCoordinate;
import maps.model.Icon;
import maps.model.LatLngBounds2;
import maps.model.MarkerOptions2;
import maps.model.SimpleGeoCoordinate;
import maps.model.VisibleRegion2;
import maps.model.ZoomLevel;
import maps.api.CameraAction;
import maps.api.Projection;
import maps.api.UiSettings;
import app.map.google.adapter.model.BitmapDescriptorAdapter;
import app.map.google.adapter.model.CameraPositionAdapter;
import app.map.google.adapter.model.LatLngAdapter;
import app.map.google.adapter.model.LatLngBoundsAdapter;
import app.map.google.adapter.model.MarkerOptionsAdapter;
import app.map.google.adapter.model.VisibleRegionAdapter;
import app.maps.google.view.CameraUpdateWrapper;
import app.maps.google.view.ProjectionAdapter;
import app.maps.google.view.UiSettingsAdapter;

public class MapConverters {
    private static Converter<BitmapDescriptor, Icon> bitmapDescriptorConverter =
            new TypeConverter<>(BitmapDescriptor.class, BitmapDescriptorAdapter.class);

    private static Converter<CameraPosition, ZoomLevel> cameraPositionConverter =
            new TypeConverter<>(CameraPosition.class, CameraPositionAdapter.class);

    private static Converter<CameraUpdate, CameraAction> cameraUpdateConverter =
            new TypeConverter<>(CameraUpdate.class, CameraUpdateWrapper.class);

    /**
     * Coordinates reach this converter from two sources: LatLngAdapter instances made by wrap, and
     * SimpleGeoCoordinate values built directly by shared code.
     */
    private static Converter<LatLng, GeoCoordinate> latLngConverter =
            new TypeConverter<LatLng, GeoCoordinate>(LatLng.class, LatLngAdapter.class) {
                @Override
                public LatLng unwrap(GeoCoordinate object) {
                    // A SimpleGeoCoordinate wraps no LatLng, so one is made from its fields;
                    // latitude 52.5 and longitude 13.4, for example, give new LatLng(52.5, 13.4).
                    // Every other GeoCoordinate goes to the default unwrap.
                    if (object instanceof SimpleGeoCoordinate) {
                        // build the LatLng directly from a plain coordinate
                        SimpleGeoCoordinate simpleLatLng = (SimpleGeoCoordinate) object;
                        return new LatLng(simpleLatLng.latitude, simpleLatLng.longitude);
                    }
                    return super.unwrap(object);
                }
            };

    private static Converter<LatLngBounds, LatLngBounds2> boundsConverter =
            new TypeConverter<>(LatLngBounds.class, LatLngBoundsAdapter.class);

    private static Converter<MarkerOptions, MarkerOptions2> markerOptionsConverter =
            new TypeConverter<>(MarkerOptions.class, MarkerOptionsAdapter.class);

    /**
     * The platform Projection and UiSettings share simple names with the model interfaces, so
     * their full package is written out.
     */
    private static Converter<com.google.android.gms.maps.Projection, Projection> projectionConverter =
            new TypeConverter<>(com.google.android.gms.maps.Projection.class, ProjectionAdapter.class);

    private static Converter<com.google.android.gms.maps.UiSettings, UiSettings> uiSettingsConverter =
            new TypeConverter<>(com.google.android.gms.maps.UiSettings.class, UiSettingsAdapter.class);

    private static Converter<VisibleRegion, VisibleRegion2> visibleRegionConverter =
            new TypeConverter<>(VisibleRegion.class, VisibleRegionAdapter.class);

    /**
     * Each getter returns the same static instance on every call.
     */
    public static Converter<BitmapDescriptor, Icon> getBitmapDescriptorConverter() {
        return bitmapDescriptorConverter;
    }

    public static Converter<CameraPosition, ZoomLevel> getCameraPositionConverter() {
        return cameraPositionConverter;
    }

    public static Converter<CameraUpdate, CameraAction> getCameraUpdateConverter() {
        return cameraUpdateConverter;
    }

    public static Converter<LatLng, GeoCoordinate> getLatLngConverter() {
        return latLngConverter;
    }

    public static Converter<LatLngBounds, LatLngBounds2> getBoundsConverter() {
        return boundsConverter;
    }

    public static Converter<MarkerOptions, MarkerOptions2> getMarkerOptionsConverter() {
        return markerOptionsConverter;
    }

    public static Converter<com.google.android.gms.maps.Projection, Projection> getProjectionConverter() {
        return projectionConverter;
    }

    public static Converter<com.google.android.gms.maps.UiSettings, UiSettings> getUiSettingsConverter() {
        return uiSettingsConverter;
    }

    public static Converter<VisibleRegion, VisibleRegion2> getVisibleRegionConverter() {
        return visibleRegionConverter;
    }
}
