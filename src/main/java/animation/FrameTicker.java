package animation;

import android.os.Handler;
import android.os.Looper;

import app.animation.view.IdleAwareView;

/**
 * Drives a frame loop for an IdleAwareView: x_2 kind 5 calls tick() every 42 ms while ticking is
 * set, and polls every 500 ms while the view is parked.
 */
public abstract class FrameTicker {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final IdleAwareView view;
    public boolean ticking;

    public FrameTicker(IdleAwareView view) {
        this.view = view;
    }

    public abstract void tick();
}
