package supply;

/**
 * Hands out an instance each time it is asked; whether it makes a new one or returns a kept one
 * is up to the implementation.
 */
public interface Supplier {
    Object get();
}
