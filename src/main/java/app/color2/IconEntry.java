/*
 * Holds a string key, a display label and a drawable icon, all fixed at construction.
 */
package app.color2;

import android.graphics.drawable.Drawable;

public final class IconEntry {
    public final String key;
    public final String label;
    public final Drawable icon;

    public IconEntry(String key, String label, Drawable icon) {
        this.key = key;
        this.label = label;
        this.icon = icon;
    }
}
