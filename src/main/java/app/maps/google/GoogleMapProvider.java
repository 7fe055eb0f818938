/*
 * Creates the Google Maps pieces for the shared MapProvider: marker options, the map container and
 * camera actions. Camera actions are built with the platform CameraUpdateFactory and wrapped
 * through MapConverters, so callers handle only CameraAction values, which MapAdapter unwraps
 * again when it moves the camera.
 */
package app.maps.google;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.map.provider.MapContainer;
import app.map.provider.MapProvider;
import maps.model.GeoCoordinate;
import maps.model.LatLngBounds2;
import maps.model.MarkerOptions2;
import maps.api.CameraAction;
import app.map.google.adapter.model.MarkerOptionsAdapter;
import app.maps.google.convert.MapConverters;
import app.maps.google.view.GoogleMapView;

public class GoogleMapProvider extends MapProvider {
    @Override
    public MarkerOptions2 createMarkerOptions() {
        return new MarkerOptionsAdapter();
    }

    @Override
    protected MapContainer onCreateContainer(Activity activity) {
        // Initializing the Maps SDK first lets the factory calls in this class work before any map
        // has loaded.
        MapsInitializer.initialize(activity);
        GoogleMapView view = new GoogleMapView(activity);
        // The view fills its parent in both directions.
        view.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

        return new GoogleMapDelegate(view);
    }

    @Override
    public CameraAction createBoundsAction(LatLngBounds2 bounds, int padding) {
        LatLngBounds platformBounds = MapConverters.getBoundsConverter().unwrap(bounds);
        // Padding is in pixels and is kept between the bounds and the map edges.
        CameraUpdate platformAction = CameraUpdateFactory.newLatLngBounds(platformBounds, padding);
        return MapConverters.getCameraUpdateConverter().wrap(platformAction);
    }

    @Override
    public CameraAction createCenterAction(GeoCoordinate geoCoordinate, float zoomLevel) {
        LatLng platformCenter = MapConverters.getLatLngConverter().unwrap(geoCoordinate);
        // Builds one update that both centers the camera on the coordinate and sets the zoom.
        CameraUpdate platformAction = CameraUpdateFactory.newLatLngZoom(platformCenter, zoomLevel);
        return MapConverters.getCameraUpdateConverter().wrap(platformAction);
    }
}
