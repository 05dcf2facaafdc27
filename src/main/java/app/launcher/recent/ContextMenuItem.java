package app.launcher.recent;

/**
 * One row of an app's long-press popup: its icon (0 for none), its text, what a tap runs after
 * the popup closes, and whether the row is highlighted (drawn in the warning colour).
 */
public class ContextMenuItem {

    public final int iconRes;
    public final String title;
    public final Runnable action;
    public final boolean highlighted;

    public ContextMenuItem(int iconRes, String title, Runnable action, boolean highlighted) {
        this.iconRes = iconRes;
        this.title = title;
        this.action = action;
        this.highlighted = highlighted;
    }
}
