package app.home;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Gives the hub's background container a round outline, so clipping to it leaves the disc that
 * fits the view's smaller side, centred.
 */
public final class OutlineProvider extends ViewOutlineProvider {
    @Override
    public final void getOutline(View view, Outline outline) {
        int w = view.getWidth();
        int h = view.getHeight();
        int side = Math.min(w, h);
        // For example, 1080 x 1200 gives the disc from (0, 60) to (1080, 1140).
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        outline.setOval(left, top, left + side, top + side);
    }
}
