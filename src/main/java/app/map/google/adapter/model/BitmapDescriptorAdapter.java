/*
 * Holds a Google BitmapDescriptor behind the model Icon type so map-neutral code can pass marker
 * images around, and returns that same descriptor through getWrapped when a Google call needs it.
 */
package app.map.google.adapter.model;

import com.google.android.gms.maps.model.BitmapDescriptor;

import maps.convert.Delegate;
import maps.model.Icon;

/**
 * Carries a Google BitmapDescriptor as an Icon.
 */
public class BitmapDescriptorAdapter implements Icon, Delegate<BitmapDescriptor> {
    private final BitmapDescriptor bitmapDescriptor;

    public BitmapDescriptorAdapter(BitmapDescriptor bitmapDescriptor) {
        this.bitmapDescriptor = bitmapDescriptor;
    }

    @Override
    public BitmapDescriptor getWrapped() {
        return bitmapDescriptor;
    }
}
