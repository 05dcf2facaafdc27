/*
 * Data holder for one promoted app as returned by the ads endpoint. Gson fills the private fields
 * by their JSON keys, and callers read them through getters; there are no setters.
 */
package zennotec.launcher.evviro.housead;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HouseAd {

    @SerializedName("id")
    private String id;

    @SerializedName("appKey")
    private String appKey;

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("title")
    private String title;

    @SerializedName("oneLiner")
    private String oneLiner;

    @SerializedName("iconUrl")
    private String iconUrl;

    @SerializedName("screenshotUrls")
    private List<String> screenshotUrls;

    @SerializedName("backgroundColor")
    private String backgroundColor;

    @SerializedName("ctaText")
    private String ctaText;

    @SerializedName("playStoreUrl")
    private String playStoreUrl;

    /**
     * Stays 0 when the JSON has no priority key, because the field is a primitive int.
     */
    @SerializedName("priority")
    private int priority;

    /**
     * Stays false unless the JSON sets it to true.
     */
    @SerializedName("showPreview")
    private boolean showPreview;

    /**
     * Object fields such as this one stay null when their key is absent, and the carousel skips
     * impressions for ads whose id is null.
     */
    public String getId() {
        return id;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getOneLiner() {
        return oneLiner;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<String> getScreenshotUrls() {
        return screenshotUrls;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isShowPreview() {
        return showPreview;
    }
}
