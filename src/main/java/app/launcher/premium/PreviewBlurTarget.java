/*
 * Glide target whose mode is chosen by the constructor. Mode 0, built with a size and a Consumer,
 * passes the loaded Drawable on, and passes null when loading starts or fails. Mode 1, built with
 * a PremiumThemePreviewActivity, takes a Bitmap, shrinks each side to a quarter, blurs it with
 * RenderScript's intrinsic blur and shows it in the activity's thumbnailView. Mode 1 ignores start
 * and failure.
 */
package app.launcher.premium;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

import java.util.function.Consumer;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public final class PreviewBlurTarget extends SimpleTarget {
    /**
     * 0 for the consumer form, 1 for the preview-activity form.
     */
    public final int mode;
    public final Object target;

    public PreviewBlurTarget(PremiumThemePreviewActivity premiumThemePreviewActivity) {
        // Without a size, Glide loads at the source's original size.
        super();
        this.mode = 1;
        this.target = premiumThemePreviewActivity;
    }

    public PreviewBlurTarget(int i, int i2, Consumer<Drawable> consumer) {
        // The requested width and height are passed to Glide.
        super(i, i2);
        this.mode = 0;
        this.target = consumer;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        switch (this.mode) {
            // Sending null lets the consumer drop any previous image while the new one loads.
            case 0:
                ((Consumer) this.target).accept(null);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        switch (this.mode) {
            case 0:
                ((Consumer) this.target).accept(null);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        Object target = this.target;
        switch (this.mode) {
            case 0:
                Drawable drawable = (Drawable) resource;
                ((Consumer) target).accept(drawable);
                break;
            default:
                Bitmap bitmap = (Bitmap) resource;
                PremiumThemePreviewActivity activity = (PremiumThemePreviewActivity) target;
                // Both sides are quartered and rounded, and scaled without filtering. Example:
                // 1080 x 1920 becomes 270 x 480, so the blur works on a sixteenth of the pixels
                // and its radius covers more of the picture.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * 0.25F),
                        Math.round(bitmap.getHeight() * 0.25F), false);
                // Output bitmap of the same size as the scaled input; it receives the blur result.
                Bitmap blurred = Bitmap.createBitmap(scaled);
                try {
                    RenderScript renderScript = RenderScript.create(activity.self);
                    ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                    Allocation input = Allocation.createFromBitmap(renderScript, scaled);
                    Allocation output = Allocation.createFromBitmap(renderScript, blurred);
                    // 25 is the largest radius ScriptIntrinsicBlur accepts.
                    blur.setRadius(25.0F);
                    blur.setInput(input);
                    blur.forEach(output);
                    output.copyTo(blurred);
                    renderScript.destroy();
                    // Only a completed blur replaces the scaled bitmap that gets shown.
                    scaled = blurred;
                } catch (Exception e) {
                    // Falls back to the downscaled, unblurred bitmap
                }
                activity.thumbnailView.setImageBitmap(scaled);
                break;
        }
    }
}
