/*
 * Holds one picker category: its title, its icon, the widget entries under it, and whether it is
 * shown expanded.
 */
package app.home;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public final class CategoryItem {
	
    public final String title;
	
    public final Drawable icon;
	
    public final ArrayList<WidgetEntry> children = new ArrayList<>();
    public boolean expanded;

    public CategoryItem(String t, Drawable i) {
        title = t; icon = i;
    }
}
