/*
 * Draws an animated circular orb entirely in onDraw and reschedules itself every frame with
 * postInvalidateOnAnimation while attached. Each frame derives a clock t in seconds, eases
 * animatedLevel toward the level given to setLevel, and computes a 260 ms ease-out since the last
 * setCoreState. It then paints a fixed stack of layers: radial glow, tick ring, rotating arcs,
 * inner ring, state accent, core circles and a state glyph. The layers reuse shared Paint, RectF,
 * Path and Matrix objects whose colour and width are set just before each draw. In the alert state
 * both palette colours are blended toward a fixed warm colour by that ease.
 */
package zennotec.launcher.evviro.ui.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import mathutil.MathUtils;

import app.color2.OrbitUtils;

/**
 * Animated assistant orb. Renders entirely with {@link Canvas} primitives
 * (radial/sweep gradients, arcs, strokes) and redraws itself every frame
 * while attached.
 *
 * <p>States (see {@link #setCoreState(int)}):</p>
 * <ul>
 *   <li>{@link #CORE_IDLE}      — breathing core + microphone glyph.</li>
 *   <li>{@link #CORE_LISTENING} — sweep-shader spin, level arc + waveform bars driven by the level.</li>
 *   <li>{@link #CORE_THINKING}  — fast counter-rotating arcs + two orbiting dots.</li>
 *   <li>{@link #CORE_SPEAKING}  — breathing arcs + expanding rings.</li>
 *   <li>{@link #CORE_ALERT}     — colors eased toward a warm tone + exclamation glyph.</li>
 * </ul>
 */
public class AssistantCoreView extends View {

    /**
     * Any other value falls to the default branch and draws the microphone glyph, but without the
     * idle breathing and with the non-idle core fill.
     */
    public static final int CORE_IDLE = 0;
    public static final int CORE_LISTENING = 1;
    public static final int CORE_THINKING = 2;
    public static final int CORE_SPEAKING = 3;
    public static final int CORE_ALERT = 4;

    public int baseColor;
    public int secondaryColor;

    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();
    public final Path corePath = new Path();
    public final Matrix matrix = new Matrix();

    /**
     * Both gradients are built around the origin and moved to the view centre through matrix. They
     * are cached against cachedWidth and cachedColor, with -1 forcing a build on the first frame.
     */
    public android.graphics.RadialGradient radialShader;
    public android.graphics.SweepGradient sweepShader;
    public int cachedWidth = -1;
    public int cachedColor;

    public int coreState = CORE_IDLE;
    /**
     * Starts at 0, so the first frame sees a huge elapsed time and ease is already 1.
     */
    public long stateChangeTime;
    /**
     * Target level from setLevel; onDraw moves animatedLevel toward it a little each frame.
     */
    public float level;
    public float animatedLevel;
    /**
     * Negative means no pulse; otherwise the elapsed fraction of a 450 ms pulse.
     */
    public float pulseProgress = -1f;
    public long pulseStartTime;
    /**
     * 0 means no frame drawn yet, so the first dt falls back to 16 ms.
     */
    public long lastFrameTime;

    public AssistantCoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        glowPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        dotPaint.setStyle(Paint.Style.FILL);
        shaderPaint.setStyle(Paint.Style.FILL);

        // follow active theme palette
        baseColor = OrbitUtils.getColor1(getContext());
        secondaryColor = OrbitUtils.getColor2(getContext());
        cachedWidth = -1; // force shader rebuild
        invalidate();
    }

    public void setCoreState(int state) {
        if (coreState == state) return;
        coreState = state;
        // The timestamp restarts the 260 ms glyph fade-in; the early return above keeps a repeated
        // state from restarting it.
        stateChangeTime = AnimationUtils.currentAnimationTimeMillis();
        invalidate();
    }

    public int getCoreState() { return coreState; }

    /**
     * Sets the input level used by the listening state. {@code l} is clamped to [0..1].
     */
    public void setLevel(float l) {
        // No invalidate is needed because the view redraws every frame while attached.
        level = Math.max(0f, Math.min(1f, l));
    }

    public final float dp(float v) {
        // Converts dp to pixels, e.g. 7 dp at density 3 is 21 px.
        return v * getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) return;

        long now = AnimationUtils.currentAnimationTimeMillis();
        // Capped at 0.1 s so a long gap between frames does not jump animatedLevel in one step.
        float dt = lastFrameTime == 0 ? 0.016f : Math.min(0.1f, (now - lastFrameTime) / 1000f);
        lastFrameTime = now;
        // Wrapped to one hour so the float keeps millisecond precision. An hour is a whole number
        // of cycles for the degree-based rotations and waves.
        float t = (now % 3_600_000L) / 1000f;

        // Rises faster than it falls. For a rise from 0 to 1 at dt 0.016, the factor is 0.16, so
        // the first frame reaches 0.16; the min(1) stops overshoot when dt is large.
        float smoothing = level > animatedLevel ? 10f : 4f;
        animatedLevel += (level - animatedLevel) * Math.min(1f, dt * smoothing);

        // tt falls from 1 to 0 over 260 ms; at 130 ms tt is 0.5 and ease is 0.75.
        float tt = 1f - Math.min(1f, (now - stateChangeTime) / 260f);
        float ease = 1f - (tt * tt); // ease-out 0→1

        float cx = w / 2f;
        float cy = h / 2f;
        float R = Math.min(w, h) / 2f * 0.96f;

        // During the alert fade-in the colour changes every frame, so the gradients below are
        // rebuilt each frame for 260 ms.
        int paintBase = (coreState == CORE_ALERT) ? blendColor(baseColor, ease) : baseColor;
        int paintSecondary = (coreState == CORE_ALERT) ? blendColor(secondaryColor, ease) : secondaryColor;

        if (cachedWidth != w || cachedColor != paintBase || radialShader == null) {
            // The colour with zero alpha, so the gradients fade out to transparent in the same
            // hue.
            int base = paintBase & 0x00FFFFFF;
            // Based on half the width only, so it equals R only when the view is no wider than it
            // is tall.
            float gradR = cx * 0.96f;
            radialShader = new android.graphics.RadialGradient(0f, 0f, Math.max(1f, gradR),
                    new int[]{
                            withAlpha(paintBase, 0x44),
                            withAlpha(paintBase, 0x22),
                            base,
                            base
                    },
                    new float[]{0f, 0.42f, 0.75f, 1f},
                    android.graphics.Shader.TileMode.CLAMP);
            // Transparent for 72% of the turn, then ramping to alpha 0x38; rotating it at 150°/s
            // gives a moving bright edge.
            sweepShader = new android.graphics.SweepGradient(0f, 0f,
                    new int[]{ base, base, withAlpha(paintBase, 0x38) },
                    new float[]{0f, 0.72f, 1f});
            cachedWidth = w;
            cachedColor = paintBase;
        }

        boolean listening = coreState == CORE_LISTENING;
        boolean thinking = coreState == CORE_THINKING;
        boolean speaking = coreState == CORE_SPEAKING;

        // ── Background radial glow ──
        float glowPulse = listening ? 0.5f * animatedLevel
                : speaking ? 0.25f + 0.15f * wave(t, 1.2f) : 0.1f;
        // Idle gives (0.55 + 0.1) * 82 = 53; listening at full level gives 1.05 * 82, about 86.
        glowPaint.setAlpha((int) ((0.55f + glowPulse) * 82));
        // keep gradients centered by working in translated space
        matrix.setTranslate(cx, cy);
        if (radialShader != null) {
            radialShader.setLocalMatrix(matrix);
            glowPaint.setShader(radialShader);
            canvas.drawCircle(cx, cy, R, glowPaint);
            glowPaint.setShader(null);
        }

        // ── Rotating tick ring ──
        float tickRotDeg = listening ? t * 14f : thinking ? -t * 26f : t * 3f;
        canvas.save();
        canvas.rotate(tickRotDeg, cx, cy);
        float tickR = R * 0.985f;
        // 72 ticks every 5°, with every sixth (each 30°) longer and brighter.
        for (int i = 0; i < 72; i++) {
            boolean major = (i % 6) == 0;
            float len = dp(major ? 7f : 3.5f);
            strokePaint.setColor(withAlpha(paintBase, major ? 82 : 46));
            strokePaint.setStrokeWidth(dp(1.2f));
            double a = i * 2 * Math.PI / 72;
            canvas.drawLine(
                    cx + (float) Math.cos(a) * (tickR - len),
                    cy + (float) Math.sin(a) * (tickR - len),
                    cx + (float) Math.cos(a) * tickR,
                    cy + (float) Math.sin(a) * tickR,
                    strokePaint);
        }
        canvas.restore();

        // ── Rotating arcs (3 arcs, varying speed per state) ──
        float arcSpeed = thinking ? 120f : listening ? 60f : speaking ? 40f : 14f;
        float arcR = R * 0.84f;
        arcBounds.set(cx - arcR, cy - arcR, cx + arcR, cy + arcR);
        strokePaint.setStrokeWidth(dp(2.0f));
        strokePaint.setColor(withAlpha(paintBase, 156));
        for (int i = 0; i < 3; i++) {
            canvas.drawArc(arcBounds, t * arcSpeed + i * 120f, 58f, false, strokePaint);
        }

        // ── Counter-rotating arcs (thinner, secondary color, slower) ──
        float arcR2 = R * 0.90f;
        arcBounds.set(cx - arcR2, cy - arcR2, cx + arcR2, cy + arcR2);
        strokePaint.setStrokeWidth(dp(1.2f));
        strokePaint.setColor(withAlpha(paintSecondary, 102));
        for (int i = 0; i < 2; i++) {
            // Two 26° arcs 180° apart, turning the opposite way at 60% of arcSpeed.
            canvas.drawArc(arcBounds, -t * arcSpeed * 0.6f + i * 180f, 26f, false, strokePaint);
        }

        // ── Inner orbit ring ──
        float innerR = R * 0.66f;
        arcBounds.set(cx - innerR, cy - innerR, cx + innerR, cy + innerR);
        strokePaint.setStrokeWidth(dp(1.2f));
        strokePaint.setColor(withAlpha(paintBase, 40));
        canvas.drawCircle(cx, cy, innerR, strokePaint);

        // ── State accents on the inner ring ──
        if (listening) {
            if (sweepShader != null) {
                canvas.save();
                canvas.rotate(t * 150f, cx, cy);
                matrix.setTranslate(cx, cy);
                sweepShader.setLocalMatrix(matrix);
                shaderPaint.setShader(sweepShader);
                canvas.drawCircle(cx, cy, innerR - dp(2f), shaderPaint);
                shaderPaint.setShader(null);
                canvas.restore();
            }
            strokePaint.setStrokeWidth(dp(2.4f));
            strokePaint.setColor(withAlpha(paintBase, 216));
            // Level arc starts at the top (-90°) and runs clockwise, its length derived from
            // animatedLevel through MathUtils.mulAddScale.
            canvas.drawArc(arcBounds, -90f, MathUtils.mulAddScale(animatedLevel, 0.92f, 0.08f, 360f), false, strokePaint);
        } else if (thinking) {
            strokePaint.setStrokeWidth(dp(2.4f));
            strokePaint.setColor(withAlpha(paintBase, 200));
            canvas.drawArc(arcBounds, t * 320f, 84f, false, strokePaint);
            strokePaint.setColor(withAlpha(paintSecondary, 112));
            canvas.drawArc(arcBounds, -t * 220f, 40f, false, strokePaint);
        } else if (speaking) {
            strokePaint.setStrokeWidth(dp(2.4f));
            strokePaint.setColor(withAlpha(paintBase, 176));
            // Sweep swings between 40° and 90°; the two arcs are centred on the top and bottom of
            // the ring.
            float s = 40f + wave(t, 2.2f) * 50f;
            canvas.drawArc(arcBounds, -90f - s / 2f, s, false, strokePaint);
            canvas.drawArc(arcBounds, 90f - s / 2f, s, false, strokePaint);
        }

        // ── Central core fill + ring ──
        float coreBreath = coreState == CORE_IDLE ? wave(t, 0.7f) * 0.015f : 0f;
        float core = R * 0.44f * (1f + coreBreath + (listening ? 0.08f * animatedLevel : 0f));
        fillPaint.setColor(withAlpha(paintBase, (coreState == CORE_IDLE ? 0x14 : 0x20)));
        canvas.drawCircle(cx, cy, core, fillPaint);
        strokePaint.setStrokeWidth(dp(1.6f));
        strokePaint.setColor(withAlpha(paintBase, 196));
        canvas.drawCircle(cx, cy, core, strokePaint);
        strokePaint.setStrokeWidth(dp(1.0f));
        strokePaint.setColor(withAlpha(paintBase, 60));
        canvas.drawCircle(cx, cy, core - dp(5f), strokePaint);

        // ── Glyph / visualization by state ──
        int alpha = (int) (255 * ease);
        switch (coreState) {
            case CORE_LISTENING: {
                // Symmetric bars that scale with the level, each with its own phase.
                linePaint.setStrokeWidth(R * 0.052f);
                linePaint.setColor(withAlpha(paintBase, alpha));
                float spacing = R * 0.105f;
                float minHalf = R * 0.055f;
                float maxHalf = R * 0.16f;
                // Five bars at i = -2..2. limit scales maxHalf by 1.0 in the centre, 0.72 at ±1
                // and 0.44 at ±2, and each bar's sine is offset by 1.1 rad.
                for (int i = -2; i <= 2; i++) {
                    float phase = (float) Math.sin(t * 9f + i * 1.1f);
                    float limit = (1f - Math.abs(i) * 0.28f) * maxHalf;
                    float halfH = (0.55f + 0.45f * Math.abs(phase)) *
                            MathUtils.mulAddScale(animatedLevel, 0.82f, 0.18f, limit) + minHalf;
                    float x = cx + i * spacing;
                    canvas.drawLine(x, cy - halfH, x, cy + halfH, linePaint);
                }
                break;
            }
            case CORE_THINKING: {
                // Two counter-orbiting dots around a small nucleus.
                dotPaint.setColor(withAlpha(paintBase, alpha));
                canvas.drawCircle(cx, cy, R * 0.045f, dotPaint);
                float ox = R * 0.2f;
                float oy = R * 0.085f;
                for (int i = 0; i < 2; i++) {
                    // Each orbit is tilted ±32° by rotating the canvas, so the dot computed on the
                    // untilted ellipse lands on the tilted one; save/restore undoes the rotation
                    // per pass.
                    float rot = i == 0 ? -32f : 32f;
                    int cSeg = i == 0 ? paintBase : paintSecondary;
                    canvas.save();
                    canvas.rotate(rot, cx, cy);
                    linePaint.setStrokeWidth(dp(1.3f));
                    linePaint.setColor(withAlpha(cSeg, (int) (alpha * 0.45f)));
                    arcBounds.set(cx - ox, cy - oy, cx + ox, cy + oy);
                    canvas.drawOval(arcBounds, linePaint);
                    // The i·π term starts the dots opposite each other, and they then move at 4.2
                    // and -3.4 rad/s.
                    double ang = i * Math.PI + t * (i == 0 ? 4.2f : -3.4f);
                    float spx = cx + (float) Math.cos(ang) * ox;
                    float spy = cy + (float) Math.sin(ang) * oy;
                    dotPaint.setColor(withAlpha(cSeg, alpha));
                    canvas.drawCircle(spx, spy, R * 0.03f, dotPaint);
                    canvas.restore();
                }
                break;
            }
            case CORE_SPEAKING: {
                // Soft nucleus surrounded by expanding rings.
                dotPaint.setColor(withAlpha(paintBase, alpha));
                canvas.drawCircle(cx, cy, R * 0.05f, dotPaint);
                linePaint.setStrokeWidth(dp(2.0f));
                for (int i = 0; i < 3; i++) {
                    // Three rings staggered by a third of a cycle; each phase wraps every 1/0.7 ≈
                    // 1.43 s while its alpha falls toward 0.
                    float phase = (t * 0.7f + i / 3f) % 1f;
                    float rr = MathUtils.mulAddScale(phase, 0.24f, 0.08f, R);
                    linePaint.setColor(withAlpha(paintBase, (int) ((1f - phase) * alpha * 0.9f)));
                    canvas.drawCircle(cx, cy, rr, linePaint);
                }
                break;
            }
            case CORE_ALERT: {
                // Exclamation mark: vertical bar above a dot.
                linePaint.setStrokeWidth(dp(3.0f));
                linePaint.setColor(withAlpha(paintBase, alpha));
                canvas.drawLine(cx, cy - R * 0.16f, cx, cy + R * 0.05f, linePaint);
                dotPaint.setColor(withAlpha(paintBase, alpha));
                canvas.drawCircle(cx, cy + R * 0.15f, dp(2.4f), dotPaint);
                break;
            }
            case CORE_IDLE:
            default: {
                // Centered rounded microphone glyph.
                float u = R * 0.01f;
                linePaint.setStrokeWidth(dp(2.2f));
                linePaint.setColor(withAlpha(paintBase, alpha));
                float headCy = cy - u * 16f;
                // The path is refilled each frame; rewind clears it for reuse.
                corePath.rewind();
                float hw = u * 11f / 2f;
                float hh = u * 20f;
                arcBounds.set(cx - hw, headCy, cx + hw, headCy + hh);
                corePath.addRoundRect(arcBounds, hw, hw, Path.Direction.CW);
                canvas.drawPath(corePath, linePaint);

                float bottomY = headCy + hh;
                float stem = u * 10.5f;
                float gap = u * 3f;
                // Cradle arc under the head: with y pointing down, 20° to 160° is the lower half
                // of the circle.
                arcBounds.set(cx - stem, bottomY - stem - gap, cx + stem, bottomY + stem - gap);
                canvas.drawArc(arcBounds, 20f, 140f, false, linePaint);

                float stemTop = bottomY + stem - gap;
                float stemBottom = stemTop + u * 5f;
                canvas.drawLine(cx, stemTop, cx, stemBottom, linePaint);
                canvas.drawLine(cx - u * 5.5f, stemBottom, cx + u * 5.5f, stemBottom, linePaint);
                break;
            }
        }

        // ── Expanding pulse ──
        if (pulseProgress >= 0f) {
            // Progress comes from wall time rather than dt; reaching 1 switches the pulse off
            // again.
            pulseProgress = (float) (now - pulseStartTime) / 450f;
            if (pulseProgress >= 1f) {
                pulseProgress = -1f;
            } else {
                float pe = 1f - pulseProgress;
                float pr = MathUtils.scaleAdd(R, 0.5f, 1f - (pe * pe), core);
                strokePaint.setStrokeWidth(dp(1.8f));
                strokePaint.setColor(withAlpha(paintBase, (int) ((1f - pulseProgress) * 112)));
                canvas.drawCircle(cx, cy, pr, strokePaint);
            }
        }

        // Self-scheduling animation loop that stops once the view is detached.
        if (isAttachedToWindow()) postInvalidateOnAnimation();
    }

    public static int withAlpha(int rgb, int alpha) {
        // Replaces the top byte, e.g. withAlpha(0xFF112233, 0x44) gives 0x44112233.
        return (rgb & 0x00FFFFFF) | (alpha << 24);
    }

    public static float wave(float t, float speed) {
        // Maps a sine of t seconds at speed cycles per second into 0..1.
        return 0.5f + 0.5f * (float) Math.sin(t * speed * Math.PI * 2f);
    }

    /**
     * Moves each channel linearly toward the fixed opaque target (224,153,90): t=0 returns a
     * unchanged, t=1 the target, and red 0 at t=0.5 gives 112.
     */
    public static int blendColor(int a, float t) {
        int aa = (a >> 24) & 0xFF;
        int ar = (a >> 16) & 0xFF;
        int ag = (a >> 8) & 0xFF;
        int ab = a & 0xFF;

        int ra = (int) (aa + (255 - aa) * t);
        int rr = (int) (ar + (224 - ar) * t);
        int rg = (int) (ag + (153 - ag) * t);
        int rb = (int) (ab + (90 - ab) * t);
        return (ra << 24) | (rr << 16) | (rg << 8) | rb;
    }
}
