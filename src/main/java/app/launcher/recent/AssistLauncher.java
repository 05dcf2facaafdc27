package app.launcher.recent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

/**
 * Starts the voice assistant the user picked, or the system's, without crashing when an app is
 * missing: every launcher here answers whether something was started.
 */
public final class AssistLauncher {

    private AssistLauncher() {
    }

    /**
     * Starts the intent; false when no app takes it or starting it is not allowed. A context
     * that is not an activity gets FLAG_ACTIVITY_NEW_TASK added.
     */
    public static boolean startIntentSafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w("AssistLauncher", "cannot start " + intent, e);
            return false;
        }
    }

    /**
     * The assistant chosen in the system settings, or null when none is set.
     */
    public static ComponentName getAssistant(Context context) {
        String flat = Settings.Secure.getString(context.getContentResolver(), "assistant");
        if (flat == null || flat.isEmpty()) {
            return null;
        }
        return ComponentName.unflattenFromString(flat);
    }

    /**
     * Starts the package's launcher activity; false when it is not installed or has none.
     */
    public static boolean launchPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null && startIntentSafely(context, intent);
    }

    /**
     * Starts the chosen assistant: its activity className when given, else the package itself.
     */
    public static boolean launchAssistant(Context context, String packageName, String className) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        if (className != null && !className.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_MAIN)
                    .setComponent(new ComponentName(packageName, className));
            if (startIntentSafely(context, intent)) {
                return true;
            }
        }
        return launchPackage(context, packageName);
    }
}
