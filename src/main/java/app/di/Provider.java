package app.di;

/**
 * Adds nothing to supply.Supplier; it is the type ScopedProvider.of accepts.
 */
public interface Provider extends supply.Supplier {
}
