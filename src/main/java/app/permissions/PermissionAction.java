package app.permissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The confirm action of the location prompts. Kind 1 opens the system location settings, so the
 * user can turn location on; kind 2 opens this app's details page, where a permission the system
 * no longer asks for can be granted.
 */
public final class PermissionAction implements Runnable {
    public final Activity activity;
    public final int kind;

    public PermissionAction(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Intent intent;
        if (kind == 1) {
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
