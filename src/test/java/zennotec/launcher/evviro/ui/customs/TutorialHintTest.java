/*
 * Places a TutorialHintView over a 1000x2000 root that holds a 100x100 target in its top-left
 * corner. In dismissMode 2, a lifted finger outside the target must leave the hint in place. One
 * inside the target must report the target to dismissListener and detach the hint, leaving the
 * target as the root's only child.
 */
package zennotec.launcher.evviro.ui.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialHintTest {

    @Test
    public void onlyATapOnTheTargetEndsATargetOnlyHint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View target = new View(activity);
        root.addView(target, new FrameLayout.LayoutParams(100, 100));
        TutorialHintView hint = new TutorialHintView(activity, target);
        // Mode 2 is the setting this test expects to react only to taps that land on the target.
        hint.dismissMode = 2;
        // A one-slot array is used because the lambda can only capture effectively final locals,
        // yet it must record which view it was given.
        View[] dismissed = new View[1];
        hint.dismissListener = view -> dismissed[0] = view;
        root.addView(hint, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        // Robolectric does not lay views out by itself. The explicit measure and layout give the
        // target real bounds of (0,0)-(100,100) for hit-testing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 2000);

        // The point (500,1500) lies well outside the target's 100x100 box.
        hint.onTouchEvent(up(500f, 1500f));
        assertNull(dismissed[0]);
        assertSame(root, hint.getParent());
        // The point (50,50) lies inside the target.
        hint.onTouchEvent(up(50f, 50f));
        assertSame(target, dismissed[0]);
        assertNull(hint.getParent());
        assertEquals(1, root.getChildCount());
    }

    /**
     * Builds a bare ACTION_UP event with equal down and event times and no meta state. No
     * ACTION_DOWN comes before it, so the hint reacts to the up event alone.
     */
    private static MotionEvent up(float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
    }
}
