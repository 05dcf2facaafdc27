/*
 * Runs one of three deferred actions on an OrbitClockView. Action 0 requests layout of its sun,
 * day and night markers. Action 1 posts a new runnable with action 2, and any other value reloads
 * the location, updates the orbit path, refreshes the sun image and redraws.
 */
package app.clockface;

public final class LayoutRunnable implements Runnable {
    public final int action;
    public final OrbitClockView target;

    public LayoutRunnable(OrbitClockView target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                target.sunMarker.requestLayout();
                target.dayMarker.requestLayout();
                target.nightMarker.requestLayout();
                break;
            case 1:
                OrbitClockView view = target;
                // The work is queued behind messages already on the view's queue instead of
                // running now.
                view.post(new LayoutRunnable(target, 2));
                break;
            default:
                target.loadLocation();
                target.updateOrbitPath();
                target.refreshSunImage(true);
                target.invalidate();
                break;
        }
    }
}
