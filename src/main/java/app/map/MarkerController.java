/*
 * Sets up a map view over a ClusterMap of AMap markers whose clustering layer is a MarkerLayer.
 */
package app.map;

import android.content.Context;

import com.amap.api.maps2d.model.Marker;

import app.layer.MarkerLayer;
import maps.api.AbstractMapView;
import maps.api.ClusterMap;
import maps.cluster.ClusterManager;

public class MarkerController extends AbstractMapView<Marker> {

    private ClusterManager<Marker> markerLayer;

    public MarkerController(ClusterMap<Marker> clusterMap, Context context) {
        super(clusterMap, context);
    }

    @Override
    protected void initLayer(ClusterMap<Marker> clusterMap) {


        // getLayer returns null until this method has run and set the field.
        markerLayer = new MarkerLayer(clusterMap);
    }

    @Override
    protected ClusterManager<Marker> getLayer() {
        return markerLayer;
    }
}
