/*
 * Gives a button press feedback and acts on release. A down event shrinks the view to 0.9 scale
 * and 0.8 alpha over 100 ms, and an up or cancel event restores it over 120 ms.
 */
package app.home;

import android.view.MotionEvent;
import android.view.View;

import app.color2.OrbitUtils;

public final class PressScaleTouchListener implements View.OnTouchListener {

    public final float scale;
    public final boolean translateOnRelease;

    public PressScaleTouchListener(float scale, boolean translateOnRelease) {
        this.scale = scale;
        this.translateOnRelease = translateOnRelease;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int screenWidth = HomeFragment2.screenWidth;

        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_CANCEL)
                    v.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(120).start();
            } else {
                v.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(120).start();
                float x = event.getX();
                float y = event.getY();
                // Only a release inside the view's bounds triggers the action, so dragging off the
                // view and lifting just restores its look.
                if (x >= 0 && y >= 0 && x < v.getWidth() && y < v.getHeight()) {
                    // Passes scale unchanged as the first argument to rotateIconsTo.
                    OrbitUtils.rotateIconsTo(this.scale, true, true);
                    if (this.translateOnRelease) {
                        View topWidgetContainer = HomeFragment2.topWidgetContainer;
                        if (topWidgetContainer != null)
                            topWidgetContainer.animate().translationY(HomeFragment2.screenHeight * -7 / 100)
                                    .setStartDelay(0).setDuration(180).setInterpolator(OrbitUtils.defaultInterpolator).start();
                    }
                }
            }
        } else {
            v.animate().scaleX(0.9f).scaleY(0.9f).alpha(0.8f).setDuration(100).start();
        }
        // Returns false so the event still reaches the view's own handling, including its click
        // listener.
        return false;
    }
}
