package app.launcher.recent;

/**
 * One city suggestion of the weather search: the line shown in the list ("City, Region,
 * Country"), the city name put into the field, and the key the weather is looked up by ("lat,lon"
 * when known, else the shown line).
 */
public class SuggestionItem {

    public final String display;
    public final String text;
    public final String id;

    public SuggestionItem(String display, String text, String id) {
        this.display = display;
        this.text = text;
        this.id = id;
    }

    /** The suggestion list shows this text. */
    @Override
    public String toString() {
        return display;
    }
}
