/*
 * Links a LiveData observer to a LifecycleOwner. It counts as active while the owner's state is at
 * least STARTED. On each lifecycle event it hands q to the LiveData's i once the owner is
 * DESTROYED, and otherwise applies a(e()).
 */
package androidx.lifecycle;

public final class z_2 extends A_2 implements LifecycleEventObserver {
    public final LiveData v;
    public final Object u;

    public z_2(LiveData liveData, LifecycleOwner owner, Observer observer) {
        super(liveData, observer);
        this.v = liveData;
        this.u = owner;
    }

    @Override
    public final void c() {
        ((LifecycleOwner) this.u).getLifecycle().b(this);
    }

    @Override
    public final boolean d(LifecycleOwner owner) {
        // Matches by identity, not equals.
        return this.u == owner;
    }

    @Override
    public final boolean e() {
        return ((LifecycleRegistry) ((LifecycleOwner) this.u).getLifecycle()).c.compareTo(m_2.STARTED) >= 0;
    }

    @Override
    public final void b(LifecycleOwner source, l_2 event) {
        m_2 currentState = ((LifecycleRegistry) ((LifecycleOwner) this.u).getLifecycle()).c;
        if (currentState == m_2.DESTROYED) {
            this.v.i(this.q);
            return;
        }
        m_2 prevState = null;
        // Re-reads the state after each a() call so a change made during that call is applied too.
        // The loop ends when the state stays the same.
        while (prevState != currentState) {
            a(e());
            prevState = currentState;
            currentState = ((LifecycleRegistry) ((LifecycleOwner) this.u).getLifecycle()).c;
        }
    }
}
