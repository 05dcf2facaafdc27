/*
 * Draws an overlay drawable centred on the image that an ImageView actually displays. The overlay
 * is a square whose half-side is a fraction of the image's shorter displayed side. Each draw reads
 * the ImageView's current drawable and image matrix, so the overlay follows scaling and padding
 * changes. Alpha and colour filter calls are passed on to the overlay.
 */
package app.launcher.recent;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class CircularImageDrawable extends Drawable {

    /**
     * Reused on every draw to hold the image's displayed rectangle.
     */
    public final RectF bounds;
    public final Drawable overlay;
    public final ImageView imageView;
    public final float radiusRatio;

    public CircularImageDrawable(ImageView imageView, Drawable overlay, float radiusRatio) {
        this.bounds = new RectF();
        this.imageView = imageView;
        this.overlay = overlay;
        this.radiusRatio = radiusRatio;
    }

    @Override
    public final void draw(Canvas canvas) {
        Drawable drawable = this.imageView.getDrawable();

        if (drawable != null) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();

            // A missing image, or one with no intrinsic size, draws no overlay at all.
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                // Centre the overlay on the image as displayed, kept inside the view
                bounds.set(0.0f, 0.0f, intrinsicWidth, intrinsicHeight);
                // The image matrix maps intrinsic coordinates into the content area, so the
                // padding is added afterwards to reach view coordinates.
                imageView.getImageMatrix().mapRect(bounds);
                bounds.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());

                float radius = Math.min(bounds.width(), bounds.height()) * radiusRatio;
                float centerX = bounds.centerX();
                float centerY = bounds.centerY();
                // The radius is also capped at the distance from the centre to the nearest view
                // edge, less one pixel. Example: a 100x60 displayed image centred at (60, 50) in a
                // 120x100 view with ratio 0.5 gives radius 30, under the cap of 49. Centred at
                // (20, 50), the cap drops to 19.
                float maxRadius = Math.min(
                    radius,
                    Math.min(
                        Math.min(centerX, imageView.getWidth() - centerX),
                        Math.min(centerY, imageView.getHeight() - centerY)
                    ) - 1.0f
                );
                // A centre on or beyond a view edge leaves no room, so nothing is drawn.
                if (maxRadius <= 0.0f) {
                    return;
                }

                overlay.setBounds(
                    Math.round(centerX - maxRadius),
                    Math.round(centerY - maxRadius),
                    Math.round(centerX + maxRadius),
                    Math.round(centerY + maxRadius)
                );
                overlay.draw(canvas);
            }
        }
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int alpha) {
        overlay.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        overlay.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
