/*
 * Forwards a broadcast to the main activity, choosing the action by the kind fixed at
 * construction: kind 0 shows the add-apps control, kind 1 refreshes the background, and any other
 * kind schedules a delayed task.
 */
package app.color2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import zennotec.launcher.evviro.ui.MainActivity;
import launcher.tasks.TaskRunnable;

public final class ActivityReceiver extends BroadcastReceiver {

    public final MainActivity mainActivity;

    public final int kind;

    public ActivityReceiver(MainActivity activity, int index) {
        kind = index;

        mainActivity = activity;

    }

    @Override
public final void onReceive(Context context, Intent intent) {
        switch (kind) {
    
    case 0:
        // Kinds 0 and 1 act only when a context is passed, though the context itself is not
        // otherwise used.
        if (context != null) {
                mainActivity.setAddAppsVisible(true);
            }
        
    break;
    case 1:
if (context != null) {
        mainActivity.refreshBackground("local_broad");
        }
    
    break;
    default:
        int delay = 500; // milliseconds delay
        // A TaskRunnable built with 6 and this receiver runs half a second later, on a Handler
        // bound to the looper of the thread running onReceive.
        new Handler().postDelayed(new TaskRunnable(6, this), delay);
}
    }




}
