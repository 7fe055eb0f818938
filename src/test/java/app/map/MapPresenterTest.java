/*
 * Drives MapPresenter, which wraps an AMap, against a real map from AmapHost. The tests check that
 * camera actions, markers, marker options and listeners pass through to the SDK objects, and that
 * values come back as the model types.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps2d.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.model.MarkerOptionsWrapper;
import maps.api.MapEvents;
import maps.model.GeoCoordinate;
import maps.model.LatLngBounds2;
import maps.model.Marker;
import maps.model.MarkerOptions2;
import maps.model.SimpleGeoCoordinate;
import maps.model.ZoomLevel;

@RunWith(RobolectricTestRunner.class)
public class MapPresenterTest {

    @Test
    public void cameraActionsMoveAndAnimateTheCamera() {
        AmapHost host = new AmapHost();
        MapPresenter presenter = new MapPresenter(host.amap);
        presenter.moveCamera(host.provider.createCenterAction(new SimpleGeoCoordinate(31, 121), 12));
        // moveCamera applies immediately, with no looper idle.
        assertEquals(12, presenter.getCameraPosition().getZoom(), 0);
        assertEquals(121, host.amap.getCameraPosition().target.longitude, 1e-6);

        presenter.animateCamera(host.provider.createCenterAction(new SimpleGeoCoordinate(31, 121), 14));
        // An animation completes only as looper time advances, so five seconds are idled before
        // reading the zoom.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(14, presenter.getCameraPosition().getZoom(), 0);

        LatLngBounds2.Builder builder = presenter.createBoundsBuilder();
        builder.include(new SimpleGeoCoordinate(30, 120));
        builder.include(new SimpleGeoCoordinate(32, 122));
        presenter.moveCamera(host.provider.createBoundsAction(builder.build(), 10));
        LatLngBounds2 visible = presenter.getProjection().getVisibleRegion().getLatLngBounds();
        assertTrue(visible.contains(new SimpleGeoCoordinate(30, 120)));
        assertTrue(visible.contains(new SimpleGeoCoordinate(32, 122)));
        // Fitting the 2-by-2-degree box keeps both corners visible, which needs a zoom below 10.
        assertTrue(presenter.getCameraPosition().getZoom() < 10);
        // UiSettings forwards the switches its wrapper has no own handling for.
        presenter.getUiSettings().setZoomControlsEnabled(false);
        assertFalse(host.amap.getUiSettings().isZoomControlsEnabled());
    }

    @Test
    public void markersAreAddedMovedShownHiddenAndRemoved() {
        AmapHost host = new AmapHost();
        MapPresenter presenter = new MapPresenter(host.amap);
        host.moveTo(31, 121, 13);
        Marker marker = presenter.addMarker(presenter.buildMarkerOptions(new SimpleGeoCoordinate(31, 121), host.spec()));
        com.amap.api.maps2d.model.Marker sdkMarker = host.amap.getMapScreenMarkers().get(0);
        // The presenter's converter returns the exact Marker that addMarker returned, which click
        // lookups depend on.
        assertSame(marker, presenter.getMarkerConverter().wrap(sdkMarker));

        marker.setPosition(new SimpleGeoCoordinate(31.001, 121.002));
        // A change to the position through the wrapper is seen on the SDK marker.
        assertEquals(121.002, sdkMarker.getPosition().longitude, 1e-9);
        assertEquals(31.001, marker.getPosition().getLatitude(), 1e-9);
        marker.setVisible(false);
        assertFalse(sdkMarker.isVisible());
        marker.setVisible(true);
        assertTrue(marker.isVisible());
        marker.remove();
        // Removing the only marker leaves the screen-marker list empty.
        assertTrue(host.amap.getMapScreenMarkers().isEmpty());
    }

    @Test
    public void copyMarkerOptionsCopiesEveryField() {
        AmapHost host = new AmapHost();
        MapPresenter presenter = new MapPresenter(host.amap);
        MarkerOptions2 options = presenter.buildMarkerOptions(new SimpleGeoCoordinate(31, 121), host.spec());
        options.setAnchor(0.25f, 0.75f);
        options.setTitle("title");
        options.setSnippet("snippet");
        options.setDraggable(true);
        options.setVisible(false);
        // Elevation set on the model options shows up as the SDK z-index.
        options.setElevation(3);
        MarkerOptions copy = ((MarkerOptionsWrapper) presenter.copyMarkerOptions(options)).getWrapped();
        MarkerOptions original = ((MarkerOptionsWrapper) options).getWrapped();
        assertEquals(original.getPosition(), copy.getPosition());
        // The icon is shared by reference, not duplicated.
        assertSame(original.getIcon(), copy.getIcon());
        assertEquals(0.25f, copy.getAnchorU(), 0);
        assertEquals(0.75f, copy.getAnchorV(), 0);
        assertEquals("title", copy.getTitle());
        assertEquals("snippet", copy.getSnippet());
        assertTrue(copy.isDraggable());
        assertFalse(copy.isVisible());
        assertEquals(3, copy.getZIndex(), 0);
        // The copy is a distinct options object.
        assertTrue(copy != original);
    }

    @Test
    public void listenersHearModelTypes() {
        AmapHost host = new AmapHost();
        MapPresenter presenter = new MapPresenter(host.amap);
        final List<Object> heard = new ArrayList<>();
        presenter.setOnCameraChangeListener(new MapEvents.OnCameraChangeListener() {
            @Override
            public void onCameraChange(ZoomLevel zoomLevel) {
                heard.add(zoomLevel.getZoom());
            }
        });
        presenter.setOnMapClickListener(new MapEvents.OnMapClickListener() {
            @Override
            public void onMapClick(GeoCoordinate position) {
                heard.add(position);
            }
        });
        // The marker listener is typed to the SDK marker, so it receives the raw AMap marker.
        presenter.setOnMarkerClickListener(new MapEvents.OnMarkerClickListener<com.amap.api.maps2d.model.Marker>() {
            @Override
            public boolean onMarkerClick(com.amap.api.maps2d.model.Marker marker) {
                heard.add(marker);
                return true;
            }
        });
        host.moveTo(31, 121, 13);
        // The zoom is stored boxed, so the expected value must be the float 13f for equals to
        // match.
        assertEquals(13f, heard.get(heard.size() - 1));

        heard.clear();
        // A tap at 0 pixels above, with no markers yet, must arrive as a map click within 0.001
        // degrees.
        host.tap(31.01, 121.01, 0);
        GeoCoordinate clicked = (GeoCoordinate) heard.get(0);
        assertEquals(31.01, clicked.getLatitude(), 0.001);
        assertEquals(121.01, clicked.getLongitude(), 0.001);

        Marker marker = presenter.addMarker(presenter.buildMarkerOptions(new SimpleGeoCoordinate(31, 121), host.spec()));
        heard.clear();
        // The tap lands 10 pixels above the position, inside the marker's icon. Only the marker
        // listener fires, so exactly one entry is heard.
        host.tap(31, 121, 10);
        assertEquals(1, heard.size());
        // Wrapping the heard SDK marker returns the Marker added above, showing that the click
        // resolves to the same model object.
        assertSame(marker, presenter.getMarkerConverter().wrap((com.amap.api.maps2d.model.Marker) heard.get(0)));
    }
}
