/*
 * Tests the launcher's widget host view, which turns a held touch into a long click and then takes
 * the rest of that gesture away from the widget. It also tests which bitmaps BitmapCache recycles.
 * Touches go either straight into onInterceptTouchEvent or through the parent FrameLayout. The
 * long-press timer fires by advancing the main looper past the system long-press timeout.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WidgetHostTest {

    private LauncherWidgetHostView view;
    /**
     * A one-slot array, so the listener lambda can count long clicks.
     */
    private final int[] longClicks = new int[1];

    @Before
    public void attach() {
        // The host view is placed, 300 × 300, in a set-up activity whose window has focus, before
        // any touch is sent.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        AppWidgetHostView created = new LauncherWidgetHost(activity, 1024).createView(activity, 7, null);
        view = (LauncherWidgetHostView) created;
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, 300, 300);
        activity.setContentView(root);
        controller.windowFocusChanged(true);
        // ++longClicks[0] > 0 is true on every call, so the listener counts each click and reports
        // it consumed.
        view.setOnLongClickListener(v -> ++longClicks[0] > 0);
    }

    private boolean touch(int action, float x, float y) {
        // Down time 0 and the current uptime; only the action and position change between calls.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        return view.onInterceptTouchEvent(e);
    }

    private static void waitLongPress() {
        // Runs the main looper 50 ms past the long-press timeout, so a pending long press has
        // fallen due.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50, TimeUnit.MILLISECONDS);
    }

    @Test
    public void heldTouchLongClicksTheWidgetAndTakesTheRelease() {
        // The down itself is not intercepted, so the widget still receives it.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 50, 50));
        waitLongPress();
        assertEquals(1, longClicks[0]);
        // After the long click, the move and the release are intercepted, so the widget sees no
        // tap. The release also clears longPressed.
        assertTrue(touch(MotionEvent.ACTION_MOVE, 52, 52));
        assertTrue(touch(MotionEvent.ACTION_UP, 52, 52));
        assertFalse(view.longPressed);
    }

    @Test
    public void movingPastTheSlopCancelsTheLongPress() {
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        // Moving 5 px past the touch slop cancels the pending press. Nothing is taken over, so the
        // release is not intercepted either.
        assertFalse(touch(MotionEvent.ACTION_MOVE, 50 + slop + 5, 50));
        waitLongPress();
        assertEquals(0, longClicks[0]);
        assertFalse(touch(MotionEvent.ACTION_UP, 50 + slop + 5, 50));
    }

    /** As the page hands a touch on: through the parent, which keeps the gesture if the host refuses it. */
    private void touchThroughParent(int action, float x, float y) {
        ((FrameLayout) view.getParent()).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void tapOrDragOnTheWidgetLeavesNoLongPress() {
        touchThroughParent(MotionEvent.ACTION_DOWN, 50, 50);
        // After a tap's release, waiting out the timeout fires no long click.
        touchThroughParent(MotionEvent.ACTION_UP, 50, 50);
        waitLongPress();
        assertEquals(0, longClicks[0]);
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        touchThroughParent(MotionEvent.ACTION_DOWN, 50, 50);
        // A drag past the slop likewise leaves no long click behind.
        touchThroughParent(MotionEvent.ACTION_MOVE, 50 + slop + 5, 50);
        waitLongPress();
        assertEquals(0, longClicks[0]);
    }

    @Test
    public void detachingDropsAPendingLongPress() {
        // Removing the view while the press is pending drops it before the timeout.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        ((FrameLayout) view.getParent()).removeView(view);
        waitLongPress();
        assertEquals(0, longClicks[0]);
    }

    @Test
    public void bitmapCacheRecyclesOnlyEvictedFrames() {
        // A one-entry cache: putting "b" evicts "a", and the evicted bitmap is recycled.
        BitmapCache frames = new BitmapCache(1, 1);
        Bitmap first = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap replaced = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        frames.put("a", first);
        frames.put("b", replaced);
        assertTrue(first.isRecycled());
        // Replacing the bitmap under the same key "b" leaves the old one unrecycled.
        frames.put("b", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertFalse(replaced.isRecycled());
        // With arguments 10 and 0, a 2 × 2 bitmap is still kept.
        BitmapCache sized = new BitmapCache(10, 0);
        sized.put("small", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertEquals(1, sized.size());
    }
}
