/*
 * What a map container provides: its view, visibility and padding, activity lifecycle hooks, a
 * focus image view, and initMap, which reports a ready map through a MapReadyCallback.
 */
package app.map.provider;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import maps.api.MapReadyCallback;

public interface MapContainer {


    View getView();

    boolean isVisible();

    void onDestroy();

    void onLowMemory();

    void onPause();

    void onResume();

    void setVisible(boolean visible);

    void onStart();

    void onStop();

    ImageView getFocusImageView();

    void initMap(Activity context, MapReadyCallback callback);

    void onCreate(Bundle savedInstanceState);

    void setPadding(int left, int top, int right, int bottom);
}
