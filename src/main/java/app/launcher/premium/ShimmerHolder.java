/*
 * Row holder whose three views start null. The code that creates it must assign them, and
 * ShimmerHideListener checks shimmer for null before using it.
 */
package app.launcher.premium;

import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ShimmerHolder extends RecyclerView.ViewHolder {
    public ShimmerFrameLayout shimmer;
    public View placeholderView;
    public RoundedImageView thumbnail;

    public ShimmerHolder(View view) {
        super(view);
    }
}
