/*
 * ViewPager whose paging can be switched off with setSwipeEnabled. When swiping is disabled, touch
 * interception and touch handling both return false without calling super. An
 * IllegalArgumentException from ViewPager's touch code is printed and the event is reported as not
 * handled.
 */
package zennotec.launcher.evviro.ui.customs;

import androidx.viewpager.widget.ViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.touch.TouchSlopTracker;

public class ToggleSwipeViewPager extends ViewPager {

    public boolean swipeEnabled = true;

    public ToggleSwipeViewPager(final Context context, final AttributeSet set) {
        super(context, set);
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        try {
            // The && short-circuits, so super never sees events while swiping is off.
            return this.swipeEnabled && super.onInterceptTouchEvent(motionEvent);
        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        // Tracking runs before the enabled check, so it sees every touch even while paging is
        // disabled.
        TouchSlopTracker.trackTouch(this, motionEvent);
        try {
            return this.swipeEnabled && super.onTouchEvent(motionEvent);
        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public void setSwipeEnabled(final boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
