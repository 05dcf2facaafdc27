/*
 * Animates translucent rings that keep expanding around a centre point, controlled by the pulse_*
 * preferences. Each onDraw reads the preferences, sizes the rings from the view width and gives
 * each ring a phase from the shared animation clock. It then posts another draw 33 ms later, so
 * the animation continues only while onDraw reaches its end. Instances list themselves in the
 * static attachedViews while attached to a window.
 */
package app.launcher.recent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.AnimationUtils;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.HubRingsView;
import app.color2.OrbitUtils;
import mathutil.MathUtils;

import java.util.ArrayList;

// Overlay (pulse_on_off) drawing translucent rings expanding from the hub.
public final class PulseRingView extends View {

    /**
     * Indexed by pulse_size clamped to 0..2 and scaled by the width: at width 400 and size 1, a
     * ring is 64 px wide and starts at radius 168.
     */
    public static final float[] STROKE_WIDTH_FRACTIONS = {0.07f, 0.16f, 0.2f};
    public static final float[] START_RADIUS_FRACTIONS = {0.17f, 0.42f, 0.51f};

    public static final ArrayList attachedViews = new ArrayList<>(3);

    /**
     * The ring centre sits slotDelta view widths to the left of this view's middle.
     */
    public int slotDelta;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect visibleRect = new Rect();
    public final Matrix gradientMatrix = new Matrix();
    public RadialGradient gradient;
    /**
     * These hold the inputs of the last gradient built; a new RadialGradient is made only when one
     * of them changes.
     */
    public int cachedRadius;
    public float cachedStop;
    public int cachedColorStart, cachedColorMid, cachedColorEnd;

    public PulseRingView(Context context) {
        super(context, null);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attachedViews.contains(this)) {
            attachedViews.add(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        attachedViews.remove(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) return;

        Context ctx = getContext();
        boolean adaptiveIconsOn = OrbitUtils.adaptiveIconsOn;
        if (!MainActivity.getPrefs(ctx).getBoolean("pulse_on_off", true)) {
            return;
        }
        
        boolean visible = getGlobalVisibleRect(visibleRect);
        int ringCount = MainActivity.getPrefs(ctx).getInt("pulse_count", 3);
        int duration = MainActivity.getPrefs(ctx).getInt("pulse_duration", 5000);
        // These early returns skip postInvalidateDelayed, so the redraw loop stops until something
        // else invalidates the view.
        if (ringCount <= 0 || duration <= 0) return;

        int rgb = OrbitUtils.getPulseColor(ctx);
        int sizePref = MainActivity.getPrefs(ctx).getInt("pulse_size", 1);
        if (sizePref < 0) sizePref = 0;
        int sizeIndex = Math.min(sizePref, 2);

        float centerX = width / 2f - slotDelta * width;
        float centerY = HubRingsView.getCenterY(this);
        float strokeWidth = width * STROKE_WIDTH_FRACTIONS[sizeIndex];
        float startRadius = width * START_RADIUS_FRACTIONS[sizeIndex];

        // How far the rings reach depends on the size preference.
        float verticalBottom = height - centerY;
        // Example: width 400, height 800, centre y 300, size 1 gives farthestY 500 and reach
        // hypot(200, 500) ≈ 538.5; size 2 widens the horizontal leg to 600, and size 0 uses just
        // 200.
        float farthestY = Math.max(centerY, verticalBottom);

        float reach;
        switch (sizeIndex) {
            case 0:
                reach = width / 2f;
                break;
            case 2:
                reach = (float) Math.hypot(width / 2f + width, farthestY);
                break;
            default:
                reach = (float) Math.hypot(width / 2f, farthestY);
                break;
        }
        // With reach 538.5, stroke 64 and start 168, this gives (538.5 - 32 - 168) / 0.784996 +
        // 168 ≈ 599.
        float maxRadius = (reach - strokeWidth / 2f - startRadius) / 0.784996f + startRadius;

        if (maxRadius <= startRadius) return;

        boolean themeGradient = MainActivity.getPrefs(ctx).getBoolean("pulse_theme_gradient", false);
        Paint p = this.paint;
        
        if (themeGradient) {
            // OR-ing in 0xFF000000 makes each theme colour opaque, so the rings' transparency
            // comes from setAlpha alone.
            int colorEdge = OrbitUtils.getColor3(ctx) | 0xFF000000;
            int colorMid = OrbitUtils.getColor1(ctx) | 0xFF000000;
            int colorCore = OrbitUtils.getColor2(ctx) | 0xFF000000;
            
            int gradientRadius = Math.max(1, Math.round(reach));
            // Clamped to 0..0.9, e.g. 168 / 538.5 ≈ 0.31; the edge colour holds out to that stop,
            // and the mid colour sits halfway to the rim.
            float gradientStop = Math.min(0.9f, Math.max(0f, startRadius / reach));
            
            if (gradient == null || 
                cachedRadius != gradientRadius || 
                cachedStop != gradientStop || 
                cachedColorStart != colorEdge || 
                cachedColorMid != colorMid || 
                cachedColorEnd != colorCore) {
                gradient = new RadialGradient(0f, 0f, gradientRadius,
                    new int[]{colorEdge, colorEdge, colorMid, colorCore},
                    new float[]{0f, gradientStop, (gradientStop + 1f) / 2f, 1f},
                    Shader.TileMode.CLAMP);
                cachedRadius = gradientRadius;
                cachedStop = gradientStop;
                cachedColorStart = colorEdge;
                cachedColorMid = colorMid;
                cachedColorEnd = colorCore;
            }
            // The gradient is built at the origin and moved by its local matrix, so a new centre
            // or slotDelta needs no rebuild.
            gradientMatrix.setTranslate(centerX, centerY);
            if (gradient != null) gradient.setLocalMatrix(gradientMatrix);
            p.setShader(gradient);
        }

        int baseAlpha = themeGradient ? 255 : Color.alpha(rgb);
        if (baseAlpha == 0) baseAlpha = 255;

        float nowNormalized = (AnimationUtils.currentAnimationTimeMillis() % duration) / (float) duration;

        // Rings lying wholly outside the view bounds are skipped.
        float dx = Math.max(0f, Math.max(-centerX, centerX - width));
        float dy = Math.max(0f, Math.max(-centerY, centerY - height));
        // nearestDist is 0 when the centre lies inside the view, otherwise its distance to the
        // view rectangle; farthestDist reaches the farthest corner.
        float nearestDist = (float) Math.hypot(dx, dy);
        float farthestDist = (float) Math.hypot(Math.max(Math.abs(centerX), Math.abs(width - centerX)),
                                              Math.max(Math.abs(centerY), Math.abs(verticalBottom)));

        p.setStrokeWidth(strokeWidth);
        float half = strokeWidth / 2f;

        for (int i = 0; visible && i < ringCount; i++) {
            // Rings are staggered evenly in phase: with 3 rings and clock phase 0.1, ring 1 gets
            // 0.1 - 0.333 + 1 ≈ 0.77 and ring 2 ≈ 0.43.
            float cycle = nowNormalized - (float) i / ringCount;
            if (cycle < 0f) cycle += 1f;

            float fadeIn = Math.min(1f, cycle * 5f);
            float invCycle = 1f - cycle;
            float fadeOut = fadeIn * invCycle * invCycle;
            // Opacity ramps up over the first fifth of the cycle, then falls with the square of
            // the remaining time, scaled by 0.3; at cycle 0.2 and baseAlpha 255 this gives
            // (int)(255 × 0.64 × 0.3) = 48.
            int alpha = (int) (baseAlpha * fadeOut * 0.3f);
            if (alpha <= 0) continue;

            float progress = cycle * cycle;
            float radius = MathUtils.lerp(maxRadius, startRadius, progress, startRadius);
            
            // Skips a ring whose stroke band ends before the nearest point of the view or starts
            // past its farthest corner.
            if (radius + half < nearestDist || radius - half > farthestDist) continue;

            if (themeGradient) {
                p.setAlpha(alpha);
            } else {
                p.setColor((alpha << 24) | (rgb & 0xFFFFFF));
            }
            canvas.drawCircle(centerX, centerY, radius, p);
        }
        // Resetting the paint keeps this frame's shader and alpha out of the next frame, whose
        // preferences may differ.
        p.setShader(null);
        p.setAlpha(255);
        // This is also posted when the view is not visible; that frame just draws no rings.
        postInvalidateDelayed(33);

    }

    @Override public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) invalidate();
    }

    public void setSlotDelta(int delta) {
        if (this.slotDelta != delta) {
            this.slotDelta = delta;
            invalidate();
        }
    }

}
