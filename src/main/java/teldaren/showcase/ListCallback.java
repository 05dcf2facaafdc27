/*
 * Receives a list of items, as handed over by ListDelivery.
 */
package teldaren.showcase;

import java.util.List;

public interface ListCallback {
    void deliver(List list);
}
