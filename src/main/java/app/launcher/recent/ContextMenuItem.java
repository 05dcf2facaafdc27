package app.launcher.recent;

import android.content.pm.ShortcutInfo;

/**
 * One row of an app's long-press popup: its icon (0 for none), its text, what a tap runs after
 * the popup closes, and whether the row is highlighted (drawn in the warning colour).
 */
public class ContextMenuItem {

    public final int iconRes;
    public final String title;
    public final Runnable action;
    public final boolean highlighted;

    /** The app shortcut the row starts, or null: such a row's tap is ViewClickListener kind 16. */
    public ShortcutInfo shortcut;

    /**
     * The package whose system details screen the row opens, or null: such a row's tap is
     * ViewClickListener kind 15.
     */
    public String detailsPackage;

    public ContextMenuItem(int iconRes, String title, Runnable action, boolean highlighted) {
        this.iconRes = iconRes;
        this.title = title;
        this.action = action;
        this.highlighted = highlighted;
    }
}
