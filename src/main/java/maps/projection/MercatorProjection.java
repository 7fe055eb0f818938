/*
 * Maps longitude and latitude in degrees onto a flat world also measured in degrees, with x and y
 * starting at 0 at the west and south limits.
 */
package maps.projection;

public final class MercatorProjection {
    // Latitude restrictions due to Mercator projection
    public static final double MIN_LATITUDE = -85.0511287798;
    public static final double MAX_LATITUDE = 85.0511287798;

    public static double toMercatorY(double lat) {
        // For lat 0 this is log(tan(45°)) = log 1 = 0; the value grows toward the poles and
        // becomes infinite at ±90.
        return Math.toDegrees(Math.log(Math.tan(Math.toRadians(lat + 90 ) / 2)));
    }

    public static double toWorldY(double lat) {
        // Clamping keeps the result finite; at either limit toMercatorY is about ±180, so toWorldY
        // stays within about 0 to 360, like toWorldX for longitudes −180 to 180.
        if (lat < MIN_LATITUDE) {
            lat = MIN_LATITUDE;
        } else if (lat > MAX_LATITUDE) {
            lat = MAX_LATITUDE;
        }
        return 180 + toMercatorY(lat);
    }

    public static double toWorldX(double lon) {
        return 180 + lon;
    }
}
