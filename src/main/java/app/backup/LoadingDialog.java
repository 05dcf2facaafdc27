/*
 * State for a progress dialog shown over an activity, with a main-looper handler that orders its
 * closing steps; showResult schedules a DeferredAction that sets the message and completes the
 * bar.
 */
package app.backup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class LoadingDialog {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Activity activity;
    public final Runnable onDismiss;
    public Dialog dialog;
    public ProgressBar progressBar;
    public TextView messageView;
    public long startTime;
    /**
     * Set by the first showResult; later calls and StatusRunnable's message update both check it.
     */
    public boolean _finishing;

    public LoadingDialog(Activity activity, Runnable onDismiss) {
        this.activity = activity;
        this.onDismiss = onDismiss;
    }

    // Shows the result only once, no earlier than 2200 ms after startTime.
    public final void showResult(int result, int messageResId) {
        if (_finishing) {
            return;
        }

        this._finishing = true;
        // This clears everything pending on the handler, not only earlier results.
        this.handler.removeCallbacksAndMessages(null);

        // If startTime was 800 ms ago the result waits 1400 ms; after 2200 ms or more it runs at
        // once.
        long remaining = Math.max(0L, (long) 2200 - (SystemClock.elapsedRealtime() - startTime));

        this.handler.postDelayed((Runnable) new DeferredAction(this, messageResId, result, 0), remaining);

    }
}
