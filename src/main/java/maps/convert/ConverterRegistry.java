/*
 * Gives a stable identity for markers, which lookups such as ClusterManager.findMarker depend on.
 */
package maps.convert;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import maps.model.Marker;

/**
 * Marker converter that keeps one model Marker per SDK marker, so a marker the SDK hands back
 * (in a click) wraps to the same model Marker that addMarker returned. Both are held weakly: a
 * pair goes once nothing else holds the model Marker.
 */
public class ConverterRegistry<M> extends TypeConverter<M, Marker> {

    /**
     * Keyed weakly by the SDK marker; the value is also weak, so a map entry never keeps the model
     * Marker alive.
     */
    private final Map<M, WeakReference<Marker>> markers = new WeakHashMap<>();

    public ConverterRegistry(Class<M> markerClass, Class<? extends Marker> wrapperClass) {
        super(markerClass, wrapperClass);
    }

    @Override
    public Marker wrap(M platformObject) {
        WeakReference<Marker> known = markers.get(platformObject);
        // If the earlier model Marker has been collected, a new one is built below and replaces
        // the entry.
        Marker marker = known == null ? null : known.get();
        // A null SDK marker returns null without being cached.
        if (marker == null && platformObject != null) {
            marker = super.wrap(platformObject);
            markers.put(platformObject, new WeakReference<>(marker));
        }
        return marker;
    }
}
