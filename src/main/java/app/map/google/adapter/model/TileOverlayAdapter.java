/*
 * Lets map-neutral code change a marker that is already on a Google map through the model Marker
 * type. Every call goes straight to the live Google Marker, so a change shows on the map at once.
 * Icon and position are converted through the MapConverters converters, and getWrapped returns the
 * Google marker itself.
 */
package app.map.google.adapter.model;

import com.google.android.gms.maps.model.Marker;

import app.maps.google.convert.MapConverters;
import maps.convert.Delegate;
import maps.model.GeoCoordinate;
import maps.model.Icon;

/**
 * A Google marker as a model Marker, as TileOverlayConverter wraps it.
 */
public class TileOverlayAdapter implements maps.model.Marker, Delegate<Marker> {
    private final Marker marker;

    public TileOverlayAdapter(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void setIcon(Icon icon) {
        marker.setIcon(MapConverters.getBitmapDescriptorConverter().unwrap(icon));
    }

    @Override
    public void setPosition(GeoCoordinate position) {
        marker.setPosition(MapConverters.getLatLngConverter().unwrap(position));
    }

    @Override
    public GeoCoordinate getPosition() {
        return MapConverters.getLatLngConverter().wrap(marker.getPosition());
    }

    @Override
    public boolean isVisible() {
        return marker.isVisible();
    }

    @Override
    public void remove() {
        // Takes the marker off its map. The adapter keeps its reference, so getWrapped still
        // returns it.
        marker.remove();
    }

    @Override
    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    @Override
    public Marker getWrapped() {
        return marker;
    }
}
