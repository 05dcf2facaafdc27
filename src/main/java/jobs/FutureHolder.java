package jobs;

import androidx.work.impl.model.WorkSpec;

/** One running piece of background work and the spec it was started from. */
public final class FutureHolder {
    public final WorkSpec spec;

    public FutureHolder(WorkSpec spec) {
        this.spec = spec;
    }
}
