package res;

import android.util.TypedValue;

/**
 * One TypedValue per thread, reused by resource lookups instead of allocating one per call.
 */
public final class ThreadLocalHolder {
    public static final ThreadLocal<TypedValue> threadLocal = new ThreadLocal<>();

    private ThreadLocalHolder() {
    }
}
