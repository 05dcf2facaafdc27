package app.launcher.recent;

/**
 * One wallpaper of the server catalogue: its file path and thumbnail path on the server, its
 * category, its price ("free" or a paid marker), its size text and how often it was downloaded.
 */
public class LiveWallItem {

    public final String path;
    public final String category;
    public final String thumb;
    public final String price;
    public String size;
    public int downloads;

    public LiveWallItem(String path, String category, String thumb, String price) {
        this.path = path;
        this.category = category;
        this.thumb = thumb;
        this.price = price;
    }
}
