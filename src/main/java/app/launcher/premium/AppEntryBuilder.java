package app.launcher.premium;

import app.backup.BillingManager;

public final class AppEntryBuilder {
    public final CharSequence title;
    public int titleRes = 2131953647;
    public int priority = -1;
    public int versionCode = -1;
    public String packageName;
    public Integer iconPack;
    public String componentName;
    public String summary;
    public boolean producedNull;
    public boolean enabled;
    public boolean checked;
    public Object customIcon;

    public AppEntryBuilder(CharSequence title) {
        this.title = title;
    }

    /**
     * Default-app names are normalized to "default_app" before they are compared. producedNull
     * becomes true when the two names differ, or for "orbit_pack" when both plate ids are valid
     * and differ.
     */
    public final void configure(String packageName, int priority, Integer iconPack, String componentName, int versionCode) {
        this.packageName = BillingManager.isDefaultApp(packageName) ? "default_app" : packageName;
        this.priority = priority;
        this.iconPack = iconPack;
        this.componentName = BillingManager.isDefaultApp(componentName) ? "default_app" : componentName;
        this.versionCode = versionCode;
        boolean hasPackageNameChanged = !this.packageName.equals(this.componentName);
        boolean hasIconPlateChanged = ("orbit_pack".equals(this.packageName))
                && PremiumThemeHelper.isValidIconPlateId(priority)
                && PremiumThemeHelper.isValidIconPlateId(versionCode)
                && priority != versionCode;
        this.producedNull = hasPackageNameChanged || hasIconPlateChanged;
    }
}
