/*
 * Wraps a single GoogleMapView so shared map code can host it: lifecycle calls go straight to the
 * view, visibility maps to View states, and initMap starts the asynchronous map fetch while
 * checking that Google Play services are usable. The map object exists only after the posted
 * request completes, so setPadding does nothing before then. getFocusImageView adds an extra
 * button beside the map's built-in zoom controls.
 */
package app.maps.google;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.map.provider.DrawableRes;
import app.map.provider.MapContainer;
import maps.api.MapInstance;
import maps.api.MapReadyCallback;
import app.maps.google.view.GoogleMapView;

public class GoogleMapDelegate implements MapContainer {
    /**
     * The one view this container owns; every method below acts on it or on the map it later
     * yields.
     */
    private final GoogleMapView mapView;

    public GoogleMapDelegate(GoogleMapView view) {
        this.mapView = view;
    }

    @Override
    public View getView() {
        return this.mapView;
    }

    @Override
    public boolean isVisible() {
        // Only VISIBLE counts, so INVISIBLE and GONE both report false.
        return this.mapView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onStart() {
        this.mapView.onStart();
    }

    @Override
    public void onDestroy() {
        this.mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        this.mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        this.mapView.onPause();
    }

    @Override
    public void onResume() {
        this.mapView.onResume();
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding uses INVISIBLE rather than GONE, so the map keeps its place in the layout.
        this.mapView.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public void onStop() {
        this.mapView.onStop();
    }

    @Override
    public ImageView getFocusImageView() {
        // Looks up the built-in zoom-in button by its view tag; when it is missing or not an
        // ImageView, null is returned and nothing is added.
        View zoomInButton = this.mapView.findViewWithTag("GoogleMapZoomInButton");
        if (!(zoomInButton instanceof ImageView)) {
            return null;
        }
        final ImageView zoomIn = (ImageView) zoomInButton;
        
        ViewParent oldParent = zoomIn.getParent();
        // The new button goes into the zoom controls' LinearLayout, so any other parent type also
        // yields null.
        if (!(oldParent instanceof LinearLayout)) {
            return null;
        }
        LinearLayout parent = (LinearLayout) oldParent;
        final ImageView focus = new ImageView(mapView.getContext());
        focus.setImageDrawable(ContextCompat.getDrawable(mapView.getContext(),
                DrawableRes.bg_map_focus_selector));
        focus.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Index 0 puts the focus button first in the zoom control group.
        parent.addView(focus, 0);
        // The size is copied later rather than now, because before layout the zoom button's width
        // and height may still be zero.
        parent.post(new Runnable() {
            @Override
            public void run() {
                focus.setLayoutParams(new LinearLayout.LayoutParams(
                        zoomIn.getWidth(), zoomIn.getHeight()));
            }
        });

        return focus;
    }

    @Override
    public void initMap(final Activity activity, final MapReadyCallback callback) {
        // Posting defers requestMap to the view's message queue. The availability check below
        // therefore runs first, and the map request is still made when that check fails.
        mapView.post(new Runnable() {
            @Override
            public void run() {
                mapView.requestMap(callback);
            }
        });

        // Google Play up to date check
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            // When services are missing or outdated, the library shows its own resolution dialog
            // on the activity.
            googleApiAvailability.showErrorDialogFragment(activity, result, 34540 );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // This is null until the first map-ready callback has stored the map in the view.
        MapInstance map = this.mapView.getMap();
        if (map != null) {
            map.setPadding(left, top, right, bottom);
        }
    }
}
