package futures;

import java.util.concurrent.Future;

/** The pending result of a piece of background work, which may be cancelled. */
public interface CancelableTask<V> extends Future<V> {
}
