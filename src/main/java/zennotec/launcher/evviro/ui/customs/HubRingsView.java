/*
 * Draws a circular HUD ring display whose center sits at the view's horizontal middle shifted by
 * whole view widths, and vertically on the root view's middle (or the view's own middle in
 * landscape). When a background drawable is set, draw() paints only that artwork, scaled from a
 * 2048-unit square, optionally over a circular interior drawable; otherwise the standard draw pass
 * runs onDraw, which picks a custom themed bezel or builds rings, glows and one of three dial
 * styles. Gradients, dash effects and line arrays are cached in fields and rebuilt only when the
 * reference size or color they were built for changes. The two setters store their value and
 * request a redraw.
 */
package zennotec.launcher.evviro.ui.customs;

import app.solvania.ScreenMetrics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

import app.orbit.themes.ColorTheme;
import app.orbit.themes.DialRenderer;
import app.orbit.themes.ThemePreviewHelper;

import app.color2.OrbitUtils;

public class HubRingsView extends View {
    /**
     * Both paints are reused by every drawing step, and each step overwrites width, color, shader
     * or path effect as it needs; a path effect left on strokePaint carries into later strokes.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Matrix matrix = new Matrix();
    public final Path clipPath = new Path();
    public final DialRenderer renderer = new DialRenderer();

    // Cached gradients
    public RadialGradient innerGradient, outerGradient, donutGradient;
    /**
     * The reference size and color that innerGradient/outerGradient and donutGradient were built
     * for; a mismatch forces a rebuild.
     */
    public int gradientSize, gradientColor, donutSize, donutColor;
    public DashPathEffect tickDashEffect;
    public int tickSize;
    /**
     * Flat x0,y0,x1,y1 segments relative to the ring center, as Canvas.drawLines expects; length
     * zero means not yet built.
     */
    public float[] tickLines = new float[0];
    public DashPathEffect radarDashEffect;
    public int radarSize;
    /**
     * The radar arrays are keyed only on radarSize, so they are rebuilt when the reference size
     * changes, not when the color does.
     */
    public float[] spokeLines = new float[0], minorTicks = new float[0], majorTicks = new float[0];
    public Drawable hudInterior;
    /**
     * Horizontal shift in whole view widths: with width 1080 and slotDelta 1 the center x is 540 -
     * 1080 = -540.
     */
    public int slotDelta;

    public HubRingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * In landscape, and only once the view has a height, the view's own middle is used; otherwise
     * the root's middle, so rings line up with the screen center even when this view does not span
     * the screen.
     */
    public static float getCenterY(View view) {
        if (view.getHeight() > 0 && view.getContext().getResources().getBoolean(R.bool.scaffold_landscape)) {
            return view.getHeight() / 2f;
        }
        return getRootCenterY(view);
    }

    // Vertical center of the root view, expressed in this view's coordinates.
    public static float getRootCenterY(View view) {
        View root = view.getRootView();
        float rootHeight = root != null ? root.getHeight() : 0;
        if (rootHeight <= 0) rootHeight = view.getHeight();

        float top = 0f;
        View current = view;
        View stop = view.getRootView();

        // The walk is capped at 32 levels and stops at the root, whose own top is not added.
        for (int i = 0; i < 32 && current != null && current != stop; i++) {
            top += current.getTop();
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }

        float centerY = rootHeight / 2f - top;
        return centerY + (0f * view.getResources().getDisplayMetrics().density);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Without a background the standard draw runs, which calls onDraw for the rings; with a
        // background this method returns without it, so onDraw is not reached.
        Drawable background = getBackground();
        if (background == null) {
            super.draw(canvas);
            return;
        }

        // The artwork square has side 2 * radius and is translated so its center lands on (cx,
        // cy).
        float radius = ScreenMetrics.clampToRatio(getContext(), getWidth(), getHeight()) * 0.74f;
        float cx = getWidth() / 2f - getWidth() * slotDelta;
        float cy = getCenterY(this);

        int save = canvas.save();
        canvas.translate(cx - radius, cy - radius);
        // The background artwork is laid out on a 2048x2048 canvas.
        float scale = (radius * 2f) / 2048f;
        // Example: radius 740 gives scale 1480 / 2048, about 0.723, so the 2048-unit square spans
        // 1480 px.
        canvas.scale(scale, scale);

        // The interior is drawn before the background so the artwork overlays it; the clip circle
        // of radius 780 around the artwork center 1024 matches the interior bounds 244..1804 (1024
        // ± 780), with black filled behind it.
        if (hudInterior != null) {
            int interiorSave = canvas.save();
            clipPath.rewind();
            clipPath.addCircle(1024, 1024, 780f, Path.Direction.CW);
            canvas.clipPath(clipPath);
            canvas.drawColor(Color.BLACK);
            hudInterior.setBounds(244, 244, 1804, 1804);
            hudInterior.draw(canvas);
            canvas.restoreToCount(interiorSave);
        }

        background.setBounds(0, 0, 2048, 2048);
        background.draw(canvas);
        // Undoes the translate and scale so later drawing uses view coordinates.
        canvas.restoreToCount(save);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn before layout gives the view a size.
        if (width <= 0 || height <= 0) return;

        float centerX = width / 2f - slotDelta * (float) width;
        float centerY = getCenterY(this);

        int color1 = OrbitUtils.getColor1(getContext());

        float hudR1Ratio = ScreenMetrics.readFloatResource(getContext(), R.dimen.hud_r1_ratio);
        float hudR3Ratio = ScreenMetrics.readFloatResource(getContext(), R.dimen.hud_r3_ratio);
        float hudRingGlowRInner = ScreenMetrics.readFloatResource(getContext(), R.dimen.hud_ring_glow_r_inner);
        float hudRingGlowROuter = ScreenMetrics.readFloatResource(getContext(), R.dimen.hud_ring_glow_r_outer);
        float hudRingGlowOuterBlur = ScreenMetrics.readFloatResource(getContext(), R.dimen.hud_ring_glow_outer_blur);

        int referenceSize = ScreenMetrics.clampToRatio(getContext(), width, height);
        float r1 = referenceSize * hudR1Ratio;
        float r3 = referenceSize * hudR3Ratio;

        // A custom style hands the whole bezel to DialRenderer and skips every ring drawn below.
        if (ThemePreviewHelper.usesCustomStyle(getContext())) {
            ColorTheme theme = DialRenderer.loadTheme(getContext());
            renderer.drawBezel(canvas, theme, centerX, centerY, r1, r3);
            return;
        }

        // The dial variant applies only under the "phosphor" theme; any other theme leaves
        // dialStyle null, which selects the plain outer ring at the end.
        String dialStyle = "phosphor".equals(ThemePreviewHelper.getActiveThemeStyle(getContext()))
                ? ThemePreviewHelper.getActiveThemeVariant(getContext())
                : null;

        int[] alphaSteps = OrbitUtils.alphaSteps;
        int opacity = MainActivity.getPrefs(getContext()).getInt("hud_donut_opacity", 3);

        // The stored opacity, default 3, is clamped into 0..4 before indexing alphaSteps: 7
        // becomes 4 and -1 becomes 0.
        int donutAlpha = alphaSteps[opacity < 0 ? 0 : Math.min(opacity, 4)];

        if (donutAlpha > 0) {
            int donutColor = withAlpha(OrbitUtils.tintByTone(getContext(), color1, 0.22f), donutAlpha);

            // The gradient is rebuilt only when the reference size or the computed donut color
            // changed since the last build.
            if (donutGradient == null || donutSize != referenceSize || this.donutColor != donutColor) {
                hudR3Ratio = ScreenMetrics.readFloatResource(getContext(), R.dimen.hud_r3_ratio);
                hudRingGlowRInner = ScreenMetrics.readFloatResource(getContext(), R.dimen.hud_ring_glow_r_inner);

                // rgb is the same color with alpha zero, so the donut is transparent from the
                // center to the inner glow ratio, ramps to full donutColor at 0.44 of the
                // reference size, and stays solid out to r3. Stops are fractions of the gradient
                // radius, referenceSize * hudR3Ratio, and the gradient is built around the origin
                // for drawGradientCircle to move.
                int rgb = donutColor & 0xFFFFFF;
                donutGradient = new RadialGradient(0, 0, referenceSize * hudR3Ratio,
                        new int[]{rgb, rgb, donutColor, donutColor},
                        new float[]{0f, hudRingGlowRInner / hudR3Ratio, 0.44f / hudR3Ratio, 1f},
                        Shader.TileMode.CLAMP);

                donutSize = referenceSize;
                this.donutColor = donutColor;
            }

            drawGradientCircle(canvas, centerX, centerY, r3, donutGradient);
        }

        boolean hudGlow = OrbitUtils.isHudGlow(getContext());

        if (hudGlow) {
            if (innerGradient == null || gradientSize != referenceSize || gradientColor != color1) {
                hudRingGlowRInner = ScreenMetrics.readFloatResource(getContext(), R.dimen.hud_ring_glow_r_inner);
                hudRingGlowROuter = ScreenMetrics.readFloatResource(getContext(), R.dimen.hud_ring_glow_r_outer);
                hudR1Ratio = ScreenMetrics.readFloatResource(getContext(), R.dimen.hud_r1_ratio);
                hudR3Ratio = ScreenMetrics.readFloatResource(getContext(), R.dimen.hud_r3_ratio);
                hudRingGlowOuterBlur = ScreenMetrics.readFloatResource(getContext(), R.dimen.hud_ring_glow_outer_blur);

                int rgb = color1 & 0xFFFFFF;
                // The inner glow is transparent up to the inner glow radius, peaks at alpha 58 on
                // r1, and fades back to transparent at the outer glow radius.
                innerGradient = new RadialGradient(0, 0, referenceSize * hudRingGlowROuter,
                        new int[]{rgb, rgb, withAlpha(color1, 58), rgb},
                        new float[]{0f, hudRingGlowRInner / hudRingGlowROuter, hudR1Ratio / hudRingGlowROuter, 1f},
                        Shader.TileMode.CLAMP);

                // The outer glow is transparent until r3 - blur, peaks at alpha 48 on r3, and
                // fades out at r3 + blur.
                float outerBlurMax = hudR3Ratio + hudRingGlowOuterBlur;
                outerGradient = new RadialGradient(0, 0, referenceSize * outerBlurMax,
                        new int[]{rgb, rgb, withAlpha(color1, 48), rgb},
                        new float[]{0f, (hudR3Ratio - hudRingGlowOuterBlur) / outerBlurMax, hudR3Ratio / outerBlurMax, 1f},
                        Shader.TileMode.CLAMP);

                gradientSize = referenceSize;
                gradientColor = color1;
            }

            drawGradientCircle(canvas, centerX, centerY, referenceSize * hudRingGlowROuter, innerGradient);
            drawGradientCircle(canvas, centerX, centerY,
                    referenceSize * (hudR3Ratio + hudRingGlowOuterBlur), outerGradient);
        } else {
            // Without glow, three strokes on r1 with shrinking widths (1, 0.55, 0.22 of the glow
            // band) and rising alpha stack into a soft band, plus a faint 4 dp ring on r3.
            float kebaRingWidth = (hudRingGlowROuter - hudRingGlowRInner) * referenceSize;
            drawStrokeCircle(canvas, centerX, centerY, r1, kebaRingWidth, withAlpha(color1, 18));
            drawStrokeCircle(canvas, centerX, centerY, r1, kebaRingWidth * 0.55f, withAlpha(color1, 28));
            drawStrokeCircle(canvas, centerX, centerY, r1, kebaRingWidth * 0.22f, withAlpha(color1, 40));
            drawStrokeCircle(canvas, centerX, centerY, r3, dp(4f), withAlpha(color1, 24));
        }

        // The crisp r1 line is drawn on top in every non-custom case.
        drawStrokeCircle(canvas, centerX, centerY, r1, dp(1.6f), withAlpha(color1, 156));

        if ("radar".equals(dialStyle)) {
            drawStrokeCircle(canvas, centerX, centerY, r3, dp(1.4f), withAlpha(color1, 136));
            hudR3Ratio = ScreenMetrics.readFloatResource(getContext(), R.dimen.hud_r3_ratio);

            // Twelve spokes every 30 degrees run from 0.17 of the reference size out to r1, four
            // floats each, filling 48 slots.
            if (radarSize != referenceSize || spokeLines.length == 0) {
                spokeLines = new float[48];
                for (int i = 0; i < 12; i++) {
                    double angle = Math.toRadians(i * 30.0);
                    float cos = (float) Math.cos(angle);
                    float sin = (float) Math.sin(angle);
                    spokeLines[i * 4] = cos * 0.17f * referenceSize;
                    spokeLines[i * 4 + 1] = sin * 0.17f * referenceSize;
                    spokeLines[i * 4 + 2] = cos * r1;
                    spokeLines[i * 4 + 3] = sin * r1;
                }

                // Ticks every 10 degrees give 36 angles: the 12 at multiples of 30 are major (48
                // floats), the other 24 minor (96 floats). Major ticks start slightly further in
                // (0.678 versus 0.69) and both end at r3.
                minorTicks = new float[96];
                majorTicks = new float[48];
                int minorIdx = 0, majorIdx = 0;

                for (int deg = 0; deg < 360; deg += 10) {
                    double angle = Math.toRadians(deg);
                    float cos = (float) Math.cos(angle);
                    float sin = (float) Math.sin(angle);
                    boolean major = deg % 30 == 0;
                    float[] arr = major ? majorTicks : minorTicks;
                    int idx = major ? majorIdx : minorIdx;
                    float innerR = (major ? 0.678f : 0.69f) * referenceSize;
                    arr[idx] = cos * innerR;
                    arr[idx + 1] = sin * innerR;
                    arr[idx + 2] = cos * hudR3Ratio * referenceSize;
                    arr[idx + 3] = sin * hudR3Ratio * referenceSize;
                    if (major) majorIdx += 4; else minorIdx += 4;
                }

                radarSize = referenceSize;
            }

            if (radarDashEffect == null) {
                radarDashEffect = new DashPathEffect(new float[]{dp(3f), dp(5f)}, 0);
            }

            // The cached coordinates are relative to the ring center, so the canvas is translated
            // here and restored after the ticks.
            canvas.save();
            canvas.translate(centerX, centerY);

            strokePaint.setPathEffect(radarDashEffect);
            strokePaint.setStrokeWidth(dp(1f));
            strokePaint.setColor(withAlpha(color1, 48));
            // Spokes are gathered into one Path so the dash effect runs along each spoke; the path
            // is rebuilt every frame.
            Path spokePath = new Path();
            for (int i = 0; i < spokeLines.length; i += 4) {
                spokePath.moveTo(spokeLines[i], spokeLines[i + 1]);
                spokePath.lineTo(spokeLines[i + 2], spokeLines[i + 3]);
            }
            canvas.drawPath(spokePath, strokePaint);

            // Clearing the dash effect keeps the circles and ticks that follow solid.
            strokePaint.setPathEffect(null);
            strokePaint.setStrokeWidth(dp(1f));
            strokePaint.setColor(withAlpha(color1, 88));
            canvas.drawCircle(0, 0, referenceSize * 0.25f, strokePaint);
            canvas.drawCircle(0, 0, referenceSize * 0.444f, strokePaint);

            strokePaint.setColor(withAlpha(color1, 153));
            strokePaint.setStrokeWidth(dp(1.1f));
            canvas.drawLines(minorTicks, strokePaint);
            strokePaint.setStrokeWidth(dp(1.6f));
            canvas.drawLines(majorTicks, strokePaint);

            canvas.restore();
        } else if (dialStyle != null) {
            // Other variants draw a dashed r3 ring, then 72 ticks every 5 degrees from 0.452 of
            // the reference size, with every sixth tick (each 30 degrees) reaching 0.478 instead
            // of 0.464.
            if (tickDashEffect == null) {
                tickDashEffect = new DashPathEffect(new float[]{dp(2f), dp(7f)}, 0);
            }

            strokePaint.setPathEffect(tickDashEffect);
            drawStrokeCircle(canvas, centerX, centerY, r3, dp(1.6f), withAlpha(color1, 156));
            // drawStrokeCircle leaves the path effect alone, so the dash is set before it and
            // cleared after.
            strokePaint.setPathEffect(null);

            int tickColor = withAlpha(color1, 138);
            if (tickSize != referenceSize || tickLines.length == 0) {
                tickLines = new float[288];
                for (int i = 0; i < 72; i++) {
                    double angle = Math.toRadians(i * 5.0);
                    float cos = (float) Math.cos(angle);
                    float sin = (float) Math.sin(angle);
                    float innerR = 0.452f * referenceSize;
                    float outerR = (i % 6 == 0 ? 0.478f : 0.464f) * referenceSize;
                    tickLines[i * 4] = cos * innerR;
                    tickLines[i * 4 + 1] = sin * innerR;
                    tickLines[i * 4 + 2] = cos * outerR;
                    tickLines[i * 4 + 3] = sin * outerR;
                }
                tickSize = referenceSize;
            }

            strokePaint.setStrokeWidth(dp(1.1f));
            strokePaint.setColor(tickColor);

            canvas.save();
            canvas.translate(centerX, centerY);
            canvas.drawLines(tickLines, strokePaint);
            canvas.restore();
        } else {
            drawStrokeCircle(canvas, centerX, centerY, r3, dp(1.4f), withAlpha(color1, 136));
        }
    }

    /**
     * Gradients are built around the origin; the shared matrix moves their center to (cx, cy), and
     * the shader is cleared afterwards so fillPaint carries no shader into later fills. A null
     * gradient or non-positive radius draws nothing.
     */
    public final void drawGradientCircle(Canvas canvas, float cx, float cy, float radius, RadialGradient gradient) {
        if (gradient == null || radius <= 0) return;
        matrix.setTranslate(cx, cy);
        gradient.setLocalMatrix(matrix);
        fillPaint.setShader(gradient);
        canvas.drawCircle(cx, cy, radius, fillPaint);
        fillPaint.setShader(null);
    }

    /**
     * Skips non-positive radius or width, and draws with whatever path effect strokePaint
     * currently holds.
     */
    public final void drawStrokeCircle(Canvas canvas, float cx, float cy, float radius, float width, int color) {
        if (radius <= 0 || width <= 0) return;
        strokePaint.setStrokeWidth(width);
        strokePaint.setColor(color);
        canvas.drawCircle(cx, cy, radius, strokePaint);
    }

    public final float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * Replaces the top byte with alpha, which should be within 0..255: color 0xFF3366CC with alpha
     * 58 gives 0x3A3366CC.
     */
    public static int withAlpha(int color, int alpha) {
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    /**
     * The interior is only painted by draw() when a background is also set.
     */
    public void setHudInterior(Drawable drawable) {
        hudInterior = drawable;
        invalidate();
    }

    public void setSlotDelta(int delta) {
        // An unchanged delta returns early and skips the redraw.
        if (slotDelta == delta) return;
        slotDelta = delta;
        invalidate();
    }
}
