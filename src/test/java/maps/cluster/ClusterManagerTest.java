/*
 * Places cluster items on an AmapHost's map, moves its camera and taps screen points, then checks
 * which item markers are visible and what each tap reports. The tests share the tapped field:
 * addItems() installs a listener that records the tapped marker, and tapCluster() clears the field
 * first so that a tap on nothing gives null. Four settings are covered: the default, which groups
 * items by grid cell and zoom, and three explicit ClusterOptions (grid clustering drawn for the
 * viewport only, a viewport algorithm that shows the items in view unclustered, and a no-op
 * algorithm).
 */
package maps.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.map.AmapHost;
import maps.api.MapEvents;
import maps.map.ClusterItem;
import maps.marker.ClusterableMarker;
import maps.model.SimpleGeoCoordinate;

@RunWith(RobolectricTestRunner.class)
public class ClusterManagerTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh host and map.
     */
    private final AmapHost host = new AmapHost();
    private ClusterableMarker tapped;
    private ClusterItem a, b, c, far;

    private ClusterItem item(double latitude, double longitude, int minZoom) {
        // Every item shares the host's spec and is added straight away, so the map's clustering
        // sees it at once.
        ClusterItem item = new ClusterItem(new SimpleGeoCoordinate(latitude, longitude), host.spec(), minZoom);
        host.map.addItem(item);
        return item;
    }

    /** Three items close together and one far away, seen at zoom 5. */
    private void addItems() {
        // The camera is placed before any item is added, so every item is clustered at zoom 5
        // around 31, 121.
        host.moveTo(31, 121, 5);
        host.map.setOnItemClickListener(new MapEvents.OnMarkerClickListener<ClusterableMarker>() {
            @Override
            public boolean onMarkerClick(ClusterableMarker marker) {
                // Records the marker so the test can check what the tap hit.
                tapped = marker;
                return true;
            }
        });
        a = item(31, 121, 0);
        b = item(31.01, 121.01, 0);
        c = item(30.99, 120.99, 0);
        // far, about nine degrees away from the others, is expected to land in a cluster cell of
        // its own.
        far = item(40, 100, 0);
    }

    private static boolean shown(ClusterItem item) {
        return item.getMarker().isVisible();
    }

    /** Taps below the cluster marker's centre (item markers stand above their position). */
    private Cluster tapCluster() {
        tapped = null;
        host.tap(31, 121, -15);
        return tapped instanceof Cluster ? (Cluster) tapped : null;
    }

    @Test
    public void gridGroupsItemsByCellAndZoom() {
        addItems();
        // Both of these sit among the group, one with a different minZoom and one with -1, yet
        // each is expected to stay apart and show on its own.
        ClusterItem otherMinZoom = item(31.02, 121.02, 1);
        ClusterItem unclustered = item(30.98, 120.98, -1);
        // The three grouped items hide their own markers while the cluster stands in for them.
        assertFalse(shown(a) || shown(b) || shown(c));
        assertTrue(shown(far) && shown(otherMinZoom) && shown(unclustered));
        Cluster cluster = tapCluster();
        assertEquals(3, cluster.getItems().size());
        // 31, 121 is both a's position and the mean of the three items, so either way of placing
        // the cluster passes here.
        assertEquals(31, cluster.getPosition().getLatitude(), 1e-6);
        assertEquals(121, cluster.getPosition().getLongitude(), 1e-6);

        // At zoom 15 the three items fall into separate cells and show individually.
        host.moveTo(31, 121, 15);
        assertTrue(shown(a) && shown(b) && shown(c));
        tapped = null;
        // The +10 offset lands on a's own marker, which stands above its position.
        host.tap(31, 121, 10);
        assertSame(a, tapped);

        // Zooming back out must regroup the same three items into one cluster.
        host.moveTo(31, 121, 5);
        assertFalse(shown(a) || shown(b) || shown(c));
        assertEquals(3, tapCluster().getItems().size());
    }

    @Test
    public void itemsAreMovedHiddenAndRemoved() {
        addItems();
        // Moving far into the group at zoom 5 adds it to the cluster and hides its marker.
        host.map.moveItem(far, new SimpleGeoCoordinate(31.005, 121.005));
        assertEquals(4, tapCluster().getItems().size());
        assertFalse(shown(far));

        // A hidden item leaves the cluster, so four becomes three.
        host.map.setItemVisible(b, false);
        assertFalse(b.isVisible());
        assertEquals(3, tapCluster().getItems().size());
        host.map.removeItem(c);
        // Removing an item drops its marker.
        assertNull(c.getMarker());
        host.map.removeItem(far);
        // With c and far gone and b hidden, a is alone, so no cluster forms and a shows its own
        // marker.
        assertNull(tapCluster());
        assertTrue(shown(a));
        assertFalse(shown(b));
        host.map.setItemVisible(b, true);
        // Showing b again regroups it with a into a cluster of two.
        assertFalse(shown(a) || shown(b));
        assertEquals(2, tapCluster().getItems().size());
    }

    @Test
    public void viewportOnlyClusteringDrawsClustersInView() {
        addItems();
        // With these options the group in view still clusters, but far, which is out of view, is
        // not drawn until the camera reaches it.
        host.map.setClusterOptions(new ClusterOptions(true, true));
        assertEquals(3, tapCluster().getItems().size());
        assertFalse(shown(far));
        host.moveTo(40, 100, 5);
        assertTrue(shown(far));
    }

    @Test
    public void viewportAlgorithmShowsItemsInViewOnly() {
        addItems();
        // These options show the items in view one by one, unclustered, and leave far hidden while
        // it is out of view.
        host.map.setClusterOptions(new ClusterOptions(false, true));
        assertTrue(shown(a) && shown(b) && shown(c));
        assertFalse(shown(far));
        host.moveTo(40, 100, 5);
        assertTrue(shown(far));
    }

    @Test
    public void noopAlgorithmShowsEveryItemAsItIs() {
        addItems();
        host.map.setItemVisible(b, false);
        // These options show each item as its own visibility says, so b stays hidden and no tap
        // finds a cluster.
        host.map.setClusterOptions(new ClusterOptions(false, false));
        assertTrue(shown(a) && shown(c) && shown(far));
        assertFalse(shown(b));
        assertNull(tapCluster());
    }
}
