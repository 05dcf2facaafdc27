package app.async;

import app.background.ComicBackground;

import app.pool.TaskPool;

import app.scheduling.Scheduler;

/**
 * Factory for pooled tasks.
 */
public abstract class TaskUtils {

    /**
     * One scheduler is shared by every task this factory creates.
     */
    public static final Scheduler scheduler = new Scheduler(19);

    /**
     * Creates a task backed by a new {@link TaskPool}.
     *
     * @param parallel value passed to the {@link TaskPool}
     * @param supplier value supplier
     */
    public static ComicBackground create(int parallel, ValueSupplier supplier) {
        // Each call gets its own new TaskPool. Only the scheduler is shared.
        return new ComicBackground(new TaskPool(parallel), supplier, scheduler, 12, false);
    }
}
