package app.category.view;

/**
 * One app in the category. Label and userSerial may be null; the reorder writer then leaves those
 * fields off.
 */
public final class AppEntry {

    public String packageName;
    public String className;
    public String label;
    public String userSerial;

    public String extra;
}
