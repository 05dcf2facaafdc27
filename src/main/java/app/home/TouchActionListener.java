/*
 * Mode 0 stores the raw screen point of each press into the shared float array. Mode 1 consumes
 * every event and shakes the target view when a release lands outside that view's screen bounds.
 * Mode 3 never consumes an event. All other modes hand the popup window to c_2.f when a touch
 * arrives from outside it.
 */
package app.home;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import app.backup.AppUtils;
import app.category.view.AppGridAdapter;
import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;
import com.bumptech.glide.c_2;

/**
 * One touch listener for several roles picked by mode. The target's type depends on mode: float[]
 * for 0, View for 1, AppGridAdapter for 3, PopupWindow otherwise.
 */
public final class TouchActionListener implements View.OnTouchListener {
    public final int mode;

    public final Object target;

    public TouchActionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean blocked = true;
        Object identifierProvider = this.target;
        switch (this.mode) {
            case 0: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Raw coordinates are screen-based, so the stored point does not depend on
                    // where v sits.
                    float[] touchPoint = (float[]) identifierProvider;
                    touchPoint[0] = event.getRawX();
                    touchPoint[1] = event.getRawY();
                    // Returning false lets the view's own click and long-click handling continue.
                    return false;
                }
                return false;
            }
            case 1: {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] location = new int[2];
                    View view = (View) identifierProvider;
                    // The view's screen position is compared with the raw event coordinates, so
                    // both use the same frame.
                    view.getLocationOnScreen(location);
                    float outsideX = event.getRawX();
                    float outsideY = event.getRawY();
                    int left = location[0];
                    int right = left + view.getWidth();
                    // Edges count as inside. For example, a view at x 100 with width 200 has right
                    // edge 300, so a release at raw x 350 shakes it.
                    if ((outsideX < left) || (outsideX > right) || !((outsideY >= location[1]) && (outsideY <= location[1] + view.getHeight()))) {
                        AppUtils.shakeView(view);
                    }
                }
                // performClick runs for every event, and returning true consumes all touches on v.
                v.performClick();
                return true;
            }

            case 3: {
                AppGridAdapter adapter = (AppGridAdapter)(Object) identifierProvider;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    event.getRawX();
                    int offset = CategoryFullViewActivity.touchOffset;
                    adapter.activity.getClass();
                    event.getRawY();
                }
                return false;
            }
            default: {
                boolean isDown = event.getAction() == MotionEvent.ACTION_DOWN;
                boolean isOutside = false;
                // On a down event, local coordinates outside the range 0 to width and 0 to height
                // count as outside even without ACTION_OUTSIDE. For example, with width 300, x 300
                // is already outside.
                if (isDown && (event.getX() < 0.0f || event.getX() >= v.getWidth() || event.getY() < 0.0f || event.getY() >= v.getHeight())) {
                    isOutside = true;
                }
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE || isOutside) {
                    // Outside touches are consumed once the popup is passed on. Touches inside
                    // return false so the popup's content still gets them.
                    c_2.f((PopupWindow) (Object) identifierProvider, null);
                    return blocked;
                }
                return false;
            }
        }
    }
}
