/*
 * Backs library marker options with an AMap MarkerOptions, so the presenter can build options in
 * library types and later unwrap them for addMarker. Position, icon, anchor, title, snippet,
 * visibility, drag and elevation are written straight into the native options, and setters typed
 * to return MarkerOptions2 return this for chaining. Most getters read back from the native
 * options, converting positions and icons through TypeConverters. Elevation maps onto AMap's
 * z-index.
 */
package app.model;

import com.amap.api.maps2d.model.MarkerOptions;

import app.convert.TypeConverters;
import maps.model.BaseMarker;
import maps.model.GeoCoordinate;
import maps.model.Icon;
import maps.model.MarkerOptions2;

public class MarkerOptionsWrapper extends BaseMarker<MarkerOptions> {

    /**
     * The native options that all writes land on; getWrapped returns this instance, not a copy.
     */
    private MarkerOptions markerOptions;

    public MarkerOptionsWrapper() {
        // The default constructor starts from a fresh AMap MarkerOptions that carries AMap's own
        // defaults.
        this(new MarkerOptions());
    }

    public MarkerOptionsWrapper(MarkerOptions markerOptions) {
        this.markerOptions = markerOptions;
    }

    @Override
    public void setVisible(boolean visible) {
        markerOptions.visible(visible);
    }

    @Override
    public MarkerOptions getWrapped() {
        return markerOptions;
    }


    @Override
    public float getAnchorV() {
        return markerOptions.getAnchorV();
    }


    @Override
    public Icon getIcon() {
        // Wraps the stored AMap descriptor as an Icon on each read.
        return TypeConverters.getBitmapDescriptorConverter().wrap(markerOptions.getIcon());
    }

    @Override
    public float getElevation() {
        // Elevation is stored as AMap's z-index, and setElevation writes to the same value.
        return markerOptions.getZIndex();
    }

    @Override
    public MarkerOptions2 setPosition(GeoCoordinate position) {

        // Any GeoCoordinate is accepted: a plain coordinate gets a new LatLng, and a wrapped one
        // gives back its own.
        markerOptions.position(TypeConverters.getLatLngConverter().unwrap(position));
        return this;
    }

    @Override
    public String getTitle() {
        return markerOptions.getTitle();
    }

    @Override
    public MarkerOptions2 setAnchor(float anchorU, float anchorV) {

        markerOptions.anchor(anchorU, anchorV);
        return this;
    }

    @Override
    public boolean isDraggable() {
        return markerOptions.isDraggable();
    }

    @Override
    public float getAnchorU() {
        return markerOptions.getAnchorU();
    }

    @Override
    public MarkerOptions2 setIcon(Icon icon) {
        // The icon is unwrapped to its AMap descriptor, such as one made by the presenter's
        // createIcon.
        markerOptions.icon(TypeConverters.getBitmapDescriptorConverter().unwrap(icon));
        return this;
    }

    @Override
    public GeoCoordinate getPosition() {
        // Wraps the stored LatLng through the coordinate converter on each read.
        return TypeConverters.getLatLngConverter().wrap(markerOptions.getPosition());
    }


    @Override
    public float getInfoWindowAnchorU() {
        return 0;
    }

    @Override
    public String getSnippet() {
        return markerOptions.getSnippet();
    }

    @Override
    public boolean isVisible() {
        return markerOptions.isVisible();
    }

    @Override
    public float getInfoWindowAnchorV() {
        return 0;
    }

    @Override
    public void setRotation(float rotation) {

    }

    @Override
    public void setDraggable(boolean draggable) {
        markerOptions.draggable(draggable);
    }

    @Override
    public void setInfoWindowAnchor(float u, float v) {

    }

    @Override
    public void setAlpha(float alpha) {

    }

    @Override
    public float getAlpha() {
        return 0;
    }

    @Override
    public void setTitle(String title) {

        markerOptions.title(title);
    }

    @Override
    public void setElevation(float elevation) {
        markerOptions.zIndex(elevation);
    }

    @Override
    public boolean isFlat() {
        return false;
    }

    @Override
    public void setSnippet(String snippet) {

        markerOptions.snippet(snippet);
    }

    @Override
    public void setFlat(boolean flat) {


    }

    @Override
    public float getRotation() {
        return 0;
    }


}
