package engine;

import com.bumptech.glide.load.Key;

/** Stand-in for Glide's package-private resource listener (see ActiveResource): the engine. */
public interface ResourceEngine {
    void onResourceReleased(Key key, ActiveResource resource);
}
