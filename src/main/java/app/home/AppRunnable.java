package app.home;

import android.view.View;

import app.widget.LauncherWidgetHostView;

/**
 * The long press a LauncherWidgetHostView times itself (kind 25): when it fires while the view is
 * still attached and focused, the stored long-click listener gets it, or the view's own long
 * click runs; once handled, the rest of the gesture belongs to the host view.
 */
public final class AppRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public AppRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        LauncherWidgetHostView view = (LauncherWidgetHostView) target;
        if (view.getParent() == null || !view.hasWindowFocus() || view.longPressed) {
            return;
        }
        View.OnLongClickListener listener = view.longClickListener;
        boolean handled = listener != null ? listener.onLongClick(view) : view.performLongClick();
        if (handled) {
            view.setPressed(false);
            view.longPressed = true;
        }
    }
}
