package jobs;

import androidx.work.impl.ExecutionListener;
import androidx.work.impl.WorkerWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stands in for WorkManager's Processor in BackgroundTask2 kind 15 (the minifier's copy of the
 * processor's work-finished step, which nothing in the build constructs): the running work keyed
 * by work spec id, the lock that guards it and the listeners told when a piece of work finishes.
 * The served Processor keeps these private, so no public class can take this one's place.
 */
public final class ListenerGroup extends HashMap<String, WorkerWrapper> {
    public final Object lock = new Object();
    public final List<ExecutionListener> listeners = new ArrayList<>();
}
