package app.events;

import java.util.function.Consumer;

/**
 * Lets a refresh task stand where a broadcast Consumer is expected: every delivered intent runs
 * the task, which reads the current state itself, so the intent's contents are not needed.
 */
public final class ConsumerAdapter implements Consumer {
    public final Runnable action;

    public ConsumerAdapter(int kind, Runnable action) {
        // kind numbers the broadcast (1 to 4); the task reads the state itself, so it is not read.
        this.action = action;
    }

    @Override
    public void accept(Object intent) {
        action.run();
    }
}
