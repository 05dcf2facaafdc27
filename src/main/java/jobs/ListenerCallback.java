package jobs;

import androidx.work.impl.model.WorkGenerationalId;

/** Told when a piece of background work has finished, and whether it asked to run again. */
public interface ListenerCallback {
    void onStatusChanged(WorkGenerationalId id, boolean succeeded);
}
