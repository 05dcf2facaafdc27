/*
 * Orients a unit sphere from two latitude/longitude points and projects coordinates onto it. The
 * constructor fixes a bearing and a tilt, project rotates by both, and the other two methods
 * convert their inputs before calling project.
 */
package app.pixel;

public final class GlobeView {
    public final double bearing;
    public final double sinTilt;
    public final double cosTilt;

    /**
     * The bearing is the direction of the sum of the two longitude unit vectors, so 170 and -170
     * give 180 rather than 0. When the vectors cancel, as with 0 and 180, it falls back to lon0
     * plus 90 degrees. Tilt is 0.8 times the mean latitude, clamped to ±35 degrees.
     */
    public GlobeView(double lat0, double lon0, double lat1, double lon1) {
        double avgLon = Math.toRadians(lon0);
        double x = Math.cos(avgLon) + Math.cos(Math.toRadians(lon1));
        double y = Math.sin(avgLon) + Math.sin(Math.toRadians(lon1));
        bearing = Math.hypot(x, y) < 1e-6 ? avgLon + Math.PI / 2 : Math.atan2(y, x);
        double tilt = Math.toRadians(Math.max(-35, Math.min(35, (lat0 + lat1) / 2 * 0.8)));
        sinTilt = Math.sin(tilt);
        cosTilt = Math.cos(tilt);
    }

    public void project(double lat, double lon, double[] out) {
        double latitude = Math.toRadians(lat);
        double longitude = Math.toRadians(lon) - bearing;
        double cosLatitude = Math.cos(latitude);
        double sinLatitude = Math.sin(latitude);
        double cosLongitude = Math.cos(longitude);
        out[0] = Math.sin(longitude) * cosLatitude;
        out[1] = cosTilt * sinLatitude - sinTilt * cosLatitude * cosLongitude;
        out[2] = sinTilt * sinLatitude + cosTilt * cosLatitude * cosLongitude;
    }

    /** project for the whole-degree points of the drawn grid. */
    public void projectLatLon(int lat, int lon, double[] out) {
        project(lat, lon, out);
    }

    public void projectVector(double[] p, double[] out) {
        double radius = Math.sqrt(p[0] * p[0] + p[1] * p[1] + p[2] * p[2]);
        // A zero vector has no direction, so out is zeroed instead of dividing by zero.
        if (radius == 0) {
            out[0] = 0;
            out[1] = 0;
            out[2] = 0;
            return;
        }
        // p is read as x, y, z with z toward the pole, then projected and rescaled.
        double latitude = Math.asin(p[2] / radius);
        double longitude = Math.atan2(p[1], p[0]);
        project(Math.toDegrees(latitude), Math.toDegrees(longitude), out);
        out[0] *= radius;
        out[1] *= radius;
        out[2] *= radius;
    }
}
