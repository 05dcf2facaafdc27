package session;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for a Firebase SDK's deferred-component state (library internals copied into
 * SwitchedTask kind 10; nothing in the app builds one): the two optional components, each empty
 * until its provider arrives, and the executor their start-up runs on.
 */
public final class SessionState {
    public final AtomicReference<Object> prompt = new AtomicReference<>();
    public final AtomicReference<Object> playback = new AtomicReference<>();
    public final Executor engineExecutor;

    public SessionState(Executor engineExecutor) {
        this.engineExecutor = engineExecutor;
    }
}
