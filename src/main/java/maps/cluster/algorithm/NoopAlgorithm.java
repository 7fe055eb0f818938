package maps.cluster.algorithm;

import maps.cluster.ClusterAlgorithm;
import maps.map.ClusterItem;
import maps.marker.ClusterableMarker;
import maps.model.ZoomLevel;

import java.util.List;

/**
 * No Op Algorithm
 */
public class NoopAlgorithm<M> implements ClusterAlgorithm<M> {

    /**
     * Re-applies the visible flag to each visible item, so they are shown as plain markers without
     * clustering.
     */
    public NoopAlgorithm(List<ClusterItem> items) {
        for (ClusterItem item: items) {
            if(item.isVisible()){
                item.setVisible(true);
            }
        }
    }

    /**
     * No clusters are kept: an added visible item is shown as the constructor shows its items, and
     * the other item and zoom events need no bookkeeping.
     */
    @Override
    public void onItemAdded(ClusterItem item) {
        if(item.isVisible()){
            item.setVisible(true);
        }
    }

    @Override
    public void onItemChanged(ClusterItem item) {

    }

    @Override
    public void onItemUpdated(ClusterItem item) {

    }

    @Override
    public void onItemRemoved(ClusterItem item) {

    }

    @Override
    public void onItemVisibilityChanged(ClusterItem item, boolean visible) {
        // Visibility is passed straight to the item.
        item.setVisible(visible);
    }

    @Override
    public void onZoomChanged(ZoomLevel zoomLevel) {

    }

    @Override
    public void clear() {

    }

    @Override
    public ClusterableMarker findMarker(M sdkMarker) {
        // There are no clusters, so both lookups return null.
        return null;
    }

    @Override
    public List<ClusterableMarker> getClusters() {
        return null;
    }
}
