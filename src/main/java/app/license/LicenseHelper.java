package app.license;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Install-source check for builds whose package name holds ".prime". Such a build is licensed only
 * when Google Play installed it; any other source counts as an illegal install.
 */
public final class LicenseHelper {

    public static final String PLAY_STORE = "com.android.vending";

    /**
     * The package that installed this app, or "unknown" when the system names none (sideloaded or
     * installed over adb).
     */
    public static String getInstaller(Context context) {
        String installer = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= 30) {
                installer = pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = pm.getInstallerPackageName(context.getPackageName());
            }
        } catch (Exception e) {
            // A package the system cannot find has no known installer.
        }
        return installer != null ? installer : "unknown";
    }

    /**
     * Called off the main thread by MainActivity's licence task. False sends the user to the
     * illegal-install blocker.
     */
    public static boolean isLicenseValid(Context context) {
        return PLAY_STORE.equals(getInstaller(context));
    }
}
