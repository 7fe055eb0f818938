/*
 * Platform MapView that remembers the wrapped map once it is ready. requestMap hands the work to
 * MapReadyHelper, stores the result and then forwards it to the caller, and getMap stays null
 * until the first such callback. MapView already supplies getMapAsync and getContext, which
 * satisfies Host.
 */
package app.maps.google.view;

import android.content.Context;

import com.google.android.gms.maps.MapView;

import maps.api.MapInstance;
import maps.api.MapReadyCallback;

public class GoogleMapView extends MapView implements MapReadyHelper.Host {
    private final MapReadyHelper helper;
    private MapInstance map;

    public GoogleMapView(Context context) {
        super(context);
        this.helper = new MapReadyHelper(this);
    }

    public MapInstance getMap() {
        return this.map;
    }

    public void requestMap(final MapReadyCallback callback) {
        helper.fetchMap(new MapReadyCallback() {
            @Override
            public void onMapReady(MapInstance map) {
                GoogleMapView.this.map = map;
                callback.onMapReady(map); // route to the original callback
            }
        });
    }
}
