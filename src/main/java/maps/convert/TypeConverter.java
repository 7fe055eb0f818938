/*
 * Works for any wrapper class that has a public constructor taking exactly the SDK type.
 */
package maps.convert;

import java.lang.reflect.Constructor;

/**
 * Wraps through the wrapper class's constructor that takes the SDK object, and unwraps through
 * the wrapper's getWrapped. Null stays null both ways.
 */
public class TypeConverter<P, M> implements Converter<P, M> {

    private final Constructor<? extends M> constructor;

    public TypeConverter(Class<P> platformClass, Class<? extends M> wrapperClass) {
        try {
            // getConstructor finds only public constructors, so a missing or non-public one fails
            // here, when the converter is built, rather than on first use.
            this.constructor = wrapperClass.getConstructor(platformClass);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(wrapperClass + " takes no " + platformClass, e);
        }
    }

    @Override
    public M wrap(P platformObject) {
        if (platformObject == null) return null;
        try {
            return constructor.newInstance(platformObject);
        } catch (ReflectiveOperationException e) {
            // A failure inside the wrapper constructor surfaces as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public P unwrap(M modelObject) {
        // A model object that does not implement Delegate fails here with ClassCastException.
        return modelObject == null ? null : ((Delegate<P>) modelObject).getWrapped();
    }
}
