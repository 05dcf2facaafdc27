package pairing;

import android.content.Context;

/**
 * Stand-in for transport-runtime's upload scheduler, as inject.InstanceProvider builds it: the
 * event store, the scheduler configuration and the application context.
 */
public final class ContextPair {
    public final PairSource source;
    public final PairConfig config;
    public final Context context;

    public ContextPair(PairSource source, PairConfig config, Context context) {
        this.source = source;
        this.config = config;
        this.context = context;
    }
}
