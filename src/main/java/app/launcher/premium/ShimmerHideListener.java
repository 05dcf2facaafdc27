package app.launcher.premium;

import android.graphics.drawable.Drawable;

import com.facebook.shimmer.ShimmerFrameLayout;

import app.home.MultiModeAdapter;

import L2.LoadCallback;
import v2.LoadException;

/**
 * Stops and hides (GONE) the shimmer whether the image loads or fails, so the placeholder never
 * keeps animating. A missing shimmer is tolerated.
 */
public final class ShimmerHideListener implements LoadCallback {
    public final MultiModeAdapter host;
    public final ShimmerHolder holder;

    public ShimmerHideListener(MultiModeAdapter host, ShimmerHolder holder) {
        this.host = host;
        this.holder = holder;
    }

    @Override
    public final void onLoadFailed(LoadException exception) {
        ShimmerHolder holder = this.holder;
        ShimmerFrameLayout shimmerFrameLayout = holder.shimmer;
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.c();
            this.holder.shimmer.setVisibility(8);
        }
    }

    @Override
    public final void onResourceReady(Object resource) {
        Drawable drawable = (Drawable) resource;
        ShimmerHolder holder = this.holder;
        ShimmerFrameLayout shimmerFrameLayout = holder.shimmer;
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.c();
            this.holder.shimmer.setVisibility(8);
        }
    }
}
