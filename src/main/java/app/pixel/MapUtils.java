/*
 * Supplies static helpers for a map display: a fixed city catalog with time zones and coordinates,
 * ARGB alpha and color blending, degree wrapping, and a lookup that resolves a city name or zone
 * id to a City. findCity scans CITIES in array order, so catalog order decides which entry wins
 * when several share a zone. When nothing matches, it builds a fresh City from the zone's current
 * UTC offset.
 */
package app.pixel;

import android.graphics.Color;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;

import util.ColorMath;

public abstract class MapUtils {

    // Catalog of cities with their canonical time zone id, latitude and longitude.
    public static final City[] CITIES = {
            // North & Central America
            new City("Honolulu",       "Pacific/Honolulu",           21.31,   -157.86),
            new City("Anchorage",      "America/Anchorage",          61.22, -149.90),
            new City("Los Angeles",    "America/Los_Angeles",        34.05, -118.24),
            new City("San Francisco",  "America/Los_Angeles",        37.77, -122.42),
            new City("Seattle",        "America/Los_Angeles",        47.61, -122.33),
            new City("Vancouver",      "America/Vancouver",          49.28, -123.12),
            new City("Phoenix",        "America/Phoenix",            33.45, -112.07),
            new City("Denver",         "America/Denver",             39.74, -104.99),
            new City("Mexico City",    "America/Mexico_City",        19.43,  -99.13),
            new City("Chicago",        "America/Chicago",            41.88,  -87.63),
            new City("Dallas",         "America/Chicago",            32.78,  -96.80),
            new City("Houston",        "America/Chicago",            29.76,  -95.37),
            new City("New York",       "America/New_York",           40.71,  -74.01),
            new City("Washington",     "America/New_York",           38.91,  -77.04),
            new City("Boston",         "America/New_York",           42.36,  -71.06),
            new City("Miami",          "America/New_York",           25.76,  -80.19),
            new City("Toronto",        "America/Toronto",            43.65,  -79.38),

            // South America
            new City("Bogotá",         "America/Bogota",             4.71,   -74.07),
            new City("Lima",           "America/Lima",              -12.05,  -77.04),
            new City("Santiago",       "America/Santiago",          -33.45,  -70.67),
            new City("São Paulo",      "America/Sao_Paulo",         -23.55,  -46.63),
            new City("Rio de Janeiro", "America/Sao_Paulo",         -22.91,  -43.17),
            new City("Buenos Aires",   "America/Argentina/Buenos_Aires", -34.60, -58.38),

            // Africa & Europe
            new City("Reykjavík",      "Atlantic/Reykjavik",         64.15,  -21.94),
            new City("Lisbon",         "Europe/Lisbon",              38.72,   -9.14),
            new City("Dublin",         "Europe/Dublin",              53.35,   -6.26),
            new City("London",         "Europe/London",              51.51,   -0.13),
            new City("Accra",          "Africa/Accra",                 5.60,  -0.19),
            new City("Casablanca",     "Africa/Casablanca",          33.57,   -7.59),
            new City("Lagos",          "Africa/Lagos",                6.52,    3.38),
            new City("Madrid",         "Europe/Madrid",              40.42,   -3.70),
            new City("Paris",          "Europe/Paris",               48.86,   2.35),
            new City("Amsterdam",      "Europe/Amsterdam",           52.37,    4.90),
            new City("Zürich",         "Europe/Zurich",              47.38,    8.54),
            new City("Rome",           "Europe/Rome",                41.90,   12.50),
            new City("Berlin",         "Europe/Berlin",              52.52,   13.40),
            new City("Prague",         "Europe/Prague",              50.08,   14.44),
            new City("Vienna",         "Europe/Vienna",              48.21,   16.37),
            new City("Stockholm",      "Europe/Stockholm",           59.33,   18.07),
            new City("Warsaw",         "Europe/Warsaw",              52.23,   21.01),
            new City("Johannesburg",   "Africa/Johannesburg",       -26.20,   28.05),
            new City("Athens",         "Europe/Athens",              37.98,   23.73),
            new City("Cairo",          "Africa/Cairo",               30.04,   31.24),
            new City("Tel Aviv",       "Asia/Jerusalem",             32.09,   34.78),
            new City("Kyiv",           "Europe/Kiev",                50.45,   30.52),
            new City("Istanbul",       "Europe/Istanbul",            41.01,   28.98),
            new City("Nairobi",        "Africa/Nairobi",             -1.29,   36.82),
            new City("Moscow",         "Europe/Moscow",              55.76,   37.62),

            // Middle East
            new City("Riyadh",         "Asia/Riyadh",                24.71,   46.68),
            new City("Kuwait City",    "Asia/Kuwait",                29.38,   47.99),
            new City("Manama",         "Asia/Bahrain",               26.23,   50.59),
            new City("Doha",           "Asia/Qatar",                 25.29,   51.53),
            new City("Tehran",         "Asia/Tehran",                35.69,   51.39),
            new City("Abu Dhabi",      "Asia/Dubai",                 24.45,   54.38),
            new City("Dubai",          "Asia/Dubai",                 25.20,   55.27),
            new City("Muscat",         "Asia/Muscat",                23.59,   58.41),

            // South Asia
            new City("Karachi",        "Asia/Karachi",               24.86,   67.01),
            new City("Mumbai",         "Asia/Kolkata",               19.08,   72.88),
            new City("Ahmedabad",      "Asia/Kolkata",               23.02,   72.57),
            new City("Pune",           "Asia/Kolkata",               18.52,   73.86),
            new City("Jaipur",         "Asia/Kolkata",               26.91,   75.79),
            new City("New Delhi",      "Asia/Kolkata",               28.61,   77.21),
            new City("Bhopal",         "Asia/Kolkata",               23.26,   77.41),
            new City("Bengaluru",      "Asia/Kolkata",               12.97,   77.59),
            new City("Hyderabad",      "Asia/Kolkata",               17.39,   78.49),
            new City("Chennai",        "Asia/Kolkata",               13.08,   80.27),
            new City("Lucknow",        "Asia/Kolkata",               26.85,   80.95),
            new City("Kolkata",        "Asia/Kolkata",               22.57,   88.36),
            new City("Colombo",        "Asia/Colombo",               6.93,    79.86),
            new City("Kathmandu",      "Asia/Kathmandu",             27.72,   85.32),
            new City("Dhaka",          "Asia/Dhaka",                 23.81,   90.41),

            // South-East Asia & East Asia & Oceania
            new City("Bangkok",        "Asia/Bangkok",               13.76,  100.50),
            new City("Ho Chi Minh City","Asia/Ho_Chi_Minh",          10.82,  106.63),
            new City("Jakarta",        "Asia/Jakarta",               -6.21,   106.85),
            new City("Kuala Lumpur",   "Asia/Kuala_Lumpur",          3.14,   101.69),
            new City("Singapore",      "Asia/Singapore",             1.35,   103.82),
            new City("Perth",          "Australia/Perth",           -31.95,  115.86),
            new City("Hong Kong",      "Asia/Hong_Kong",             22.32,  114.17),
            new City("Manila",         "Asia/Manila",                14.60,  120.98),
            new City("Beijing",        "Asia/Shanghai",              39.90,  116.41),
            new City("Shanghai",       "Asia/Shanghai",              31.23,  121.47),
            new City("Taipei",         "Asia/Taipei",                25.03,  121.57),
            new City("Seoul",          "Asia/Seoul",                 37.57,  126.98),
            new City("Tokyo",          "Asia/Tokyo",                 35.68,  139.69),
            new City("Adelaide",       "Australia/Adelaide",       -34.93,  138.60),
            new City("Brisbane",       "Australia/Brisbane",        -27.47,  153.03),
            new City("Melbourne",      "Australia/Melbourne",        -37.81, 144.96),
            new City("Sydney",         "Australia/Sydney",           -33.87, 151.21),
            new City("Auckland",       "Pacific/Auckland",          -36.85,  174.76),
            new City("UTC",            "UTC",                        51.48,    0.00),
    };

    /**
     * Clamps alpha to 0..1, scales it to 0..255 and replaces the top byte while keeping RGB. Alpha
     * 0.5 gives round(127.5) = 128, or 0x80, and 2.0 acts as 1.0, giving 0xFF.
     */
    public static int withAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f);
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /**
     * Red and green go through ColorMath.lerp with the channel difference, t and the start
     * channel, while blue is computed inline as start plus difference times t, rounded. For
     * example, blue 0 to 200 at t 0.25 gives 50. Color.rgb makes the result opaque, so any alpha
     * in a or b is dropped.
     */
    public static int interpolateColor(float t, int a, int b) {
        int r = ColorMath.lerp(Color.red(b) - Color.red(a), t, Color.red(a));
        int g = ColorMath.lerp(Color.green(b) - Color.green(a), t, Color.green(a));
        int bl = Math.round(Color.blue(a) + (Color.blue(b)  - Color.blue(a))  * t);
        return Color.rgb(r, g, bl);
    }

    /**
     * Java's % keeps the sign of the dividend, so negative inputs are shifted up once: -30 and
     * -390 both become -30 and then 330, while 725 gives 5.
     */
    public static double normalizeDegrees(double value) {
        double normalized = value % 360.0;
        return normalized < 0.0 ? normalized + 360.0 : normalized;
    }

    /**
     * Resolve a requested city against the catalog. City-name match is tried
     * first (trimmed, case-insensitive), then timezone-id match, and finally a fallback that
     * synthesizes a city from the timezone offset (fixed latitude, longitude from the offset —
     * still in the correct time band even if off the real location).
     */
    public static City findCity(String timezoneId, String cityName) {
        City match = null;
        if (cityName != null) {
            // Only the requested name is trimmed; catalog names are compared as stored, so " paris
            // " matches Paris.
            String wanted = cityName.trim();
            for (City city : CITIES) {
                if (city.name.equalsIgnoreCase(wanted)) {
                    match = city;
                    break;
                }
            }
        }
        // The zone id must match exactly and case-sensitively. So "Europe/Kyiv" does not match the
        // Kyiv entry stored as "Europe/Kiev" and goes on to the offset path.
        if (match == null && timezoneId != null) {
            for (City city : CITIES) {
                if (city.timezoneId.equals(timezoneId)) {
                    match = city;
                    break;
                }
            }
        }
        // A name match takes priority over the zone id, so findCity("Europe/Paris", "London")
        // returns London.
        if (match != null) return match;
        int offsetSeconds;
        // A null or unknown zone id makes ZoneId.of throw, which is caught and treated as offset
        // 0. The offset is taken at the current instant, so a zone with daylight saving maps to
        // different longitudes in summer and winter.
        try {
            offsetSeconds = ZoneId.of(timezoneId)
                    .getRules()
                    .getOffset(Instant.now())
                    .getTotalSeconds();
        } catch (Exception e) {
            offsetSeconds = ZoneOffset.UTC.getTotalSeconds();
        }
        // 1 hour == 15 degrees of longitude.
        double longitude = Math.max(-180.0, Math.min(180.0, offsetSeconds / 240.0));
        // When both arguments are null, the label is null and the City gets a null zone id.
        // Latitude is always 25 on this path.
        String label = cityName != null ? cityName : timezoneId;
        return new City(label, timezoneId, 25.0, longitude);
    }
}
