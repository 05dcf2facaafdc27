/*
 * Mutable data for one launchable app row, filled by AppListViewModel.
 */
package app.badge2;

import android.graphics.drawable.Drawable;

public final class AppItem {
    public Drawable appIcon;
    public String packageName;
    public boolean enabled;
    public String label;
    public boolean badgeVisible;
}
