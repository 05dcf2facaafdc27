package jobs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The background work running now, keyed by its work spec id, with the lock that guards it and
 * the listeners told when a piece of work finishes (BackgroundTask2 kind 15).
 */
public final class ListenerGroup extends HashMap<String, FutureHolder> {
    public final Object lock = new Object();
    public final List<ListenerCallback> listeners = new ArrayList<>();
}
