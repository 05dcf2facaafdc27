package app.orbit.ui;

/**
 * One built-in widget preset of the widget picker: its title, description and icon resources, the
 * key a placed widget is stored under ("orbit_weather", "orbit_clock") and its size name.
 */
public final class CountryEntry {
    public final int titleRes;
    public final int descRes;
    public final int iconRes;
    public final String key;
    public final String size;

    public CountryEntry(int titleRes, int descRes, int iconRes, String key, String size) {
        this.titleRes = titleRes;
        this.descRes = descRes;
        this.iconRes = iconRes;
        this.key = key;
        this.size = size;
    }
}
