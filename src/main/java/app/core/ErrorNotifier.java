/*
 * Hands an error message to a PairHolder when run. fetchFeed posts it on the main-thread handler
 * with kind 2 after a request throws.
 */
package app.core;


// Runnable posted on main thread to deliver error message to the callback.
public final class ErrorNotifier implements Runnable {
    public final PairHolder callback;
    public final String message;
    public final int kind;

    public ErrorNotifier(PairHolder callback, String message, int i) {
        this.kind = i;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Only kind 0 adds the unknown-category prefix. Kinds 1, 2 and any other value pass
            // the message on unchanged.
            case 0:
                String str = "Unknown category: " + message;
                callback.m(str);
                return;
            case 1:
                callback.m(message);
                return;
            default:
                callback.m(message);
                return;
        }
    }
}
