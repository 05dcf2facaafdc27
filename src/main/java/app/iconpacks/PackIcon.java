package app.iconpacks;

/**
 * One sample icon of an icon pack in the showcase: its image URL and the app name under it.
 */
public final class PackIcon {
    public final String url;
    public final String label;

    public PackIcon(String url, String label) {
        this.url = url;
        this.label = label;
    }
}
