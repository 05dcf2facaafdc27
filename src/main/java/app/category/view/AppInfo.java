package app.category.view;

/**
 * One app placed in a category, as saved in the category list: package, activity class, the label
 * saved with it (null when none) and the user it belongs to (the user handle text, null for the
 * main user).
 */
public class AppInfo {

    public final String packageName;
    public final String className;
    public final String label;
    public final String user;

    public AppInfo(String packageName, String className, String label, String user) {
        this.packageName = packageName;
        this.className = className;
        this.label = label;
        this.user = user;
    }
}
