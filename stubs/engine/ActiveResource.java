package engine;

import com.bumptech.glide.load.Key;

/**
 * Stand-in for Glide's package-private engine resource (a loaded resource with its cache flags and
 * the listener told when it is released), for the active-resource cache ConfigHolder types 9 and
 * 12 copy from Glide. Glide keeps its own; nothing in the app builds one.
 */
public final class ActiveResource {
    public final Object resource;
    public final boolean memoryCacheable;
    public final boolean recyclable;
    public final Key key;
    public final ResourceEngine listener;

    public ActiveResource(Object resource, boolean memoryCacheable, boolean recyclable, Key key,
                          ResourceEngine listener) {
        this.resource = resource;
        this.memoryCacheable = memoryCacheable;
        this.recyclable = recyclable;
        this.key = key;
        this.listener = listener;
    }
}
