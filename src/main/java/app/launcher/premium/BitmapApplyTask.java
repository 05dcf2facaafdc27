/*
 * Applies a finished image load to a view on the main thread, but only if the view still carries
 * the tag the load was started with, so a view rebound to other content or detached from the
 * window does not receive a stale picture. Mode 0 takes a decoded Bitmap and reads the tag stored
 * under tagKey. Other modes take a ready Drawable, read the view's plain tag and treat tagKey as
 * the icon background id that must still be current.
 */
package app.launcher.premium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.imageview.ShapeableImageView;

import app.color2.OrbitUtils;

public final class BitmapApplyTask implements Runnable {
    public final int mode; // 0 applies a decoded bitmap, otherwise a ready drawable
    public final String tag;
    public final View view;
    public final int tagKey;
    public final Context context;
    public final Object bitmap;
    public final boolean useBackground;

    public BitmapApplyTask(String tag, View view, int tagKey, Context context, Object bitmap, boolean useBackground, int mode) {
        this.mode = mode;
        this.tag = tag;
        this.view = view;
        this.tagKey = tagKey;
        this.context = context;
        this.bitmap = bitmap;
        this.useBackground = useBackground;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                int identifier = this.tagKey;
                // tag must be non-null because equals is called on it; a view rebound while
                // decoding holds a different tag, so the result is dropped.
                Object object = this.view.getTag(identifier);
                // Only apply if the view still expects this result and is on screen
                if (this.tag.equals(object) && this.view.isAttachedToWindow()) {
                    // Using the context's resources gives the drawable the display density instead
                    // of the bitmap's raw pixel size.
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(this.context.getResources(), (Bitmap) this.bitmap);
                    boolean asBackground = this.useBackground;
                    if (asBackground) {
                        this.view.setBackground(bitmapDrawable);
                    } else if (this.view instanceof ImageView) {
                        ((ImageView) this.view).setImageDrawable(bitmapDrawable);
                    }
                }
                break;
            }
            default: {
                // This branch needs an ImageView, and a ShapeableImageView when useBackground is
                // set, or the casts throw.
                ImageView imageView = (ImageView) this.view;
                Object object = imageView.getTag();
                if (this.tag.equals(object)) {
                    if (imageView.getWindowToken() != null) {
                        Context context = this.context;
                        int iconBackground = OrbitUtils.getIconBackground(context);
                        // If the icon background setting changed after the load began, the
                        // drawable is stale and is discarded.
                        if (this.tagKey == iconBackground) {
                            imageView.setImageDrawable((Drawable) this.bitmap);
                            boolean asBackground = this.useBackground;
                            if (asBackground) {
                                OrbitUtils.applyShapeAppearance(context, (ShapeableImageView) imageView);
                            }
                        }
                    }
                }
                break;
            }
        }
    }
}
