/*
 * Draws a small glowing triangular marker at the top edge of a clock circle. onSizeChanged builds
 * the triangle path and the glow radius from the clock radius, and onDraw paints the path twice,
 * first the shadowed glow and then the solid fill. A SecondsTickRunnable is posted to the
 * main-thread handler while the view is attached and its window is visible. The attached flag is
 * shared by the attach, detach and visibility callbacks.
 */
package zennotec.launcher.evviro.ui.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;


public class SecondsArrowView extends View {

    /**
     * Opaque cyan, used until setAccentColor is called.
     */
    private static final int DEFAULT_ACCENT = 0xFF00FFFF;

    // Seconds-arrow geometry, as fractions of the clock radius.
    private static final float ARROW_TIP_FRAC = 0.0849f;
    private static final float ARROW_HALF_W_FRAC = 0.0453f;
    private static final float ARROW_NOTCH_FRAC = 0.0283f;
    // Shadow radius = radius * ARROW_SHADOW_RADIUS_FRAC.
    private static final float ARROW_SHADOW_RADIUS_FRAC = 0.0566f;

    // Fallback glow radius (in px) used before onSizeChanged has computed a radius.
    private static final float ARROW_SHADOW_FALLBACK_PX = 12f;

    /**
     * Carries the shadow layer that forms the glow; it is drawn under fillPaint.
     */
    public final Paint glowPaint;
    public final Paint fillPaint;
    public final Path arrowPath = new Path();

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guards the handler so the tick runnable is posted once, not again by both the attach and the
     * visibility paths.
     */
    public boolean attached;

    public final SecondsTickRunnable tickRunnable = new SecondsTickRunnable(this);

    public final Calendar calendar = Calendar.getInstance();

    public int accentColor = DEFAULT_ACCENT;
    // Clock radius, computed in onSizeChanged via ClockTicksView.computeRadius.
    public int radius;

    public SecondsArrowView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(accentColor);

        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setColor(accentColor);
    }

    public void setAccentColor(final int accentColor) {
        // An unchanged color returns early, leaving the glow radius as onSizeChanged last set it.
        if (this.accentColor == accentColor) {
            return;
        }

        this.accentColor = accentColor;
        fillPaint.setColor(accentColor);
        glowPaint.setColor(accentColor);

        // Example: radius 300 gives a glow of 300 × 0.0566 ≈ 16.98 px; with radius 0 the 12 px
        // fallback is used.
        final float shadowRadius = radius > 0
                ? radius * ARROW_SHADOW_RADIUS_FRAC
                : ARROW_SHADOW_FALLBACK_PX;
        glowPaint.setShadowLayer(shadowRadius, 0f, 0f, this.accentColor);

        invalidate();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            attached = true;
            handler.post(tickRunnable);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attached) {
            attached = false;
            handler.removeCallbacks(tickRunnable);
        }
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // The path stays empty until the first onSizeChanged, so nothing is drawn before layout.
        if (arrowPath.isEmpty()) {
            return;
        }

        canvas.drawPath(arrowPath, glowPaint);
        canvas.drawPath(arrowPath, fillPaint);
    }

    @Override
    public final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Integer division, so an odd size centers half a pixel to the left or top.
        final int centerX = w / 2;
        final int centerY = h / 2;

        radius = ClockTicksView.computeRadius(this, w, h);

        // Example: h = 800 and radius 300 give base 100, tip y 125.47, apex y 91.51 and half width
        // 13.59, so the apex points outward above the circle's top.
        final float arrowBaseY = centerY - radius;
        final float arrowTipY = arrowBaseY + radius * ARROW_TIP_FRAC;
        final float arrowHalfW = radius * ARROW_HALF_W_FRAC;
        final float arrowNotchY = arrowBaseY - radius * ARROW_NOTCH_FRAC;

        arrowPath.reset();
        // Arrow geometry (fractions of radius):
        //   apex    = (centerX, arrowBaseY - radius * ARROW_NOTCH_FRAC)
        //   body    = (centerX +- radius * ARROW_HALF_W_FRAC, arrowBaseY + radius * ARROW_TIP_FRAC)
        arrowPath.moveTo(centerX, arrowNotchY);
        arrowPath.lineTo(centerX - arrowHalfW, arrowTipY);
        arrowPath.lineTo(centerX + arrowHalfW, arrowTipY);
        arrowPath.close();

        // The glow is recomputed here because its radius depends on the new clock radius.
        final float shadowRadius = radius > 0
                ? radius * ARROW_SHADOW_RADIUS_FRAC
                : ARROW_SHADOW_FALLBACK_PX;
        glowPaint.setShadowLayer(shadowRadius, 0f, 0f, accentColor);
    }

    @Override
    public final void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Ticking stops while the window is hidden and resumes when it becomes visible.
        if (visibility == View.VISIBLE) {
            if (!attached) {
                attached = true;
                handler.post(tickRunnable);
            }
        } else if (attached) {
            attached = false;
            handler.removeCallbacks(tickRunnable);
        }
    }

}
