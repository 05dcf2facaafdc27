package engine;

import com.bumptech.glide.load.Key;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Stand-in for Glide's package-private weak reference to an active resource (see ActiveResource):
 * it keeps the key and the inner resource so the resource can be released after the reference
 * is collected.
 */
public final class ResourceReference extends WeakReference<ActiveResource> {
    public final Key key;
    public final boolean cacheable;
    public Object resource;

    public ResourceReference(Key key, ActiveResource referent, ReferenceQueue<? super ActiveResource> queue) {
        super(referent, queue);
        this.key = key;
        this.cacheable = referent.memoryCacheable;
        this.resource = referent.memoryCacheable ? referent.resource : null;
    }
}
