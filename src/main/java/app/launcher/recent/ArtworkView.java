/*
 * Draws one drawable scaled to cover the whole view, centred vertically and panned horizontally by
 * a page offset between 0 and 1. A flat black shade grows as the offset moves away from 0.5, and
 * an optional radial vignette is painted over everything. updateShader builds the vignette
 * gradient from the current size, so it runs on size changes and when the vignette is switched on
 * or off. Each setter invalidates the view so it redraws.
 */
package app.launcher.recent;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import zennotec.launcher.evviro.ui.MainActivity;

public final class ArtworkView extends View {

    public Drawable artwork;
    /**
     * 0 shows the artwork's left edge, 1 its right edge, and the default 0.5 the middle;
     * setPageOffset keeps the value in that range.
     */
    public float pageOffset = 0.5f;
    public boolean vignetteEnabled;
    public boolean highContrastPageShade;
    public final Paint shadePaint = new Paint();

    public ArtworkView(MainActivity activity) {
        super(activity);
    }

    public final void updateShader() {
        // With the vignette off or no size yet, the shader is removed, and onDraw then skips the
        // vignette rectangle.
        if (!this.vignetteEnabled || this.getWidth() == 0 || this.getHeight() == 0) {
            shadePaint.setShader(null);
            return;
        }
        // The gradient is a unit circle at the origin. Scaling x by 0.68 of the width and y by
        // 0.66 of the height, then moving it to the centre, stretches it into an ellipse over the
        // view. CLAMP carries the rim colour into the corners.
        RadialGradient radialGradient = new RadialGradient(0.0f, 0.0f, 1.0f, new int[]{0x00000000, 0x1803090C, 0xB803090C}, new float[]{0.0f, 0.38f, 1.0f}, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale(this.getWidth() * 0.68f, this.getHeight() * 0.66f);
        matrix.postTranslate(this.getWidth() * 0.5f, this.getHeight() * 0.5f);
        radialGradient.setLocalMatrix(matrix);
        shadePaint.setShader(radialGradient);
    }

    public float getPageOffset() {
        return this.pageOffset;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (this.artwork == null || this.getWidth() == 0 || this.getHeight() == 0) {
            return;
        }
        int width = this.artwork.getIntrinsicWidth();
        int height = this.artwork.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Cover the view, centred vertically and panned horizontally by the page offset
        float scale = Math.max((float) this.getWidth() / width, (float) this.getHeight() / height);
        // Example: a 1080x1920 view and a 2000x1000 image give scale max(0.54, 1.92) = 1.92, a
        // drawn width of 3840 and 2760 pixels of overflow. Offset 0.5 shifts the image left by
        // 1380, and offset 1 shifts it by all 2760.
        float scaledWidth = width * scale - this.getWidth();
        // Saving and restoring keeps the clip, translate and scale from affecting the shade and
        // vignette drawn afterwards.
        int clip_index = canvas.save();
        canvas.clipRect(0, 0, this.getWidth(), this.getHeight());
        canvas.translate(-scaledWidth * this.pageOffset, (this.getHeight() - height * scale) / 2f);
        canvas.scale(scale, scale);
        this.artwork.setBounds(0, 0, width, height);
        this.artwork.draw(canvas);
        canvas.restoreToCount(clip_index);
        if (this.vignetteEnabled || this.highContrastPageShade) {
            // emphasis is 0 at offset 0.5 and 1 at either end. At offset 0.75 it is 0.5, which
            // gives alpha 56 normally or about 173 in high contrast. There the 0.35 power makes
            // the shade rise steeply near the centre.
            float emphasis = Math.abs(this.pageOffset - 0.5f) * 2f;
            canvas.drawColor(Color.argb(
                this.highContrastPageShade
                    ? Math.round(((float) Math.pow((double) emphasis, 0.35d)) * 220f)
                    : Math.round(emphasis * 112f),
                0,
                0,
                0
            ));
        }
        if (this.vignetteEnabled && this.shadePaint.getShader() != null) {
            canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), this.shadePaint);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient depends on the view size, so it is rebuilt whenever the size changes.
        this.updateShader();
    }

    public void setArtwork(Drawable drawable) {
        this.artwork = drawable;
        this.invalidate();
    }

    public void setHighContrastPageShade(boolean enabled) {
        // Returning early when nothing changes avoids a needless redraw.
        if (this.highContrastPageShade == enabled) {
            return;
        }
        this.highContrastPageShade = enabled;
        this.invalidate();
    }

    public void setPageOffset(float positionOffset) {
        // Example: 1.3 becomes 1 and -0.2 becomes 0.
        this.pageOffset = Math.max(0.0f, Math.min(1.0f, positionOffset));
        this.invalidate();
    }

    public void setVignetteEnabled(boolean enabled) {
        // Returning early when nothing changes avoids rebuilding the gradient and redrawing.
        if (this.vignetteEnabled == enabled) {
            return;
        }
        this.vignetteEnabled = enabled;
        this.updateShader();
        this.invalidate();
    }
}
