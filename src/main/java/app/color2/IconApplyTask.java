/*
 * Sets a prepared LayerDrawable on an ImageView, but only if the view's tag still equals
 * expectedTag and the view is attached to a window, so a view that has since been rebound or
 * detached keeps its current image.
 */
package app.color2;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import com.google.android.material.imageview.ShapeableImageView;

public final class IconApplyTask implements Runnable {
    public final String expectedTag;
    public final ImageView imageView;
    public final LayerDrawable drawable;
    /**
     * True only when imageView is a ShapeableImageView; otherwise the cast in run throws.
     */
    public final boolean rounded;
    public final Context context;

    public IconApplyTask(String packPackage, ImageView imageView, LayerDrawable layeredDrawable, boolean isShapeableImageView, Context context) {
        this.expectedTag = packPackage;
        this.imageView = imageView;
        this.drawable = layeredDrawable;
        this.rounded = isShapeableImageView;
        this.context = context;
    }

    @Override
    public final void run() {
        ImageView imageView = this.imageView;
        // The tag is compared through expectedTag.equals, so a null view tag simply fails the
        // check.
        if (this.expectedTag.equals(imageView.getTag()) && imageView.getWindowToken() != null) {
            LayerDrawable layerDrawable = this.drawable;
            imageView.setImageDrawable(layerDrawable);
            if (this.rounded) {
                ShapeableImageView shapeableImageView = (ShapeableImageView) imageView;
                OrbitUtils.applyShapeAppearance(this.context, shapeableImageView);
            }
        }
    }
}
