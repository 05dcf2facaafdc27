package orbit.timezone;

/**
 * A place found by the city search: its name, the region and country shown under it, and the
 * location ("lat,lon", or the name when the search gave no coordinates) its zone is resolved from.
 */
public class PlaceResult {

    public final String name;
    public final String details;
    public final String location;

    public PlaceResult(String name, String details, String location) {
        this.name = name;
        this.details = details;
        this.location = location;
    }

    public String getDetails() {
        return details;
    }
}
