/*
 * Draws a page background of twinkling dots above a shaded disc whose rotating partial arcs and
 * stacked rim strokes shift sideways with the page offset. The constructor fixes the dot and arc
 * layout from a seeded generator. onSizeChanged derives the disc radius, vertical anchor and
 * circular clip from the view size. onDraw rebuilds the disc gradient only when its cache is empty
 * or the width has changed. startAnimation and resumeLoop post frameTask to the main-thread
 * handler, stopAnimation and onHidden remove it, and in power-saving mode a single frame is
 * requested instead.
 */
package app.animation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.x_2;

import java.util.Random;
import mathutil.MathUtils;

public final class OrbitSpinnerView extends IdleAwareView {

    public final Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final GlowOverlay glow = new GlowOverlay();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final float density = getResources().getDisplayMetrics().density;
    /**
     * Per-dot position fractions in [0, 1), plus a seed that picks each dot's color, alpha and
     * size; all three arrays share the index.
     */
    public final float[] dotXs = new float[120];
    public final float[] dotYs = new float[120];
    public final float[] dotSeeds = new float[120];
    public final float[] arcScales = new float[5];
    public final float[] arcOffsets = new float[5];
    public final Path clipPath = new Path();
    public final RectF arcBounds = new RectF();
    public float centerY;
    public float radius;
    public float progress;
    public RadialGradient gradient;
    /**
     * Width the cached gradient was built for; -1 means there is no valid cache, so the next
     * onDraw rebuilds it.
     */
    public int gradientWidth = -1;
    public final x_2 frameTask = new x_2(6, this);

    public OrbitSpinnerView(Context context) {
        super(context);
        shaderPaint.setStyle(Paint.Style.FILL);
        tickPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStyle(Paint.Style.FILL);

        // The fixed seed gives every instance the same dot and arc layout.
        Random rng = new Random(2839);
        for (int i = 0; i < 120; i++) {
            dotXs[i] = rng.nextFloat();
            dotYs[i] = rng.nextFloat();
            dotSeeds[i] = rng.nextFloat();
        }
        for (int i = 0; i < 5; i++) {
            // Arc radius fractions climb 0.62, 0.695, 0.77, 0.845, 0.92 of the disc radius.
            arcScales[i] = 0.62f + i * 0.075f;
            // Angular jitter per arc in radians, within [-0.25, 0.25).
            arcOffsets[i] = rng.nextFloat() * 0.5f - 0.25f;
        }
    }

    // Blends the color toward black by the given fraction.
    public static int darkenColor(int color, float amount) {
        // Black's channels are 0, so each channel becomes color * (1 - amount); red 200 with
        // amount 0.8 gives 40. Alpha is dropped because Color.rgb returns an opaque color.
        float keep = 1.0f - amount;
        int red = (int) (Color.red(Color.BLACK) * amount + Color.red(color) * keep);
        int green = (int) (Color.green(Color.BLACK) * amount + Color.green(color) * keep);
        int blue = (int) (Color.blue(Color.BLACK) * amount + Color.blue(color) * keep);
        return Color.rgb(red, green, blue);
    }

    public final boolean usesPageOffset() {
        return true;
    }

    @Override
    public final void resumeLoop() {
        mainHandler.post(frameTask);
    }

    @Override
    public final void onHidden() {
        mainHandler.removeCallbacks(frameTask);
    }

    @Override
    public void setPageOffset(float pageOffset) {
        float oldOffset = this.pageOffset;
        super.setPageOffset(pageOffset);
        // Compares against the stored offset after super has run, so a frame is requested only
        // when the value actually changed while animating.
        if (oldOffset != this.pageOffset && running) invalidate();
    }

    @Override
    public final void startAnimation() {
        // Repeated calls while running do nothing, which keeps frameTask from being posted twice.
        if (running) return;
        running = true;
        // In power-saving mode one static frame is drawn and no frame task is posted.
        if (isPowerSaving()) {
            invalidate();
            return;
        }
        scheduleIdlePark();
        mainHandler.post(frameTask);
    }

    @Override
    public final void stopAnimation() {
        running = false;
        mainHandler.removeCallbacks(frameTask);
        stopIdleTimer();
    }

    /**
     * The gradient is rebuilt only when it is null or the width changes, so a change of theme
     * color needs this reset before it shows up.
     */
    public final void clearCache() {
        gradient = null;
        gradientWidth = -1;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // The disc radius is 92% of the width, and its top edge sits at centerY because onDraw
            // places the disc centre at centerY + radius.
            radius = w * 0.92f;
            centerY = h * 0.70f;
            clipPath.reset();
            // The clip circle is built at the origin because onDraw translates the canvas to the
            // disc centre before clipping.
            clipPath.addCircle(0, 0, radius, Path.Direction.CW);
            // Both the disc gradient and the glow's cached gradient depend on the size, so both
            // caches are invalidated.
            gradient = null;
            gradientWidth = -1;
            glow.gradient = null;
            glow.lastAlpha = -1.0f;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // radius stays 0 until a positive size has been reported, so nothing is drawn before that.
        if (w <= 0 || h <= 0 || radius <= 0) return;

        float a = getBaseAlpha();
        float near = pageOffset - 0.5f;
        // A pageOffset of 1 gives near 0.5 and shifts the dots left by 2.5% of the width; the
        // shift wraps around the horizontal edges.
        float parallax = -near * w * 0.05f;

        for (int i = 0; i < 120; i++) {
            float particleX = dotXs[i] * w + parallax;
            if (particleX < 0) particleX += w;
            else if (particleX > w) particleX -= w;
            // Dots fill only the band above the disc top, from 0 down to centerY.
            float particleY = dotYs[i] * centerY;
            // Seeds above 0.93, about 7% of the dots, take themeColor; the rest take themeValue.
            dotPaint.setColor(dotSeeds[i] > 0.93f ? themeColor : themeValue);
            dotPaint.setAlpha((int) MathUtils.mulAddScale(dotSeeds[i], 118f, 28f, a));
            canvas.drawCircle(particleX, particleY, MathUtils.mulAddScale(dotSeeds[i], 1.1f, 0.6f, density), dotPaint);
        }

        float orbitX = MathUtils.scaleAdd(near, w, 0.26f, w * 0.5f);
        float orbitY = centerY + radius;
        // The gradient is centred up and to the left of the disc centre and fades to a near-black
        // edge.
        if (gradient == null || gradientWidth != w) {
            gradient = new RadialGradient(
                    -radius * 0.34f,
                    -radius * 0.52f,
                    radius * 1.35f,
                    new int[]{darkenColor(themeValue, 0.80f), darkenColor(themeValue, 0.96f), 0xff04050a},
                    new float[]{0f, 0.55f, 1f},
                    Shader.TileMode.CLAMP
            );
            gradientWidth = w;
        }

        canvas.save();
        canvas.translate(orbitX, orbitY);
        shaderPaint.setShader(gradient);
        shaderPaint.setAlpha((int) (a * 255));
        canvas.drawCircle(0, 0, radius, shaderPaint);

        // The inner save limits the arcs to the disc; its restore keeps the translation in place
        // for the rim strokes.
        canvas.save();
        canvas.clipPath(clipPath);
        // Arc rotation adds a page-offset term to progress, so the arcs turn during a swipe even
        // when progress holds still.
        float rotation = progress + near * 0.42f;
        for (int i = 0; i < 5; i++) {
            float arcRadius = radius * arcScales[i];
            arcPaint.setColor(themeValue);
            // Arc alpha falls from 34 to 18 out of 255 across the five arcs, scaled by the base
            // alpha.
            arcPaint.setAlpha((int) ((34f - i * 4f) * a));
            arcPaint.setStrokeWidth(radius * 0.055f);
            arcBounds.set(-arcRadius, -arcRadius, arcRadius, arcRadius);
            // 57.29578 converts radians to degrees; each arc sweeps 140 degrees from a start near
            // 200.
            float start = (200f + (arcOffsets[i] + rotation) * 57.29578f);
            canvas.drawArc(arcBounds, start, 140f, false, arcPaint);
        }
        canvas.restore();

        // Rim strokes are drawn outside the clip. They widen from 1.2 to 9.6 dp and fade from 86
        // to 26 alpha, and the first two use themeValue.
        for (int i = 0; i < 5; i++) {
            tickPaint.setColor(i < 2 ? themeValue : themeColor);
            tickPaint.setAlpha((int) ((86f - i * 15f) * a));
            tickPaint.setStrokeWidth((1.2f + i * 2.1f) * density);
            float tickRadius = MathUtils.scaleAdd(i, 2.2f, density, radius);
            arcBounds.set(-tickRadius, -tickRadius, tickRadius, tickRadius);
            // Android angles run clockwise from the positive x axis, so 188 to 352 degrees covers
            // the upper rim.
            canvas.drawArc(arcBounds, 188f, 164f, false, tickPaint);
        }
        // Undoes the translation so the glow is drawn in view coordinates.
        canvas.restore();

        if (!previewMode) glow.draw(canvas, w, h, w * 0.5f, h * 0.46f, 0.34f);
    }
}
