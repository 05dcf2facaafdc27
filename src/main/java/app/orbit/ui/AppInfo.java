/*
 * Plain holder for one app's label, icon, package name and owning user.
 */
package app.orbit.ui;

import android.graphics.drawable.Drawable;
import android.os.UserHandle;

public final class AppInfo {
    public String label;
    public Drawable icon;
    public String packageName;
    public int userId;
    public UserHandle user;
}
