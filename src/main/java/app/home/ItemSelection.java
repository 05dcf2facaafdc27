package app.home;

import android.widget.RelativeLayout;

/**
 * The home icon a long press picked up: its tile, the app it launches, the user it belongs to and
 * the slot it sits in. HomeFragment builds the long-press menu from it, and the menu's remove entry
 * clears the slot.
 */
public final class ItemSelection {
    public final RelativeLayout anchor;
    public final Object packageName;
    public final Object className;
    // The user handle as text, "null" for the main user
    public final Object label;
    public final int slot;

    public ItemSelection(RelativeLayout anchor, String packageName, String className, String label, int slot) {
        this.anchor = anchor;
        this.packageName = packageName;
        this.className = className;
        this.label = label;
        this.slot = slot;
    }
}
