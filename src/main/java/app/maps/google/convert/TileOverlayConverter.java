/*
 * Registers TileOverlayAdapter as the model wrapper for platform Marker objects; MapAdapter wraps
 * each added marker with it.
 */
package app.maps.google.convert;

import com.google.android.gms.maps.model.Marker;

import maps.convert.ConverterRegistry;
import app.map.google.adapter.model.TileOverlayAdapter;

public class TileOverlayConverter extends ConverterRegistry<Marker> {
    public TileOverlayConverter() {
        super(Marker.class, TileOverlayAdapter.class);
    }
}
