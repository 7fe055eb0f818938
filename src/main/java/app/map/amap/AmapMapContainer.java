/*
 * Wraps one 2D Amap map view as a MapContainer. Lifecycle calls go straight to the view,
 * visibility and padding are set on it, and initMap later gives the caller a MarkerController
 * built on the view's map. getFocusImageView reaches into the view's own children by fixed
 * positions and inserts an extra focus image beside the one it finds.
 */
package app.map.amap;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.map.AmapMapView;
import app.map.MapPresenter;
import app.map.MarkerController;
import app.map.provider.DrawableRes;
import app.map.provider.MapContainer;
import maps.api.MapReadyCallback;

/**
 * Amap map container wrapper.
 */
public class AmapMapContainer implements MapContainer {

    /**
     * Every method reads from or forwards to this one view, and getView returns it as is, so the
     * container keeps no other state.
     */
    private final AmapMapView mapView;

    public AmapMapContainer(AmapMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public View getView() {
        return mapView;
    }

    @Override
    public boolean isVisible() {
        // Only VISIBLE counts, so both INVISIBLE and GONE read as not visible.
        return mapView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding uses INVISIBLE rather than GONE, so the map keeps its space in the layout.
        mapView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * No start or stop call is passed on to the map view.
     */
    @Override
    public void onStart() {

    }


    @Override
    public void onStop() {

    }


    // Inserts a focus button in front of the image found in the map view's built-in control layout.
    @Override
    public ImageView getFocusImageView() {
        View view = getView();
        // Walks fixed child positions: child 0 of the map view, then its child 5, then that
        // group's child 0. If any step is missing or has the wrong type, the method returns null
        // and adds nothing.
        if (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() < 1) {
            return null;
        }
        View subView = ((ViewGroup) view).getChildAt(0);
        if (!(subView instanceof ViewGroup) || ((ViewGroup) subView).getChildCount() < 6) {
            return null;
        }
        subView = ((ViewGroup) subView).getChildAt(5);
        if (!(subView instanceof ViewGroup) || ((ViewGroup) subView).getChildCount() < 0) {
            return null;
        }
        subView = ((ViewGroup) subView).getChildAt(0);
        if (!(subView instanceof ImageView)) {
            return null;
        }
        final ImageView focusImage = (ImageView) subView;
        ViewParent parent = focusImage.getParent();
        if (!(parent instanceof LinearLayout)) {
            return null;
        }
        final LinearLayout parentLayout = (LinearLayout) parent;
        // Each successful call inserts one more overlay at the front of the layout, with the scale
        // type and padding of the image that was found.
        final ImageView overlay = new ImageView(view.getContext());
        overlay.setImageDrawable(ContextCompat.getDrawable(view.getContext(), DrawableRes.amap_bg_map_focus_selector));
        overlay.setScaleType(focusImage.getScaleType());
        overlay.setPadding(focusImage.getPaddingLeft(), focusImage.getPaddingTop(), focusImage.getPaddingRight(), focusImage.getPaddingBottom());
        parentLayout.addView(overlay, 0);
        // Width and height can read 0 until layout has run, so sizing waits for the layout's
        // message queue. The overlay is returned before this runs.
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                int focusWidth = focusImage.getWidth();
                int focusHeight = focusImage.getHeight();
                overlay.setLayoutParams(new LinearLayout.LayoutParams(focusWidth, focusHeight));
                int left = parentLayout.getPaddingLeft();
                int top = parentLayout.getPaddingTop();
                int bottom = parentLayout.getPaddingBottom();
                int right = parentLayout.getPaddingRight();
                // Half the width difference between the two drawables comes off the right padding:
                // widths 60 and 40 give 10, so a right padding of 16 becomes 6. Integer division
                // truncates, and a narrower overlay drawable gives a negative value, which makes
                // the padding grow.
                int focusHorizontal = (overlay.getDrawable().getIntrinsicWidth() - focusImage.getDrawable().getIntrinsicWidth()) / 2;
                parentLayout.setPadding(left, top, right - focusHorizontal, bottom);
            }
        });
        return overlay;
    }


    @Override
    public void initMap(final Activity activity, final MapReadyCallback callback) {
        // Deferred to the view's message queue, so the callback never runs inside initMap. Each
        // call builds a new MapPresenter.
        mapView.post(new Runnable() {
            @Override
            public void run() {
                // The map is fetched when the runnable runs, not when initMap is called.
                com.amap.api.maps2d.AMap map = mapView.getMap();
                MapPresenter presenter = new MapPresenter(map);
                callback.onMapReady(new MarkerController(presenter, activity));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    // The top padding is not applied.
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        View view = getView();
        if (view != null) {
            view.setPadding(left, 0, right, bottom);
        }
    }
}
