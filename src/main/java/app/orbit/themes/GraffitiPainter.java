package app.orbit.themes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import androidx.core.graphics.ColorUtils;

import app.color2.OrbitUtils;
import mathutil.MathUtils;

import java.util.Random;

/**
 * Spray paint tools of the graffiti style (arcs, drips, speckles, waves, markers) with their paints
 * and scratch paths, and the cached face art.
 */
public final class GraffitiPainter {
    /** Application context for the graffiti font; the first view or dial that has one sets it. */
    public static Context appContext;
    /** Flecks mixed into the overspray of the spray style: ink and white. */
    public static final int[] colors = {0xFF111111, 0xFFFFFFFF};
    /** The tag's letter bands around the face, as start and end angles in degrees. */
    public static final float[][] segments = {{-165f, -100f}, {-90f, -20f}, {-10f, 80f}, {90f, 170f}};
    public static GraffitiPalette cachedStyle;

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Path arcPath = new Path();
    public final Path arrowPath = new Path();
    public final RectF arcRect = new RectF();
    public final RectF bounds = new RectF();
    public Bitmap faceBitmap;
    public String faceKey;

    public GraffitiPainter() {
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /** The style of the theme; the last one is kept, since every frame asks for it. */
    public static GraffitiPalette findStyle(ColorTheme theme) {
        GraffitiPalette style = cachedStyle;
        if (style == null || style.theme != theme) {
            style = new GraffitiPalette(theme);
            cachedStyle = style;
        }
        return style;
    }

    /** Same as findStyle, as the theme tiles ask for it. */
    public static GraffitiPalette paletteFor(ColorTheme theme) {
        return findStyle(theme);
    }

    /**
     * A tile backdrop in the style: its sky from top to bottom, two hills across the lower part
     * (ink for the sketch style, the style's shadow otherwise), speckles sprayed round the middle
     * and three accent drips from the top edge. Callers cache the bitmap they hand in.
     */
    public static void render(Canvas canvas, GraffitiPalette style, int width, int height) {
        GraffitiPainter painter = new GraffitiPainter();
        Paint fill = painter.fillPaint;
        fill.setShader(new LinearGradient(0f, 0f, 0f, height, style.skyColors, style.skyStops, Shader.TileMode.CLAMP));
        canvas.drawRect(0f, 0f, width, height, fill);
        int hill = style.sketch ? 0xFF111111 : style.shadow;
        float hillY = height * 0.8f;
        painter.drawWave(-0.1f * width, hillY, width * 0.8f, 0.3f, height * 0.08f, hill, canvas);
        painter.drawWave(0.45f * width, hillY, width * 0.65f, -0.5f, height * 0.06f, hill, canvas);
        float half = Math.min(width, height) / 2f;
        painter.drawSpeckles(width / 2f, height / 2f, half * 0.9f, half * 0.3f, 0f, 360f,
                withOpacity(style.outline, 0.5f), 90, 7L, canvas);
        float unit = Math.min(width, height) / 100f;
        for (int i = 0; i < 3; i++) {
            painter.drawDrip(canvas, width * (0.2f + 0.3f * i), 0f, height * (0.08f + 0.05f * i), 2.4f * unit, style.accent);
        }
    }

    /** The display font of the graffiti texts, or null before any context was seen. */
    public static Typeface loadTypeface() {
        return appContext == null ? null : ThemePreviewHelper.loadFont(appContext, true);
    }

    /** The colour at t of a gradient; null stops space the colours evenly, as in LinearGradient. */
    public static int sampleGradient(int[] colors, float[] stops, float t) {
        int last = colors.length - 1;
        float previous = stops == null ? 0f : stops[0];
        if (t <= previous) return colors[0];
        for (int i = 1; i <= last; i++) {
            float at = stops == null ? i / (float) last : stops[i];
            if (t <= at) {
                return ColorUtils.blendARGB(colors[i - 1], colors[i], at == previous ? 1f : (t - previous) / (at - previous));
            }
            previous = at;
        }
        return colors[last];
    }

    /** Scales the colour's alpha: withOpacity(0xFF000000, 0.5f) gives 0x80000000. */
    public static int withOpacity(int color, float opacity) {
        return OrbitUtils.withAlpha(color, Math.round(Color.alpha(color) * opacity));
    }

    /** Thirteen points along a wave crest of the given width, rising amplitude · width at most. */
    public static float[][] wavePoints(float x, float y, float width, float amplitude) {
        float[][] points = new float[13][];
        for (int i = 0; i < 13; i++) {
            float t = i / 12f;
            points[i] = new float[] {x + t * width, y - width * amplitude * (float) Math.sin(Math.PI * t)};
        }
        return points;
    }

    /** Seven foam strands hanging from the crest points 3 to 9, each curling forward as it falls. */
    public static float[][][] waveStrands(float x, float y, float width, float amplitude) {
        float[][] crest = wavePoints(x, y, width, amplitude);
        float[][][] strands = new float[7][][];
        for (int i = 0; i < 7; i++) {
            float[] start = crest[i + 3];
            float[][] strand = new float[4][];
            for (int j = 0; j < 4; j++) {
                strand[j] = new float[] {start[0] + width * 0.03f * j * j / 3f, start[1] + width * amplitude * 0.25f * j};
            }
            strands[i] = strand;
        }
        return strands;
    }

    /** An annular band of the given width centred on radius r, from start to end degrees. */
    public static void buildBandPath(Path path, float cx, float cy, float r, float band, float start, float end) {
        float outer = r + band / 2f;
        float inner = r - band / 2f;
        path.rewind();
        path.arcTo(new RectF(cx - outer, cy - outer, cx + outer, cy + outer), start, end - start, true);
        path.arcTo(new RectF(cx - inner, cy - inner, cx + inner, cy + inner), end, start - end, false);
        path.close();
    }

    public final void buildArc(Path path, float cx, float cy, float r, float start, float sweep) {
        arcRect.set(cx - r, cy - r, cx + r, cy + r);
        path.rewind();
        path.addArc(arcRect, start, sweep);
    }

    /** Strokes the path in the colour over a wider translucent black edge, as sprayed on a wall. */
    public final void drawStrokedPath(Canvas canvas, int color, float width, Path path) {
        strokePaint.setShader(null);
        strokePaint.setPathEffect(null);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(withOpacity(0xFF000000, 0.55f));
        strokePaint.setStrokeWidth(width * 1.7f);
        canvas.drawPath(path, strokePaint);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(width);
        canvas.drawPath(path, strokePaint);
    }

    /** A paint run from (x, y) down by length, ending in a drop. */
    public final void drawDrip(Canvas canvas, float x, float y, float length, float width, int color) {
        strokePaint.setShader(null);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(width);
        canvas.drawLine(x, y, x, y + length, strokePaint);
        fillPaint.setShader(null);
        fillPaint.setColor(color);
        canvas.drawCircle(x, y + length, width * 0.8f, fillPaint);
    }

    /** count dots scattered (the same for the same seed) over the band r ± spread / 2. */
    public final void drawSpeckles(float cx, float cy, float r, float spread, float start, float end, int color,
            int count, long seed, Canvas canvas) {
        Random random = new Random(seed);
        fillPaint.setShader(null);
        fillPaint.setColor(color);
        float dotMax = Math.max(0.6f, spread / 14f);
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(MathUtils.lerp(end, start, random.nextFloat(), start));
            float dist = r + (random.nextFloat() - 0.5f) * spread;
            canvas.drawCircle((float) Math.cos(angle) * dist + cx, (float) Math.sin(angle) * dist + cy,
                    (random.nextFloat() * 0.7f + 0.3f) * dotMax, fillPaint);
        }
    }

    /**
     * A sprayed arc: the line with its overspray around it. Mode -1 (the spray style) also flecks
     * the overspray with ink and white.
     */
    public final void drawSprayArc(float cx, float cy, float r, float start, float end, float width, int color,
            int mode, long seed, Canvas canvas) {
        buildArc(arcPath, cx, cy, r, start, end - start);
        strokePaint.setShader(null);
        strokePaint.setPathEffect(null);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(withOpacity(color, 0.85f));
        strokePaint.setStrokeWidth(width);
        canvas.drawPath(arcPath, strokePaint);
        int count = Math.round(Math.abs(end - start) * 2f);
        drawSpeckles(cx, cy, r, width * 3f, start, end, withOpacity(color, 0.6f), count, seed, canvas);
        if (mode < 0) {
            for (int i = 0; i < colors.length; i++) {
                drawSpeckles(cx, cy, r, width * 3f, start, end, colors[i], count / 4, seed + i + 1, canvas);
            }
        }
    }

    /**
     * An arrowhead on the ring at the angle, pointing clockwise along it; turn adds quarter turns.
     */
    public final void drawMarker(Canvas canvas, float cx, float cy, float r, float angle, int color, int turn,
            float unit) {
        double at = Math.toRadians(angle);
        float x = (float) Math.cos(at) * r + cx;
        float y = (float) Math.sin(at) * r + cy;
        double heading = at + Math.PI / 2 * (turn + 1);
        float size = 7f * unit;
        arrowPath.rewind();
        arrowPath.moveTo((float) Math.cos(heading) * size + x, (float) Math.sin(heading) * size + y);
        arrowPath.lineTo((float) Math.cos(heading + 2.5) * size + x, (float) Math.sin(heading + 2.5) * size + y);
        arrowPath.lineTo((float) Math.cos(heading - 2.5) * size + x, (float) Math.sin(heading - 2.5) * size + y);
        arrowPath.close();
        fillPaint.setShader(null);
        fillPaint.setColor(color);
        canvas.drawPath(arrowPath, fillPaint);
    }

    /**
     * A filled hill starting at (x, y): one sine swell of the given height across width, shifted by
     * phase (in swells), filled down to width below y. Callers clip it.
     */
    public final void drawWave(float x, float y, float width, float phase, float height, int color, Canvas canvas) {
        arrowPath.rewind();
        arrowPath.moveTo(x, y + width);
        for (int i = 0; i <= 24; i++) {
            float t = i / 24f;
            arrowPath.lineTo(x + t * width, y - height * (float) (0.5 + 0.5 * Math.sin((t + phase) * Math.PI * 2)));
        }
        arrowPath.lineTo(x + width, y + width);
        arrowPath.close();
        fillPaint.setShader(null);
        fillPaint.setColor(color);
        canvas.drawPath(arrowPath, fillPaint);
    }
}
