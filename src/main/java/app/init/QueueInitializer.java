package app.init;

import app.di.Provider;

/**
 * Supplies the package name a SerialQueue tags its rows with.
 */
public interface QueueInitializer extends Provider {
}
