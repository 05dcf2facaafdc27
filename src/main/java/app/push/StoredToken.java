package app.push;

/**
 * The token last saved for this app instance; CategoryCache compares a new token against it.
 */
public final class StoredToken {
    public final String token;

    public StoredToken(String token) {
        this.token = token;
    }
}
