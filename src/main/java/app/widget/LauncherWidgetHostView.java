/*
 * Widget view that runs its own long-press timer and decides, per gesture, whether it or its
 * parent keeps the touch stream. onInterceptTouchEvent starts the timer on down and tells the
 * parent not to intercept. Once a move passes the touch slop, it cancels the timer and lets the
 * parent intercept again, and on release it clears the per-gesture flags. setAppWidget marks
 * widgets of the listed package, and updateAppWidget then drops their remote views.
 */
package app.widget;

import app.home.AppRunnable;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.RemoteViews;

/**
 * Widget host view that:
 * <ul>
 *   <li>times long presses itself and cancels them once the touch moves past the touch slop,</li>
 *   <li>shows the error view instead of the remote views for widgets of the listed launcher package.</li>
 * </ul>
 */
public final class LauncherWidgetHostView extends AppWidgetHostView {

    /**
     * Uses the main looper, so the long-press runnable runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AppRunnable longPressRunnable = new AppRunnable(25,this);

    public boolean isLauncherWidget;
    public float downX;
    public float downY;
    public boolean longPressed;
    public boolean moved;
    public boolean disallowIntercepted;
    public OnLongClickListener longClickListener;

    public LauncherWidgetHostView(Context context) {
        super(context);
        // Excludes this view from its parent's hierarchy state save and restore.
        setSaveFromParentEnabled(false);
    }

    @Override
    public final void cancelLongPress() {
        super.cancelLongPress();
        // super only stops the framework's own check, so the posted runnable is removed
        // separately.
        handler.removeCallbacks(longPressRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        int action = event.getActionMasked();
        // The release also reaches here when interception is disallowed or no child took the down.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacks(longPressRunnable);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture is kept so that its release can drop the pending long press; its moves still
        // pass the slop check, which cancels the press and hands the gesture back to the parent.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) onInterceptTouchEvent(event);
        // Claiming the down is what brings later events of the gesture to this view.
        return true;
    }

    @Override
    public View getDefaultView() {
        // With null remote views (see updateAppWidget), the base class shows this default view,
        // which is the error view for marked widgets.
        return isLauncherWidget ? getErrorView() : super.getDefaultView();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Removing the pending runnable first keeps it from firing after the view leaves the
        // window.
        cancelLongPress();
        super.onDetachedFromWindow();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen based, so the slop check is not affected if the view
                // itself moves during the gesture.
                downX = event.getRawX();
                downY = event.getRawY();
                disallowIntercepted = false;
                moved = false;
                longPressed = false;
                // Reposting after removal leaves one pending long press per gesture.
                handler.removeCallbacks(longPressRunnable);
                handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false lets children still receive the down.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (longPressed) {
                    // Once longPressed is set, intercepting takes the rest of the gesture from the
                    // children.
                    return true;
                }
                // The larger axis distance is compared with the slop; e.g. with a 24 px slop,
                // moving 10 px across and 30 px down exceeds it.
                float diff = Math.max(
                        Math.abs(event.getRawX() - downX),
                        Math.abs(event.getRawY() - downY)
                );
                if (diff > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    cancelLongPress();
                    // The handover happens once per gesture and is skipped when a child has asked
                    // for no interception, which leaves that child the gesture.
                    if (!moved && !disallowIntercepted) {
                        moved = true;
                        ViewParent p = getParent();
                        if (p != null) {
                            p.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancelLongPress();
                boolean wasLongPress = longPressed;
                longPressed = false;
                moved = false;
                disallowIntercepted = false;
                // Returning true after a long press makes children get a cancel instead of the
                // release.
                return wasLongPress;
            default:
                return false;
        }
    }

    @Override
    public final void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (disallowIntercept) {
            // Only true is recorded, and the flag is cleared on down and on release. Calls this
            // view makes on its parent go to the parent's method, not this one.
            disallowIntercepted = true;
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public final void setAppWidget(int appWidgetId, AppWidgetProviderInfo info) {
        super.setAppWidget(appWidgetId, info);
        boolean launcher = false;
        if (info != null && info.provider != null) {
            String pkg = info.provider.getPackageName();
            // A null info or provider leaves the widget unmarked.
            if (LauncherWidgetHost.LAUNCHER_PACKAGES[0].equals(pkg)) {
                launcher = true;
            }
        }
        isLauncherWidget = launcher;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // The listener is kept here rather than passed to super, so View's own long-click handling
        // gets no listener from this call.
        longClickListener = l;
    }

    @Override
    public final void updateAppWidget(RemoteViews remoteViews) {
        // Passing null makes the base class show getDefaultView.
        super.updateAppWidget(isLauncherWidget ? null : remoteViews);
    }
}
