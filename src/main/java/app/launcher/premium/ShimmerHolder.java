package app.launcher.premium;

import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import x0.BaseViewHolder;

/**
 * Fields are assigned after construction. The shimmer may be null, and ShimmerHideListener checks
 * for that.
 */
public final class ShimmerHolder extends BaseViewHolder {
    public ShimmerFrameLayout shimmer;
    public View placeholderView;
    public RoundedImageView thumbnail;

    public ShimmerHolder(View view) {
        super(view);
    }
}
