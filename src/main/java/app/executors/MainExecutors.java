package app.executors;

import android.os.Looper;

import com.bumptech.glide.d_2;

/**
 * Process-wide holder of the shared worker pool and the main-thread handler.
 * The actual pool and handler live in {@link PoolExecutors}.
 */
public final class MainExecutors extends d_2 {
    /**
     * Volatile so the unsynchronized read in getInstance never sees a partly constructed instance.
     */
    public static volatile MainExecutors instance;

    // Runs tasks on the shared worker pool.
    public static final ExecutorDispatcher backgroundExecutor = new ExecutorDispatcher(0);

    public final PoolExecutors threads = new PoolExecutors();

    /** Standard double-checked locking -- grab the shared instance without paying for a
     *  synchronized block on the hot path. */
    public static MainExecutors getInstance() {
        // Read once into a local so the fast path costs a single volatile read.
        MainExecutors local = instance;
        if (local != null) return local;
        synchronized (MainExecutors.class) {
            if (instance == null) instance = new MainExecutors();
            return instance;
        }
    }

    /** Posts to the main thread, creating the shared handler lazily on first use. */
    public final void postToMainThread(Runnable runnable) {
        PoolExecutors pool = threads;
        // Checked again under the lock so concurrent first callers create only one handler.
        if (pool.mainHandler == null) {
            synchronized (pool.lock) {
                if (pool.mainHandler == null) {
                    pool.mainHandler = PoolExecutors.createHandler(Looper.getMainLooper());
                }
            }
        }
        pool.mainHandler.post(runnable);
    }
}
