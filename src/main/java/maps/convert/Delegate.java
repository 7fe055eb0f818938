/*
 * Lets TypeConverter.unwrap recover the SDK object from any wrapper.
 */
package maps.convert;

/**
 * A model object that presents an SDK object; getWrapped hands that object back.
 */
public interface Delegate<T> {
    T getWrapped();
}
