package client;

import java.util.Set;

/**
 * A client of a bound service: once the binding succeeds it requests the service for its scopes;
 * a failed binding goes to failureListener, when one is set.
 */
public abstract class CountryEntry {
    public ConnectionFailureListener failureListener;

    public abstract Set getScopes();

    public abstract void requestService(Object accountAccessor, Set scopes);
}
