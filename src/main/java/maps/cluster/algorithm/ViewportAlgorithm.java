/*
 * Shows visible items whose position lies in the map's visible bounds and keeps the others in
 * visibleItems until a later bounds refresh finds them inside. The bounds are read only in the
 * constructor and in onZoomChanged, so addItem and onItemChanged test against the last snapshot.
 * No clusters are built, so findMarker and getClusters return null.
 */
package maps.cluster.algorithm;

import maps.cluster.ClusterAlgorithm;
import maps.map.ClusterItem;
import maps.map.ClusterMap;
import maps.marker.ClusterableMarker;
import maps.model.LatLngBounds2;
import maps.model.ZoomLevel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Only marker shown in the viewport will not be assigned to clusters
 * @param <M> The type for raw map data
 */
public class ViewportAlgorithm<M> implements ClusterAlgorithm<M> {

    /**
     * Holds visible items not yet shown because they lay outside bounds when last checked.
     */
    private Set<ClusterItem> visibleItems = new HashSet<ClusterItem>();
    private ClusterMap map;
    private LatLngBounds2 bounds;

    public ViewportAlgorithm(ClusterMap map, List<ClusterItem> items){
        this.map = map;
        for (ClusterItem item : items) {
            if(item.isVisible())
                visibleItems.add(item);
        }
        // Must run after the items are collected, since it both sets bounds and shows the items
        // inside them.
        refreshBounds();
    }

    private void refreshBounds() {
        bounds = map.getMapView().getProjection().getVisibleRegion().getLatLngBounds();
        // The iterator's remove drops shown items while looping, which removing through the set
        // would not allow.
        for (Iterator<ClusterItem> iterator = visibleItems.iterator(); iterator.hasNext();) {
             ClusterItem item = iterator.next();
            if(bounds.contains(item.getPosition())){
                item.setVisible(true);
                iterator.remove();
            }
        }
    }

    private void addItem(ClusterItem item){
        if(bounds.contains(item.getPosition())){
            item.setVisible(true);
        } else {
            visibleItems.add(item);
        }
    }

    @Override
    public void onZoomChanged(ZoomLevel zoom) {
        refreshBounds();
    }

    @Override
    public void clear() {
        visibleItems.clear();
    }

    @Override
    public void onItemAdded(ClusterItem item) {
        if(!item.isVisible()) return;
        addItem(item);
    }

    @Override
    public void onItemChanged(ClusterItem item) {
        if(!item.isVisible()) return;
        // Acts only on waiting items that moved inside the last bounds.
        if(visibleItems.contains(item) && bounds.contains(item.getPosition())){
            //if the item is moved to viewport
            visibleItems.remove(item);
            item.setVisible(true);
        }
    }

    @Override
    public void onItemRemoved(ClusterItem item) {
        if(!item.isVisible()) return;
        visibleItems.remove(item);
    }

    @Override
    public void onItemVisibilityChanged(ClusterItem item, boolean visible) {
        if(visible)
            addItem(item);
        else {
            // Hidden items stop waiting, so a later refresh cannot show them.
            visibleItems.remove(item);
            item.setVisible(false);
        }
    }

    @Override
    public ClusterableMarker findMarker(M sdkMarker) {
        return null;
    }

    @Override
    public List<ClusterableMarker> getClusters() {
        return null;
    }

    @Override
    public void onItemUpdated(ClusterItem item) {
    }


}
