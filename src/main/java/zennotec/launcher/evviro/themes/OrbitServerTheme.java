package zennotec.launcher.evviro.themes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A premium theme as the theme server lists it. Filled by Gson from JSON, also saved as JSON in
 * preferences and passed between screens as a Serializable extra. A key missing from the JSON
 * leaves its string or list null, the download count at 0 and test mode off.
 */
public class OrbitServerTheme implements Serializable {

    @SerializedName("_id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("category")
    private String category;

    @SerializedName("price")
    private String price;

    @SerializedName("status")
    private String status;

    @SerializedName("thumb_path")
    private String thumbPath;

    @SerializedName("zip_path")
    private String zipPath;

    @SerializedName("wallpaper_type")
    private String wallpaperType;

    @SerializedName("wallpaper_src")
    private String wallpaperSrc;

    @SerializedName("icons_pack")
    private String iconsPack;

    @SerializedName("color1")
    private String color1;

    @SerializedName("colors")
    private List<String> colors;

    @SerializedName("screenshots")
    private List<String> screenshots;

    @SerializedName("download_count")
    private int downloadCount;

    @SerializedName("test_mode")
    private boolean testMode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * A theme is paid unless its price is missing or "free".
     */
    public boolean isPaid() {
        return price != null && !price.trim().isEmpty() && !"free".equalsIgnoreCase(price.trim());
    }

    public String getStatus() {
        return status;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * The thumbnail address: a full address (http, file or resource) is returned as it is, a
     * server path is joined to baseUrl with one slash between. Null when the theme has no thumb.
     */
    public String getFullThumbUrl(String baseUrl) {
        return fullUrl(baseUrl, thumbPath);
    }

    /**
     * The theme package address, joined to baseUrl the same way as the thumbnail.
     */
    public String getFullZipUrl(String baseUrl) {
        return fullUrl(baseUrl, zipPath);
    }

    private static String fullUrl(String baseUrl, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (path.startsWith("http") || path.startsWith("file:") || path.startsWith("android.resource") || baseUrl == null) {
            return path;
        }
        String relative = path.startsWith("/") ? path.substring(1) : path;
        return baseUrl.endsWith("/") ? baseUrl + relative : baseUrl + "/" + relative;
    }

    public String getZipPath() {
        return zipPath;
    }

    public String getWallpaperType() {
        return wallpaperType;
    }

    public String getWallpaperSrc() {
        return wallpaperSrc;
    }

    public String getIconsPack() {
        return iconsPack;
    }

    public String getColor1() {
        return color1;
    }

    public List<String> getColors() {
        return colors;
    }

    public List<String> getScreenshots() {
        return screenshots;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public boolean isTestMode() {
        return testMode;
    }
}
