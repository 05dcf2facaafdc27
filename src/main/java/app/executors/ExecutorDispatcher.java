package app.executors;

import java.util.concurrent.Executor;

/**
 * Mode 0 hands tasks to the shared worker pool; any other mode runs them
 * directly on the calling thread.
 */
public final class ExecutorDispatcher implements Executor {
    public final int mode;

    public ExecutorDispatcher(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable runnable) {
        // Mode 0 queues on the shared four-thread pool and returns at once; any other mode runs
        // synchronously, so exceptions reach the caller.
        switch (mode) {
            case 0:
                MainExecutors.getInstance().threads.threadPool.execute(runnable);
                return;
            default:
                runnable.run();
                return;
        }
    }
}
