/*
 * A Glide bitmap target that shows a loaded image as a circular drawable, in two modes. Mode 0
 * serves a suggestion row and writes into the row holder's icon view. It does so only while the
 * search fragment is attached, has a context, and the bitmap is non-null. Mode 1 serves the dialer
 * and writes into a second image view, hiding that view when loading fails. The source and target
 * fields swap roles between the two constructors.
 */
package app.home;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import zennotec.launcher.evviro.ui.dialer.DialerActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

public final class ImageTarget extends BitmapImageViewTarget {
    /**
     * In mode 0 this is the row's ItemViewHolder3. In mode 1 it is the DialerActivity, used only
     * for its Resources.
     */
    public final Object source;
    /**
     * In mode 0 this is the SuggestionAdapter whose fragment is checked. In mode 1 it is the image
     * view that receives the circle or gets hidden.
     */
    public final Object target;
    public final int mode;

    public ImageTarget(SuggestionAdapter searchFragmentHolder, ImageView imageView, ItemViewHolder3 itemViewHolder3) {
        super(imageView);
        this.mode = 0;
        this.target = searchFragmentHolder;
        this.source = itemViewHolder3;
    }

    public ImageTarget(ImageView imageView, DialerActivity dialerActivity, ImageView imageView2) {
        super(imageView);
        this.mode = 1;
        this.source = dialerActivity;
        this.target = imageView2;
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        switch (this.mode) {
            case 0:
                // Mode 0 keeps the base class failure behavior on the wrapped view.
                super.onLoadFailed(drawable);
                return;
            default:
                ((ImageView) this.target).setVisibility(8);
                return;
        }
    }

    @Override
    public final void setResource(Bitmap bitmap) {
        switch (this.mode) {
            case 0:
                SuggestionAdapter searchFragmentHolder = (SuggestionAdapter) this.target;
                // Each guard returns silently, so a result arriving after the fragment is gone, or
                // a null holder icon, is dropped.
                if (searchFragmentHolder.fragment.isAdded()) {
                    SearchFragment searchFragment = searchFragmentHolder.fragment;
                    if (searchFragment.context != null && bitmap != null) {
                        ItemViewHolder3 itemViewHolder3 = (ItemViewHolder3) this.source;
                        if (itemViewHolder3.iconView != null) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(searchFragment.getResources(), bitmap);
                            roundedBitmapDrawable.setCircular(true);
                            itemViewHolder3.iconView.setImageDrawable(roundedBitmapDrawable);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                Resources resources = ((DialerActivity) this.source).getResources();
                RoundedBitmapDrawable roundedBitmapDrawable2 = RoundedBitmapDrawableFactory.create(resources, bitmap);
                roundedBitmapDrawable2.setCircular(true);
                ((ImageView) this.target).setImageDrawable(roundedBitmapDrawable2);
                return;
        }
    }
}
