package app.notification;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * A text view that shows a passing message: an observer puts each message in and schedules
 * clearMessageTask to empty the view again.
 */
public final class NotificationHost {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TextView messageView;
    public final Runnable clearMessageTask = this::clearMessage;

    public NotificationHost(TextView messageView) {
        this.messageView = messageView;
    }

    public void clearMessage() {
        if (messageView != null) {
            messageView.setText(null);
        }
    }
}
