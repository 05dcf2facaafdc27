package app.launch;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.util.Log;
import android.view.View;

import java.util.List;

/**
 * Starts an app's launcher activity for a given user, growing it out of the tapped view.
 */
public final class AppLauncher {

    private AppLauncher() {
    }

    /**
     * Starts className of packageName for user (the calling user when null). With no class name
     * the package's first launcher activity is used. sourceView, when given, is the view the app
     * grows out of. A package that cannot be started is logged and skipped.
     */
    public static void launchAppShortcut(Context context, String packageName, String className, UserHandle user, View sourceView) {
        if (packageName == null) {
            return;
        }
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        UserHandle profile = user != null ? user : Process.myUserHandle();
        Rect bounds = null;
        Bundle options = null;
        if (sourceView != null) {
            int[] location = new int[2];
            sourceView.getLocationOnScreen(location);
            bounds = new Rect(location[0], location[1], location[0] + sourceView.getWidth(), location[1] + sourceView.getHeight());
            options = ActivityOptions.makeScaleUpAnimation(sourceView, 0, 0, sourceView.getWidth(), sourceView.getHeight()).toBundle();
        }
        try {
            ComponentName component = null;
            if (className != null) {
                component = new ComponentName(packageName, className);
            } else if (launcherApps != null) {
                List<LauncherActivityInfo> activities = launcherApps.getActivityList(packageName, profile);
                if (!activities.isEmpty()) {
                    component = activities.get(0).getComponentName();
                }
            }
            if (component != null && launcherApps != null) {
                launcherApps.startMainActivity(component, profile, bounds, options);
                return;
            }
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setSourceBounds(bounds);
                context.startActivity(intent, options);
            }
        } catch (ActivityNotFoundException | SecurityException | IllegalStateException e) {
            Log.w("AppLauncher", "cannot start " + packageName, e);
        }
    }
}
