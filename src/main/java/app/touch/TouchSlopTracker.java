package app.touch;

import app.core.NotificationParams;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

import app.launcher.recent.MultiTouchDelegate;

import zennotec.launcher.evviro.ui.MainActivity;

import java.util.ArrayList;

public final class TouchSlopTracker {

    public static boolean overlayTouched = false;

    public final Context context;
    public final NotificationParams callback;
    public final int touchSlop;
    public final int doubleTapSlop;
    public final long doubleTapTimeout;
    public final long longPressTimeout;

    public boolean wasTouchDown;
    public long downTime;
    public float downX;
    public float downY;
    public boolean moved;
    public long lastTapTime;
    public float lastTapX;
    public float lastTapY;
    public boolean tapPending;
    public boolean longPressFired;
    /** Double-tap lock is on; MainActivity keeps this in step with the setting. */
    public boolean enabled;
    /** Fixed at DOWN: the gesture started while nothing blocked the home screen. */
    public boolean eligible;
    /** The current gesture may still end as a tap. */
    public boolean tapCandidate;
    /** This gesture is the second tap of a pair, so its UP locks the screen. */
    public boolean doubleTapPending;

    public TouchSlopTracker(MainActivity activity, NotificationParams callback) {
        context = activity.getApplicationContext();
        this.callback = callback;

        // Slop values are scaled for the activity's display density. The two timeouts are static
        // platform values.
        ViewConfiguration viewConfiguration = ViewConfiguration.get(activity);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        doubleTapSlop = viewConfiguration.getScaledDoubleTapSlop();
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    /**
     * On ACTION_DOWN, sets {@link #overlayTouched} unless the target's touch delegate
     * is not a MultiTouchDelegate or one of its regions is null or contains the touch point.
     */
    public static void trackTouch(View target, MotionEvent event) {
        // 0 is MotionEvent.ACTION_DOWN. Every other action leaves overlayTouched unchanged.
        if (event.getActionMasked() == 0) {
            if (target != null) {
                float x = event.getX();
                float y = event.getY();

                TouchDelegate delegate = target.getTouchDelegate();
                if (delegate != null) {
                    // A plain TouchDelegate returns early, so overlayTouched keeps its previous
                    // value.
                    if (!(delegate instanceof MultiTouchDelegate)) {
                        return;
                    }

                    ArrayList<Rect> regions = ((MultiTouchDelegate) delegate).extraDelegates;
                    for (Rect bounds : regions) {
                        // Coordinates are truncated to int before the test, and a null region
                        // counts as a hit.
                        if (bounds == null || bounds.contains((int) x, (int) y)) {
                            return;
                        }
                    }
                }
            }
            // Reached with no target, no delegate, or a point outside every region. The flag is
            // static and is not cleared here.
            overlayTouched = true;
        }
    }

    }
