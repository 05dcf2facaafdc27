package session;

/** Stand-in for the start-up hint handed with a SessionHolder (see SessionState). */
public interface SessionHint {
}
