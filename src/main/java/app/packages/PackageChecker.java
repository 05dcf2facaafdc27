package app.packages;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.iconpacks.PackInfo;

/**
 * Whether an app is installed for this user.
 */
public final class PackageChecker {

    private PackageChecker() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The analytics parameters of a tap on pack's card at placement: which pack, and whether it is installed. */
    public static Bundle buildBundle(Context context, PackInfo pack, String placement) {
        Bundle bundle = new Bundle();
        bundle.putString("source", placement);
        bundle.putString("pack_package", pack.packageName);
        bundle.putString("pack_name", pack.name);
        bundle.putBoolean("installed", isInstalled(context, pack.packageName));
        return bundle;
    }
}
