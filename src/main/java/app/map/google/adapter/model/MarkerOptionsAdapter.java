/*
 * Lets map-neutral code build Google marker options through the MarkerOptions2 methods it
 * overrides. Every setter writes straight into the one MarkerOptions it holds, and every getter
 * reads that object back, so the wrapped object is the only state. Icon and position pass through
 * the MapConverters BitmapDescriptor and LatLng converters in both directions. Once it is
 * configured, getWrapped yields the MarkerOptions to hand to Google.
 */
package app.map.google.adapter.model;

import com.google.android.gms.maps.model.MarkerOptions;

import app.maps.google.convert.MapConverters;
import maps.model.BaseMarker;
import maps.model.GeoCoordinate;
import maps.model.Icon;
import maps.model.MarkerOptions2;

/**
 * Maps MarkerOptions2 onto a Google MarkerOptions; the elevation is its z-index.
 */
public class MarkerOptionsAdapter extends BaseMarker<MarkerOptions> {
    private final MarkerOptions markerOptions;

    /**
     * Starts from fresh Google options, so any property that is never set keeps Google's own
     * default.
     */
    public MarkerOptionsAdapter() {
        this(new MarkerOptions());
    }

    /**
     * Adopts the given options without copying them, so later setters also change the caller's
     * object.
     */
    public MarkerOptionsAdapter(MarkerOptions markerOptions) {
        this.markerOptions = markerOptions;
    }

    @Override
    public MarkerOptions getWrapped() {
        return markerOptions;
    }

    @Override
    public MarkerOptions2 setIcon(Icon icon) {
        // The icon is unwrapped to its BitmapDescriptor. Returning this lets setIcon, setPosition
        // and setAnchor be chained, while the other setters return nothing.
        markerOptions.icon(MapConverters.getBitmapDescriptorConverter().unwrap(icon));
        return this;
    }

    @Override
    public Icon getIcon() {
        return MapConverters.getBitmapDescriptorConverter().wrap(markerOptions.getIcon());
    }

    @Override
    public MarkerOptions2 setPosition(GeoCoordinate position) {
        // The position is stored as a Google LatLng, unwrapped through the LatLng converter.
        markerOptions.position(MapConverters.getLatLngConverter().unwrap(position));
        return this;
    }

    @Override
    public GeoCoordinate getPosition() {
        return MapConverters.getLatLngConverter().wrap(markerOptions.getPosition());
    }

    @Override
    public MarkerOptions2 setAnchor(float anchorU, float anchorV) {
        // Anchors are fractions of the icon's width and height, as Google reads them: u 0.5 with v
        // 1 puts the bottom centre of the image on the position.
        markerOptions.anchor(anchorU, anchorV);
        return this;
    }

    @Override
    public float getAnchorU() {
        return markerOptions.getAnchorU();
    }

    @Override
    public float getAnchorV() {
        return markerOptions.getAnchorV();
    }

    @Override
    public void setInfoWindowAnchor(float u, float v) {
        markerOptions.infoWindowAnchor(u, v);
    }

    @Override
    public float getInfoWindowAnchorU() {
        return markerOptions.getInfoWindowAnchorU();
    }

    @Override
    public float getInfoWindowAnchorV() {
        return markerOptions.getInfoWindowAnchorV();
    }

    @Override
    public void setElevation(float elevation) {
        // As with Google z-index, a marker with a higher value is drawn over one with a lower
        // value.
        markerOptions.zIndex(elevation);
    }

    @Override
    public float getElevation() {
        return markerOptions.getZIndex();
    }

    @Override
    public void setSnippet(String snippet) {
        markerOptions.snippet(snippet);
    }

    @Override
    public String getSnippet() {
        return markerOptions.getSnippet();
    }

    @Override
    public void setTitle(String title) {
        markerOptions.title(title);
    }

    @Override
    public String getTitle() {
        return markerOptions.getTitle();
    }

    @Override
    public void setVisible(boolean visible) {
        markerOptions.visible(visible);
    }

    @Override
    public boolean isVisible() {
        return markerOptions.isVisible();
    }

    @Override
    public void setDraggable(boolean draggable) {
        markerOptions.draggable(draggable);
    }

    @Override
    public boolean isDraggable() {
        return markerOptions.isDraggable();
    }

    @Override
    public void setAlpha(float alpha) {
        // Google takes alpha from 0, fully transparent, to 1, opaque.
        markerOptions.alpha(alpha);
    }

    @Override
    public float getAlpha() {
        return markerOptions.getAlpha();
    }

    @Override
    public void setFlat(boolean flat) {
        markerOptions.flat(flat);
    }

    @Override
    public boolean isFlat() {
        return markerOptions.isFlat();
    }

    @Override
    public void setRotation(float degrees) {
        // Google reads this as degrees clockwise about the anchor.
        markerOptions.rotation(degrees);
    }

    @Override
    public float getRotation() {
        return markerOptions.getRotation();
    }
}
