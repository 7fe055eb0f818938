/*
 * Clusters AMap markers, adding no behavior to the generic cluster manager.
 */
package app.layer;

import com.amap.api.maps2d.model.Marker;

import maps.api.ClusterMap;
import maps.cluster.ClusterManager;

public class MarkerLayer extends ClusterManager<Marker> {

    public MarkerLayer(ClusterMap<Marker> map) {
        super(map);
    }
}
