/*
 * Lifecycle hooks a map fragment passes on: attach, view creation, resume, pause, low memory and
 * destroy, plus access to its MapController.
 */
package app.map.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface MapFragmentDelegate {

    void onAttach(Context context);

    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    MapController getMapController();

    void onResume();

    void onPause();

    void onLowMemory();

    void onDestroy();
}
