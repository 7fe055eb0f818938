/*
 * Each concrete SDK binding supplies one Converter per wrapped type.
 */
package maps.convert;

/**
 * Converts between an SDK type P and the model type M that presents it.
 */
public interface Converter<P, M> {
    M wrap(P platformObject);

    P unwrap(M modelObject);
}
