package app.pulse.controls;

/**
 * One settings mode (looks, home, assistant ...): the name it is found and opened by, and the
 * icon, title, summary and accent colour resources of its tile.
 */
public class ResultStyle {

    public final String name;
    public final int iconRes;
    public final int titleRes;
    public final int summaryRes;
    public final int colorRes;

    public ResultStyle(String name, int iconRes, int titleRes, int summaryRes, int colorRes) {
        this.name = name;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
        this.colorRes = colorRes;
    }
}
