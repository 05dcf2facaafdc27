package app.di;

/**
 * Adds nothing to javax.inject.Provider; it is the type ScopedProvider.of accepts.
 */
public interface Provider extends javax.inject.Provider {
}
