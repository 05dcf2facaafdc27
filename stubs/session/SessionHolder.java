package session;

/** Stand-in for the component owning a SessionState (see there). */
public final class SessionHolder {
    public final SessionState state;

    public SessionHolder(SessionState state) {
        this.state = state;
    }
}
