package app.queue;

import app.init.QueueInitializer;

import com.google.android.datatransport.runtime.time.Clock;

/**
 * An event queue: the two clocks stamp events (wall time for records, uptime for intervals), the
 * config bounds it, the schema names its storage and the initializer gives its package name.
 */
public final class SerialQueue {
    public final Clock wallClock;
    public final Clock uptimeClock;
    public final QueueConfig config;
    public final JsonObjectRequest schema;
    public final QueueInitializer packageName;

    public SerialQueue(Clock wallClock, Clock uptimeClock, QueueConfig config, JsonObjectRequest schema,
                       QueueInitializer packageName) {
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
        this.config = config;
        this.schema = schema;
        this.packageName = packageName;
    }
}
