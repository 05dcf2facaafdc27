package measurement;

import android.util.Log;

/** Stand-in for the measurement service's logger (see MeasurementContext): one channel a level. */
public final class MeasurementLogger {
    public final Channel warning = new Channel(Log.WARN);
    public final Channel debug = new Channel(Log.DEBUG);

    public static final class Channel {
        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, "FA", message);
        }
    }
}
