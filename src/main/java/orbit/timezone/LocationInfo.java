package orbit.timezone;

/**
 * A place the second clock can show: its time zone id, the name shown for it and whether the user
 * typed that name (custom) rather than picking a built-in entry.
 */
public class LocationInfo {

    public final String zoneId;
    public final String name;
    public final boolean custom;

    public LocationInfo(String zoneId, String name, boolean custom) {
        this.zoneId = zoneId;
        this.name = name;
        this.custom = custom;
    }
}
