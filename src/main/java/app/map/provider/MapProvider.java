/*
 * Chooses a map backend from a stored preference and defines the factories each backend supplies:
 * marker options, a map container, and camera actions that center on a point or fit a bounds with
 * a margin.
 */
package app.map.provider;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import app.map.amap.AmapProvider;
import app.maps.google.GoogleMapProvider;
import maps.api.CameraAction;
import maps.model.GeoCoordinate;
import maps.model.LatLngBounds2;
import maps.model.MarkerOptions2;

public abstract class MapProvider {


    /**
     * Builds a new provider on each call. The "mapProvider" preference is read with default "0".
     * Only the exact string "1" picks GoogleMapProvider; a missing key, "0" or any other value
     * such as "2" gives AmapProvider.
     */
    public static MapProvider create(Context context) {
        String mapProvider = PreferenceManager.getDefaultSharedPreferences(context).getString("mapProvider", "0");

        boolean isGoogle;
        switch (mapProvider) {
            case "1":
                isGoogle = true;
                break;
            default:
                isGoogle = false;
                break;
        }
        if (isGoogle) {
            return new GoogleMapProvider();
        } else {
            return new AmapProvider();
        }
    }


    public abstract MarkerOptions2 createMarkerOptions();

    protected abstract MapContainer onCreateContainer(Activity context);


    /**
     * Public entry point that hands the call to the subclass's protected onCreateContainer.
     */
    public MapContainer createContainer(Activity context) {
        return onCreateContainer(context);
    }

    public abstract CameraAction createCenterAction(GeoCoordinate coord, float zoom);

    public abstract CameraAction createBoundsAction(LatLngBounds2 bounds, int margin);
}
