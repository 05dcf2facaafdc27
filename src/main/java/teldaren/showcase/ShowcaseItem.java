package teldaren.showcase;

/**
 * One clip of the showcase feed: its id, title, kind ("static", "video" or "motion"), dominant
 * colour ("#RRGGBB"), thumbnail, preview image and video preview addresses (the video may be
 * null).
 */
public class ShowcaseItem {

    public final String id;
    public final String title;
    public final String kind;
    public final String dominantColor;
    public final String thumbUrl;
    public final String previewUrl;
    public final String videoUrl;

    public ShowcaseItem(String id, String title, String kind, String dominantColor, String thumbUrl, String previewUrl, String videoUrl) {
        this.id = id;
        this.title = title;
        this.kind = kind;
        this.dominantColor = dominantColor;
        this.thumbUrl = thumbUrl;
        this.previewUrl = previewUrl;
        this.videoUrl = videoUrl;
    }
}
