package app.queue;

/**
 * The schema a SerialQueue stores its events under, handed over by the queue's provider.
 */
public interface JsonObjectRequest {
}
