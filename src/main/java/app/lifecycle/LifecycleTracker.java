package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.manager.LifecycleListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Passes the start, stop and destroy events of an androidx Lifecycle on to Glide's listeners.
 * A listener added late is told the current state at once.
 */
public final class LifecycleTracker implements com.bumptech.glide.manager.Lifecycle, LifecycleEventObserver {
    private final Set<LifecycleListener> listeners = new HashSet<>();
    private final Lifecycle lifecycle;

    public LifecycleTracker(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        lifecycle.addObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // A copy, so a listener may remove itself while being told.
        for (LifecycleListener listener : new ArrayList<>(listeners)) {
            if (event == Lifecycle.Event.ON_START) {
                listener.onStart();
            } else if (event == Lifecycle.Event.ON_STOP) {
                listener.onStop();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                listener.onDestroy();
            }
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            owner.getLifecycle().removeObserver(this);
        }
    }

    @Override
    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
        Lifecycle.State state = lifecycle.getCurrentState();
        if (state == Lifecycle.State.DESTROYED) {
            listener.onDestroy();
        } else if (state.isAtLeast(Lifecycle.State.STARTED)) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    @Override
    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }
}
