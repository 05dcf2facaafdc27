package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * MainActivity's receivers, one class for all of them. Kind 0 gets battery changes, 1 power
 * connected or disconnected, 2 ringer mode changes: each asks the top widget to redraw its
 * readouts. Kind 3 gets the in-app "load_first_time" broadcast and reloads the home icons.
 */
public final class AssistantCallback extends BroadcastReceiver {

    /**
     * Whether the screen was still on when MainActivity stopped. onStop sets it and onResume
     * clears it.
     */
    public static boolean screenWasInteractive;

    public final int kind;

    public AssistantCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        if (kind == 3) {
            broadcasts.sendBroadcast(new Intent("load_home_icons"));
        } else {
            broadcasts.sendBroadcast(new Intent("top_widget_apply_change"));
        }
    }
}
