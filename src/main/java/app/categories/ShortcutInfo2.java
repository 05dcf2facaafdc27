package app.categories;

/**
 * One launcher activity of an installed app for one user: package, activity class, the label
 * shown (a clone profile's label ends in " (Clone)") and the user handle text it belongs to.
 */
public class ShortcutInfo2 {

    public final String packageName;
    public final String className;
    public final String label;
    public final String user;

    public ShortcutInfo2(String packageName, String className, String label, String user) {
        this.packageName = packageName;
        this.className = className;
        this.label = label;
        this.user = user;
    }
}
