package app.color2;

/**
 * One row of the language dialog: the name shown, the language tag it applies (empty for the
 * system default) and whether it is the language in use.
 */
public final class LanguageItem {
    public final String title;
    public final String languageTag;
    public final boolean selected;

    public LanguageItem(String title, String languageTag, boolean selected) {
        this.title = title;
        this.languageTag = languageTag;
        this.selected = selected;
    }
}
