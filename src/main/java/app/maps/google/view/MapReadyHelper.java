package app.maps.google.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import maps.api.MapInstance;
import maps.api.MapReadyCallback;

/**
 * Caches the wrapped map for a Host view. fetchMap answers at once, synchronously, with the cached
 * map. Otherwise it asks the host for the platform map and builds the wrapper through
 * MapViewFactory when that map first arrives. GoogleMapView is the Host.
 */
final class MapReadyHelper {
    public interface Host {
        void getMapAsync(OnMapReadyCallback callback);

        Context getContext();
    }
    private final MapReadyHelper.Host host;
    private MapInstance map;

    public MapReadyHelper(Host host) {
        this.host = host;
    }

    public void fetchMap(final MapReadyCallback callback) {
        final MapInstance existingMap = this.map;
        if (existingMap != null) {
            callback.onMapReady(existingMap);
        }
        else {
            host.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Several fetchMap calls can be pending before the first map arrives; this
                    // check makes all of them receive the same wrapper.
                    if (MapReadyHelper.this.map == null) { // create the wrapper only once
                        MapReadyHelper.this.map = MapViewFactory.createMapView(googleMap, host.getContext());
                    }
                    callback.onMapReady(MapReadyHelper.this.map);
                }
            });
        }
    }
}
