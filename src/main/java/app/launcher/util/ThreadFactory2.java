package app.launcher.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads "orbit-pool-1", "orbit-pool-2", ... and marks them as daemon threads
 * when asked, so a daemon pool never keeps the process alive.
 */
public final class ThreadFactory2 implements ThreadFactory {
    public final boolean daemon;
    public final AtomicInteger count = new AtomicInteger();

    public ThreadFactory2(boolean daemon) {
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "orbit-pool-" + count.incrementAndGet());
        thread.setDaemon(daemon);
        return thread;
    }
}
