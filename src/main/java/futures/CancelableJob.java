package futures;

import java.util.concurrent.CompletableFuture;

/** A CancelableTask the work itself completes when it is done. */
public class CancelableJob<V> extends CompletableFuture<V> implements CancelableTask<V> {
}
