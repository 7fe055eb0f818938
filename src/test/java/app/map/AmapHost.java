/*
 * Builds a real Robolectric Activity, picks the provider the preferences choose, and attaches its
 * container before onCreate and onResume. initMap delivers the map through the main looper, so the
 * constructor idles the looper before map is set. moveTo and tap also idle the looper so camera
 * events and tap detection finish before a test asserts.
 */
package app.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.map.provider.MapContainer;
import app.map.provider.MapProvider;
import maps.api.MapInstance;
import maps.api.MapReadyCallback;
import maps.marker.MarkerSpec;
import maps.model.SimpleGeoCoordinate;

/**
 * Test helper: the AMap map panel in a plain Activity, made ready through initMap.
 */
public class AmapHost {
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The preference is left unset here, which MapContainerTest shows yields AmapProvider, so the
     * cast below holds.
     */
    public final MapProvider provider = MapProvider.create(activity);
    public final MapContainer container = provider.createContainer(activity);
    public final AMap amap;
    /**
     * Null until the looper idle in the constructor delivers the ready map.
     */
    public MapInstance map;

    public AmapHost() {
        // The view must be in the window before the lifecycle calls.
        activity.setContentView(container.getView());
        container.onCreate(null);
        container.onResume();
        container.initMap(activity, new MapReadyCallback() {
            @Override
            public void onMapReady(MapInstance ready) {
                map = ready;
            }
        });
        // Runs the posted callback that sets map.
        ShadowLooper.idleMainLooper();
        amap = ((AmapMapView) container.getView()).getMap();
    }

    public void moveTo(double latitude, double longitude, float zoom) {
        map.moveCamera(provider.createCenterAction(new SimpleGeoCoordinate(latitude, longitude), zoom));
        // Idling delivers camera-change callbacks to listeners.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the screen the given pixels above a position. */
    public void tap(double latitude, double longitude, int above) {
        // Uses the SDK's projection directly, so the point does not depend on the wrappers under
        // test.
        Point point = amap.getProjection().toScreenLocation(new LatLng(latitude, longitude));
        View view = container.getView();
        long time = SystemClock.uptimeMillis();
        // The down and up events are 50 ms apart at the same point, giving a plain tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point.x, point.y - above, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, point.x, point.y - above, 0));
        // Advances one second of looper time so the tap detection runs.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** A 20-pixel square marker look, anchored at its bottom centre. */
    public MarkerSpec spec() {
        // The icon is a blank 20 by 20 bitmap; with the bottom-centre anchor, tapping 10 pixels
        // above the position lands inside it.
        return new MarkerSpec(map.createIcon(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
    }
}
