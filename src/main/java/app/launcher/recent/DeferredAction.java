/*
 * Runs one of two deferred jobs, chosen by an action code. Code 0 reloads the app list through
 * AppListLoader and then clears AppListener.pendingTask. Any other code, when a MainActivity
 * instance exists, dismisses its overlay and shows a short toast; with no instance it does
 * nothing.
 */
package app.launcher.recent;

import android.content.Context;
import android.widget.Toast;

import app.color2.AppListLoader;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.AppListener;

public final class DeferredAction implements Runnable {
    public final Context context;
    public final int action;
    public DeferredAction(Context context, int action) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void run() {
        switch(this.action) {
            case 0:
                new AppListLoader().load(this.context, true);
                AppListener.pendingTask = null;
                return;
            default:
                MainActivity activity = MainActivity.instance;
                if (activity != null) {
                    activity.dismissOverlay(true);
                    Context context = this.context;
                    Toast.makeText(context, context.getString(R.string.img), Toast.LENGTH_SHORT).show();
                }
        }
    }
}
