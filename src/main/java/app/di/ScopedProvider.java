/*
 * Wraps a provider so its value is produced once and then shared. `of` builds the wrapper with the
 * UNINITIALIZED sentinel and the delegate, and `get` fills `instance` on its first call under the
 * wrapper's own lock. Once a value is stored, the delegate reference is dropped and later calls
 * read only the volatile `instance` field.
 */
package app.di;

public final class ScopedProvider implements javax.inject.Provider {
    /**
     * The sentinel differs from every delegate result, null included, so a null result still
     * counts as cached.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile Provider delegate;
    public volatile Object instance;

    public static javax.inject.Provider of(Provider delegate) {
        // A provider that is already a ScopedProvider is returned as it is instead of being
        // wrapped a second time.
        if ((Object) delegate instanceof ScopedProvider) {
            return delegate;
        }
        ScopedProvider scopedProvider = new ScopedProvider();
        scopedProvider.instance = UNINITIALIZED;
        scopedProvider.delegate = delegate;

        return scopedProvider;
    }

    // Double-checked locking: the delegate is asked at most once and its result is cached.
    @Override
    public Object get() {
        Object result = instance;

        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();

                    // Java locks are reentrant, so a recursive call from `delegate.get` on this
                    // thread may already have stored a value. An identical object is accepted; a
                    // different one raises IllegalStateException.
                    Object currentInstance = instance;
                    if (currentInstance == UNINITIALIZED || currentInstance == result) {
                        instance = result;
                        delegate = null;
                    } else {
                        throw new IllegalStateException(
                            "Scoped provider was invoked recursively returning different results: " +
                            currentInstance + " & " + result +
                            ". This is likely due to a circular dependency."
                        );
                    }
                }
            }
        }

        return result;
    }
}
