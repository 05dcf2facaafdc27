package threads;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/** Makes background-priority worker threads, named "worker-" and the number given. */
public final class WorkerThreadFactory implements ThreadFactory {
    private final int number;

    public WorkerThreadFactory(int number) {
        this.number = number;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }, "worker-" + number);
    }
}
