/*
 * Mutable record of one launchable entry's component, package, shortcut, label, user and flags.
 */
package app.clockface;

import android.os.UserHandle;

public final class AppEntry {
    public String componentName;
    public String packageName;
    public String shortcutId;
    public String label;
    public UserHandle user;
    public int flags;
}
