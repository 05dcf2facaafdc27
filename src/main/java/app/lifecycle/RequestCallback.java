package app.lifecycle;

import androidx.lifecycle.Lifecycle;

import app.categories.CategoryCache;

import com.bumptech.glide.manager.LifecycleListener;

import java.util.Map;

/**
 * Drops a lifecycle's request manager from the cache's map once that lifecycle is destroyed, so
 * the next request for it builds a fresh one. Starting and stopping leave the map as it is.
 */
public final class RequestCallback implements LifecycleListener {
    private final CategoryCache cache;
    private final Lifecycle lifecycle;

    public RequestCallback(CategoryCache cache, Lifecycle lifecycle) {
        this.cache = cache;
        this.lifecycle = lifecycle;
    }

    @Override
    public void onStart() {
        // the manager stays registered while its lifecycle runs
    }

    @Override
    public void onStop() {
        // the manager stays registered while its lifecycle runs
    }

    @Override
    public void onDestroy() {
        ((Map) cache.primary).remove(lifecycle);
    }
}
