package app.power;

import android.graphics.drawable.Drawable;

/**
 * One row of the tap-target picker: the app to open, its activity when the row came from a
 * resolved intent, its label and icon, and the subtitle shown under the label (null for plain
 * apps).
 */
public final class AppEntry2 {
    public final String packageName;
    public final String className;
    public final CharSequence label;
    public final Drawable icon;
    public final String subtitle;

    public AppEntry2(String packageName, String className, CharSequence label, Drawable icon, String subtitle) {
        this.packageName = packageName;
        this.className = className;
        this.label = label;
        this.icon = icon;
        this.subtitle = subtitle;
    }
}
