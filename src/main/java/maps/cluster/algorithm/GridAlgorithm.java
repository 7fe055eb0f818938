/*
 * Groups visible map items into clusters, one per grid cell of a Mercator world whose cell side is
 * worldSize divided by 2 to the power of the rounded zoom, with the item's min zoom also part of
 * the cell key. Item events go through addItem and removeItem, which keep two maps in step:
 * clusters, from cell key to Cluster, and itemClusters, from item to its Cluster. When a zoom
 * change alters the cell size, reclusterAll splits clusters on zoom-in or merges them on zoom-out,
 * then refreshes the renderer. With viewportOnly set, updateGridBounds must fill gridBounds before
 * isInViewport is used.
 */
package maps.cluster.algorithm;

import maps.cluster.Cluster;
import maps.cluster.ClusterAlgorithm;
import maps.cluster.ClusterCentroid;
import maps.cluster.ClusterOptions;
import maps.cluster.ClusterRenderer;
import maps.map.ClusterItem;
import maps.map.ClusterMap;
import maps.marker.ClusterableMarker;
import maps.model.GeoCoordinate;
import maps.model.LatLngBounds2;
import maps.model.Marker;
import maps.model.ZoomLevel;
import maps.projection.MercatorProjection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A grid algorithm.
 *
 * This algorithm divides the world into equal size cells for each zoom level. The items
 * inside a cell are grouped into a single cluster.
 *
 */
public class GridAlgorithm<M> implements ClusterAlgorithm<M> {

    /**
     * Cell key to cluster; groupByPosition and groupByKey build a new map and swap it in rather
     * than editing this one.
     */
    private Map<GridKey, Cluster> clusters;
    private final ClusterMap<M> map;
    private ClusterCentroid clusterer;
    private double worldSize;
    private int clusterSize;
    /**
     * Reverse index from item to its cluster; a null value marks an item shown without clustering,
     * which getClusters returns as itself.
     */
    private Map<ClusterItem, Cluster> itemClusters;
    private ClusterRenderer renderer;
    /**
     * World-coordinate side of one cell at currentZoom; toRow and toColumn divide by it, so every
     * key and viewport test depends on it being current.
     */
    private double cellSize;
    /**
     * Cell indices of the viewport: [0] and [2] bound toRow, [1] and [3] bound toColumn. Read only
     * when viewportOnly is set.
     */
    private int[] gridBounds;
    private int currentZoom;
    private boolean viewportOnly;
    /**
     * Set only by onZoomChanged; hasZoomedIn compares it with currentZoom to choose between
     * splitting and merging.
     */
    private int lastZoom;

    /**
     * cellSize is set before addItems because every grid key and viewport test divides by it; for
     * example, worldSize 256 at zoom 3 gives cells of 32.
     */
    public GridAlgorithm(ClusterOptions options, ClusterMap<M> map, List<ClusterItem> items, ClusterRenderer renderer) {
        this.gridBounds = new int[4];
        this.clusters = new HashMap<GridKey, Cluster>();
        this.clusterer = options.getClusterer();
        this.viewportOnly = options.isViewportOnly();
        this.worldSize = options.getWorldSize();
        this.clusterSize = options.getClusterSize();
        this.map = map;
        this.itemClusters = new HashMap<>();
        this.renderer = renderer;
        this.currentZoom = Math.round(map.getZoomLevel().getZoom());
        this.cellSize = cellSizeAt(currentZoom);
        this.addItems(items);
    }

    @Override
    public void onItemAdded(ClusterItem item) {
        if(!item.isVisible()) return;
        addItem(item);
    }

    @Override
    public void onItemChanged(ClusterItem item) {
        if(!item.isVisible()) return;
        Cluster cluster = itemClusters.get(item);
        if (cluster != null) {
            cluster.removeItem(item);
            renderCluster(cluster);
        }
        addItem(item);
    }

    @Override
    public void onItemUpdated(ClusterItem item) {
        if(!item.isVisible()) return;
        Cluster cluster = itemClusters.get(item);
        if (cluster != null) {
            cluster.removeItem(item);
            renderCluster(cluster);
        }
        addItem(item);
    }

    @Override
    public void onItemRemoved(ClusterItem item) {
        // Hidden items were already removed from itemClusters when they were hidden, so they are
        // skipped here.
        if(!item.isVisible()) return;
        removeItem(item);
    }

    @Override
    public void onItemVisibilityChanged(ClusterItem item, boolean visible) {
        if(visible){
            addItem(item);
        }else{
            removeItem(item);
            item.setVisible(false);
        }
    }

    /**
     * The cell size depends only on the rounded zoom, so 9.6 and 10.4 both give zoom 10 and keep
     * the clusters; with viewportOnly the visible cells are still refreshed.
     */
    @Override
    public void onZoomChanged(ZoomLevel zoom) {
        lastZoom = currentZoom;
        currentZoom = Math.round(zoom.getZoom());
        double newCellSize = cellSizeAt(currentZoom);
        if(cellSize != newCellSize){
            cellSize = newCellSize;
            reclusterAll();
        } else if(viewportOnly){
            refreshViewport();
        }
    }

    @Override
    public void clear() {
        // Each cluster's marker is removed before both maps are emptied, so no marker outlives its
        // cluster entry.
        for (Cluster cluster : clusters.values()) {
            cluster.removeMarker();
        }
        clusters.clear();
        itemClusters.clear();
        renderer.clearClusters();
    }


    @Override
    public ClusterableMarker findMarker(M sdkMarker) {
        // Linear scan over all clusters. Returns the first one whose marker converts to an object
        // equal to sdkMarker, or null.
        for (Cluster cluster: clusters.values()) {
            if(sdkMarker.equals(map.getConverter().unwrap(cluster.getMarker()))){
                return cluster;
            }
        }
        return null;
    }

    @Override
    public List<ClusterableMarker> getClusters() {
        List<ClusterableMarker> markers = new ArrayList<>();
        for (Cluster cluster : clusters.values()) {
            List<ClusterableMarker> clusterMarkers = cluster.getMarkers();
            // Clusters with a null marker list are skipped.
            if(clusterMarkers == null) continue;
            markers.addAll(clusterMarkers);
        }

        //add those unclustered markers
        for (ClusterItem item : itemClusters.keySet()) {
            if(itemClusters.get(item) == null){
                markers.add(item);
            }
        }
        return markers;
    }

    public int getClusterSize() {
        return clusterSize;
    }

    /**
     * The int cast truncates toward zero; for example, world Y 100 with cellSize 32 gives row 3.
     */
    private int toRow(double latitude){
        return (int) (MercatorProjection.toWorldY(latitude) / cellSize);
    }

    private int toColumn(double longitude){
        return (int) (MercatorProjection.toWorldX(longitude) / cellSize);
    }

    /**
     * Each zoom step halves the cell: worldSize 256 gives 64 at zoom 2 and 32 at zoom 3. A shift
     * by 31 gives a negative int, and Java masks larger shift counts to their low five bits.
     */
    private double cellSizeAt(int zoom){
        return worldSize / (1 << zoom);
    }

    private Cluster getOrCreateCluster(GridKey key){
        Cluster cluster = clusters.get(key);
        // A new cluster is registered under its key so later items in the same cell join it.
        if(cluster == null){
            cluster = new Cluster(map, this);
            clusters.put(key, cluster);
        }
        return cluster;
    }

    private void renderCluster(Cluster cluster){
        // itemClusters values can be null, and refreshViewport passes them here unchecked.
        if(cluster == null) return;
        renderer.addCluster(cluster);
    }

    /**
     * Insert a marker into a grid cell
     */
    private void addItem(ClusterItem item){
        // The key pairs the item's min zoom with its cell, so items in one cell but with different
        // min zooms get separate clusters.
        int zoom = item.getMinZoom();
        if(zoom < 0){
            // items with a negative zoom are shown without clustering; getClusters finds them
            // by their null cluster
            itemClusters.put(item, null);
            item.setVisible(true);
            return;
        }
        GeoCoordinate position = item.getPosition();
        Cluster cluster = getOrCreateCluster(gridKey(zoom, position));
        cluster.addItem(item);
        itemClusters.put(item, cluster);
        // Under viewportOnly this needs gridBounds filled at the current cellSize, as addItems,
        // reclusterAll and refreshViewport do first.
        if(!viewportOnly || isInViewport(position)){
            renderCluster(cluster);
        }
    }

    private void removeItem(ClusterItem item){
        // Removing the entry first also forgets items mapped to null, which have no cluster to
        // update.
        Cluster cluster = itemClusters.remove(item);
        if(cluster != null){
            cluster.removeItem(item);
            renderCluster(cluster);
        }
    }

    /**
     * Computes the marker of a cluster from the centroid of its markers
     */
    public Marker computeClusterPoint(List<ClusterableMarker> markers, GeoCoordinate target){
        // The centroid comes from the configured ClusterCentroid, is shifted by map.offsetPosition
        // relative to target, and a new map marker is added there.
        GeoCoordinate position = map.offsetPosition(target, clusterer.computeCentroid(markers));
        return map.addMarker(position);
    }


    private void reclusterAll(){
        // Bounds are recomputed before grouping because grouping calls isInViewport with the new
        // cell size.
        if(viewportOnly){
            updateGridBounds();
        }
        // Reached only after the cell size changed, so a zoom that is not higher means a zoom-out.
        if(hasZoomedIn()){
            groupByPosition();
        } else {
            // hasZoomedOut
            groupByKey();
        }
        // update marker positions
        renderer.refresh();
    }

    private boolean hasZoomedIn(){
        return currentZoom > lastZoom;
    }

    /**
     * On zoom-in cells shrink, so a cluster may split: each item's new key is computed; if all
     * match the first key the cluster is kept, otherwise its items are spread over clusters in
     * newClusters, reusing one already created for that key.
     */
    private void groupByPosition() {
        Map<GridKey, Cluster> newClusters = new HashMap<GridKey, Cluster>();
        for (Cluster cluster : clusters.values()) {
            final List<ClusterableMarker> markers = cluster.getItems();
            // Empty clusters are cleared and left out of newClusters, so they disappear.
            if(markers.isEmpty()){
                cluster.clear();
                continue;
            }
            final GridKey[] keys = new GridKey[markers.size()];
            boolean sameKey = true;
            for (int i = 0; i < markers.size(); i++) {
                keys[i] = gridKey(markers.get(i).getMinZoom(), markers.get(i).getPosition());
                if(!keys[i].equals(keys[0])){
                    sameKey = false;
                }
            }
            if(sameKey){
                // all items stay in the same cell, keep the cluster
                newClusters.put(keys[0], cluster);
                // Without viewportOnly a kept cluster is not passed to renderCluster here; with
                // it, the first item's position decides.
                if(viewportOnly && isInViewport(cluster.getItems().get(0).getPosition())){
                    renderCluster(cluster);
                }
                continue;
            }

            // clear the cluster
            cluster.clear();

            for (int i = 0; i < markers.size(); i++) {
                Cluster existingCluster =  newClusters.get(keys[i]);
                ClusterableMarker marker = markers.get(i);
                if(existingCluster == null){
                    existingCluster = new Cluster(map, this);
                    newClusters.put(keys[i], existingCluster);
                    if(!viewportOnly || isInViewport(marker.getPosition())){
                        renderCluster(existingCluster);
                    }
                }
                // Only ClusterItem entries are re-added and re-indexed in itemClusters.
                if (marker instanceof ClusterItem){
                    final ClusterItem clusterItem = (ClusterItem) marker;
                    existingCluster.addItem(clusterItem);
                    itemClusters.put(clusterItem, existingCluster);
                }
            }
        }
        //reassign clusters
        this.clusters = newClusters;
    }

    /**
     * On zoom-out cells grow, so clusters can share a cell: each nonempty cluster is keyed by its
     * first item's new cell and clusters with equal keys are merged. For example, world Y 100 and
     * 120 give rows 6 and 7 at cell 16 but both give row 3 at cell 32.
     */
    private void groupByKey() {
        Map<GridKey, Cluster> newClusters = new HashMap<GridKey, Cluster>();
        Map<GridKey, List<Cluster>> groupClusters = new HashMap<GridKey, List<Cluster>>();

        // first group the clusters by their cell
        for (final Cluster cluster : this.clusters.values()) {
            List<ClusterableMarker> items = cluster.getItems();
            if(items.isEmpty()){
                cluster.clear();
                continue;
            }

            // The first item stands for the whole cluster.
            final GridKey key = gridKey(items.get(0).getMinZoom(), items.get(0).getPosition());
            List<Cluster> clusterList = groupClusters.get(key);
            if(clusterList == null){
                clusterList = new ArrayList<Cluster>();
                groupClusters.put(key, clusterList);
            }
            clusterList.add(cluster);
        }

        //actual merging the clusters
        for (GridKey key : groupClusters.keySet()) {
            List<Cluster> mergingClusters = groupClusters.get(key);
            if(mergingClusters == null) continue;
            // A lone cluster keeps its object and items; only the map it belongs to changes.
            if(mergingClusters.size() == 1){
                //no need to merge
                Cluster cluster = mergingClusters.get(0);
                newClusters.put(key, cluster);
                if(viewportOnly && isInViewport(cluster.getItems().get(0).getPosition()))
                    renderCluster(cluster);
                continue;
            }
            Cluster newCluster = new Cluster(map, this);
            newClusters.put(key, newCluster);
            // Whether the merged cluster is rendered is judged by the first item of the first
            // cluster being merged.
            if(!viewportOnly
                    || isInViewport(mergingClusters.get(0).getItems().get(0).getPosition())){
                renderCluster(newCluster);
            }
            // Each old cluster is cleared, and its ClusterItem entries move to the new cluster and
            // are re-indexed.
            for (Cluster prevCluster : mergingClusters) {
                prevCluster.clear();
                for (ClusterableMarker item : prevCluster.getItems()) {
                    if(item instanceof ClusterItem){
                        ClusterItem clusterItem = (ClusterItem) item;
                        newCluster.addItem(clusterItem);
                        itemClusters.put(clusterItem, newCluster);
                    }
                }
            }
        }

        //reassign clusters
        this.clusters = newClusters;
    }

    /**
     * Turns the visible region's southwest and northeast corners into cell indices at the current
     * cellSize, so it must run again after cellSize changes.
     */
    private void updateGridBounds() {
        final LatLngBounds2 bounds = map.getMapView().getProjection().getVisibleRegion().getLatLngBounds();
        this.gridBounds[0] = toRow(bounds.getSouthWest().getLatitude());
        this.gridBounds[1] = toColumn(bounds.getSouthWest().getLongitude());
        this.gridBounds[2] = toRow(bounds.getNorthEast().getLatitude());
        this.gridBounds[3] = toColumn(bounds.getNorthEast().getLongitude());
    }

    private void refreshViewport(){
        updateGridBounds();
        // A cluster is passed to the renderer once for each of its items in view; null clusters
        // are ignored by renderCluster.
        for (ClusterItem item : itemClusters.keySet()) {
            if(isInViewport(item.getPosition())){
                renderCluster(itemClusters.get(item));
            }
        }
        renderer.refresh();
    }

    private void addItems(List<ClusterItem> items){
        // Bounds are filled once before the loop, and the renderer is refreshed once after all
        // items are added.
        if(viewportOnly){
            updateGridBounds();
        }
        for (ClusterItem item : items) {
            if(item.isVisible()){
                addItem(item);
            }
        }
        renderer.refresh();
    }

    private GridKey gridKey(int zoom, GeoCoordinate position){
        int rowKey = toRow(position.getLatitude());
        int colKey = toColumn(position.getLongitude());
        return new GridKey(zoom, rowKey, colKey);
    }

    /**
     * Uses the current cellSize, so it agrees with gridBounds only when both were computed at the
     * same zoom.
     */
    private boolean isInViewport(GeoCoordinate position){
        final int rowKey = toRow(position.getLatitude());
        final int colKey = toColumn(position.getLongitude());
        // An item is in view when its toRow index lies within [0]..[2] and its toColumn index
        // within [1]..[3]. When [1] > [3], the toColumn range wraps, so an index at or above [1] or
        // at or below [3] counts.
        return gridBounds[0] <= rowKey && rowKey <= gridBounds[2]
                && (gridBounds[1] <= colKey && colKey <= gridBounds[3]
                    || gridBounds[1] > gridBounds[3]
                        && (gridBounds[1] <= colKey || colKey <= gridBounds[3]));
    }


    /**
     * Value key for the clusters map; equals and hashCode use the same three fields, so equal
     * cells hash alike.
     */
    private static class GridKey {
        private final int zoom;
        private final int row;
        private final int column;

        public GridKey(int zoom, int row, int column) {
            this.zoom = zoom;
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            GridKey keyObject = (GridKey) o;
            if (zoom != keyObject.zoom) return false;
            if (row != keyObject.row) return false;
            return column == keyObject.column;

        }

        @Override
        public int hashCode() {
            // For example, zoom 1, row 2, column 3 gives (1*31+2)*31+3 = 1026.
            int result = zoom;
            result = 31 * result + row;
            result = 31 * result + column;
            return result;
        }
    }
}
