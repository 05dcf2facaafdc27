package app.clockface;

import app.home.TaggedHandler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.x_2;

import zennotec.launcher.evviro.ui.MainActivity;

/**
 * Таймер режима ZEN: после заданной паузы запускает отложенную задачу,
 * а по запросу снимает затемнение через {@link FadeOverlay}.
 */
public final class IdleDimController {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final x_2 hideRunnable = new x_2(27, this);

    public final TaggedHandler listener;
    public final Context appContext;
    public boolean pending, dimmed;
    /** The same task as hideRunnable, under the name MainActivity cancels it by. */
    public final x_2 dimRunnable = hideRunnable;
    /**
     * blocking: the current gesture woke the screen and is swallowed until it ends. touching: a
     * finger is down, so no dim is scheduled yet.
     */
    public boolean blocking, touching;

    public IdleDimController(MainActivity fcl, TaggedHandler listener) {
        this.appContext = fcl.getApplicationContext();
        this.listener   = listener;
    }

    /**
     * Removing the callback first makes repeated calls restart the countdown instead of stacking
     * it. With ZEN off, the call only cancels.
     */
    public final void scheduleHide() {
        handler.removeCallbacks(hideRunnable);
        if (!CentreFaceSettings.isZenOn(appContext)) return;
        handler.postDelayed(hideRunnable, CentreFaceSettings.zenDelaySeconds(appContext) * 1000L);
    }

    public final void hideOverlay(boolean animate) {
        // The reference is weak, so it may be empty. The listener is told only when the overlay
        // was actually shown.
        FadeOverlay engine = FadeOverlay.current.get();
        if (engine == null || !engine.shown) return;
        engine.setShown(false, animate);
        listener.applyZenMode(false, animate);
    }

    /** Restarts the countdown to the dim (see scheduleHide). */
    public final void scheduleDim() {
        scheduleHide();
    }

    /** Lifts the dim, fading out when animate is true (see hideOverlay). */
    public final void setAwake(boolean animate) {
        hideOverlay(animate);
    }

}
