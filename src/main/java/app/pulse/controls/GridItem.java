package app.pulse.controls;

/**
 * One setting of the settings hub and search: its icon, title and summary resources, the key it
 * is opened by and the category (mode name) it belongs to.
 */
public class GridItem {

    public final int iconRes;
    public final int titleRes;
    public final int summaryRes;
    public final String key;
    public final String category;

    public GridItem(int iconRes, int titleRes, int summaryRes, String key, String category) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
        this.key = key;
        this.category = category;
    }
}
