/*
 * Immutable settings read by ClusterManager.setClusterOptions when it picks the algorithm and
 * sizes the renderer.
 */
package maps.cluster;

/**
 * How a ClusterManager shows its items: clustered by GridAlgorithm (enabled), or one by one; with
 * viewportOnly, clusters (or items) are drawn once the viewport reaches them (ViewportAlgorithm
 * when not clustered).
 */
public class ClusterOptions {

    private final boolean enabled;
    private final boolean viewportOnly;
    /**
     * A single centroid calculator is shared by everything that uses these options.
     */
    private final ClusterCentroid clusterer = new ClusterCentroid();

    public ClusterOptions(boolean enabled, boolean viewportOnly) {
        this.enabled = enabled;
        this.viewportOnly = viewportOnly;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isViewportOnly() {
        return viewportOnly;
    }

    public ClusterCentroid getClusterer() {
        return clusterer;
    }

    /**
     * A grid cell's size at zoom 0, in MercatorProjection's world units (0 to 360 across).
     */
    public double getWorldSize() {
        // With 360 units across the world, 180 gives two cells across at zoom 0.
        return 180;
    }

    /**
     * A cluster marker's diameter in pixels.
     */
    public int getClusterSize() {
        // Used as both the width and the height of the count icon bitmap.
        return 48;
    }
}
