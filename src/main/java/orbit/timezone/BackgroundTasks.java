package orbit.timezone;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Where the city picker's lookups run: one background thread, so searches finish in the order they
 * were asked, and the main-thread handler their results are posted to. generation numbers the
 * searches; a result whose number is no longer current is dropped.
 */
public final class BackgroundTasks {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final AtomicLong generation = new AtomicLong();
}
