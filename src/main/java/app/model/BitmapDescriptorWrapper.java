/*
 * Holds an AMap BitmapDescriptor as a library Icon and gives it back through getWrapped when
 * markers or marker options set their icon.
 */
package app.model;

import com.amap.api.maps2d.model.BitmapDescriptor;

import maps.convert.Delegate;
import maps.model.Icon;

public class BitmapDescriptorWrapper implements Icon, Delegate<BitmapDescriptor> {

    private BitmapDescriptor bitmapDescriptor;

    public BitmapDescriptorWrapper(BitmapDescriptor bitmapDescriptor) {
        this.bitmapDescriptor = bitmapDescriptor;
    }


    @Override
    public BitmapDescriptor getWrapped() {
        return bitmapDescriptor;
    }
}
