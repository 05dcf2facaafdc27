/*
 * Packages a list and a ListCallback as a Runnable, so the hand-over can be posted and run later
 * on whichever thread executes it.
 */
package teldaren.showcase;

import java.util.List;

public final class ListDelivery implements Runnable {
    public final int kind;

    public final ListCallback callback;
    public final List items;

    public ListDelivery(ListCallback listCallback, List list, int i2) {
        this.kind = i2;
        this.callback = listCallback;
        this.items = list;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callback.deliver(this.items);
                return;
            default:
                this.callback.deliver(this.items);
                return;
        }
    }
}
