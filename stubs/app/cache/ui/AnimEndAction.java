package app.cache.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for play-services-cloud-messaging's request table (its pending responses are private):
 * ConfigHolder's completion listener copy removes a finished request's id from it. Nothing in the
 * app builds one.
 */
public final class AnimEndAction {
    /** Request ids waiting for a response, with what completes each. */
    public final Map<String, Object> pending = new HashMap<>();
}
