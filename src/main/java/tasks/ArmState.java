package tasks;

import java.util.concurrent.CountDownLatch;

import app.launcher.recent.InputCallback;

/**
 * Hears how a background weather fetch ended for a waiting worker: a stored result sets the
 * flag, and either outcome releases the latch.
 */
public final class ArmState implements InputCallback {
    public final boolean[] applied;
    public final int kind;
    public final CountDownLatch latch;

    public ArmState(boolean[] applied, int kind, CountDownLatch latch) {
        this.applied = applied;
        this.kind = kind;
        this.latch = latch;
    }

    @Override
    public void onCancel() {
        applied[0] = true;
        latch.countDown();
    }

    @Override
    public void onSubmit(String message) {
        latch.countDown();
    }
}
