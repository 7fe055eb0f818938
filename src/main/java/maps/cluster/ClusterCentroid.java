/*
 * Averages positions independently per axis, with no wrap handling.
 */
package maps.cluster;

import java.util.List;

import maps.marker.ClusterableMarker;
import maps.model.GeoCoordinate;
import maps.model.SimpleGeoCoordinate;

/**
 * The centroid of markers: their mean latitude and longitude. A grid cell never spans the
 * antimeridian, so neither does a cluster.
 */
public class ClusterCentroid {

    /**
     * For example, (10, 20) and (20, 40) give (15, 30). An empty list divides zero by zero and
     * yields NaN for both values.
     */
    public GeoCoordinate computeCentroid(List<ClusterableMarker> markers) {
        double latitude = 0;
        double longitude = 0;
        for (ClusterableMarker marker : markers) {
            latitude += marker.getPosition().getLatitude();
            longitude += marker.getPosition().getLongitude();
        }
        return new SimpleGeoCoordinate(latitude / markers.size(), longitude / markers.size());
    }
}
