package app.async;

/**
 * Supplies a value for {@link TaskUtils}.
 */
public interface ValueSupplier {

    /** Produces the value. */
    Object produce();
}
