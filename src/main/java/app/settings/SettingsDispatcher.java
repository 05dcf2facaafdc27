package app.settings;

import java.util.concurrent.Executor;

/**
 * Wraps a call so that its callback runs on executor. Cancelling is answered by the wrapped call,
 * so a reply that arrives after a cancel can still be turned into a failure.
 */
public final class SettingsDispatcher implements SettingsCall {
    public final Executor executor;
    public final SettingsCall canceler;

    public SettingsDispatcher(Executor executor, SettingsCall canceler) {
        this.executor = executor;
        this.canceler = canceler;
    }

    @Override
    public boolean isCanceled() {
        return canceler.isCanceled();
    }
}
