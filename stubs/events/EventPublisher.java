package events;

import entries.AppEntry;

/**
 * Stand-in for transport-runtime's work initializer (see storage.SerialQueue): at start it asks the
 * scheduler to upload each transport that still has stored events (SwitchedTask's default branch).
 */
public final class EventPublisher {
    /** Schedules an upload attempt for a transport. */
    public interface Sender {
        void send(AppEntry transport, int attempt, boolean force);
    }

    public final Object store;
    public final Sender sender;

    public EventPublisher(Object store, Sender sender) {
        this.store = store;
        this.sender = sender;
    }
}
