/*
 * Draws a rounded preview tile for a ColorTheme and picks one of two drawing paths from
 * theme.variant. The "phosphor" variant gets a terminal-style scene: a dial chosen by
 * theme.variantName or theme.variantSymbol, a clock, a prompt bar and scanlines. Every other
 * variant gets an optional pattern background, a ring dial, nine markings, a date line and a
 * bottom pointer. Both paths draw inside a rounded clip, then restore it before drawFrame strokes
 * the border. The paints, rects and the scratch path are reused across frames, so each step sets
 * the paint state it needs and resets the shaders, alpha and path effects it changed.
 */
package zennotec.launcher.evviro.themes.tone;

import comic.ComicBackground;

import color.ColorUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import zennotec.launcher.evviro.R;

import app.orbit.themes.ColorTheme;
import app.orbit.themes.DialRenderer;
import app.orbit.themes.GraffitiPainter;
import app.orbit.themes.GraffitiPalette;
import app.orbit.themes.PaintHolder;
import app.orbit.themes.Palette;
import app.orbit.themes.Scenery;
import app.orbit.themes.ShapeGeometry;
import app.orbit.themes.ThemePreviewHelper;

import app.color2.OrbitUtils;

import app.pixel.PixelBuffer;

import launcher.tasks.TaskRunnable;

import mathutil.MathUtils;

/**
 * Nothing is drawn until setTheme supplies a non-null theme, and setTheme or setChecked trigger
 * redraws by invalidating.
 */
public class ToneThemeTileView extends View {
    /**
     * Both drawing paths use this paint for solid fills and gradient shaders. Each shader is
     * cleared right after its one draw, so later fills use plain colours again.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This stroke paint is shared by every outline. Its width, colour, alpha, cap and path effect
     * are rewritten before each use, and drawFrame resets the path effect and cap itself.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawn only while checked. The constructor sets it up once as a 2dp stroke in the tone_text
     * colour.
     */
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The tile area, inset by 2dp on every side. onDraw sets it at the start of each pass and
     * drawFrame reads it afterwards, so drawFrame depends on onDraw having run first.
     */
    public final RectF bounds = new RectF();
    /**
     * Scratch rect for arcs. The dial path also uses it under the local name rect.
     */
    public final RectF arcRect = new RectF();
    public final float density;
    public final DialRenderer dialRenderer = new DialRenderer();
    public final ComicBackground comicBackground = new ComicBackground();
    public final PaintHolder synthwaveBackground = new PaintHolder();
    /**
     * These two hold a cached bitmap, its cache key and a paint, so the pixel and graffiti scenes
     * are rebuilt only when their key changes.
     */
    public final Scenery pixelBackground = new Scenery();
    public final GraffitiPainter graffitiBackground = new GraffitiPainter();
    /**
     * Text paint. Its typeface is replaced on every draw.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch path shared by the phosphor shape outlines and the pointer trapezoid. It is rewound
     * or rebuilt before each use.
     */
    public final Path path = new Path();

    public ColorTheme theme;
    public boolean checked;

    public ToneThemeTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every dp-based size below is multiplied by this value.
        density = context.getResources().getDisplayMetrics().density;
        // Shared static slot filled by the first tile that is constructed; later tiles leave it as
        // it is. It stores the application context rather than the view's context.
        if (GraffitiPainter.appContext == null) {
            GraffitiPainter.appContext = context.getApplicationContext();
        }
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density * 2f);
        borderPaint.setColor(context.getColor(R.color.tone_text));
    }

    public void setTheme(ColorTheme theme) {
        // Always invalidates, even when the same theme object is passed again, so changes made to
        // that object get redrawn.
        this.theme = theme;
        invalidate();
    }

    public void setChecked(boolean checked) {
        // An unchanged state returns early and skips a redundant invalidate.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a theme nothing is drawn, not even the frame.
        if (theme == null) return;
        int width = getWidth();
        int height = getHeight();
        // Skips passes that happen before the size is known, where bounds would be empty or
        // inverted.
        if (width <= 0 || height <= 0) return;
        // With density 2 the inset is 4px and the corner radius 24px. A 300x500 view then gets
        // bounds from 4 to 296 across and 4 to 496 down.
        float inset = density * 2f;
        float radius = density * 12f;
        bounds.set(inset, inset, width - inset, height - inset);
        // This save pairs with the restore before each drawFrame call. Every later draw in both
        // paths is clipped to the rounded tile.
        canvas.save();
        Path clip = new Path();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);

        if ("phosphor".equals(theme.variant)) {
            // A near-black base tinted slightly by the secondary colour.
            fillPaint.setColor(ColorUtils.blendColors(0.06f, Color.BLACK, theme.secondaryColor));
            canvas.drawRect(bounds, fillPaint);
            float cx = width / 2f;
            float cy = height * 0.5f;
            // Example: a 300x500 tile gets dialRadius 0.27 × 300 = 81px, centred at (150, 250).
            float dialRadius = 0.27f * Math.min(width, height);
            // Same hue as the secondary colour, fully transparent.
            int clearColor = theme.secondaryColor & 0x00FFFFFF;
            // A radial glow running from the secondary colour at alpha 0x2E in the centre to fully
            // clear at 2.4 dialRadius, which is 194px in the example. It fades into the base
            // instead of ending in an edge.
            fillPaint.setShader(new RadialGradient(cx, cy, dialRadius * 2.4f,
                    new int[]{clearColor | 0x2E000000, clearColor},
                    null, Shader.TileMode.CLAMP));
            canvas.drawRect(bounds, fillPaint);
            fillPaint.setShader(null);
            if ("radar".equals(theme.variantName)) {
                strokePaint.setStrokeCap(Paint.Cap.BUTT);
                strokePaint.setColor(theme.primaryColor);
                strokePaint.setStrokeWidth(density);
                // setAlpha has to follow setColor, because setColor replaces the alpha with the
                // colour's own alpha.
                strokePaint.setAlpha(96);
                canvas.drawCircle(cx, cy, dialRadius * 0.46f, strokePaint);
                canvas.drawCircle(cx, cy, dialRadius * 0.88f, strokePaint);
                strokePaint.setAlpha(56);
                // Twelve faint spokes, one every 30°, run outward toward the dial edge.
                for (int i = 0; i < 12; i += 1) {
                    double angle = Math.toRadians(i * 30);
                    canvas.drawLine(
                            MathUtils.scaleAdd((float) Math.cos(angle), dialRadius, 0.2f, cx),
                            MathUtils.scaleAdd((float) Math.sin(angle), dialRadius, 0.2f, cy),
                            cx + (float) Math.cos(angle) * dialRadius,
                            cy + (float) Math.sin(angle) * dialRadius,
                            strokePaint
                    );
                }
                strokePaint.setAlpha(255);
                // The sweep stays clear for the first 78% of the turn. It then ramps up to alpha
                // 0x50 at 0.998 and snaps back to clear at 1, giving one bright edge with a fading
                // tail.
                fillPaint.setShader(new SweepGradient(cx, cy,
                        new int[]{clearColor, clearColor, 0x50000000 | clearColor, clearColor},
                        new float[]{0f, 0.78f, 0.998f, 1f}));
                Matrix radarMatrix = new Matrix();
                // Rotating by 215° moves that bright edge to about 214° (0.998 × 360 + 215, minus
                // 360). That puts it just behind the cursor-coloured line drawn at 215° below.
                radarMatrix.setRotate(215f, cx, cy);
                fillPaint.getShader().setLocalMatrix(radarMatrix);
                canvas.drawCircle(cx, cy, dialRadius, fillPaint);
                fillPaint.setShader(null);
                double sweepAngle = Math.toRadians(215f);
                strokePaint.setColor(theme.cursorColor);
                strokePaint.setStrokeWidth(density * 1.2f);
                canvas.drawLine(
                        cx, cy,
                        cx + (float) Math.cos(sweepAngle) * dialRadius,
                        cy + (float) Math.sin(sweepAngle) * dialRadius,
                        strokePaint
                );
                strokePaint.setColor(theme.primaryColor);
                strokePaint.setStrokeWidth(density * 1.6f);
                canvas.drawCircle(cx, cy, dialRadius, strokePaint);
                strokePaint.setStrokeWidth(density);
                canvas.drawCircle(cx, cy, dialRadius * 1.36f, strokePaint);
                // 36 ticks on the outer ring, one every 10°. Ticks on multiples of 30° start at
                // 1.29 dialRadius instead of 1.32, so they are longer.
                for (int deg = 0; deg < 360; deg += 10) {
                    double angle = Math.toRadians(deg);
                    float inner = (deg % 30 == 0 ? 1.29f : 1.32f) * dialRadius;
                    canvas.drawLine(
                            cx + (float) Math.cos(angle) * inner,
                            cy + (float) Math.sin(angle) * inner,
                            MathUtils.scaleAdd((float) Math.cos(angle), dialRadius, 1.36f, cx),
                            MathUtils.scaleAdd((float) Math.sin(angle), dialRadius, 1.36f, cy),
                            strokePaint
                    );
                }
                float blipRadius = dialRadius * 0.15f;
                // Four blips on the diagonals at 45°, 135°, 225° and 315°. Angles grow clockwise
                // because the canvas y axis points down.
                for (int i = 0; i < 4; i += 1) {
                    double angle = Math.toRadians(i * 90 + 45);
                    float bx = MathUtils.scaleAdd((float) Math.cos(angle), dialRadius, 0.7f, cx);
                    float by = MathUtils.scaleAdd((float) Math.sin(angle), dialRadius, 0.7f, cy);
                    fillPaint.setColor(theme.secondaryColor);
                    canvas.drawCircle(bx, by, blipRadius * 0.34f, fillPaint);
                }
                strokePaint.setColor(theme.secondaryColor);
                strokePaint.setStrokeWidth(density);
                canvas.drawCircle(cx, cy, dialRadius * 0.3f, strokePaint);
                canvas.drawCircle(cx, cy, dialRadius * 0.14f, strokePaint);
                // A crosshair of four short arms between the two inner circles.
                for (int i = 0; i < 4; i += 1) {
                    double angle = Math.toRadians(i * 90);
                    canvas.drawLine(
                            MathUtils.scaleAdd((float) Math.cos(angle), dialRadius, 0.05f, cx),
                            MathUtils.scaleAdd((float) Math.sin(angle), dialRadius, 0.05f, cy),
                            MathUtils.scaleAdd((float) Math.cos(angle), dialRadius, 0.31f, cx),
                            MathUtils.scaleAdd((float) Math.sin(angle), dialRadius, 0.31f, cy),
                            strokePaint
                    );
                }
                // A small centre dot in the background colour covers where the crosshair arms
                // meet.
                fillPaint.setColor(theme.backgroundColor);
                canvas.drawCircle(cx, cy, dialRadius * 0.06f, fillPaint);
            } else if ("scope".equals(theme.variantName)) {
                strokePaint.setStrokeCap(Paint.Cap.BUTT);
                strokePaint.setColor(theme.secondaryColor);
                strokePaint.setStrokeWidth(density * 0.6f);
                strokePaint.setAlpha(36);
                float spacing = 0.33f * dialRadius;
                // Starting at cx % spacing puts one grid line exactly through the centre. Example:
                // cx 150 and spacing 26.73 (dialRadius 81) start the lines at 16.35, and the sixth
                // lands on 150. Rows use cy the same way.
                for (float x = cx % spacing; x < bounds.right; x += spacing)
                    canvas.drawLine(x, bounds.top, x, bounds.bottom, strokePaint);
                for (float y = cy % spacing; y < bounds.bottom; y += spacing)
                    canvas.drawLine(bounds.left, y, bounds.right, y, strokePaint);
                strokePaint.setAlpha(80);
                // Brighter centre axes drawn over the faint grid.
                canvas.drawLine(cx, bounds.top, cx, bounds.bottom, strokePaint);
                canvas.drawLine(bounds.left, cy, bounds.right, cy, strokePaint);
                strokePaint.setAlpha(255);
                Path scopePath = new Path();
                strokePaint.setColor(theme.primaryColor);
                strokePaint.setStrokeWidth(density * 1.6f);
                canvas.drawCircle(cx, cy, dialRadius, strokePaint);
                strokePaint.setStrokeWidth(density);
                canvas.drawCircle(cx, cy, 1.36f * dialRadius, strokePaint);
                scopePath.rewind();
                // 181 points cover one full turn in steps of π/90. The radius is (blend × jagged +
                // 0.9) × dialRadius. jagged spans ±0.07 and blend spans 0.2 to 1.0, so the trace
                // stays between 0.83 and 0.97 of dialRadius and its ripples swell and shrink three
                // times per turn.
                for (int step = 0; step <= 180; step += 1) {
                    double angle = step * Math.PI / 90.0;
                    float jagged = (float) Math.sin(16.0 * angle) * 0.07f;
                    float blend = (float) Math.sin(angle * 3.0) * 0.4f + 0.6f;
                    float r = (blend * jagged + 0.9f) * dialRadius;
                    float px = cx + (float) Math.cos(angle) * r;
                    float py = cy + (float) Math.sin(angle) * r;
                    if (step == 0) scopePath.moveTo(px, py);
                    else scopePath.lineTo(px, py);
                }
                strokePaint.setColor(theme.secondaryColor);
                strokePaint.setStrokeWidth(density * 1.1f);
                canvas.drawPath(scopePath, strokePaint);
                fillPaint.setColor(theme.secondaryColor);
                for (int i = 0; i < 4; i += 1) {
                    double angle = Math.toRadians(i * 90 + 45);
                    canvas.drawCircle(
                            MathUtils.scaleAdd((float) Math.cos(angle), dialRadius, 0.68f, cx),
                            MathUtils.scaleAdd((float) Math.sin(angle), dialRadius, 0.68f, cy),
                            dialRadius * 0.05f, fillPaint);
                }
                scopePath.rewind();
                float sampleR = dialRadius * 0.3f;
                // 161 samples over 0 to 2π of a 3:2 Lissajous figure, with x from sin(3t + 0.3)
                // and y from sin(2t), scaled to 0.3 dialRadius. The last sample equals the first,
                // so the curve closes.
                for (int i = 0; i <= 160; i += 1) {
                    float sampleTheta = i * 6.2831855f / 160f;
                    float px = cx + (float) Math.sin(sampleTheta * 3f + 0.3f) * sampleR;
                    float py = cy + (float) Math.sin(sampleTheta * 2f) * sampleR;
                    if (i == 0) scopePath.moveTo(px, py);
                    else scopePath.lineTo(px, py);
                }
                strokePaint.setStrokeWidth(density);
                strokePaint.setAlpha(144);
                canvas.drawPath(scopePath, strokePaint);
                strokePaint.setAlpha(255);
                // A background-coloured dot placed on the figure's scale, drawn after the curve so
                // it sits on top.
                float mark = cx + (float) Math.sin(6.3f) * sampleR;
                float markY = cy + (float) Math.sin(4.0f) * sampleR;
                fillPaint.setColor(theme.backgroundColor);
                canvas.drawCircle(mark, markY, dialRadius * 0.055f, fillPaint);
            } else if ("teletype".equals(theme.variantName)) {
                strokePaint.setStrokeCap(Paint.Cap.BUTT);
                strokePaint.setColor(theme.primaryColor);
                float dash = density * 1.6f;
                strokePaint.setStrokeWidth(dash);
                canvas.drawCircle(cx, cy, dialRadius, strokePaint);
                // The outer ring is dashed with 1.6dp dashes and 4.4dp gaps. The effect is removed
                // right away so later strokes are solid.
                strokePaint.setPathEffect(new DashPathEffect(new float[]{dash, density * 4.4f}, 0));
                canvas.drawCircle(cx, cy, dialRadius * 1.36f, strokePaint);
                strokePaint.setPathEffect(null);
                paint.setTypeface(OrbitUtils.getTypefaceAsync(getContext(), ThemePreviewHelper.getFontAsset("phosphor"), new TaskRunnable(4, this)));
                paint.setColor(theme.secondaryColor);
                paint.setTextSize(dialRadius * 0.16f);
                paint.setTextAlign(Paint.Align.LEFT);
                // Two labels sit 1.1 dialRadius above the centre. One is left-aligned at 1.3
                // dialRadius to the left, the other right-aligned at the same distance to the
                // right, so both stay inside the span of the outer ring.
                float labelOffset = dialRadius * 1.3f;
                float topY = cy - dialRadius * 1.1f;
                canvas.drawText("RDY", cx - labelOffset, topY, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("BAT 087%", cx + labelOffset, topY, paint);
                float blipRadius = dialRadius * 0.15f;
                strokePaint.setStrokeWidth(density);
                strokePaint.setColor(theme.secondaryColor);
                strokePaint.setAlpha(144);
                // Four filled blips on the diagonals, nudged down by a tenth of blipRadius.
                for (int i = 0; i < 4; i += 1) {
                    double angle = Math.toRadians(i * 90 + 45);
                    float bx = MathUtils.scaleAdd((float) Math.cos(angle), dialRadius, 0.7f, cx);
                    float by = MathUtils.scaleAdd((float) Math.sin(angle), dialRadius, 0.7f, cy);
                    fillPaint.setColor(theme.secondaryColor);
                    canvas.drawCircle(bx, by + blipRadius * 0.1f, blipRadius * 0.32f, fillPaint);
                }
                strokePaint.setAlpha(255);
                Path hexagonTube = new Path();
                // Two concentric hexagon outlines at 0.36 and 0.25 dialRadius, each with its first
                // vertex straight up (−π/2).
                for (int i = 0; i < 2; i += 1) {
                    float hx = dialRadius * 0.36f;
                    if (i == 1) hx = dialRadius * 0.25f;
                    hexagonTube.rewind();
                    for (int j = 0; j < 6; j += 1) {
                        double ang = j * Math.PI / 3.0 - Math.PI / 2;
                        float x = cx + (float) Math.cos(ang) * hx;
                        float y = cy + (float) Math.sin(ang) * hx;
                        if (j == 0) hexagonTube.moveTo(x, y);
                        else hexagonTube.lineTo(x, y);
                    }
                    hexagonTube.close();
                    strokePaint.setStrokeWidth(density * 1.2f);
                    canvas.drawPath(hexagonTube, strokePaint);
                }
                fillPaint.setColor(theme.secondaryColor);
                // Six trapezoids lie between radii 0.26 and 0.35, one per hexagon edge, going
                // clockwise from the top. The first four are filled at alpha 208 and the last two
                // at alpha 48.
                for (int i = 0; i < 6; i += 1) {
                    double angle = i * Math.PI / 3.0 - Math.PI / 2;
                    double angle2 = angle + Math.PI / 3.0;
                    hexagonTube.rewind();
                    hexagonTube.moveTo(
                            MathUtils.scaleAdd((float) Math.cos(angle), dialRadius, 0.35f, cx),
                            MathUtils.scaleAdd((float) Math.sin(angle), dialRadius, 0.35f, cy)
                    );
                    hexagonTube.lineTo(
                            MathUtils.scaleAdd((float) Math.cos(angle2), dialRadius, 0.35f, cx),
                            MathUtils.scaleAdd((float) Math.sin(angle2), dialRadius, 0.35f, cy)
                    );
                    hexagonTube.lineTo(
                            MathUtils.scaleAdd((float) Math.cos(angle2), dialRadius, 0.26f, cx),
                            MathUtils.scaleAdd((float) Math.sin(angle2), dialRadius, 0.26f, cy)
                    );
                    hexagonTube.lineTo(
                            MathUtils.scaleAdd((float) Math.cos(angle), dialRadius, 0.26f, cx),
                            MathUtils.scaleAdd((float) Math.sin(angle), dialRadius, 0.26f, cy)
                    );
                    hexagonTube.close();
                    fillPaint.setAlpha(i < 4 ? 208 : 48);
                    canvas.drawPath(hexagonTube, fillPaint);
                }
                // Alpha goes back to full before the centre hexagon, because fillPaint still
                // carries alpha 48 from the last segment.
                fillPaint.setAlpha(255);
                fillPaint.setColor(theme.backgroundColor);
                hexagonTube.rewind();
                // A filled hexagon in the background colour at 0.11 dialRadius covers the centre.
                for (int i = 0; i < 6; i += 1) {
                    double angle = i * Math.PI / 3.0 - Math.PI / 2;
                    float x = MathUtils.scaleAdd((float) Math.cos(angle), dialRadius, 0.11f, cx);
                    float y = MathUtils.scaleAdd((float) Math.sin(angle), dialRadius, 0.11f, cy);
                    if (i == 0) hexagonTube.moveTo(x, y);
                    else hexagonTube.lineTo(x, y);
                }
                hexagonTube.close();
                canvas.drawPath(hexagonTube, fillPaint);
            } else {
                // The shape is kept only if it names a polygon that ShapeGeometry can find (other
                // than "circle"), or is squircle, atom, gear or cells. Anything else, including
                // null and "circle", becomes null and draws as a plain circle.
                String shape = theme.variantSymbol;
                if (!(shape != null && !"circle".equals(shape) && ShapeGeometry.findPolygon(shape) != null
                        || "squircle".equals(shape) || "atom".equals(shape) || "gear".equals(shape)
                        || "cells".equals(shape))) shape = null;
                strokePaint.setStrokeCap(Paint.Cap.BUTT);
                strokePaint.setColor(theme.primaryColor);
                float dash = density * 1.6f;
                strokePaint.setStrokeWidth(dash);
                Path crtPath = path;
                if (shape == null) {
                    canvas.drawCircle(cx, cy, dialRadius, strokePaint);
                } else if ("cells".equals(shape)) {
                    arcRect.set(cx - dialRadius, cy - dialRadius, cx + dialRadius, cy + dialRadius);
                    // Eight 36° arcs, each centred on a 45° step from the top (−90°). Cell 0 runs
                    // from −108° to −72°, leaving 9° gaps between cells.
                    for (int cell = 0; cell < 8; cell += 1)
                        canvas.drawArc(arcRect, -90f + cell * 45f - 18f, 36f, false, strokePaint);
                } else if ("gear".equals(shape)) {
                    float body = dialRadius * 0.98f;
                    float tooth = dialRadius * 0.05f;
                    int teeth = 48;
                    crtPath.rewind();
                    // 96 vertices, 3.75° apart, starting at the top. Vertices whose i % 4 is 1 or
                    // 2 are pushed out by tooth (0.05 dialRadius), so the outline alternates two
                    // raised and two base vertices and forms 24 raised steps.
                    for (int i = 0; i < teeth * 2; i += 1) {
                        float r = i % 4 == 1 || i % 4 == 2 ? body + tooth : body;
                        double a = 2 * Math.PI * i / (teeth * 2) - Math.PI / 2;
                        float x = cx + (float) Math.cos(a) * r;
                        float y = cy + (float) Math.sin(a) * r;
                        if (i == 0) crtPath.moveTo(x, y);
                        else crtPath.lineTo(x, y);
                    }
                    crtPath.close();
                    canvas.drawPath(crtPath, strokePaint);
                } else {
                    ShapeGeometry.buildShape(crtPath, shape, cx, cy, dialRadius);
                    canvas.drawPath(crtPath, strokePaint);
                    // Atom adds two fainter 1dp strokes at alpha 112, appended at 42° and 102°,
                    // after the main outline. Full alpha is restored afterwards.
                    if ("atom".equals(shape)) {
                        strokePaint.setStrokeWidth(density);
                        strokePaint.setAlpha(112);
                        ShapeGeometry.appendAtom(crtPath, cx, cy, dialRadius, 42f);
                        canvas.drawPath(crtPath, strokePaint);
                        ShapeGeometry.appendAtom(crtPath, cx, cy, dialRadius, 102f);
                        canvas.drawPath(crtPath, strokePaint);
                        strokePaint.setAlpha(255);
                    }
                }
                strokePaint.setStrokeWidth(density * 1.4f);
                strokePaint.setPathEffect(new DashPathEffect(new float[]{dash, density * 4.4f}, 0));
                // Round outlines (plain circle, atom, cells, gear) get a dashed circle at 1.36
                // dialRadius. Polygons and squircle have their outline rebuilt at that radius, so
                // the dashed ring follows the shape.
                if (shape == null || "circle".equals(shape) || "atom".equals(shape) || "cells".equals(shape) || "gear".equals(shape))
                    canvas.drawCircle(cx, cy, dialRadius * 1.36f, strokePaint);
                else {
                    ShapeGeometry.buildShape(crtPath, shape, cx, cy, dialRadius * 1.36f);
                    canvas.drawPath(crtPath, strokePaint);
                }
                strokePaint.setPathEffect(null);
                strokePaint.setColor(theme.secondaryColor);
                strokePaint.setStrokeWidth(density * 3f);
                // Eight 33° arcs at 0.42 dialRadius, each starting 6° past a 45° step, leaving 12°
                // gaps. They are drawn 3dp thick in the secondary colour.
                float brokenRadius = dialRadius * 0.42f;
                arcRect.set(cx - brokenRadius, cy - brokenRadius, cx + brokenRadius, cy + brokenRadius);
                for (int i = 0; i < 8; i += 1)
                    canvas.drawArc(arcRect, i * 45f + 6f, 33f, false, strokePaint);

                fillPaint.setColor(theme.backgroundColor);
                float coreRadius = dialRadius * 0.15f;
                canvas.drawCircle(cx, cy, coreRadius, fillPaint);
                strokePaint.setStrokeWidth(density * 1.1f);
                strokePaint.setStrokeCap(Paint.Cap.SQUARE);
                fillPaint.setColor(theme.secondaryColor);
                float blipDist = dialRadius * 0.72f;
                for (int i = 0; i < 4; i += 1) {
                    // edgeRadius returns the x and y offset from the centre for each diagonal at
                    // 0.72 dialRadius for this shape. shape may still be null here.
                    float[] tp = ShapeGeometry.edgeRadius(shape, Math.toRadians(i * 90 + 45), blipDist);
                    canvas.drawCircle(cx + tp[0], cy + tp[1], coreRadius * 0.32f, fillPaint);
                }
                // The cap goes back to BUTT so that the SQUARE cap set above does not carry into
                // later strokes.
                strokePaint.setStrokeCap(Paint.Cap.BUTT);
            }

            // The clock shared by every phosphor dial uses the phosphor font asset. Its text size
            // is 15% of the height and it sits near the top at 17%.
            paint.setTypeface(OrbitUtils.getTypefaceAsync(getContext(), ThemePreviewHelper.getFontAsset("phosphor"), new TaskRunnable(4, this)));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(theme.cursorColor);
            paint.setTextSize(height * 0.15f);
            canvas.drawText("10:42", cx, height * 0.17f, paint);

            // The prompt bar spans 52% of the width, centred, with a top at 84.5% and a height of
            // 8.5%. In a 500px tile it runs from 422.5 to 465.
            float barHeight = height * 0.085f;
            float barTop = height * 0.845f;
            strokePaint.setColor(theme.primaryColor);
            strokePaint.setStrokeWidth(density * 1.2f);
            canvas.drawRect(cx - width * 0.52f / 2f, barTop, cx + width * 0.52f / 2f, barTop + barHeight, strokePaint);

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(theme.secondaryColor);
            paint.setTextSize(barHeight * 0.95f);
            float prompt = cx - width * 0.52f / 2f + barHeight * 0.35f;
            float baseline = barTop + barHeight * 0.78f;
            canvas.drawText(">", prompt, baseline, paint);
            fillPaint.setColor(theme.backgroundColor);
            // The block cursor starts after the measured width of "> ". It fills from 22% of the
            // bar height down to the text baseline and is 0.34 bar heights wide.
            prompt += paint.measureText("> ");
            canvas.drawRect(prompt, barTop + barHeight * 0.22f, prompt + barHeight * 0.34f, baseline, fillPaint);

            // Scanlines.
            fillPaint.setColor(0x3A000000);
            // With density 2, scan is 6px, so dark rows 2px tall start at bounds.top + 4 and
            // repeat every 6px to the bottom.
            float scan = density * 3f;
            for (float y = bounds.top + scan - density; y < bounds.bottom; y += scan)
                canvas.drawRect(bounds.left, y, bounds.right, y + density, fillPaint);
            // Restoring before the frame matters because the border is centred on the bounds edge.
            // Drawn under the clip, its outer half would be cut away.
            canvas.restore();
            drawFrame(canvas, radius);
            // Returning here keeps the phosphor tile from also getting the dial drawn below.
            return;
        }

        // Custom styles pass the bezel, face, markings and pointer to dialRenderer. Other variants
        // draw them with built-in strokes and also get the glow gradient.
        boolean customDial = ThemePreviewHelper.isCustomStyle(theme.variant);

        fillPaint.setColor(theme.glowColor);

        // glowColor is the base for every non-phosphor variant. The pattern backgrounds below
        // paint over it.
        canvas.drawRect(bounds, fillPaint);
        if ("comic".equals(theme.variant)) comicBackground.draw(canvas, theme, width, height);
        if ("synthwave".equals(theme.variant)) {
            synthwaveBackground.draw(canvas, theme, width, height);
            // A background-colour overlay with factor 0.3 goes over the synthwave pattern.
            synthwaveBackground.drawOverlay(canvas, theme.backgroundColor, width, height, 0.3f);
        }
        if ("pixel".equals(theme.variant)) {
            Palette palette = Scenery.paletteFor(theme);
            // One scene pixel covers about 1/180 of the shorter side, with a minimum of 1. A
            // 360x540 view gives pixelSize 2, 180 columns, 270 rows and a key made of the palette
            // key plus "180x270".
            int pixelSize = Math.max(1, Math.round(Math.min((float) width, (float) height) / 180f));
            float pixelScale = pixelSize;
            int columns = (int) Math.ceil(width / pixelScale);
            int rows = (int) Math.ceil(height / pixelScale);
            String key = palette.id + columns + "x" + rows;
            // The pixel scene is rendered once per palette and size, then scaled up.
            if (pixelBackground.baseBitmap == null || !key.equals(pixelBackground.baseKey)) {
                // The buffer gets the base and then layer 0 painted into it, and is copied into a
                // bitmap exactly columns by rows in size.
                PixelBuffer buffer = new PixelBuffer(columns, rows, 3);
                Scenery.paintBase(buffer, palette);
                Scenery.paintLayer(buffer, palette, 0);
                Bitmap bitmap = pixelBackground.baseBitmap = Bitmap.createBitmap(columns, rows, Bitmap.Config.ARGB_8888);
                int bufferWidth = buffer.width;
                bitmap.setPixels((int[]) buffer.data, 0, bufferWidth, 0, 0, bufferWidth, buffer.height);
                pixelBackground.baseKey = key;
            }
            RectF dest = pixelBackground.bounds;
            // The bitmap is scaled to columns × pixelSize, which can exceed the view by part of a
            // block because columns and rows round up. For example, width 301 with pixelSize 2
            // gives 151 columns, or 302px, and the clip hides the extra.
            dest.set(0f, 0f, columns * pixelSize, rows * pixelSize);
            canvas.drawBitmap(pixelBackground.baseBitmap, null, dest, pixelBackground.bitmapPaint);
        }
        if ("graffiti".equals(theme.variant)) {
            GraffitiPalette palette = GraffitiPainter.paletteFor(theme);
            // Graffiti is rendered at view size, at least 1x1, and drawn unscaled at the origin.
            // The key includes both dimensions, so a resize renders it again.
            int bitmapWidth = Math.max(1, Math.round((float) width));
            int bitmapHeight = Math.max(1, Math.round((float) height));
            String key = palette.id + bitmapWidth + "x" + bitmapHeight;
            if (graffitiBackground.faceBitmap == null || !key.equals(graffitiBackground.faceKey)) {
                graffitiBackground.faceBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                Bitmap bitmap = graffitiBackground.faceBitmap;
                GraffitiPainter.render(new Canvas(bitmap), palette, bitmapWidth, bitmapHeight);
                graffitiBackground.faceKey = key;
            }
            canvas.drawBitmap(graffitiBackground.faceBitmap, 0f, 0f, graffitiBackground.bitmapPaint);
        }
        if (!customDial) {
            // A gradient from the bottom edge up to a quarter of the height. At the bottom it is a
            // mix of primary and glow whose factor is 0.86 for level 2, 0.62 for level 1 and 0.45
            // otherwise. It fades to plain glowColor at height × 0.25, and CLAMP holds that colour
            // above.
            float glow = theme.level == 2 ? 0.86f : theme.level == 1 ? 0.62f : 0.45f;
            float glowY = height * 0.25f;
            fillPaint.setShader(new LinearGradient(0, height, 0, glowY, ColorUtils.blendColors(glow, theme.primaryColor, theme.glowColor), theme.glowColor, Shader.TileMode.CLAMP));
            canvas.drawRect(bounds, fillPaint);
            fillPaint.setShader(null);
        }

        float dialCenterX = width * 0.5f;
        float dialCenterY = height * 0.5f;
        // size is the smaller of the width and 58% of the height. For 300x500 that is min(300,
        // 290) = 290, so the outer 0.68 ring (197px radius) runs past the 150px half-width and is
        // clipped at the sides.
        float size = Math.min(width, height * 0.58f);
        RectF rect = arcRect;

        if (customDial) {
            dialRenderer.drawBezel(canvas, theme, dialCenterX, dialCenterY, size * 0.48f, size * 0.68f);
            dialRenderer.drawFace(canvas, theme, theme.variant, dialCenterX, dialCenterY, size * 0.18f, 0f);
        } else {
            // The phosphor path may have left a dash effect or a SQUARE cap on the shared stroke
            // paint in an earlier frame, so both are reset here.
            strokePaint.setPathEffect(null);
            strokePaint.setStrokeCap(Paint.Cap.BUTT);
            strokePaint.setColor(ColorUtils.withAlpha(theme.primaryColor, 45));
            strokePaint.setStrokeWidth(size * 0.2f);
            // A wide faint band (alpha 45, 0.2 size thick) at 0.57 size. It fills the space
            // between the thin rings drawn at 0.48 and 0.68.
            canvas.drawCircle(dialCenterX, dialCenterY, size * 0.57f, strokePaint);
            strokePaint.setColor(theme.primaryColor);
            strokePaint.setStrokeWidth(size * 0.006f);
            canvas.drawCircle(dialCenterX, dialCenterY, size * 0.68f, strokePaint);
            canvas.drawCircle(dialCenterX, dialCenterY, size * 0.48f, strokePaint);
        }

        if (!customDial) {
            strokePaint.setColor(ColorUtils.withAlpha(theme.secondaryColor, 125));
            strokePaint.setStrokeWidth(size * 0.003f);
            // 72 ticks, one every 5°, all ending at 0.477 size. Every sixth tick (each 30°) starts
            // at 0.443 instead of 0.459, so it is longer.
            for (int tick = 0; tick < 72; tick += 1) {
                double angle = Math.PI * tick / 36.0;
                float tickStart = tick % 6 == 0 ? 0.443f : 0.459f;
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);
                canvas.drawLine(
                        dialCenterX + cos * size * tickStart,
                        dialCenterY + sin * size * tickStart,
                        dialCenterX + cos * size * 0.477f,
                        dialCenterY + sin * size * 0.477f,
                        strokePaint
                );
            }

            // Four 275° arcs at radii from stepRadius, each rotated 72° further from the top.
            // Colours alternate between secondary and primary, and the last ring is drawn thicker.
            for (int ring = 0; ring < 4; ring += 1) {
                float ringRadius = MathUtils.mulAddScale(ring, 0.034f, 0.07f, size);
                strokePaint.setColor(ring % 2 == 0 ? theme.secondaryColor : theme.primaryColor);
                strokePaint.setStrokeWidth(size * (ring == 3 ? 0.007f : 0.004f));
                rect.set(dialCenterX - ringRadius, dialCenterY - ringRadius, dialCenterX + ringRadius, dialCenterY + ringRadius);
                canvas.drawArc(rect, ring * 72 - 90, 275f, false, strokePaint);
            }

            fillPaint.setColor(theme.backgroundColor);
            canvas.drawCircle(dialCenterX, dialCenterY, size * 0.025f, fillPaint);
        }

        // Nine markings, 40° apart, starting at −120°. Nine steps of 40° make 360°, so they are
        // spaced evenly around the full circle at 0.33 size from the centre.
        for (int i = 0; i < 9; i += 1) {
            double angle = Math.toRadians(-120 + i * 40);
            float markingDistance = 0.33f;
            float markingSize = 0.055f;
            float markingX = MathUtils.scaleAdd((float) Math.cos(angle), size, markingDistance, dialCenterX);
            float markingY = MathUtils.scaleAdd((float) Math.sin(angle), size, markingDistance, dialCenterY);
            if (customDial) {
                dialRenderer.drawBackground(canvas, theme, markingX, markingY, size * markingSize);
            } else {
                fillPaint.setColor(OrbitUtils.getCardColor(theme.level, theme.primaryColor));
                canvas.drawCircle(markingX, markingY, size * markingSize, fillPaint);
                strokePaint.setColor(OrbitUtils.getPanelColor(theme.level));
                strokePaint.setStrokeWidth(size * 0.004f);
                canvas.drawCircle(markingX, markingY, size * markingSize, strokePaint);
            }
            // A small secondary-colour dot marks the centre of every marking in both styles, drawn
            // after the renderer or the built-in disc.
            fillPaint.setColor(theme.secondaryColor);
            canvas.drawCircle(markingX, markingY, size * 0.019f, fillPaint);
        }

        // A serif face is used only for letterpress. Every other non-phosphor variant gets the
        // default face.
        paint.setTypeface("letterpress".equals(theme.variant) ? Typeface.SERIF : Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(theme.cursorColor);
        paint.setTextSize(height * 0.095f);
        canvas.drawText("10:31", dialCenterX, height * 0.12f, paint);
        paint.setTextSize(height * 0.037f);
        canvas.drawText("SATURDAY  \u00b7  29\u00b0", dialCenterX, height * 0.19f, paint);

        Path handPath = path;
        handPath.rewind();
        // A trapezoid below the dial centre, from 0.48 to 0.66 size. It widens from 0.18 size
        // across at the top to 0.26 size at the bottom. Custom styles hand it to dialRenderer;
        // otherwise it gets a translucent fill plus an outline.
        handPath.moveTo(dialCenterX - size * 0.09f, dialCenterY + size * 0.48f);
        handPath.lineTo(dialCenterX + size * 0.09f, dialCenterY + size * 0.48f);
        handPath.lineTo(dialCenterX + size * 0.13f, dialCenterY + size * 0.66f);
        handPath.lineTo(dialCenterX - size * 0.13f, dialCenterY + size * 0.66f);
        handPath.close();
        if (customDial) {
            dialRenderer.drawShape(canvas, theme, handPath, dialCenterX, dialCenterY, size);
        } else {
            fillPaint.setColor(ColorUtils.withAlpha(theme.backgroundColor, 65));
            canvas.drawPath(handPath, fillPaint);
            strokePaint.setColor(theme.backgroundColor);
            strokePaint.setStrokeWidth(size * 0.009f);
            canvas.drawPath(handPath, strokePaint);
        }
        fillPaint.setColor(theme.backgroundColor);
        // A dot at 0.57 size below the centre, inside the trapezoid.
        canvas.drawCircle(dialCenterX, dialCenterY + size * 0.57f, size * 0.023f, fillPaint);

        strokePaint.setColor(theme.secondaryColor);
        strokePaint.setStrokeWidth(density);
        // An arc on an ellipse 1.2 size wide and 1.64 size tall, running from 57° to 123°. That
        // makes it a bottom arc centred on straight down (90° on the y-down canvas).
        rect.set(dialCenterX - size * 0.6f, dialCenterY - size * 0.82f, dialCenterX + size * 0.6f, dialCenterY + size * 0.82f);
        canvas.drawArc(rect, 57f, 66f, false, strokePaint);
        // Five dots. The middle one sits 0.80 size below the centre, and each step outward is
        // 0.025 size higher, so the row dips in the middle.
        for (int step = -2; step <= 2; step += 1) {
            fillPaint.setColor(theme.secondaryColor);
            canvas.drawCircle(
                    MathUtils.scaleAdd(step, size, 0.15f, dialCenterX),
                    dialCenterY + (0.80f - Math.abs(step) * 0.025f) * size,
                    size * 0.018f,
                    fillPaint
            );
        }
        canvas.restore();
        drawFrame(canvas, radius);
    }

    public final void drawFrame(Canvas canvas, float corner) {
        // Path effect and cap are reset here because strokePaint may still carry state from either
        // drawing path.
        Paint stroke = strokePaint;
        stroke.setPathEffect(null);
        stroke.setStrokeCap(Paint.Cap.BUTT);
        stroke.setStrokeWidth(density);
        // The 1dp divider outline is always drawn. Checked tiles also get the thicker tone_text
        // border on top of it.
        stroke.setColor(getContext().getColor(R.color.tone_divider));
        canvas.drawRoundRect(bounds, corner, corner, stroke);
        if (checked) canvas.drawRoundRect(bounds, corner, corner, borderPaint);
    }
}
