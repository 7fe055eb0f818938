/*
 * Acts as a queue of clusters to redraw. Algorithms add clusters, and refresh draws each one once
 * and empties the queue. Icons are built lazily and cached by count, so every cluster of, say, 5
 * items shares one Icon.
 */
package maps.cluster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import maps.api.ClusterMap;
import maps.model.Icon;

/**
 * Draws the clusters handed to addCluster at the next refresh, with a round icon showing the
 * count (one icon per count).
 */
public class ClusterRenderer {

    private final ClusterMap<?> map;
    private final int size;
    /**
     * A LinkedHashSet drops duplicate adds and draws clusters in the order they were queued.
     */
    private final Set<Cluster> clusters = new LinkedHashSet<>();
    /**
     * The cache is never emptied and lives as long as this renderer, which setClusterOptions
     * replaces.
     */
    private final Map<Integer, Icon> icons = new HashMap<>();

    public ClusterRenderer(ClusterMap<?> map, int size) {
        this.map = map;
        this.size = size;
    }

    public void addCluster(Cluster cluster) {
        clusters.add(cluster);
    }

    public void clearClusters() {
        clusters.clear();
    }

    public void refresh() {
        // Clearing after the loop means a cluster is redrawn only if it is queued again.
        for (Cluster cluster : clusters) {
            cluster.draw(this);
        }
        clusters.clear();
    }

    /**
     * Draws a filled circle of diameter size with the count in white at 40% of size. The baseline
     * is set to (size - ascent - descent) / 2 so the text sits vertically centred; with size 48
     * the text height is 19.2.
     */
    Icon getIcon(int count) {
        Icon icon = icons.get(count);
        if (icon == null) {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFF1565C0);
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(size * 0.4f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(count), size / 2f, (size - paint.ascent() - paint.descent()) / 2, paint);
            icon = map.createIcon(bitmap);
            icons.put(count, icon);
        }
        return icon;
    }
}
