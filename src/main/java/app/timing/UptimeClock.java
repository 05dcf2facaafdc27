package app.timing;

/**
 * The transport runtime's monotonic clock (SystemClock.elapsedRealtime) under the name the queue
 * code uses.
 */
public final class UptimeClock extends com.google.android.datatransport.runtime.time.UptimeClock {
}
