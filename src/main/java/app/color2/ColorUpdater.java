/*
 * Applies one step of a color transition to a shape background and a label, reading the step
 * fraction from alphaHolder[0]. The caller owns that one-element array and must update it before
 * each run.
 */
package app.color2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import zennotec.launcher.evviro.ui.IconStudioActivity;

import color.ColorUtils;

public final class ColorUpdater implements Runnable {
    /**
     * A one-element array shared with whatever drives the animation, so each run sees the latest
     * fraction without needing a new runnable.
     */
    public final float[] alphaHolder;
    public final GradientDrawable background;
    public final int fillStart;
    public final int fillEnd;
    public final int strokeWidth;
    public final int strokeColor;
    public final TextView label;
    public final int textStart;
    public final int textEnd;

    public ColorUpdater(float[] alphaHolder, GradientDrawable gradientDrawable, int fillStart, int fillEnd, int strokeWidth, int strokeColor, TextView textView, int textStart, int textEnd) {
        this.alphaHolder = alphaHolder;
        this.background = gradientDrawable;
        this.fillStart = fillStart;
        this.fillEnd = fillEnd;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.label = textView;
        this.textStart = textStart;
        this.textEnd = textEnd;
    }

    @Override
    public final void run() {
        float fraction = this.alphaHolder[0];
        // ColorUtils.blendColors mixes the two fill colors by the fraction, and the text colors
        // below are blended the same way.
        int blendColors = ColorUtils.blendColors(fraction, this.fillStart, this.fillEnd);
        GradientDrawable gradientDrawable = this.background;
        gradientDrawable.setColor(blendColors);
        int color = this.strokeColor;
        // The stroke keeps its RGB, and only its alpha is scaled. For example, alpha 200 at
        // fraction 0.5 rounds to 100, and fraction 0 makes the stroke fully transparent.
        gradientDrawable.setStroke(this.strokeWidth, ColorUtils.withAlpha(color, Math.round(((float) Color.alpha(color)) * fraction)));
        this.label.setTextColor(ColorUtils.blendColors(fraction, this.textStart, this.textEnd));
    }
}
