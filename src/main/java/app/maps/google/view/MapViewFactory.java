/*
 * Builds the wrapped map: a MapAdapter around the GoogleMap, inside a ClusteredMapView that adds
 * the clustering layer.
 */
package app.maps.google.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import maps.api.MapInstance;

public final class MapViewFactory {
    public static MapInstance createMapView(GoogleMap googleMap, Context context) {
        return new ClusteredMapView(new MapAdapter(googleMap), context);
    }
}
