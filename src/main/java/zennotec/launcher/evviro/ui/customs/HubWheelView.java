package zennotec.launcher.evviro.ui.customs;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.solvania.ScreenMetrics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.ThemeManager;

import app.orbit.themes.ColorTheme;
import app.orbit.themes.DialRenderer;
import app.orbit.themes.ThemePreviewHelper;

import androidx.appcompat.widget.AppCompatImageView;

import app.color2.OrbitUtils;

/**
 * Dial wheel over the hub. With the theme's orbit rings a background drawable
 * is stretched over the dial's ellipse; without a background the ring, its
 * pointer and, on large screens, a rotating tick band are drawn by hand.
 */
public class HubWheelView extends AppCompatImageView {

    // Per-step (0..89, 4° apart) angle and sine lookups, built once at class load.
    public static final float[] ANGLES_DEG = new float[90];

    /**
     * Sine of each step angle; onDraw compares it with the visible vertical span to skip ticks
     * that would fall outside it.
     */
    public static final float[] SIN_TABLE  = new float[90];

    static {
        // 90 steps of 4° cover the full circle once, from 0° to 356°.
        for (int i = 0; i < 90; i++) {
            float ang = i * 4f;
            ANGLES_DEG[i] = ang;
            SIN_TABLE[i]  = (float) Math.sin(Math.toRadians(ang));
        }
    }

    public final Path arcPath = new Path();

    // Reused per-frame scratch for the tick band (tier and angle per step),
    // sized to the tables above.
    public final int[] arcLevels  = new int[90];

    public final float[] arcAngles = new float[90];

    public final Paint fillPaint;

    public final Paint strokePaint;

    public final Path wheelPath;

    public final RectF outerOval;

    public final RectF innerOval;

    public final DialRenderer wheelRenderer;

    // Alpha tiers of the tick band.
    public static final float[] ALPHA_STEPS = {0.30f, 0.62f, 1.00f};

    // Cached result of isLargeScreen().
    public Boolean restyleEligible;

    /** Point on an ellipse with radii rx·scale / ry·scale around (cx, cy). */
    public static float polarX(float cx, float rx, float scale, float deg) {
        // Angles are in degrees from the +x axis. Canvas y grows downward, so 90° lies straight
        // below the centre.
        return cx + rx * scale * (float) Math.cos(Math.toRadians(deg));
    }

    public static float polarY(float cy, float ry, float scale, float deg) {
        return cy + ry * scale * (float) Math.sin(Math.toRadians(deg));
    }

    public HubWheelView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.restyleEligible = null;
        this.wheelPath = new Path();
        this.outerOval = new RectF();
        this.innerOval = new RectF();
        this.wheelRenderer = new DialRenderer();
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Returns [xScale, yScale] for a tile of the given size, or null when
     *  tileW isn't positive. */
    public static float[] computeTileScale(Context ctx, int tileW, int tileH) {
        // Callers take null as "no usable tile" and fall back to a fixed pair.
        if (tileW <= 0) return null;
        // With this resource at zero or below (the same test as isLargeScreen), the scale pair
        // does not depend on the tile size.
        if (ScreenMetrics.readFloatResource(ctx, 2131166045) <= 0) return new float[]{ScreenMetrics.readFloatResource(ctx, 2131166055), ScreenMetrics.readFloatResource(ctx, 2131166056)};
        float xScale, yScale;
        if (ctx.getResources().getBoolean(R.bool.use_absolute_layout)) {
            // Width follows the tile, clamped so the ring stays within the
            // tile's height.
            float tileHalfNat = ScreenMetrics.readFloatResource(ctx, 2131166055) * 0.5f * (float) tileW;
            // Dividing by 0.704, the ring's outer radius factor in onDraw, keeps that outer edge
            // within 98.5% of the half height. For tileH = 1000 this is 500·0.985/0.704 ≈ 699.6.
            float edgeMax = 0.5f * (float) tileH * 0.985f / 0.704f;
            float edgeHalf = tileHalfNat > edgeMax ? edgeMax : tileHalfNat;
            float tileWClamped  = 2f * edgeHalf;
            // Both scales come from the same clamped width. For a clamped width of 1400 on a
            // 1000×800 tile, xScale = 1.4 and yScale = 1.75.
            xScale = tileWClamped / (float) tileW;
            yScale = tileWClamped / (float) tileH;
        } else {
            yScale = ScreenMetrics.readFloatResource(ctx, 2131166056);
            // This makes xScale·tileW equal yScale·tileH, so the scaled width and height match.
            xScale = (float) tileH * yScale / (float) tileW;
        }
        return new float[]{xScale, yScale};
    }

    /** Returns the same [xScale, yScale] pair as {@link #computeTileScale}
     *  but derives the tile bounds from {@code v}'s parent. Falls back to the
     *  bare ratio if the parent has no measured width/height yet. */
    public static float[] getWidgetScale(ImageView v) {
        if (v != null) {
            ViewParent p = v.getParent();
            if (p instanceof View pv) {
                int pw = pv.getWidth();
                int ph = pv.getHeight();
                if (pw > 0 && ph > 0) {
                    // The width is clamped exactly as in applyScaledLayout, so the scale matches
                    // the size that method set.
                    pw = ScreenMetrics.clampToRatio(v.getContext(), pw, ph);
                    float[] derived = computeTileScale(v.getContext(), pw, ph);
                    if (derived != null) return derived;
                }
            }
            // Used while the parent is unmeasured, or when computeTileScale returns null.
            return new float[]{ScreenMetrics.readFloatResource(v.getContext(), 2131166055), ScreenMetrics.readFloatResource(v.getContext(), 2131166056)};
        }
        // A null view gets a hard-coded pair without any resource lookup.
        return new float[]{2.1f, 0.99f};
    }

    /** Fits a slot's wheel to the slot's size (see applyScaledLayout); a null wheel is skipped. */
    public static void fitWheel(ImageView wheel, int tileW, int tileH) {
        applyScaledLayout(wheel, tileW, tileH);
    }

    /**
     * Sizes the view to the clamped tile, clears its constraint anchors and
     * applies the matching scale. Does nothing unless the large-screen ring
     * is enabled.
     */
    public static void applyScaledLayout(View view, int tileW, int tileH) {
        if (view == null || tileW <= 0 || tileH <= 0
                || ScreenMetrics.readFloatResource(view.getContext(), 2131166045) <= 0) return;

        int ringForTile = ScreenMetrics.clampToRatio(view.getContext(), tileW, tileH);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Without layout params nothing is changed, not even the scale.
        if (lp == null) return;
        boolean sizeDirty = (lp.width != ringForTile) || (lp.height != tileH);
        lp.width = ringForTile;
        lp.height = tileH;
        boolean anchorDirty = false;
        if (lp instanceof ConstraintLayout.LayoutParams cl) {
            anchorDirty = (cl.startToStart != 0) || (cl.topToTop != 0);
            cl.startToStart = 0; cl.endToEnd = 0;
            cl.topToTop = 0; cl.bottomToBottom = 0;
        }
        // Relayout only when size or anchors actually changed.
        if (sizeDirty || anchorDirty) {
            view.setLayoutParams(lp);
        }

        // Scale for the size just applied.
        float[] scale = computeTileScale(view.getContext(), ringForTile, tileH);
        if (scale != null) {
            // The 0.001 tolerance stops float noise from re-setting an unchanged scale.
            if (Math.abs(view.getScaleX() - scale[0]) > 0.001f) {
                view.setScaleX(scale[0]);
            }
            if (Math.abs(view.getScaleY() - scale[1]) > 0.001f) {
                view.setScaleY(scale[1]);
            }
        }
    }

    /** Builds the triangular pointer at 90° into wheelPath. */
    public final void buildPointerPath(float cx, float cy, float rx, float ry, float baseScale, float tipScale) {
        // The base spans 86.8°–93.2° (6.4°) at baseScale and the tip sits at 90° on tipScale. In
        // onDraw the base lies on the ring's 0.704 edge and the tip points outward to 0.77.
        wheelPath.reset();
        wheelPath.moveTo(polarX(cx, rx, baseScale, 86.8f), polarY(cy, ry, baseScale, 86.8f));
        wheelPath.lineTo(polarX(cx, rx, baseScale, 93.2f), polarY(cy, ry, baseScale, 93.2f));
        wheelPath.lineTo(polarX(cx, rx, tipScale, 90f), polarY(cy, ry, tipScale, 90f));
        wheelPath.close();
    }

    /**
     * Draws the theme background stretched over the dial's ellipse when the
     * theme has orbit rings; otherwise the default drawing.
     */
    @Override
    public final void draw(Canvas canvas) {
        Drawable bg = this.getBackground();
        if (bg != null && ThemeManager.getInstance(this.getContext()).hasOrbitRings()) {
            // The background is drawn as an 800×800 image scaled onto the ellipse.
            int w = this.getWidth(), h = this.getHeight();
            // Example: with a clamped width of 1000, targetRadius is 1050. A scale of 2.1 gives
            // sxRx = 500. Math.max keeps a zero scale from dividing by zero.
            float targetRadius = ScreenMetrics.clampToRatio(this.getContext(), w, h) * 1.05f;
            float[] scales = getWidgetScale(this);
            float sxRx = (targetRadius / Math.max(0.001f, scales[0]));
            float syRy = (targetRadius / Math.max(0.001f, scales[1]));

            // Restoring to this save count undoes the translate and scale, so nothing drawn later
            // inherits them.
            int save = canvas.save();
            canvas.translate(w / 2f - sxRx, h / 2f - syRy);
            // This maps the 800-unit box to 2·sxRx by 2·syRy. With sxRx = 500 the x factor is
            // 1000/800 = 1.25.
            canvas.scale((sxRx * 2) / 800, (syRy * 2) / 800);
            bg.setBounds(0, 0, 800, 800);
            bg.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            // Without a background, or without orbit rings, the default drawing path runs, and it
            // calls onDraw.
            super.draw(canvas);
        }
    }

    /** Builds an elliptical ring segment between two radii into wheelPath. */
    public final void buildArcPath(float cx, float cy, float rx, float ry, float innerScale, float outerScale,
                                   float startDeg, float sweepDeg) {
        float outerRx = outerScale * rx;
        float outerRy = outerScale * ry;
        outerOval.set(cx - outerRx, cy - outerRy, outerRx + cx, outerRy + cy);
        float innerRx = rx * innerScale;
        float innerRy = innerScale * ry;
        innerOval.set(cx - innerRx, cy - innerRy, cx + innerRx, cy + innerRy);
        wheelPath.reset();
        // The outer arc runs forward and the inner arc runs back over the same angles. close()
        // then joins them into one band outline.
        wheelPath.arcTo(outerOval, startDeg, sweepDeg);
        wheelPath.arcTo(innerOval, startDeg + sweepDeg, -sweepDeg);
        wheelPath.close();
    }

    public final boolean isLargeScreen() {
        // Read once per view and reused on every frame and every setRotation call.
        if (restyleEligible == null) {
            restyleEligible = ScreenMetrics.readFloatResource(getContext(), 2131166045) > 0;
        }
        return restyleEligible;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any background stops the hand-drawn dial. This holds even when draw() falls back to
        // super.draw because the theme has no orbit rings.
        if (getBackground() != null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        int color = OrbitUtils.getAccentColor(getContext());
        float cx = width / 2f;
        float cy = height / 2f;
        if (isLargeScreen()) {
            // Tick band: only the steps whose sine lies inside the visible
            // vertical span are drawn, fading towards its edges and towards
            // the gap between 2° and 107°.
            float rotation = getRotation();
            // At scaleY = 1 the limits are about -0.779 and 0.804. Below a visibleScale of 0.01
            // the ±2 limits let every sine through.
            float visibleScale = Math.abs(getScaleY()) * 0.796f;
            float minSin = visibleScale > 0.01f ? -0.62f / visibleScale : -2f;
            float maxSin = visibleScale > 0.01f ? 0.64f / visibleScale : 2f;
            boolean anyVisible = false;
            for (int i = 0; i < 90; i++) {
                float sin = SIN_TABLE[i];
                if (sin < minSin || sin > maxSin) {
                    arcLevels[i] = -1;
                    continue;
                }
                // Fades from 0 at a limit to full over 0.1 of sine. The value can't go negative
                // because out-of-range sines were skipped above.
                float edgeFade = Math.min(1f, Math.min((sin - minSin) / 0.1f, (maxSin - sin) / 0.1f));
                // Subtracting the view's rotation keeps each tick at its screen angle. The 2°–107°
                // gap, tested in view coordinates, turns with the view. Java's % keeps the
                // dividend's sign, hence the +360: 40° at rotation 100 gives -60, stored as 300.
                float angle = (ANGLES_DEG[i] - rotation) % 360f;
                if (angle < 0f) {
                    angle += 360f;
                }
                arcAngles[i] = angle;
                if (angle >= 2f && angle <= 107f) {
                    arcLevels[i] = -1;
                } else {
                    float wrapped = angle % 360f;
                    if (wrapped < 0f) {
                        wrapped += 360f;
                    }
                    // Circular distance to each gap edge, folded to at most 180°. At 350° the
                    // distance to 2° is 12, giving a level of 1. At 113° the distance to 107° is
                    // 6, giving 0.5 and tier 1.
                    float toStart = Math.abs(wrapped - 2f);
                    if (toStart > 180f) {
                        toStart = 360f - toStart;
                    }
                    float toEnd = Math.abs(wrapped - 107f);
                    if (toEnd > 180f) {
                        toEnd = 360f - toEnd;
                    }
                    float level = Math.min(edgeFade, Math.min(1f, Math.min(toStart, toEnd) / 12f));
                    // Quantising into three tiers lets all ticks of a tier share one path and one
                    // drawPath call.
                    arcLevels[i] = level >= 0.67f ? 2 : level >= 0.34f ? 1 : 0;
                    anyVisible = true;
                }
            }
            if (anyVisible) {
                float outerRx = cx * 0.814f;
                float outerRy = 0.814f * cy;
                outerOval.set(cx - outerRx, cy - outerRy, outerRx + cx, outerRy + cy);
                float innerRx = cx * 0.778f;
                float innerRy = 0.778f * cy;
                innerOval.set(cx - innerRx, cy - innerRy, innerRx + cx, innerRy + cy);
                int glowColor = OrbitUtils.getGlowColor(getContext());
                for (int level = 0; level < 3; level++) {
                    arcPath.reset();
                    boolean hasTicks = false;
                    for (int i = 0; i < 90; i++) {
                        if (arcLevels[i] == level) {
                            float angle = arcAngles[i];
                            // Each tick is 0.7° wide, centred on its angle. forceMoveTo starts a
                            // separate contour per tick.
                            arcPath.arcTo(outerOval, angle - 0.35f, 0.7f, true);
                            arcPath.arcTo(innerOval, angle + 0.35f, -0.7f);
                            arcPath.close();
                            hasTicks = true;
                        }
                    }
                    if (hasTicks) {
                        // Alpha is the tier factor times 70, giving 21, 43 and 70. The glow
                        // colour's RGB is kept.
                        fillPaint.setColor(Math.round(ALPHA_STEPS[level] * 70f) << 24 | glowColor & 0xffffff);
                        canvas.drawPath(arcPath, fillPaint);
                    }
                }
            }
        }
        // This main ring segment, 79.5°–101° between 0.505 and 0.704, is built before the branch
        // because both branches draw it.
        buildArcPath(cx, cy, cx, cy, 0.505f, 0.704f, 79.5f, 21.5f);
        if (ThemePreviewHelper.isDialThemed(getContext())) {
            ColorTheme theme = DialRenderer.loadTheme(getContext());
            // The dial must be drawn before wheelPath is rebuilt below, since every shape shares
            // that path.
            wheelRenderer.drawShape(canvas, theme, wheelPath, cx, cy, cx);
            fillPaint.setColor(color);
            buildArcPath(cx, cy, cx, cy, 0.79f, 0.8f, 8f, 82f);
            canvas.drawPath(wheelPath, fillPaint);
            buildPointerPath(cx, cy, cx, cy, 0.704f, 0.77f);
            canvas.drawPath(wheelPath, fillPaint);
            return;
        }
        if (OrbitUtils.isHudGlow(getContext())) {
            int rgb = color & 0xffffff;
            // A wide faint stroke (alpha 0x16, 2·glowWidth) goes under a narrow stronger one
            // (0x44). With cx = 500 the widths are 30 and 15.
            strokePaint.setColor(0x16000000 | rgb);
            float glowWidth = 0.03f * cx;
            strokePaint.setStrokeWidth(2f * glowWidth);
            canvas.drawPath(wheelPath, strokePaint);
            strokePaint.setColor(rgb | 0x44000000);
            strokePaint.setStrokeWidth(glowWidth);
            canvas.drawPath(wheelPath, strokePaint);
        }
        // Translucent fill (alpha 0x30), then an opaque outline 1% of cx wide.
        fillPaint.setColor(color & 0xffffff | 0x30000000);
        canvas.drawPath(wheelPath, fillPaint);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(cx * 0.01f);
        canvas.drawPath(wheelPath, strokePaint);
        fillPaint.setColor(color);
        // A thin arc at 0.79–0.8 over 8°–90°, then the pointer, both in the full accent colour.
        buildArcPath(cx, cy, cx, cy, 0.79f, 0.8f, 8f, 82f);
        canvas.drawPath(wheelPath, fillPaint);
        buildPointerPath(cx, cy, cx, cy, 0.704f, 0.77f);
        canvas.drawPath(wheelPath, fillPaint);
    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);
        // The tick band depends on the rotation.
        if (isLargeScreen()) {
            invalidate();
        }
    }

}
