package app.pixel;

/**
 * A place on the globe: the name shown for it, its canonical time zone id and its position in
 * degrees (latitude north positive, longitude east positive).
 */
public final class City {
    public final String name;
    public final String timezoneId;
    public final double latitude;
    public final double longitude;

    public City(String name, String timezoneId, double latitude, double longitude) {
        this.name = name;
        this.timezoneId = timezoneId;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
