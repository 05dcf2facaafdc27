package assistant;

/**
 * The assistant screen and the session a Cloud Function request was sent in; the reply is shown
 * only while that session is still the current one.
 */
public final class ResponseHolder {
    public final Object activity;
    public final int requestId;

    public ResponseHolder(Object activity, int requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }
}
