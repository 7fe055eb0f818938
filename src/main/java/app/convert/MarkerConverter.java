/*
 * Registers the AMap Marker type with its MarkerWrapper class so generic code can convert markers.
 */
package app.convert;

import com.amap.api.maps2d.model.Marker;

import app.model.MarkerWrapper;
import maps.convert.ConverterRegistry;

public class MarkerConverter extends ConverterRegistry<Marker> {

    public MarkerConverter() {
        super(Marker.class, MarkerWrapper.class);
    }
}
