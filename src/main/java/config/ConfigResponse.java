package config;

/**
 * The icon-pack server's answer: the JSON body and its ETag, or notModified when the server
 * answered 304 to the ETag sent (body is then null).
 */
public final class ConfigResponse {
    public final Object body;
    public final Object etag;
    public final boolean notModified;

    public ConfigResponse(String body, String etag, boolean notModified) {
        this.body = body;
        this.etag = etag;
        this.notModified = notModified;
    }
}
