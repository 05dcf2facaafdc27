package app.evviro.callbacks;

/**
 * A c.q_2 whose a() does nothing; z goes to the superclass unchanged.
 */
public final class NoopCallback extends c.q_2 {
    public NoopCallback(boolean z) {
        super(z);
    }

    @Override
    public final void a() {
    }
}
