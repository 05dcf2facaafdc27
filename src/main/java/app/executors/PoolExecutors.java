package app.executors;

import threading.NamedThreadFactory;
import handler.AsyncHandlers;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.d_2;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the shared, bounded worker pool and the lazily created main-thread
 * {@link Handler}.
 */
public final class PoolExecutors extends d_2 {
    /**
     * Guards lazy creation of mainHandler in MainExecutors.postToMainThread.
     */
    public final Object lock = new Object();
    public volatile Handler mainHandler;

    /**
     * Shared pool of four worker threads.
     */
    public final ExecutorService threadPool = Executors.newFixedThreadPool(4, new NamedThreadFactory());

    /**
     * Builds an asynchronous handler for the looper. API 28 and up go through AsyncHandlers; below
     * that, the hidden constructor is used.
     */
    public static Handler createHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= 28) {
            return AsyncHandlers.create(looper);
        }
        try {
            // Below API 28, reach the hidden Handler(Looper, Callback, boolean async) constructor.
            return Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class)
                    .newInstance(looper, null, true);
        } catch (IllegalAccessException
                 | InstantiationException
                 | NoSuchMethodException ignored) {
            // Any failure to reach or run the hidden constructor falls back to a plain handler, so
            // posting still works, only without the async flag.
            return new Handler(looper);
        } catch (InvocationTargetException e) {
            return new Handler(looper);
        }
    }
}
