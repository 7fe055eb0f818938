/*
 * Map view built from a Context alone, with no extra behavior.
 */
package app.map;

import android.content.Context;

import com.amap.api.maps2d.MapView;

public class AmapMapView extends MapView {

    public AmapMapView(Context context) {
        super(context);
    }

}
