package app.iconpacks;

/** What opening an installed pack of the library needs: its package name (see PackInfo). */
public class IconPackInfo {
    public String packageName;
}
