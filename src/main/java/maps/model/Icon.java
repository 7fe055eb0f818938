/*
 * Opaque marker image type with no members; MapAdapter creates one from a Bitmap.
 */
package maps.model;

public interface Icon {
}
