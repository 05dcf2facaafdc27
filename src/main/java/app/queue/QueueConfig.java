package app.queue;

/**
 * Limits of a SerialQueue: how many bytes it may store and how many events one load returns.
 */
public final class QueueConfig {
    public static final QueueConfig DEFAULT = new QueueConfig(10 * 1024 * 1024, 200);

    public final long maxBytes;
    public final int batchSize;

    public QueueConfig(long maxBytes, int batchSize) {
        this.maxBytes = maxBytes;
        this.batchSize = batchSize;
    }
}
