/*
 * Extends api.ApiClient with one added operation, a no-argument disconnect.
 */
package client;

public interface ClientCallbacks extends api.ApiClient {
    void disconnect();
}
