package app.clock;

import com.google.android.datatransport.runtime.time.WallTimeClock;

/**
 * The transport runtime's wall clock (System.currentTimeMillis) under the name the queue code uses.
 */
public final class WallClock extends WallTimeClock {
}
