package orbit.timezone;

/** One row of the chooser list: a section header, a selectable zone or a search result. */
public final class ListRow {
    public final int type;
    public final String title, subtitle;
    public final LocationInfo zone;
    public final PlaceResult place;

    /**
     * Type 0 is a header using title and subtitle, 1 a zone row, and 2 a search result. Fields a
     * type does not use are null.
     */
    public ListRow(int type, String title, String subtitle, LocationInfo zone, PlaceResult place) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.zone = zone;
        this.place = place;
    }
}
