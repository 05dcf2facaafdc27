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

    /**
     * The entry as MAIN_CAT_LIST stores it: "APP_PACK//package##class", then "##label" and
     * "##userSerial" when they are set (as CategoriesFragment.saveCategoryList writes it).
     */
    public String entryKey() {
        String key = "APP_PACK//" + packageName + "##" + className;
        if (label != null) key += "##" + label;
        if (userSerial != null) key += "##" + userSerial;
        return key;
    }
}
