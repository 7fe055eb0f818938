/*
 * Holds one shared converter per AMap type, each pairing the native class with the wrapper class
 * that exposes it through the library's own interfaces. Code across the adapter fetches a
 * converter by its getter. It calls wrap to turn an AMap object into the library type, and unwrap
 * to get the AMap object back before handing it to the map. The fields are static and created when
 * the class loads, so every wrapper and the presenter share the same instances. Only the
 * coordinate converter adds logic of its own.
 */
package app.convert;

import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.VisibleRegion;

import app.map.CameraUpdateWrapper;
import app.map.ProjectionWrapper;
import app.map.UiSettingsWrapper;
import app.model.BitmapDescriptorWrapper;
import app.model.CameraPositionWrapper;
import app.model.LatLngBoundsWrapper;
import app.model.LatLngWrapper;
import app.model.MarkerOptionsWrapper;
import app.model.VisibleRegionWrapper;
import maps.api.CameraAction;
import maps.api.Projection;
import maps.api.UiSettings;
import maps.convert.Converter;
import maps.convert.TypeConverter;
import maps.model.GeoCoordinate;
import maps.model.Icon;
import maps.model.LatLngBounds2;
import maps.model.MarkerOptions2;
import maps.model.SimpleGeoCoordinate;
import maps.model.VisibleRegion2;
import maps.model.ZoomLevel;

public class TypeConverters {

    /**
     * The coordinate converter is overridden so that coordinates made in library code, not read
     * from the map, can still be passed to AMap calls such as marker positions and bounds
     * building.
     */
    private static Converter<LatLng, GeoCoordinate> latLngConverter = new TypeConverter<LatLng, GeoCoordinate>(LatLng.class, LatLngWrapper.class) {
        @Override
        public LatLng unwrap(GeoCoordinate sourceObject) {
            // Plain coordinates carry no wrapped LatLng, so build one from their values
            if (sourceObject instanceof SimpleGeoCoordinate) {
                // Copies latitude and longitude into a new LatLng on each call, so two calls with
                // the same coordinate give distinct objects.
                final SimpleGeoCoordinate simpleGeoCoordinate = (SimpleGeoCoordinate) sourceObject;
                return new LatLng(simpleGeoCoordinate.latitude, simpleGeoCoordinate.longitude);
            } else
                return super.unwrap(sourceObject);
        }
    };


    /**
     * The remaining converters add no logic; each pairs an AMap class with its wrapper, e.g.
     * BitmapDescriptor with BitmapDescriptorWrapper for icons.
     */
    private static Converter<BitmapDescriptor, Icon> bitmapDescriptorConverter = new TypeConverter(BitmapDescriptor.class, BitmapDescriptorWrapper.class);

    private static Converter<LatLngBounds, LatLngBounds2> latLngBoundsConverter = new TypeConverter(LatLngBounds.class, LatLngBoundsWrapper.class);

    private static Converter<MarkerOptions, MarkerOptions2> markerOptionsConverter = new TypeConverter(MarkerOptions.class, MarkerOptionsWrapper.class);

    private static Converter<VisibleRegion, VisibleRegion2> visibleRegionConverter = new TypeConverter(VisibleRegion.class, VisibleRegionWrapper.class);

    /**
     * CameraPosition is exposed only as a ZoomLevel, so library code reading it through this
     * converter sees just the zoom.
     */
    private static Converter<CameraPosition, ZoomLevel> cameraPositionConverter = new TypeConverter(CameraPosition.class, CameraPositionWrapper.class);

    private static Converter<CameraUpdate, CameraAction> cameraUpdateConverter = new TypeConverter(CameraUpdate.class, CameraUpdateWrapper.class);

    /**
     * AMap's Projection and UiSettings are written with full names because the library interfaces
     * with the same simple names are imported.
     */
    private static Converter<com.amap.api.maps2d.Projection, Projection> projectionConverter = new TypeConverter(com.amap.api.maps2d.Projection.class, ProjectionWrapper.class);

    private static Converter<com.amap.api.maps2d.UiSettings, UiSettings> uiSettingsConverter = new TypeConverter(com.amap.api.maps2d.UiSettings.class, UiSettingsWrapper.class);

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

    public static Converter<LatLngBounds, LatLngBounds2> getLatLngBoundsConverter() {
        return latLngBoundsConverter;
    }

    public static Converter<MarkerOptions, MarkerOptions2> getMarkerOptionsConverter() {
        return markerOptionsConverter;
    }

    public static Converter<com.amap.api.maps2d.Projection, Projection> getProjectionConverter() {
        return projectionConverter;
    }

    public static Converter<com.amap.api.maps2d.UiSettings, UiSettings> getUiSettingsConverter() {
        return uiSettingsConverter;
    }

    public static Converter<VisibleRegion, VisibleRegion2> getVisibleRegionConverter() {
        return visibleRegionConverter;
    }
}
