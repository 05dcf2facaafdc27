package app.backup;

import java.util.function.IntSupplier;

import app.color2.TabIndicatorLayout;

/**
 * Queued with the icon studio's pending refreshes: moves a segmented control's indicator to the
 * value its supplier now gives, with the slide animation.
 */
public final class SegmentRefresher implements Runnable {
    public final TabIndicatorLayout control;
    public final IntSupplier selection;

    public SegmentRefresher(TabIndicatorLayout control, int kind, IntSupplier selection) {
        this.control = control;
        this.selection = selection;
    }

    @Override
    public final void run() {
        control.setSelectedIndex(selection.getAsInt(), true);
    }
}
