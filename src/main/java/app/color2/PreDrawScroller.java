/*
 * Scrolls the icon studio's scroll view to a stored Y offset just before the next draw, removing
 * itself first so that it runs only once.
 */
package app.color2;

import android.view.ViewTreeObserver;

import zennotec.launcher.evviro.ui.IconStudioActivity;

public final class PreDrawScroller implements ViewTreeObserver.OnPreDrawListener {
    public final IconStudioActivity activity;
    public final int scrollY;

    public PreDrawScroller(IconStudioActivity activity, int scrollY) {
        this.activity = activity;
        this.scrollY = scrollY;
    }

    @Override
    public final boolean onPreDraw() {
        IconStudioActivity activity = this.activity;
        ViewTreeObserver observer = activity.scrollView.getViewTreeObserver();
        // Removing a listener from a dead observer throws, so aliveness is checked first.
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        activity.scrollView.scrollTo(0, this.scrollY);
        activity.scrollView.fling(0);
        // Returning true lets the pending frame draw.
        return true;
    }
}
