/*
 * Checks how MapProvider picks a provider from the "mapProvider" preference and how each container
 * handles its view, lifecycle, padding, visibility and focus button. The AMap path runs to a ready
 * map. The Google path stops at the Play services check, since the host has no Play services.
 */
package app.map.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.map.AmapHost;
import app.map.AmapMapView;
import app.map.MarkerController;
import app.map.amap.AmapProvider;
import app.maps.google.GoogleMapProvider;
import app.maps.google.view.GoogleMapView;
import maps.api.MapInstance;
import maps.api.MapReadyCallback;
import maps.model.SimpleGeoCoordinate;

@RunWith(RobolectricTestRunner.class)
public class MapContainerTest {

    private static MapProvider providerFor(Activity activity, String value) {
        // commit writes the preference at once, so create reads the new value.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("mapProvider", value).commit();
        return MapProvider.create(activity);
    }

    /**
     * A hidden container is INVISIBLE, not GONE, so it keeps its layout space.
     */
    private static void assertFillsParentAndHides(MapContainer container) {
        ViewGroup.LayoutParams params = container.getView().getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        container.setVisible(false);
        assertEquals(View.INVISIBLE, container.getView().getVisibility());
        assertFalse(container.isVisible());
        container.setVisible(true);
        assertTrue(container.isVisible());
    }

    @Test
    public void amapContainerByDefaultReachesItsMapView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no stored preference, create returns AmapProvider; the values "2" and "0" also map
        // to it.
        assertTrue(MapProvider.create(activity) instanceof AmapProvider);
        assertTrue(providerFor(activity, "2") instanceof AmapProvider);
        MapContainer container = providerFor(activity, "0").createContainer(activity);
        activity.setContentView(container.getView());
        AmapMapView view = (AmapMapView) container.getView();
        // The view has no children until onCreate adds the map's controls.
        assertEquals(0, view.getChildCount());
        container.onCreate(null);
        ViewGroup controls = (ViewGroup) view.getChildAt(0);
        assertTrue(controls.getChildCount() > 0);
        container.onResume();
        assertFillsParentAndHides(container);
        container.setPadding(1, 2, 3, 4);
        assertEquals(1, view.getPaddingLeft());
        // Top padding is not applied on AMap, while left, right and bottom are.
        assertEquals(0, view.getPaddingTop());
        assertEquals(3, view.getPaddingRight());
        assertEquals(4, view.getPaddingBottom());
        container.onStart();
        container.onStop();
        container.onPause();
        container.onLowMemory();
        container.onDestroy();
        // onDestroy empties the controls created in onCreate.
        assertEquals(0, controls.getChildCount());
    }

    @Test
    public void amapInitMapHandsOnAReadyMapLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapProvider provider = MapProvider.create(activity);
        MapContainer container = provider.createContainer(activity);
        activity.setContentView(container.getView());
        container.onCreate(null);
        final MapInstance[] ready = new MapInstance[1];
        container.initMap(activity, new MapReadyCallback() {
            @Override
            public void onMapReady(MapInstance map) {
                ready[0] = map;
            }
        });
        // The callback has not run yet: delivery waits for the looper.
        assertNull(ready[0]);
        ShadowLooper.idleMainLooper();
        assertTrue(ready[0] instanceof MarkerController);
        // The ready map reports the Activity passed to initMap as its context.
        assertSame(activity, ready[0].getContext());
        ready[0].moveCamera(provider.createCenterAction(new SimpleGeoCoordinate(31, 121), 12));
        assertEquals(12, ((AmapMapView) container.getView()).getMap().getCameraPosition().zoom, 0);
    }

    @Test
    public void amapFocusButtonJoinsTheZoomControls() {
        AmapHost host = new AmapHost();
        ImageView focus = host.container.getFocusImageView();
        LinearLayout controls = (LinearLayout) focus.getParent();
        // The focus button is inserted first in the zoom-controls row, ahead of the two zoom
        // buttons.
        assertSame(focus, controls.getChildAt(0));
        assertEquals(3, controls.getChildCount());
        assertNotNull(focus.getDrawable());
        assertEquals("amap_bg_map_focus_selector",
                focus.getResources().getResourceEntryName(DrawableRes.amap_bg_map_focus_selector));
        // The zoom buttons' images come from the map2d jar's assets; the button takes their size.
        assertNotNull(((ImageView) controls.getChildAt(1)).getDrawable());
        ShadowLooper.idleMainLooper();
        // The focus button's width matches a zoom button's only after layout, which the idle
        // triggers.
        assertEquals(controls.getChildAt(1).getWidth(), focus.getLayoutParams().width);
        assertTrue(focus.getHeight() > 0);
    }

    @Test
    public void googleContainerRunsUpToThePlayServicesCheck() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapProvider provider = providerFor(activity, "1");
        assertTrue(provider instanceof GoogleMapProvider);
        MapContainer container = provider.createContainer(activity);
        activity.setContentView(container.getView());
        GoogleMapView view = (GoogleMapView) container.getView();
        // Like the AMap view, it is empty until onCreate adds one child.
        assertEquals(0, view.getChildCount());
        container.onCreate(null);
        assertEquals(1, view.getChildCount());
        container.onStart();
        container.onResume();
        assertFillsParentAndHides(container);
        container.setPadding(1, 2, 3, 4);

        final MapInstance[] ready = new MapInstance[1];
        container.initMap(activity, new MapReadyCallback() {
            @Override
            public void onMapReady(MapInstance map) {
                ready[0] = map;
            }
        });
        ShadowLooper.idleMainLooper();
        // This host has no Google Play services: the check shows its error dialog, no map comes.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("GooglePlayServicesErrorDialog"));
        assertNull(ready[0]);
        assertNull(view.getMap());

        // No zoom controls exist yet, so there is nowhere to put the focus button.
        assertNull(container.getFocusImageView());
        // The zoom controls Play services would draw: a row with the tagged zoom-in button.
        LinearLayout zoomControls = new LinearLayout(activity);
        ImageView zoomIn = new ImageView(activity);
        zoomIn.setTag("GoogleMapZoomInButton");
        zoomControls.addView(zoomIn, new LinearLayout.LayoutParams(30, 40));
        view.addView(zoomControls);
        ImageView focus = container.getFocusImageView();
        // Once a row holding the tagged zoom-in button exists, the focus button is inserted at its
        // start.
        assertSame(focus, zoomControls.getChildAt(0));
        assertEquals("bg_map_focus_selector",
                focus.getResources().getResourceEntryName(DrawableRes.bg_map_focus_selector));
        assertNotNull(focus.getDrawable());

        // The teardown calls must not fail even though no map ever arrived.
        container.onPause();
        container.onStop();
        container.onLowMemory();
        container.onDestroy();
    }
}
