/*
 * Glide listener that ends a shimmer placeholder once an image request finishes, whether it loaded
 * or failed, by stopping the animation and hiding the layout.
 */
package app.launcher.premium;

import android.graphics.drawable.Drawable;

import com.facebook.shimmer.ShimmerFrameLayout;

import app.home.MultiModeAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ShimmerHideListener implements RequestListener {
    public final MultiModeAdapter host;
    public final ShimmerHolder holder;

    public ShimmerHideListener(MultiModeAdapter host, ShimmerHolder holder) {
        this.host = host;
        this.holder = holder;
    }

    @Override
    public final boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
        ShimmerHolder holder = this.holder;
        ShimmerFrameLayout shimmerFrameLayout = holder.shimmer;
        // The shimmer field may be unset on the holder, so null is checked before use.
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.stopShimmer();
            this.holder.shimmer.setVisibility(8);
        }
        // Returning false leaves the error drawable to Glide as normal.
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        ShimmerHolder holder = this.holder;
        ShimmerFrameLayout shimmerFrameLayout = holder.shimmer;
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.stopShimmer();
            this.holder.shimmer.setVisibility(8);
        }
        // Returning false lets Glide still put the image into its target.
        return false;
    }
}
