/*
 * Holds one widget picker entry: its provider info, preview, icon and text fields, with label the
 * only mutable field.
 */
package app.home;

import android.appwidget.AppWidgetProviderInfo;
import android.graphics.drawable.Drawable;

/**
 * Represents a single widget (child) entry with preview + icon + label + description.
 */
public final class WidgetEntry {
	
    public final String title;
	
    public final String packageName;
	
    public final String description;
	
    public final Drawable preview;
	
    public final Drawable icon;

    public final AppWidgetProviderInfo info;

    public String label;

    public WidgetEntry(AppWidgetProviderInfo info, Drawable preview, Drawable icon,
                 String title, String packageName, String description) {
        this.info = info;
        this.preview = preview;
        this.icon = icon;
        // A null title becomes "Unnamed Widget" and a null description an empty string, so the
        // search filter can lower-case the title directly; packageName is kept as given and may be
        // null.
        this.title = title != null ? title : "Unnamed Widget";
        this.packageName = packageName;
        this.description = description != null ? description : "";
    }
}
