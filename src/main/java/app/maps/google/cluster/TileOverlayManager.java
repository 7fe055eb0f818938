/*
 * Binds the shared cluster manager to platform Marker objects and adds nothing else.
 */
package app.maps.google.cluster;

import com.google.android.gms.maps.model.Marker;

import maps.cluster.ClusterManager;
import maps.api.ClusterMap;

public class TileOverlayManager extends ClusterManager<Marker> {
    public TileOverlayManager(ClusterMap<Marker> map) {
        super(map);
    }
}
