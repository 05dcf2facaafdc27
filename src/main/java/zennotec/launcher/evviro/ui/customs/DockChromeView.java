package zennotec.launcher.evviro.ui.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.color2.OrbitUtils;

/**
 * Dock chrome drawn as elliptical rim arcs across the dock.
 *
 * Normal mode: a translucent shadow band between a top and a bottom rim arc,
 * followed by a filled and outlined sliver between two further arcs.
 * Bare mode: a soft shadow stroke under a single rim arc.
 *
 * Under HUD glow each rim gets a radial glow instead of the wide soft stroke;
 * a thin core stroke is drawn on top in both cases.
 */
public class DockChromeView extends View {

    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path arcPath = new Path();
    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();

    // Cached shaders, rebuilt only when the drawn width or the color changes.
    public int glowWidth;
    public int glowColor;
    public LinearGradient glowGradient;

    public int bareShadowWidth;
    public int bareShadowColor;
    public LinearGradient bareShadowGradient;

    public int shadowWidth;
    public int shadowColor;
    public LinearGradient shadowGradient;

    // Semi-axes of the rim ellipses, relative to the view's width (RX_RATIO)
    // and height (BORDER_WIDTH).
    private static final float RX_RATIO = 0.925f;
    private static final float BORDER_WIDTH = 3.502f;
    /** Half-sweep (degrees) of the rim arcs in normal mode. */
    public static final float ARC_ANGLE = arcAngle(0.42f);
    /** Rise of the rim at {@link #ARC_ANGLE}, relative to the view height. */
    public static final float ARC_RISE =
            (float) (BORDER_WIDTH * (1f - Math.cos(Math.toRadians(ARC_ANGLE))));
    /**
     * The share of the view's depth the rim's rise takes: a dock arc rising d px needs a chrome
     * d / depthRatio px deep.
     */
    public static final float depthRatio = ARC_RISE;

    public boolean bare;

    public DockChromeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        // All field initializers run before the constructor body, so shaderPaint already exists
        // here although it is declared further down.
        shaderPaint.setStyle(Paint.Style.FILL);
    }

    /** Half-sweep angle (degrees) at which the rim ellipse reaches horizontal offset {@code rx} of the width. */
    public static float arcAngle(float rx) {
        // A rim point at angle θ from the bottom lies RX_RATIO·w·sin θ from the center, so rx is a
        // fraction of the width. min keeps asin in its domain, so rx of 0.925 or more gives 90°.
        // Example: arcAngle(0.42) ≈ 27°.
        return (float) Math.toDegrees(Math.asin(Math.min(1f, rx / RX_RATIO)));
    }

    public static int withAlpha(int color, int alpha) {
        // Only the low 8 bits of alpha reach the top byte. Example: withAlpha(0xFF336699, 38) =
        // 0x26336699.
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) return;

        // This is read on every frame; the shader caches compare against it and rebuild when it
        // changes.
        final int baseColor = OrbitUtils.getColor1(getContext());

        // A vertical dock draws the same horizontal design, rotated by 90°.
        if (!portrait) {
            drawChrome(canvas, w, h, baseColor);
            return;
        }

        int save = canvas.save();
        canvas.rotate(-90f, w / 2f, h / 2f);
        // The translate moves the swapped h-by-w drawing so its center (h/2, w/2) lands on the
        // view center, and rotating about that center then turns it upright.
        canvas.translate((w - h) / 2f, (h - w) / 2f);
        drawChrome(canvas, h, w, baseColor);
        canvas.restoreToCount(save);
    }

    public final void drawChrome(Canvas canvas, int w, int h, int baseColor) {
        final float RX = w * RX_RATIO;
        final float RY = h * BORDER_WIDTH;

        final float cx = w * 0.5f;
        // RY is 3.502·h, so a center at -3.12·h puts the rim's lowest point at 0.382·h. That
        // equals ARC_RISE, so the arc ends at ARC_ANGLE touch the top edge. In bare mode the
        // lowest point is 0.675·h.
        final float yCenterRatio = bare ? -2.827f : -3.12f;
        final float cyGlow = h * yCenterRatio;

        if (bare) {
            float bareArcAngle = arcAngle(0.33f);

            // Soft shadow stroke under the rim, fading out toward both ends.
            strokePaint.setStrokeCap(Paint.Cap.BUTT);
            if (bareShadowGradient == null
                    || bareShadowWidth != w
                    || bareShadowColor != baseColor) {
                float bSw = w * 0.22f;
                int shadowEdge = withAlpha(baseColor, 255);
                int shadowPeak = baseColor & 0x00FFFFFF;
                int[] bColors = { shadowPeak, shadowEdge, shadowEdge, shadowPeak };
                float[] bStops = { 0.0f, 0.32f, 0.68f, 1.0f };
                bareShadowGradient = new LinearGradient(
                        cx - bSw / 2f, 0f, cx + bSw / 2f, 0f,
                        bColors, bStops, Shader.TileMode.CLAMP);
                bareShadowWidth = w;
                bareShadowColor = baseColor;
            }
            strokePaint.setShader(bareShadowGradient);
            // With a shader set, the paint's alpha still applies, so alpha 38 scales the shader's
            // opaque middle. The sweep ends at ±0.11·w, the exact 0.22·w span of its gradient.
            strokeArc(cx, cyGlow, RX, RY, h * 0.45f, arcAngle(0.11f),
                    withAlpha(baseColor, 38), canvas);

            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            boolean hudGlow = OrbitUtils.isHudGlow(getContext());
            if (hudGlow) {
                drawGlow(cx, cyGlow, RX, RY, bareArcAngle, baseColor, canvas);
            }
            if (glowGradient == null
                    || glowWidth != w
                    || glowColor != baseColor) {
                int rimOpaque = withAlpha(baseColor, 255);
                int rimClear = baseColor & 0x00FFFFFF;
                // Two visible segments, one on each side, transparent at the
                // ends and in the middle.
                int[] rimColors = {
                        rimClear, rimOpaque, rimOpaque, rimClear,
                        rimClear, rimOpaque, rimOpaque, rimClear
                };
                // The stops are symmetric about 0.5, so the two segments mirror. Across 0.17·w to
                // 0.83·w, the clear middle runs from 0.435·w to 0.565·w. The span matches
                // bareArcAngle's ±0.33·w ends.
                float[] rimStops = {
                        0.0f, 0.14f, 0.34151515f, 0.40151516f,
                        0.5984849f, 0.6584849f, 0.86f, 1.0f
                };
                glowGradient = new LinearGradient(
                        w * 0.16999999f, 0f, w * 0.83000004f, 0f,
                        rimColors, rimStops, Shader.TileMode.CLAMP);
                glowWidth = w;
                glowColor = baseColor;
            }
            strokePaint.setShader(glowGradient);
            if (!hudGlow) {
                strokeArc(cx, cyGlow, RX, RY, dpToPx(4.0f),
                        bareArcAngle, withAlpha(baseColor, 24), canvas);
            }
            strokeArc(cx, cyGlow, RX, RY, dpToPx(1.4f),
                    bareArcAngle, withAlpha(baseColor, 106), canvas);
            // The stroke paint is shared, so the shader must not carry into later draws.
            strokePaint.setShader(null);
            return;
        }

        // Normal mode: top and bottom rim arcs with a shadow band between them.
        float bandWidth = h * 0.615f;
        float cyBottom = cyGlow + bandWidth;
        // 0.1189 ≈ 0.11 / RX_RATIO, the angle of arcAngle(0.11), so the band ends at ±0.11·w like
        // its gradient.
        float shadowArcAngle = (float) Math.toDegrees(Math.asin(Math.min(1.0, 0.11891891807317734)));

        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        if (shadowGradient == null
                || shadowWidth != w
                || shadowColor != baseColor) {
            float sw = w * 0.22f / 2f;
            int shadowEdge = withAlpha(baseColor, 255);
            int shadowPeak = baseColor & 0x00FFFFFF;
            int[] sColors = { shadowPeak, shadowEdge, shadowEdge, shadowPeak };
            float[] sStops = { 0.0f, 0.32f, 0.68f, 1.0f };
            shadowGradient = new LinearGradient(
                    cx - sw, 0f, cx + sw, 0f,
                    sColors, sStops, Shader.TileMode.CLAMP);
            shadowWidth = w;
            shadowColor = baseColor;
        }
        strokePaint.setShader(shadowGradient);
        strokeArc(cx, (cyGlow + cyBottom) / 2f, RX, RY, bandWidth, shadowArcAngle,
                withAlpha(baseColor, 34), canvas);
        // Cleared so the rim strokes below use plain colors.
        strokePaint.setShader(null);

        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        boolean hudGlow = OrbitUtils.isHudGlow(getContext());
        float[] rimCenters = { cyGlow, cyBottom };
        for (int i = 0; i < 2; i++) {
            float cy = rimCenters[i];
            float rimAngle = ARC_ANGLE;
            if (hudGlow) {
                drawGlow(cx, cy, RX, RY, rimAngle, baseColor, canvas);
            } else {
                strokeArc(cx, cy, RX, RY, dpToPx(4.0f), rimAngle,
                        withAlpha(baseColor, 24), canvas);
            }
            strokeArc(cx, cy, RX, RY, dpToPx(1.4f), rimAngle,
                    withAlpha(baseColor, 136), canvas);
        }

        // Closed sliver between two further arcs, filled and then outlined.
        float topA = arcAngle(0.078f);
        float bottomA = arcAngle(0.095f);
        arcPath.reset();
        float topCy = h * -3.0679998f;
        float left = cx - RX;
        float right = cx + RX;
        bounds.set(left, topCy - RY, right, topCy + RY);
        // On the empty path this arc starts the contour at its right end and runs right to left.
        arcPath.arcTo(bounds, 90f - topA, topA * 2f);
        float bottomCy = h * -2.586f;
        bounds.set(left, bottomCy - RY, right, bottomCy + RY);
        // arcTo joins from the top arc's left end with a straight line. Sweeping backward traces
        // this arc left to right, so the closed outline does not cross itself.
        arcPath.arcTo(bounds, 90f + bottomA, bottomA * -2f);
        arcPath.close();
        fillPaint.setColor(withAlpha(baseColor, 36));
        canvas.drawPath(arcPath, fillPaint);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(dpToPx(1.4f));
        strokePaint.setColor(withAlpha(baseColor, 136));
        canvas.drawPath(arcPath, strokePaint);
    }

    /** Converts dp to pixels. */
    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /** Paint and scratch matrix for the HUD glow's radial shader. */
    public final Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Matrix shaderMatrix = new Matrix();

    /**
     * Draws a HUD glow along the rim: a radial gradient scaled onto the rim
     * ellipse, with a bright ring just outside it, clipped to the arc's sector.
     */
    public final void drawGlow(float cx, float cy, float rx, float ry, float arcAngle,
                               int color, Canvas canvas) {
        if (rx <= 0 || ry <= 0) return;

        int rgb = color & 0x00FFFFFF;
        float outset = 1.035f;

        // Scaled by the 1.035 radius, the 58-alpha stop falls on the rim ellipse itself
        // (0.966·1.035 ≈ 1). The glow is transparent by 0.964 inside and 1.035 outside.
        Shader radial = new RadialGradient(
                0f,
                0f,
                outset,
                new int[] {
                        rgb,
                        rgb,
                        withAlpha(color, 58),
                        rgb
                },
                new float[] { 0f, 0.9311836f, 0.9661836f, 1f },
                Shader.TileMode.CLAMP);
        // The gradient is built in unit space; scaling by rx, ry and moving it to cx, cy stretches
        // it onto the rim ellipse.
        shaderMatrix.setScale(rx, ry);
        shaderMatrix.postTranslate(cx, cy);
        radial.setLocalMatrix(shaderMatrix);
        shaderPaint.setShader(radial);

        int restore = canvas.save();
        float rOuter = rx * outset;
        float ryOuter = ry * outset;
        bounds.set(cx - rOuter, cy - ryOuter, rOuter + cx, ryOuter + cy);
        clipPath.reset();
        // The clip is a pie sector from the ellipse center, so only the ±arcAngle span around the
        // bottom shows.
        clipPath.moveTo(cx, cy);
        clipPath.arcTo(bounds, 90f - arcAngle, 2f * arcAngle);
        clipPath.close();
        canvas.clipPath(clipPath);
        canvas.drawOval(bounds, shaderPaint);
        canvas.restoreToCount(restore);
        shaderPaint.setShader(null);
    }

    public final void strokeArc(float cx, float cy, float rx, float ry, float strokeWidth,
                                float arcAngle, int color, Canvas canvas) {
        // Android draws width 0 as a hairline, so non-positive widths draw nothing instead.
        if (rx <= 0 || ry <= 0 || strokeWidth <= 0) return;
        bounds.set(cx - rx, cy - ry, cx + rx, cy + ry);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(color);
        // Android angles run clockwise from 3 o'clock, so 90° is the ellipse's lowest point and
        // the arc spans ±arcAngle around it.
        canvas.drawArc(bounds, 90f - arcAngle, arcAngle * 2f, false, strokePaint);
    }

    public void setBare(boolean bare) {
        // An unchanged value skips the redraw.
        if (this.bare == bare) return;
        this.bare = bare;
        invalidate();
    }

    // When set, the chrome is drawn rotated by 90° for a vertical dock.
    public boolean portrait;

    public void setVertical(boolean vertical) {
        if (this.portrait == vertical) return;
        this.portrait = vertical;
        invalidate();
    }
}
