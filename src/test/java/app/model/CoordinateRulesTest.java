/*
 * Checks, under Robolectric, the coordinate rules of the map wrappers: the centre of a bounds box,
 * including one that crosses the antimeridian; the plain SimpleGeoCoordinate being accepted
 * wherever AMap's LatLng is unwrapped, by projections, bounds builders and markers; and Mercator
 * latitude clamping into a square 0 to 360 world.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.convert.TypeConverters;
import app.map.AmapHost;
import app.map.MapPresenter;
import maps.model.GeoCoordinate;
import maps.model.LatLngBounds2;
import maps.model.Marker;
import maps.model.SimpleGeoCoordinate;
import maps.projection.MercatorProjection;

@RunWith(RobolectricTestRunner.class)
public class CoordinateRulesTest {

    @Test
    public void boundsCentreCrossesTheAntimeridian() throws Exception {
        // Ordinary box: latitude (10 + 30) / 2 = 20 and longitude (20 + 40) / 2 = 30.
        GeoCoordinate plain = new LatLngBoundsWrapper(new LatLngBounds(new LatLng(10, 20), new LatLng(30, 40))).getCenter();
        assertEquals(20, plain.getLatitude(), 1e-9);
        assertEquals(30, plain.getLongitude(), 1e-9);
        // West edge 175 and east edge -165 span 20 degrees across the antimeridian, so the centre
        // is 175 + 10 = 185, wrapped to -175, not the naive (175 - 165) / 2 = 5.
        GeoCoordinate across = new LatLngBoundsWrapper(new LatLngBounds(new LatLng(-10, 175), new LatLng(10, -165))).getCenter();
        assertEquals(0, across.getLatitude(), 1e-9);
        assertEquals(-175, across.getLongitude(), 1e-9);
    }

    @Test
    public void plainCoordinatesAreAcceptedWhereverUnwrapped() {
        SimpleGeoCoordinate point = new SimpleGeoCoordinate(31.001, 121.002);
        LatLng latLng = TypeConverters.getLatLngConverter().unwrap(point);
        assertEquals(31.001, latLng.latitude, 0);
        assertEquals(121.002, latLng.longitude, 0);

        AmapHost host = new AmapHost();
        MapPresenter presenter = new MapPresenter(host.amap);
        // The view is centred on (31, 121) at zoom 13, so a point a thousandth of a degree away
        // lies inside the visible region while (40, 100) lies far outside it.
        host.moveTo(31, 121, 13);
        LatLngBounds2 visible = presenter.getProjection().getVisibleRegion().getLatLngBounds();
        assertTrue(visible.contains(point));
        assertFalse(visible.contains(new SimpleGeoCoordinate(40, 100)));
        assertTrue(visible.contains(visible.getCenter()));
        // The presenter's projection must put the wrapped point on the same pixel where AMap's own
        // projection puts the unwrapped LatLng.
        assertEquals(host.amap.getProjection().toScreenLocation(latLng), presenter.getProjection().toScreenLocation(point));

        LatLngBounds2.Builder builder = presenter.createBoundsBuilder();
        builder.include(point);
        builder.include(visible.getCenter());
        assertTrue(builder.build().contains(point));
        Marker marker = presenter.addMarker(presenter.createMarkerOptions().setPosition(point));
        marker.setPosition(new SimpleGeoCoordinate(31.003, 121.004));
        assertEquals(121.004, marker.getPosition().getLongitude(), 1e-9);
    }

    @Test
    public void mercatorClampsLatitudeToTheSquareWorld() {
        // The equator maps to 180, the middle of the 0 to 360 world.
        assertEquals(180, MercatorProjection.toWorldY(0), 1e-9);
        // Latitudes beyond MAX_LATITUDE and MIN_LATITUDE are clamped to them, which keeps the
        // world square: the poles land on 360 and 0.
        assertEquals(MercatorProjection.toWorldY(MercatorProjection.MAX_LATITUDE), MercatorProjection.toWorldY(90), 0);
        assertEquals(MercatorProjection.toWorldY(MercatorProjection.MIN_LATITUDE), MercatorProjection.toWorldY(-90), 0);
        assertEquals(360, MercatorProjection.toWorldY(90), 1e-6);
        assertEquals(0, MercatorProjection.toWorldY(-90), 1e-6);
        assertEquals(0, MercatorProjection.toWorldX(-180), 0);
    }
}
