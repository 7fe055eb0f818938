package app.map.amap;

import android.app.Activity;
import android.os.RemoteException;
import android.view.ViewGroup;

import app.map.AmapMapView;
import app.map.provider.MapContainer;
import app.map.provider.MapProvider;
import app.convert.TypeConverters;
import app.model.MarkerOptionsWrapper;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapsInitializer;
import maps.api.CameraAction;
import maps.model.GeoCoordinate;
import maps.model.LatLngBounds2;
import maps.model.MarkerOptions2;

public class AmapProvider extends MapProvider {

    @Override
    public MarkerOptions2 createMarkerOptions() {
        // A new wrapper is returned on every call.
        return new MarkerOptionsWrapper();
    }

    @Override
    protected MapContainer onCreateContainer(Activity context) {
        try {
            // A RemoteException here is only printed. Setup continues with setNetworkEnable(true),
            // and the view is still created.
            MapsInitializer.initialize(context);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        MapsInitializer.setNetworkEnable(true);
        AmapMapView mapView = new AmapMapView(context);
        // Match parent in both directions, so the map fills whatever space the host gives it.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mapView.setLayoutParams(layoutParams);
        return new AmapMapContainer(mapView);
    }

    @Override
    public CameraAction createCenterAction(GeoCoordinate coord, float zoom) {
        // Converts the coordinate to the SDK type, passes it with the zoom to newLatLngZoom, and
        // converts the result back into a CameraAction.
        return TypeConverters.getCameraUpdateConverter().wrap(CameraUpdateFactory.newLatLngZoom(TypeConverters.getLatLngConverter().unwrap(coord), zoom));
    }

    @Override
    public CameraAction createBoundsAction(LatLngBounds2 bounds, int margin) {
        return TypeConverters.getCameraUpdateConverter().wrap(CameraUpdateFactory.newLatLngBounds(TypeConverters.getLatLngBoundsConverter().unwrap(bounds), margin));
    }
}
