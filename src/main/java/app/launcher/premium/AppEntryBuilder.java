/*
 * Holds settings for an app entry. Through configure it records a source and a target package plus
 * two plate ids, and sets changed when they differ. The fields are public and mutable, and only
 * configure keeps changed in step with the rest, so assigning them directly leaves changed stale.
 */
package app.launcher.premium;

import app.backup.BillingManager;

public final class AppEntryBuilder {
    public final CharSequence title;
    public int titleRes = 2131953647;
    /**
     * -1 marks priority and targetVersion as unset until configure runs.
     */
    public int priority = -1;
    public int targetVersion = -1;
    public String packageName;
    public Integer iconPack;
    public String targetPackage;
    public String label;
    public boolean changed;
    public boolean enabled;
    public boolean showLabel;
    public Object tag;

    public AppEntryBuilder(CharSequence title) {
        this.title = title;
    }

    /**
     * Default-app names are normalized to "default_app" before they are compared. changed
     * becomes true when the two names differ, or for "orbit_pack" when both plate ids are valid
     * and differ.
     */
    public final void configure(String packageName, int priority, Integer iconPack, String targetPackage, int targetVersion) {
        this.packageName = BillingManager.isDefaultApp(packageName) ? "default_app" : packageName;
        this.priority = priority;
        this.iconPack = iconPack;
        this.targetPackage = BillingManager.isDefaultApp(targetPackage) ? "default_app" : targetPackage;
        this.targetVersion = targetVersion;
        boolean hasPackageNameChanged = !this.packageName.equals(this.targetPackage);
        // Here priority and targetVersion serve as icon plate ids. Example: "orbit_pack" on both
        // sides with plates 2 and 5, both passing isValidIconPlateId, gives changed true even
        // though the names match. Equal plates, or any invalid id, leave it false.
        boolean hasIconPlateChanged = ("orbit_pack".equals(this.packageName))
                && PremiumThemeHelper.isValidIconPlateId(priority)
                && PremiumThemeHelper.isValidIconPlateId(targetVersion)
                && priority != targetVersion;
        this.changed = hasPackageNameChanged || hasIconPlateChanged;
    }
}
