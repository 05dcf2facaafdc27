/*
 * Process-wide helper around PackageManager and the app's preferences, created once through
 * getInstance with double-checked locking on a volatile field. The first caller's context is
 * converted to its application context, and later calls ignore their argument.
 */
package app.badge2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import app.badge3.WallpaperPickUtils;

import zennotec.launcher.evviro.ui.MainActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class PackageRepository {
    public static volatile PackageRepository instance;
    public final Context context;

    // Mode 1 keeps the given context; any other mode uses the application context.
    public PackageRepository(Context context, int mode) {
        switch (mode) {
            case 1:
                this.context = context;
                return;
            default:
                this.context = context.getApplicationContext();
                return;
        }
    }

    public static PackageRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (PackageRepository.class) {
                if (instance == null) {
                    instance = new PackageRepository(context, 0);
                }
            }
        }
        return instance;
    }

    public HashSet getBadgeDisabledPackages() {
        Set stored = MainActivity.getPrefs(context).getStringSet("badge_disabled_packages", Collections.emptySet());
        // Copies the stored set because the set returned by getStringSet must not be modified; an
        // unset key gives an empty set.
        return new HashSet<>(stored);
    }

    /**
     * Outside a binder call, getCallingUid is this process's own uid, so a local call checks this
     * app itself; a remote caller is looked up by its uid's package name, and an unknown uid gives
     * false.
     */
    public boolean isCallerInstantApp() {
        int callingUid = Binder.getCallingUid();
        if (callingUid == android.os.Process.myUid()) {
            return WallpaperPickUtils.isInstantApp(context);
        }
        String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        if (packageName != null) {
            return context.getPackageManager().isInstantApp(packageName);
        }
        return false;
    }

    /**
     * Flags come first and the package name second, the reverse of PackageManager; a missing
     * package throws NameNotFoundException.
     */
    public PackageInfo getPackageInfo2(int i, String str) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(str, i);
    }
    public ApplicationInfo getApplicationInfo2(int i, String str) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(str, i);
    }
}
