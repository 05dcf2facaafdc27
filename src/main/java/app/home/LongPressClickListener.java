/*
 * Turns touches on an app item into either a delayed long-press action or a tap that calls
 * OrbitUtils.launchAppShortcut. A down event records the time and raw position on the shared
 * HomeFragment and posts a DragStartRunnable on its handler after the long-press timeout. Move,
 * cancel and up events remove that posting, so the runnable fires only if the finger stays within
 * the slop for that long.
 */
package app.home;

import android.os.UserHandle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import q4.OrbitUtils;

public final class LongPressClickListener implements View.OnTouchListener {
    public final RelativeLayout container;
    /**
     * A one-element array lets each down replace the posted runnable and lets whichever later
     * event cancels it remove the same instance.
     */
    public final Runnable[] pendingRunnable;
    public final String packageName, className;
    public final int position;
    public final UserHandle user;
    /**
     * Distance per axis, in pixels, that a move may cover before the press becomes a drag.
     */
    public final int touchSlop;
    public final HomeFragment owner;



    public LongPressClickListener(
            HomeFragment owner,
            RelativeLayout container,
            Runnable[] pendingRunnable,
            String packageName,
            String className,
            int position,
            UserHandle user,
            int touchSlop
    ) {
        this.owner = owner;
        this.container = container;
        this.pendingRunnable = pendingRunnable;
        this.packageName = packageName;
        this.className = className;
        this.position = position;
        this.user = user;
        this.touchSlop = touchSlop;
    }



    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.isDragging = false;
                owner.lastDownTime = System.currentTimeMillis();
                // A fresh runnable per down means later removeCallbacks targets this press's
                // posting, not an earlier one.
                pendingRunnable[0] = new DragStartRunnable(owner, container, packageName, className, position, user);
                owner.handler.postDelayed(pendingRunnable[0], app.color2.OrbitUtils.longPressTimeout);
                owner.touchX = event.getRawX();
                owner.touchY = event.getRawY();
                return true;

            case MotionEvent.ACTION_MOVE:
                float deltaX = Math.abs(event.getRawX() - owner.touchX);
                float deltaY = Math.abs(event.getRawY() - owner.touchY);
                // Moving beyond the touch slop cancels the pending long press
                if (deltaX > touchSlop || deltaY > touchSlop) {
                    owner.handler.removeCallbacks(pendingRunnable[0]);
                    owner.isDragging = true;
                    // Returning false stops this listener from consuming the gesture once it
                    // becomes a drag.
                    return false;
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                owner.handler.removeCallbacks(pendingRunnable[0]);
                return true;

            case MotionEvent.ACTION_UP:
                long currentUpTime = System.currentTimeMillis();
                owner.lastUpTime = currentUpTime;
                owner.handler.removeCallbacks(pendingRunnable[0]);

                // A short press without movement counts as a tap
                if (!owner.isDragging && (owner.lastUpTime - owner.lastDownTime) < 600) {
                    LauncherState.pendingShortcutMode = true;
                    OrbitUtils.launchAppShortcut(owner.context, packageName, className, user, v);
                }
                return true;
        }
        return false;
    }
}
