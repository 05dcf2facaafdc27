/*
 * Wraps a call that resizes the given grid item on the owning FreeformFragment to x and y, so the
 * call can be queued and run later like any Runnable.
 */
package app.home;

import app.icon.HomeGridItem;

public final class DelayedCall implements Runnable {

    public final int mode;
    public final FreeformFragment owner;
    public final HomeGridItem target;
    public final int x;
    public final int y;

    public DelayedCall(FreeformFragment owner, HomeGridItem target, int x, int y, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.resizeItem(target, x, y);
                break;
            default:
                owner.resizeItem(target, x, y);
        }
    }
}
