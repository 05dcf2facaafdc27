package client;

import com.google.android.gms.common.internal.BaseGmsClient;

import java.util.Set;

/**
 * Stands in for play-services' BaseGmsClient in MultiHandler kind 19 (the minifier's copy of the
 * client's legacy binding-callback adapter, which nothing in the build constructs): once the
 * binding succeeds it requests the service for its scopes; a failed binding goes to
 * failureListener, when one is set. The served BaseGmsClient keeps that listener private and
 * getScopes protected, so the adapter can't be written against it.
 */
public abstract class CountryEntry {
    public BaseGmsClient.BaseOnConnectionFailedListener failureListener;

    public abstract Set getScopes();

    public abstract void requestService(Object accountAccessor, Set scopes);
}
