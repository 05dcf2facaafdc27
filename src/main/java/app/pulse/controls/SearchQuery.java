package app.pulse.controls;

import util.ColorMath;

/**
 * A single indexed entry. Its texts are normalized and split into words once
 * at construction.
 */
public final class SearchQuery {

    public final ResultInfo owner;

    /** Raw title as given. */
    public final String title;

    /** Raw keywords as given. */
    public final String summary;

    /** Normalized title, and the same with spaces removed. */
    public final String normalizedTitle;
    public final String compactTitle;

    /** Normalized subtitle. */
    public final String normalizedSubtitle;

    /** Words of the title, and of title plus subtitle. */
    public final String[] titleWords;
    public final String[] titleAndSubtitleWords;
    /** Words of title, subtitle and keywords. */
    public final String[] allWords;

    /**
     * Keywords are kept raw as summary and contribute only to allWords, never to the title or
     * subtitle forms.
     */
    public SearchQuery(ResultInfo owner, String title, String keywords, String subtitle) {
        this.owner = owner;
        this.title = title;
        this.summary = keywords;

        this.normalizedTitle = SettingsSearchIndex.normalizeQuery(title);
        // Example: a normalized title "dark mode" gives compactTitle "darkmode".
        this.compactTitle = normalizedTitle.replace(" ", "");
        this.normalizedSubtitle = SettingsSearchIndex.normalizeQuery(subtitle);

        // An empty title gets a zero-length array, because splitting an empty string would give
        // one empty element.
        this.titleWords = normalizedTitle.isEmpty() ? new String[0] : normalizedTitle.split(" ");
        String titleAndSubtitle = ColorMath.concat(normalizedTitle, " ", normalizedSubtitle);
        this.titleAndSubtitleWords = titleAndSubtitle.isEmpty() ? new String[0] : titleAndSubtitle.split(" ");

        String allText = normalizedTitle + " " + normalizedSubtitle + " " + SettingsSearchIndex.normalizeQuery(keywords);
        this.allWords = allText.isEmpty() ? new String[0] : allText.split(" ");
    }
}
