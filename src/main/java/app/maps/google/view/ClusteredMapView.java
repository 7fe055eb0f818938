/*
 * Map view whose layer is a TileOverlayManager built on the given ClusterMap. initLayer creates
 * the manager and getLayer returns it, so getLayer yields null until initLayer has run.
 */
package app.maps.google.view;

import android.content.Context;

import com.google.android.gms.maps.model.Marker;

import maps.cluster.ClusterManager;
import maps.api.AbstractMapView;
import maps.api.ClusterMap;
import app.maps.google.cluster.TileOverlayManager;

public class ClusteredMapView extends AbstractMapView<Marker> {
    private ClusterManager<Marker> clusterManager;

    public ClusteredMapView(ClusterMap<Marker> map, Context context) {
        super(map, context);
    }

    @Override
    protected void initLayer(ClusterMap<Marker> clusterMap) {
        this.clusterManager = new TileOverlayManager(clusterMap);
    }

    @Override
    protected ClusterManager<Marker> getLayer() {
        return clusterManager;
    }
}
