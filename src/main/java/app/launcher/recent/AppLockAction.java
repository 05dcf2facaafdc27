/*
 * Runs one app-management action for a package, chosen by an action code. Code 0 opens the system
 * details page for the app, and falls back to the general app list if that page cannot be opened.
 * Code 1 asks BiometricAuthActivity to hide the app. Any other code toggles the app lock: a locked
 * package goes to UnLockAppActivity, and an unlocked one goes to BiometricAuthActivity with a lock
 * request. Both hide and lock are allowed only when OrbitUtils.isTopWidgetAllowed passes;
 * otherwise the prime dialog is shown.
 */
package app.launcher.recent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.PopupWindow;

import app.color2.OrbitUtils;
import zennotec.launcher.evviro.ui.activities.UnLockAppActivity;
import zennotec.launcher.evviro.ui.customs.BiometricAuthActivity;

public final class AppLockAction implements Runnable {
    public final Activity activity;
    public final String packageName;
    /**
     * 0 means app details settings, 1 means hide, and any other value means lock or unlock.
     */
    public final int action;
    public AppLockAction(Activity activity, String packageName, int action) {
        this.action = action;
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        String _packageName = this.packageName;
        Activity activity = this.activity;

        switch (this.action) {
            case 0:
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package: URI scheme selects this app's page in the details settings.
                    intent.setData(Uri.parse("package:"+_packageName));
                    activity.startActivity(intent);
                }
                catch (ActivityNotFoundException unused_ex) {
                    // If no activity handles the details screen, the general application settings
                    // list is opened instead.
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                }
                return;
            case 1:
                if (! OrbitUtils.isTopWidgetAllowed(activity)) {
                    OrbitUtils.showPrimeDialog(activity, 0);
                }
                else {
                    Intent intent2 = new Intent(activity, BiometricAuthActivity.class);
                    intent2.putExtra("EXTRA_ACTION", "hide");
                    intent2.putExtra("EXTRA_PACKAGE", _packageName);
                    activity.startActivity(intent2);
                }
                return;
            default:
                PopupWindow popupWindow = PopupMenuHelper.menuPopup;

                // Whether the package is already in the locker list decides the direction. The
                // result is stored in the shared static PopupMenuHelper.scheduled flag, and the
                // branch below reads it.
                if (OrbitUtils.getAppLockerList(activity).contains(_packageName)) {
                    PopupMenuHelper.scheduled = true;
                }
                else {
                    PopupMenuHelper.scheduled = false;
                }
                if (PopupMenuHelper.scheduled) {
                    Intent intent3 = new Intent(activity, UnLockAppActivity.class);
                    // The unlock screen takes the package under the key package_name, unlike
                    // EXTRA_PACKAGE used for BiometricAuthActivity.
                    intent3.putExtra("package_name", _packageName);
                    activity.startActivity(intent3);
                }
                else if (! OrbitUtils.isTopWidgetAllowed(activity)) {
                    OrbitUtils.showPrimeDialog(activity, 0);
                }
                else {
                    Intent intent4 = new Intent(activity, BiometricAuthActivity.class);
                    intent4.putExtra("EXTRA_ACTION", "lock");
                    intent4.putExtra("EXTRA_PACKAGE", _packageName);
                    activity.startActivity(intent4);
                }
        }
    }
}
