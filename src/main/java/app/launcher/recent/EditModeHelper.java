package app.launcher.recent;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Ends the widget page's and freeform page's edit modes: both listen for "edit_mode_off".
 */
public final class EditModeHelper {

    public static void exitEditMode(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("edit_mode_off"));
    }
}
