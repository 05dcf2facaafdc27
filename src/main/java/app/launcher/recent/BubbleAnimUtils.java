package app.launcher.recent;

import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Places app menu bubbles next to their anchor and runs their enter and exit animations. Rects are
 * in screen coordinates; the view passed in only gives the area the bubble may use (its root
 * view, which covers the window).
 */
public final class BubbleAnimUtils {

    // Gap between anchor and bubble, and the margin kept to the window edges, in dp.
    public static final int GAP_DP = 6;
    public static final int MARGIN_DP = 8;

    private BubbleAnimUtils() {
    }

    /**
     * False when the system animator scale is 0 (animations turned off).
     */
    public static boolean animationsEnabled(Context context) {
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) != 0.0f;
    }

    /**
     * The view's bounds on screen.
     */
    public static Rect screenBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * The tallest bubble that fits above or below the anchor, whichever side has more room.
     */
    public static int maxOffset(Rect anchor, View view) {
        Rect area = screenBounds(view.getRootView());
        int keep = dp(view, GAP_DP) + dp(view, MARGIN_DP);
        int above = anchor.top - area.top - keep;
        int below = area.bottom - anchor.bottom - keep;
        return Math.max(0, Math.max(above, below));
    }

    /**
     * Puts a width x height bubble below the anchor when it fits there, else above it, centred on
     * the anchor and kept inside the window margins. The arrow points at the anchor's centre.
     */
    public static BubbleAnchor computeBubblePosition(View view, Rect anchor, int width, int height) {
        Rect area = screenBounds(view.getRootView());
        int gap = dp(view, GAP_DP);
        int margin = dp(view, MARGIN_DP);
        BubbleAnchor position = new BubbleAnchor();
        position.width = width;
        position.height = height;
        int centerX = anchor == null ? area.centerX() : anchor.centerX();
        int left = centerX - width / 2;
        left = Math.max(area.left + margin, Math.min(left, area.right - margin - width));
        int top;
        if (anchor == null) {
            top = area.centerY() - height / 2;
            position.arrowOnTop = true;
        } else if (anchor.bottom + gap + height <= area.bottom - margin) {
            top = anchor.bottom + gap;
            position.arrowOnTop = true;
        } else {
            top = anchor.top - gap - height;
            position.arrowOnTop = false;
        }
        top = Math.max(area.top + margin, top);
        // The frame is returned relative to the root view, where the bubble is laid out.
        position.left = left - area.left;
        position.top = top - area.top;
        position.x = position.left;
        position.y = position.top;
        position.arrowOffset = centerX - left;
        return position;
    }

    /**
     * Grows the bubble out of its arrow: from 80 % scale and transparent to full size in 180 ms.
     */
    public static void animateIn(View bubble, BubbleAnchor position) {
        bubble.animate().cancel();
        setPivot(bubble, position);
        if (!animationsEnabled(bubble.getContext())) {
            bubble.setAlpha(1.0f);
            bubble.setScaleX(1.0f);
            bubble.setScaleY(1.0f);
            return;
        }
        bubble.setAlpha(0.0f);
        bubble.setScaleX(0.8f);
        bubble.setScaleY(0.8f);
        bubble.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setStartDelay(0L).setDuration(180L)
                .setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * Shrinks the bubble back into its arrow in 130 ms, then runs onEnd. With animations off onEnd
     * runs at once.
     */
    public static void animateOut(View bubble, BubbleAnchor position, Runnable onEnd) {
        bubble.animate().cancel();
        if (!animationsEnabled(bubble.getContext())) {
            onEnd.run();
            return;
        }
        setPivot(bubble, position);
        bubble.animate().alpha(0.0f).scaleX(0.85f).scaleY(0.85f).setStartDelay(0L).setDuration(130L)
                .withEndAction(onEnd).start();
    }

    private static void setPivot(View bubble, BubbleAnchor position) {
        bubble.setPivotX(position.arrowOffset);
        bubble.setPivotY(position.arrowOnTop ? 0.0f : position.height);
    }

    private static int dp(View view, int dp) {
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }
}
