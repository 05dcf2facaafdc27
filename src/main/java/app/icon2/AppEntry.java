package app.icon2;

/**
 * One app of the custom-icon lists: its label, package, launch activity class, and the key its
 * custom icon entries start with (the text before the first "//" of a stored entry).
 */
public class AppEntry {

    public String appName;
    public String packageName;
    public String launchName;
    public String compareString;
    /** Whether the app is still installed; its icon, and the detail line shown under the label. */
    public boolean available;
    public android.graphics.drawable.Drawable icon;
    public String detail;
}
