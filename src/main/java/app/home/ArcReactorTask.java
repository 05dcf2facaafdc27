package app.home;

import android.view.View;

/**
 * Posted when a home drag ends: the dragged tile, hidden while its shadow moved, shows again.
 */
public final class ArcReactorTask implements Runnable {
    public final int kind;
    public final View view;

    public ArcReactorTask(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        view.setVisibility(View.VISIBLE);
    }
}
