package app.pulse.controls;

/**
 * A settings entry that matched a search: the entry, its localized title and summary, and the
 * match score (higher is better).
 */
public class SearchResult {

    public final ResultInfo info;
    public final String title;
    public final String summary;
    public final int score;

    public SearchResult(ResultInfo info, String title, String summary, int score) {
        this.info = info;
        this.title = title;
        this.summary = summary;
        this.score = score;
    }
}
