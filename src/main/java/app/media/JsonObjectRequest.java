package app.media;

/**
 * A place for the weather service: "lat,lon" of a device fix, a chosen place's query, or
 * "auto:ip" when only the network address can tell.
 */
public final class JsonObjectRequest {
    public final String query;
    public final int kind;

    public JsonObjectRequest(String query, int kind) {
        this.query = query;
        this.kind = kind;
    }
}
