/*
 * Draws a round clock dial in one of several styles from a ColorTheme: the face, the bezel ring
 * around it, arbitrary shapes and a round background plate. Each public draw method first checks
 * for the "comic", "synthwave", "pixel" and "graffiti" variants, which draw with their own paint
 * holders and return early. Any other variant falls through to a gradient style that needs
 * buildShaders to have set the shared shaders and derived colours; each fallback branch calls it
 * before reading them. Costly artwork (synthwave sun, pixel rings, graffiti face, letterpress
 * rosette, grain texture) is drawn once into bitmaps or paths and reused until its cache key
 * changes. Paints, paths and matrices are instance fields that every call reconfigures, so
 * overlapping calls on one instance would disturb each other.
 */
package app.orbit.themes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;

import app.pixel.PixelBuffer;
import zennotec.launcher.evviro.ui.MainActivity;
import app.color2.OrbitUtils;
import app.util.AppUtilsKt;
import comic.ComicBackground;
import math.FloatOps;
import mathutil.MathUtils;

import java.util.Arrays;
import java.util.Random;

/**
 * Draws the dial face, bezel, shapes and backgrounds for each theme variant.
 */
public final class DialRenderer {

    /**
     * Last theme resolved by loadTheme, shared by all instances. volatile makes a write from one
     * thread visible to others, and loadTheme reads it once into a local so the name check and the
     * return use the same object.
     */
    public static volatile ColorTheme cachedTheme;

    /**
     * State for the comic variant: setFill and setStroke reconfigure its single paint, so every
     * comic draw sets the style it needs right before drawing.
     */
    public final ComicBackground comicPaints = new ComicBackground();
    /**
     * Synthwave state: the glow shader, face clip and sun bitmap cached here are rebuilt only when
     * their position, radius, size or colour keys change.
     */
    public final PaintHolder synthwavePaints = new PaintHolder();
    /**
     * Pixel-art state: glow and base bitmaps, each cached under a string key built from the
     * palette id and the art size.
     */
    public final Scenery pixelPaints = new Scenery();
    /**
     * Graffiti state: the cached face bitmap with its key, plus stroke, fill, path and bounds
     * objects that drawBezel, drawShape and drawBackground reuse directly.
     */
    public final GraffitiPainter graffitiPaints = new GraffitiPainter();

    /**
     * Shared by every fallback branch; fillCircle clears its shader before filling, but code that
     * sets a gradient on it directly must reset it to null afterwards.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set to STROKE in the constructor and never changed, which strokeCircle and drawTicks rely
     * on.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Paints the tiled noise texture on the bezel.
    public final Paint noisePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Rosette outline of the letterpress face, built once on first use.
    public final Path clipPath = new Path();
    /**
     * Scratch bounds for arcs, overwritten before each use.
     */
    public final RectF rectTmp = new RectF();
    /**
     * Scratch transform shared by the bezel noise texture and the shape shader in drawShape.
     */
    public final Matrix matrix = new Matrix();

    /**
     * Theme the shaders and colours below were built for. buildShaders compares by reference, so
     * an equal but distinct theme object still forces a rebuild.
     */
    public ColorTheme currentTheme;
    /**
     * The three gradients are defined in unit coordinates around the origin, so they only line up
     * when the canvas is translated to the dial centre and scaled by its radius, or when a local
     * matrix maps them (drawShape).
     */
    public SweepGradient sweepShader;
    public LinearGradient linearShader;
    public RadialGradient radialShader;
    /**
     * Grain texture built once on first bezel draw; it does not depend on the theme and is never
     * rebuilt.
     */
    public BitmapShader noiseShader;
    /**
     * Derived colours written by buildShaders; they are only valid after it has run for the theme
     * being drawn.
     */
    public int accentColor;
    public int highlightColor;
    public int tickColor;

    /**
     * Fixes strokePaint's style once; no other code changes it.
     */
    public DialRenderer() {
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Stores the application context the first time a non-null context arrives, then reads the
     * active theme id from preferences (default "halcyon"). If the cached theme has that name it
     * is returned without a registry lookup, so repeated frames with an unchanged preference cost
     * one string comparison; otherwise ThemeRegistry.findById resolves it and replaces the cache.
     */
    public static ColorTheme loadTheme(Context context) {
        if (context != null) {
            if (GraffitiPainter.appContext == null) {
                GraffitiPainter.appContext = context.getApplicationContext();
            }
        } else {
            int[] colors = GraffitiPainter.colors;
        }
        final String id = MainActivity.getPrefs(context).getString("active_tone_theme_id", "halcyon");
        final ColorTheme cached = cachedTheme;
        // Matching is by name, so switching the preference invalidates the cache on the next call.
        // Two threads missing at once both resolve the id and the last write wins.
        if (cached != null && cached.name.equals(id)) return cached;
        final ColorTheme resolved = ThemeRegistry.findById(id);
        cachedTheme = resolved;
        return resolved;
    }

    /**
     * Centred on the origin, so it only lands on the dial after the canvas has been translated to
     * the dial centre.
     */
    public final void fillCircle(Canvas canvas, float r, int color) {
        fillPaint.setShader(null);
        fillPaint.setColor(color);
        canvas.drawCircle(0f, 0f, r, fillPaint);
    }

    /**
     * Draws the dial face in the style of the given variant.
     */
    public final void drawFace(
            Canvas canvas, ColorTheme theme,
            String variant,
            float cx, float cy, float radius, float time) {
        // Each stylised branch returns early; orrery, letterpress and any other string reach the
        // unit-space fallback at the end. The variant comes from the parameter here, while
        // drawBezel, drawShape and drawBackground read theme.variant.
        if ("comic".equals(variant)) {
            final ComicBackground comic = comicPaints;
            // Translating and then scaling by radius makes every size below a fraction of the dial
            // radius; the restore before returning undoes both.
            canvas.save();
            canvas.translate(cx, cy);
            canvas.scale(radius, radius);
            comic.setFill(theme.glowColor);
            final Paint paint = (Paint) comic.paint;
            canvas.drawCircle(0f, 0f, 0.95f, paint);
            // Five rings at radii 0.23, 0.39, 0.55, 0.71 and 0.87. Even rings use the secondary
            // colour and odd rings the background; the outermost is thicker. Each arc sweeps 285°,
            // leaving a 75° gap, and starts at 5° per time unit plus 61° per ring, so at time 10
            // ring 2 starts at 50 + 122 = 172°.
            for (int ring = 0; ring < 5; ring++) {
                float r = ring * 0.16f + 0.23f;
                comic.setStroke(ring % 2 == 0 ? theme.secondaryColor : theme.backgroundColor,
                        ring == 4 ? 0.026f : 0.015f);
                final RectF oval = (RectF) comic.oval;
                oval.set(-r, -r, r, r);
                canvas.drawArc(oval, 5f * time + ring * 61, 285f, false, paint);
            }
            comic.setFill(theme.backgroundColor);
            canvas.drawCircle(0f, 0f, 0.09f, paint);
            canvas.restore();
            return;
        }
        // The glow shader and face clip are in absolute canvas coordinates, so they are rebuilt
        // whenever the centre, radius or background colour differs from the stored values (exact
        // float comparison).
        if ("synthwave".equals(variant)) {
            final PaintHolder holder = synthwavePaints;
            final int color = theme.backgroundColor;
            final Path faceClip = holder.faceClip;
            if (holder.glowShader == null || holder.glowX != cx || holder.glowY != cy
                    || holder.glowRadius != radius || holder.glowColor != color) {
                // Transparent out to 80% of the radius, peaking at alpha 70 at 95% and fading
                // again at the edge, which gives a thin halo. The radius is clamped to at least 1
                // because RadialGradient rejects a non-positive radius.
                holder.glowShader = new RadialGradient(
                        cx, cy, Math.max(1f, radius),
                        new int[] {
                                OrbitUtils.withAlpha(color, 0), OrbitUtils.withAlpha(color, 0),
                                OrbitUtils.withAlpha(color, 70), OrbitUtils.withAlpha(color, 0)
                        },
                        new float[] {0f, 0.8f, 0.95f, 1f}, Shader.TileMode.CLAMP);
                // Circle at 92% of the radius, used later to keep the grid lines inside the face.
                faceClip.rewind();
                faceClip.addCircle(cx, cy, 0.92f * radius, Path.Direction.CW);
                holder.glowX = cx;
                holder.glowY = cy;
                holder.glowRadius = radius;
                holder.glowColor = color;
            }
            final Paint fill = holder.fill;
            fill.setStyle(Paint.Style.FILL);
            fill.setShader(holder.glowShader);
            canvas.drawCircle(cx, cy, radius, fill);
            fill.setShader(null);
            // Opaque dark disk at 93% that covers the transparent middle of the glow gradient.
            fill.setColor(0xFF08050E);
            final float innerR = radius * 0.93f;
            canvas.drawCircle(cx, cy, innerR, fill);
            // Horizon 0.38 radius below centre, sun centred 0.02 below with radius 0.62 radius,
            // and sunCut is the sun-centre-to-horizon distance. With radius 100 the horizon is at
            // cy+38, the sun at cy+2 and sunCut is 36.
            final float horizonY = 0.38f * radius + cy;
            final float sunR = radius * 0.62f;
            final float sunY = 0.02f * radius + cy;
            final float sunCut = horizonY - sunY;
            // Bitmap side is the sun diameter plus a 4 px margin, at least 4: radius 100 gives
            // sunR 62 and size 128. The cache key is colour and size only, because the bitmap is
            // positioned at draw time.
            final int size = Math.max(4, Math.round(sunR * 2f) + 4);
            Bitmap sun = holder.sunBitmap;
            if (sun == null || holder.sunColor != color || holder.sunSize != size) {
                sun = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                final Canvas sunCanvas = new Canvas(sun);
                final float side = size;
                final float mid = side / 2f;
                final Paint sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Vertical gradient across the sun's diameter, from a blend of the background
                // colour and white at the top to the background colour itself at the bottom.
                sunPaint.setShader(new LinearGradient(0f, mid - sunR, 0f, mid + sunR,
                        AppUtilsKt.blendColors(0.55f, color, 0xFFFFFFFF), color, Shader.TileMode.CLAMP));
                sunCanvas.drawCircle(mid, mid, sunR, sunPaint);
                // Cuts horizontal slits and everything below the horizon out of the sun.
                final Paint cutPaint = new Paint();
                // DST_OUT erases destination pixels wherever it draws, whatever the paint colour,
                // so the rectangles below punch transparent holes.
                cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                // The first slit starts 5% of sunR below the sun centre. Each next slit's top sits
                // a gap of (0.14 − 0.012·i)·sunR below the previous slit's bottom, so gaps shrink
                // from 0.14 to 0.092 sunR going down; the heights come from FloatOps.stripeHeight.
                float stripeBottom = sunR * 0.05f + mid;
                for (int i = 0; i < 5; i++) {
                    float index = i;
                    float height = FloatOps.stripeHeight(index, 0.035f, 0.05f, sunR);
                    float top = (0.14f - index * 0.012f) * sunR + stripeBottom;
                    stripeBottom = top + height;
                    sunCanvas.drawRect(0f, top, side, stripeBottom, cutPaint);
                }
                // Erases everything from the horizon down: the bitmap's mid row sits at sunY when
                // drawn, so mid + sunCut is the horizon row in bitmap coordinates.
                sunCanvas.drawRect(0f, mid + sunCut, side, side, cutPaint);
                sun.prepareToDraw();
                holder.sunBitmap = sun;
                holder.sunColor = color;
                holder.sunSize = size;
            }
            fill.setFilterBitmap(true);
            // Centres the bitmap on (cx, sunY), which is the alignment the horizon cut above
            // assumes.
            canvas.drawBitmap(sun, cx - sun.getWidth() / 2f, sunY - sun.getHeight() / 2f, fill);
            canvas.save();
            canvas.clipPath(faceClip);
            final Paint stroke = holder.stroke;
            // holder.stroke is also used by drawBezel with a dash effect, so it is cleared here to
            // keep the grid lines solid.
            stroke.setPathEffect(null);
            stroke.setColor(OrbitUtils.withAlpha(color, 150));
            stroke.setStrokeWidth(Math.max(1f, 0.012f * radius));
            final float bottom = cy + radius;
            // Nine perspective rays fan out from the horizon, where they are 0.08·i·radius from
            // centre, to the bottom, where they are 0.42·i·radius away. With radius 100 and i = 4
            // a ray runs from cx+32 to cx+168, and the clip trims the part outside the face.
            for (int i = -4; i <= 4; i++) {
                float offset = i * radius;
                canvas.drawLine(offset * 0.08f + cx, horizonY, offset * 0.42f + cx, bottom, stroke);
            }
            // Horizontal grid lines scroll towards the viewer over time.
            final float scroll = time * 0.35f % 1f;
            // Each line's depth is i minus the scroll fraction, and y = horizon +
            // 0.35/depth·(bottom − horizon), so nearer lines sit lower and further apart. With
            // radius 100 the span is 62 and depth 1 gives horizon + 21.7. Depths of 0.35 or less
            // would land at or past the bottom and are skipped.
            for (int i = 1; i <= 6; i++) {
                float depth = i - scroll;
                if (depth <= 0.2f) continue;
                float y = 0.35f / depth * (bottom - horizonY) + horizonY;
                if (y >= bottom) continue;
                // Lines fade in over the first 8% of the radius below the horizon, capped at alpha
                // 150; 4 px below the horizon at radius 100 gives 0.5, so alpha 75.
                stroke.setAlpha(Math.round(Math.min(1f, (y - horizonY) / (radius * 0.08f)) * 150f));
                canvas.drawLine(cx - radius, y, cx + radius, y, stroke);
            }
            // The clip is dropped before the rings so the horizon bar and face outline are not
            // trimmed to 92%.
            canvas.restore();
            // The horizon bar spanning ±0.86 radius and the inner face outline are both drawn
            // through holder.drawRings, which gets the colour, a width of at least 1 px and a
            // callback that draws with holder.stroke.
            holder.drawRings(color, Math.max(1f, 0.016f * radius),
                    () -> canvas.drawLine(cx - radius * 0.86f, horizonY, cx + radius * 0.86f, horizonY,
                            holder.stroke));
            holder.drawRings(color, Math.max(1f, 0.018f * radius),
                    () -> canvas.drawCircle(cx, cy, innerR, holder.stroke));
            return;
        }
        // Pixel art is rendered at low resolution and scaled up by an integer factor of about
        // radius/34. Radius 170 gives scale 5 and a 68×68 buffer stretched to 340 px. A new
        // palette or size allocates a fresh buffer and bitmap and resets lastIndex so the first
        // frame paints it.
        if ("pixel".equals(variant)) {
            final Scenery scenery = pixelPaints;
            final Palette palette = Scenery.paletteFor(theme);
            final int scale = Math.max(1, Math.round(radius / 34f));
            final int size = Math.max(16, Math.round(radius * 2f / scale));
            final String key = palette.id + size;
            if (scenery.glowBitmap == null || !key.equals(scenery.glowKey)) {
                scenery.glowBuffer = new PixelBuffer(size, size, 3);
                scenery.glowBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                scenery.glowKey = key;
                scenery.lastIndex = -1;
            }
            // One of the twelve ring segments is lit per frame; redraw only when it changes.
            final int frame = (int) Math.floor(Math.max(0f, time) / 0.14f) % 12;
            if (frame != scenery.lastIndex) {
                // The buffer is cleared because halo pixels are only blended, not overwritten, so
                // the previous frame would otherwise show through.
                Arrays.fill((int[]) scenery.glowBuffer.data, 0);
                final PixelBuffer buffer = scenery.glowBuffer;
                // Nested radii from the outside in: rim, bevel band, 1 px gap, lit segment band
                // and hub, scaled by unit (rim radius over 24.5). For size 68: centre 33.5, rimR
                // 30.5, bevelOuter 29.5, bevelInner 25.5, segmentOuter 24.5, segmentInner 17.5,
                // hubR 16.5, segmentWidth 7.
                final float center = (size - 1) / 2f;
                final float rimR = size / 2f - 3.5f;
                final float unit = rimR / 24.5f;
                final float bevelOuter = rimR - 1f;
                final float bevelInner = bevelOuter - Math.max(2, Math.round(3f * unit));
                final float segmentOuter = bevelInner - 1f;
                final float segmentInner = segmentOuter - Math.max(3, Math.round(unit * 6f));
                final float hubR = segmentInner - 1f;
                final float segmentWidth = segmentOuter - segmentInner;
                for (int y = 0; y < size; y++) {
                    for (int x = 0; x < size; x++) {
                        float dx = x - center;
                        float dy = y - center;
                        double dist = Math.hypot(dx, dy);
                        int glow = palette.glow;
                        // Outside the rim the halo is dithered: a checkerboard at 0.8 strength up
                        // to 2 px out, then every other row and column at 0.5 strength up to 4 px
                        // out.
                        if (dist > rimR) {
                            double haloR = rimR + 2f;
                            if (dist <= haloR && (x + y & 1) == 0) {
                                buffer.blendPixel(x, y, glow, 0.8f);
                            } else if (dist > haloR && dist <= 4f + rimR && ((x & 1) == 0 && (y & 1) == 0)) {
                                buffer.blendPixel(x, y, glow, 0.5f);
                            }
                        } else {
                            int base = palette.base;
                            int color;
                            // The outermost pixel of the rim is drawn in the base colour as an
                            // outline.
                            if (dist > bevelOuter) {
                                color = base;
                            } else {
                                color = palette.dial;
                                if (dist > bevelInner) {
                                    // Bevel lit from the top left.
                                    double light = (-dx - dy) / (1.414 * dist);
                                    // light is the cosine between the pixel's direction and the
                                    // up-left diagonal. Outer pixels facing the light directly
                                    // keep the dial colour, then come highlight above 0.25, shadow
                                    // below −0.45 and midtone in between.
                                    color = light > 0.78 && dist > rimR - 2f ? color
                                            : light > 0.25 ? palette.highlight
                                            : light < -0.45 ? palette.shadow : palette.midtone;
                                } else if (dist > segmentOuter) {
                                    color = base;
                                } else {
                                    double inner = segmentInner;
                                    int accent = palette.accent;
                                    if (dist > inner) {
                                        // The angle is mapped to 0–12 and shifted half a slot, so
                                        // segment k is centred at −180° + 30°·k. Frame 0 lights
                                        // nine o'clock, frame 3 lights twelve, and the lit segment
                                        // moves clockwise because screen y points down. The
                                        // fractional part below 0.1 or above 0.9 forms the dark
                                        // gaps between segments.
                                        double slot = (Math.atan2(dy, dx) + Math.PI) / (Math.PI * 2.0) * 12.0 + 0.5;
                                        double gap = slot % 1.0;
                                        int index = (int) Math.floor(slot) % 12;
                                        if (!(gap < 0.1) && !(gap > 0.9)) {
                                            // t is the radial position across the band, 0 at the
                                            // inner edge. Inactive segments go dim, mid and glow
                                            // from the inside out; the active one is accent, dim
                                            // and mid, so its shading is reversed.
                                            float t = (float) ((dist - inner) / segmentWidth);
                                            boolean active = index == frame;
                                            color = palette.segmentDim;
                                            if (t <= 0.34f) {
                                                color = active ? accent : color;
                                            } else {
                                                int mid = palette.segmentMid;
                                                if (t <= 0.67f) {
                                                    if (!active) {
                                                        color = mid;
                                                    }
                                                } else if (!active) {
                                                    color = glow;
                                                } else {
                                                    color = mid;
                                                }
                                            }
                                        } else {
                                            color = base;
                                        }
                                    } else {
                                        double hub = hubR;
                                        if (dist > hub) {
                                            color = base;
                                        } else {
                                            // Hub shading by t = dist/hubR: solid accent below
                                            // 0.36, a dithered fade from accent to the dial colour
                                            // up to 0.56, plain dial colour up to 0.76, then
                                            // dithered accentAlt towards the edge.
                                            // Scenery.exceedsDither decides each pixel from the
                                            // ramp value and its x and y.
                                            float t = (float) (dist / hub);
                                            if (!(t < 0.36f)) {
                                                if (t < 0.56f) {
                                                    if (!Scenery.exceedsDither((t - 0.36f) / 0.2f, x, y)) {
                                                        color = accent;
                                                    }
                                                } else if (!(t < 0.76f) && Scenery.exceedsDither((t - 0.76f) / 0.24f, x, y)) {
                                                    color = palette.accentAlt;
                                                }
                                            } else {
                                                color = accent;
                                            }
                                        }
                                    }
                                }
                            }
                            // Every pixel inside the rim is written, so the cleared buffer only
                            // stays transparent outside it.
                            buffer.setPixel(x, y, color);
                        }
                    }
                }
                // Markers at twelve, six, nine and three o'clock.
                final int inset = Math.round(rimR - 1.5f - (bevelOuter - bevelInner) / 2f);
                final int mid = Math.round(center);
                final int near = mid - inset;
                final int far = inset + mid;
                final int[][] markers = {{mid, near}, {mid, far}, {near, mid}, {far, mid}};
                for (int i = 0; i < 4; i++) {
                    int[] marker = markers[i];
                    buffer.fillRect(marker[0], marker[1], 2, 2, palette.accent);
                    buffer.setPixel(marker[0] + 1, marker[1] + 1, palette.sparkle);
                }
                final PixelBuffer source = scenery.glowBuffer;
                final Bitmap bitmap = scenery.glowBitmap;
                final int width = source.width;
                // Copies the ARGB ints into the bitmap, row stride equal to the width; the
                // buffer's data field must hold an int[] for this cast.
                bitmap.setPixels((int[]) source.data, 0, width, 0, 0, width, source.height);
                scenery.lastIndex = frame;
            }
            // The destination is a size·scale square centred on the dial, so the bitmap is
            // stretched by the integer scale.
            final float half = size * scale / 2f;
            final RectF dest = scenery.bounds;
            dest.set(cx - half, cy - half, cx + half, half + cy);
            canvas.drawBitmap(scenery.glowBitmap, null, dest, scenery.bitmapPaint);
            return;
        }
        // The graffiti face is drawn once into a bitmap about as wide as the dial diameter (at
        // least 8 px), keyed by style id plus size. A throwaway GraffitiPainter supplies the
        // paints and paths so the shared graffitiPaints keep their settings.
        if ("graffiti".equals(variant)) {
            final GraffitiPainter painter = graffitiPaints;
            final GraffitiPalette style = GraffitiPainter.findStyle(theme);
            final int size = Math.max(8, Math.round(radius * 2f));
            final String key = style.id + size;
            final int accent = style.accent;
            if (painter.faceBitmap == null || !key.equals(painter.faceKey)) {
                painter.faceBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                final Canvas face = new Canvas(painter.faceBitmap);
                final float side = size;
                final float mid = side / 2f;
                // The artwork's disk radius is 0.36 of the side, about 0.72 of the dial radius,
                // which leaves room for the rim, arcs and drips around it.
                final float r = side * 0.36f;
                final GraffitiPainter scratch = new GraffitiPainter();
                final Paint stroke = scratch.strokePaint;
                final Path path = scratch.arcPath;
                final Paint fill = scratch.fillPaint;
                // Sketch style: black disk, an off-centre sun with black bars over its lower half,
                // two hills clipped to the disk, speckles, four outer arcs and a drip.
                if (style.sketch) {
                    fill.setShader(null);
                    fill.setColor(0xFF111111);
                    face.drawCircle(mid, mid, r, fill);
                    final int detail = style.detail;
                    fill.setColor(detail);
                    final float sunX = 0.06f * r + mid;
                    face.drawCircle(sunX, 0.02f * r + mid, r * 0.46f, fill);
                    fill.setColor(0xFF111111);
                    // Bar i starts (0.22 + 0.1·i)·r below centre and narrows to (1 − 0.16·i)·r
                    // wide; for i = 3 that is 0.52 r down and 0.52 r wide.
                    for (int i = 0; i < 4; i++) {
                        float index = i;
                        float top = (index * 0.1f + 0.22f) * r + mid;
                        float halfWidth = (1f - index * 0.16f) * r / 2f;
                        face.drawRect(sunX - halfWidth, top, sunX + halfWidth, r * 0.045f + top, fill);
                    }
                    face.save();
                    path.rewind();
                    path.addCircle(mid, mid, r, Path.Direction.CW);
                    face.clipPath(path);
                    final float hillY = 0.66f * r + mid;
                    scratch.drawWave(mid - 0.5f * r, hillY, r * 1.34f, 0.3f, r * 0.09f, 0xFF111111, face);
                    scratch.drawWave(0.34f * r + mid, hillY, r * 0.9f, -0.5f, r * 0.075f, 0xFF111111, face);
                    face.restore();
                    scratch.drawSpeckles(mid, mid, r, r * 0.1f, 0f, 360f, 0xFF111111, 160, 5L, face);
                    stroke.setShader(null);
                    stroke.setStrokeCap(Paint.Cap.BUTT);
                    stroke.setColor(detail);
                    stroke.setStrokeWidth(r * 0.07f);
                    // Four 70° arcs starting at −170°, −80°, 10° and 100° leave 20° gaps, drawn at
                    // 1.16 r outside the disk.
                    final float[][] arcs = {{-170f, 70f}, {-80f, 70f}, {10f, 70f}, {100f, 70f}};
                    for (int i = 0; i < 4; i++) {
                        float[] arc = arcs[i];
                        final Path arcPath = scratch.arrowPath;
                        scratch.buildArc(arcPath, mid, mid, r * 1.16f, arc[0], arc[1]);
                        face.drawPath(arcPath, stroke);
                    }
                    scratch.drawDrip(face, mid - 0.3f * r, r * 0.96f + mid, r * 0.22f, r * 0.05f, 0xFF111111);
                } else if (style.waves) {
                    final float waveR = r * 1.05f;
                    fill.setShader(null);
                    fill.setColor(0xFF06060C);
                    final float backR = 1.15f * waveR;
                    face.drawCircle(mid, mid, backR, fill);
                    stroke.setShader(null);
                    stroke.setColor(0x24FFFFFF);
                    stroke.setStrokeWidth(Math.max(1f, 0.03f * waveR));
                    face.drawCircle(mid, mid, backR, stroke);
                    scratch.buildArc(path, mid, mid, waveR, 108f, 324f);
                    scratch.drawStrokedPath(face, accent, waveR * 0.06f, path);
                    final float waveX = mid - 0.12f * waveR;
                    final float waveY = 0.72f * waveR + mid;
                    final float waveWidth = 1.12f * waveR;
                    // The waveline polyline is built from the first 13 points that wavePoints
                    // returns.
                    final float[][] points = GraffitiPainter.wavePoints(waveX, waveY, waveWidth, 0.22f);
                    path.rewind();
                    path.moveTo(points[0][0], points[0][1]);
                    for (int i = 0; i < 13; i++) {
                        float[] point = points[i];
                        path.lineTo(point[0], point[1]);
                    }
                    scratch.drawStrokedPath(face, style.secondAccent, 0.052f * waveR, path);
                    // Seven strands from waveStrands are each drawn as a polyline through all of
                    // their points in a fixed teal colour.
                    final float[][][] strands = GraffitiPainter.waveStrands(waveX, waveY, waveWidth, 0.22f);
                    for (int i = 0; i < 7; i++) {
                        float[][] strand = strands[i];
                        path.rewind();
                        path.moveTo(strand[0][0], strand[0][1]);
                        for (float[] point : strand) {
                            path.lineTo(point[0], point[1]);
                        }
                        scratch.drawStrokedPath(face, 0xFF19F0D0, 0.046f * waveR, path);
                    }
                    final float sunR = waveR * 0.3f;
                    // The arc from 180° sweeping 180° is the upper half of a circle centred sunR
                    // below the centre, so its top reaches the centre line.
                    scratch.buildArc(path, 0.34f * waveR + mid, mid + sunR, sunR, 180f, 180f);
                    scratch.drawStrokedPath(face, 0xFFFF8A1A, waveR * 0.044f, path);
                    // Two horizontal lines, 0.62 and 0.78 waveR below centre, with half-widths of
                    // 0.5 and 0.34 waveR.
                    final float[][] lines = {{0.62f, 0.5f}, {0.78f, 0.34f}};
                    for (int i = 0; i < 2; i++) {
                        float[] line = lines[i];
                        path.rewind();
                        path.moveTo(mid - line[1] * waveR, line[0] * waveR + mid);
                        path.lineTo(line[1] * waveR + mid, line[0] * waveR + mid);
                        scratch.drawStrokedPath(face, accent, waveR * 0.04f, path);
                    }
                } else {
                    // Default style: each row is {horizontal offset, length factor, width factor}
                    // in units of r. The drips are drawn first, starting 0.82 r below centre, so
                    // the rim disk painted next covers their tops. Their colour is sampled at 0.82
                    // + 0.1·offset of the sky gradient, for example 0.77 for offset −0.5.
                    final float[][] drips = {{-0.5f, 0.7f, 2.4f}, {-0.12f, 1f, 3.2f}, {0.3f, 0.5f, 2.2f},
                            {0.58f, 0.8f, 2.6f}};
                    for (int i = 0; i < 4; i++) {
                        float[] drip = drips[i];
                        float offset = drip[0];
                        float length = drip[1] * r * 0.3f;
                        float width = drip[2] * r / 46f;
                        float[] stops = style.skyStops;
                        scratch.drawDrip(face, offset * r + mid, r * 0.82f + mid, length, width,
                                GraffitiPainter.sampleGradient(style.skyColors, stops, offset * 0.1f + 0.82f));
                    }
                    fill.setShader(null);
                    fill.setColor(0xFF060606);
                    // The black rim is 0.13 r thick around the disk, with speckles along it.
                    final float rimWidth = r * 0.13f;
                    face.drawCircle(mid, mid, r + rimWidth, fill);
                    scratch.drawSpeckles(mid, mid, r * 1.13f, rimWidth, 0f, 360f, 0xFF000000, 160, 12L, face);
                    face.save();
                    path.rewind();
                    path.addCircle(mid, mid, r, Path.Direction.CW);
                    face.clipPath(path);
                    final float left = mid - r;
                    // The square bitmap is centred, so left (mid − r) is also the top of the disk;
                    // the sky gradient runs from there to 0.5 r below centre and then clamps.
                    fill.setShader(new LinearGradient(0f, left, 0f, 0.5f * r + mid,
                            style.skyColors, style.skyStops, Shader.TileMode.CLAMP));
                    final float right = mid + r;
                    face.drawRect(left, left, right, right, fill);
                    final float groundY = 0.44f * r + mid;
                    final float sunDrop = 0.2f * r;
                    // The sun is centred 0.2 r below centre with radius 0.46 r, so its lower edge
                    // at 0.66 r falls below the ground line at 0.44 r and is covered by the ground
                    // rectangle.
                    final float sunY = mid + sunDrop;
                    final float sunR = r * 0.46f;
                    fill.setShader(new LinearGradient(0f, sunY - sunR, 0f, sunY + sunR,
                            0xFFFFF6A8, 0xFFFF9A2A, Shader.TileMode.CLAMP));
                    final float sunX = 0.08f * r + mid;
                    face.drawCircle(sunX, sunY, sunR, fill);
                    fill.setShader(null);
                    fill.setColor(0x38000000);
                    // Halftone dots that shrink towards the horizon.
                    final float dotStep = Math.max(3f, r / 10f);
                    float dotY = left;
                    int row = 0;
                    while (dotY < mid) {
                        for (float dotX = (row % 2 == 1 ? dotStep / 2f : 0f) + left; dotX < right; dotX += dotStep) {
                            float dotR = Math.max(0f, (mid - sunDrop - dotY) / r) * dotStep * 0.55f;
                            if (dotR > 0.3f) {
                                face.drawCircle(dotX, dotY, dotR, fill);
                            }
                        }
                        dotY += dotStep * 0.88f;
                        row++;
                    }
                    fill.setColor(0xFF060606);
                    face.drawRect(left, groundY, right, right, fill);
                    // Five reflection bars under the sun, each sampling lower on the sky gradient
                    // and more transparent: i = 0 samples 0.9 at opacity 0.95, i = 4 samples 0.42
                    // at 0.47. They also narrow and move further below the ground line.
                    for (int i = 0; i < 5; i++) {
                        float index = i;
                        float fade = index * 0.12f;
                        fill.setColor(GraffitiPainter.withOpacity(
                                GraffitiPainter.sampleGradient(style.skyColors, style.skyStops, 0.9f - fade),
                                0.95f - fade));
                        float halfWidth = (0.62f - index * 0.1f) * r / 2f;
                        float top = (index * 0.11f + 0.09f) * r + groundY;
                        face.drawRect(sunX - halfWidth, top, sunX + halfWidth, r * 0.045f + top, fill);
                    }
                    fill.setColor(0xFF060606);
                    // Each building is {x offset, height, width} in units of r. The base extends 1
                    // px below the ground line so no anti-aliased seam shows between building and
                    // ground.
                    final float[][] buildings = {{-0.98f, 0.13f, 0.12f}, {-0.84f, 0.24f, 0.1f}, {-0.72f, 0.1f, 0.14f},
                            {0.42f, 0.12f, 0.1f}, {0.54f, 0.26f, 0.1f}, {0.66f, 0.16f, 0.12f}, {0.8f, 0.34f, 0.09f},
                            {0.9f, 0.1f, 0.12f}};
                    for (int i = 0; i < 8; i++) {
                        float[] building = buildings[i];
                        float x = building[0];
                        face.drawRect(x * r + mid, groundY - building[1] * r, (x + building[2]) * r + mid,
                                groundY + 1f, fill);
                    }
                    final float hillY = groundY + sunDrop;
                    scratch.drawWave(mid - 0.52f * r, hillY, r * 1.32f, 0.3f, r * 0.085f, 0xFF060606, face);
                    scratch.drawWave(0.3f * r + mid, hillY, r * 0.86f, -0.5f, r * 0.07f, 0xFF060606, face);
                    // Removes the disk clip so the black outline and white highlight arc can
                    // straddle the disk edge.
                    face.restore();
                    stroke.setShader(null);
                    stroke.setStrokeCap(Paint.Cap.ROUND);
                    stroke.setColor(0xFF060606);
                    stroke.setStrokeWidth(r * 0.1f);
                    face.drawCircle(mid, mid, r, stroke);
                    stroke.setColor(0xE6FFFFFF);
                    stroke.setStrokeWidth(Math.max(1f, 0.035f * r));
                    final RectF oval = scratch.arcRect;
                    final float ovalR = r * 1.1f;
                    final float ovalMin = mid - ovalR;
                    final float ovalMax = mid + ovalR;
                    oval.set(ovalMin, ovalMin, ovalMax, ovalMax);
                    // White highlight arc at 1.1 r from −149° sweeping 80°, over the upper left.
                    face.drawArc(oval, -149f, 80f, false, stroke);
                }
                painter.faceBitmap.prepareToDraw();
                // The key is stored only after the whole bitmap has been drawn.
                painter.faceKey = key;
            }
            final Bitmap bitmap = painter.faceBitmap;
            canvas.drawBitmap(bitmap, cx - bitmap.getWidth() / 2f, cy - painter.faceBitmap.getHeight() / 2f,
                    painter.bitmapPaint);
            // A rotating accent arc is drawn live for arc styles that are not wave styles. Its
            // radius is 0.1·radius + 0.36·size, about 0.82 radius: 82 px at radius 100. It sweeps
            // 320° and turns 14° per time unit.
            if (style.arcs && !style.waves) {
                painter.buildArc(painter.arcPath, cx, cy, radius * 0.1f + size * 0.36f, 14f * time + 110f, 320f);
                painter.drawStrokedPath(canvas, accent, Math.max(1.5f, 0.022f * radius), painter.arcPath);
            }
            return;
        }

        // Fallback styles: after the translate and scale, radius 1 is the dial edge, the same
        // space the shaders are built in.
        buildShaders(theme);
        canvas.save();
        canvas.translate(cx, cy);
        // Everything below is drawn in unit coordinates.
        canvas.scale(radius, radius);

        final boolean orrery = "orrery".equals(variant);
        final RectF rect = rectTmp;
        final Paint fill = fillPaint;
        final Paint stroke = strokePaint;
        final int bg = theme.backgroundColor;
        final int glow = theme.glowColor;
        final int secondary = theme.secondaryColor;

        if (orrery) {
            // The rings at 0.92 and 0.73 are the orbits of the moving bodies drawn below.
            strokeCircle(canvas, 0.920f, 0.008f, secondary);
            strokeCircle(canvas, 0.730f, 0.005f, accentColor);
            fill.setShader(radialShader);
            canvas.drawCircle(0f, 0f, 0.570f, fill);
            fill.setShader(null);
            strokeCircle(canvas, 0.575f, 0.006f, secondary);

            stroke.setColor(OrbitUtils.withAlpha(secondary, 75));
            stroke.setStrokeWidth(0.006f);
            // Five latitude lines on the planet, whose radius is 0.57 (0.3249 is 0.57²). Each is
            // the lower half of a flat ellipse whose half-width is the sphere's width at that
            // latitude; y = 2 gives lat 0.24 and width 0.517.
            for (int y = -2; y <= 2; y++) {
                float lat = y * 0.12f;
                float width = (float) Math.sqrt(0.3249f - lat * lat);
                rect.set(-width, lat - 0.04f, width, lat + 0.08f);
                canvas.drawArc(rect, 0f, 180f, false, stroke);
            }
            stroke.setColor(secondary);
            stroke.setStrokeWidth(0.009f);
            // The planet's ring is the lower half of a 1.34 × 0.32 ellipse, so it appears to pass
            // in front of the planet.
            rect.set(-0.670f, -0.160f, 0.670f, 0.160f);
            canvas.drawArc(rect, 0f, 180f, false, stroke);

            // Three bodies start 2.4 rad apart and move at 0.100, 0.125 and 0.150 rad per time
            // unit. Body 0 is larger, uses the background colour and rides the inner orbit; the
            // others ride the outer one.
            for (int i = 0; i < 3; i++) {
                double angle = i * 2.400 + time * (0.100 + i * 0.025);
                float dist = i == 0 ? 0.730f : 0.920f;
                fill.setColor(i == 0 ? bg : secondary);
                canvas.drawCircle(
                        (float) Math.cos(angle) * dist,
                        (float) Math.sin(angle) * dist,
                        i == 0 ? 0.044f : 0.028f, fill);
            }
        } else if ("letterpress".equals(variant)) {
            final Path glyph = clipPath;
            // 1801 samples of r = 0.65 + 0.23·cos(19θ) give a 19-lobed rosette between radius 0.42
            // and 0.88. The path does not depend on the theme and is never cleared, so it is built
            // once.
            if (glyph.isEmpty()) {
                final int samples = 1800;
                for (int i = 0; i <= samples; i++) {
                    double angle = i * Math.PI * 2.0 / samples;
                    float r = (float) (0.65 + 0.23 * Math.cos(19 * angle));
                    float x = (float) Math.cos(angle) * r;
                    float y = (float) Math.sin(angle) * r;
                    if (i == 0) glyph.moveTo(x, y); else glyph.lineTo(x, y);
                }
                glyph.close();
            }
            strokeCircle(canvas, 0.960f, 0.006f, secondary);
            drawTicks(canvas, 0.930f, 90, secondary);

            stroke.setStrokeWidth(0.007f);
            stroke.setColor(secondary);
            canvas.save();
            // The rosette turns 0.6° per time unit. The second copy is offset by 9°, nearly half
            // of the 18.9° lobe period, so its lobes fall between those of the first.
            canvas.rotate(time * 0.600f);
            canvas.drawPath(glyph, stroke);
            canvas.rotate(9f);
            canvas.drawPath(glyph, stroke);
            canvas.restore();
            // Glow disk with an outline, then a background disk of 0.19 on top, which leaves a
            // coloured ring.
            fillCircle(canvas, 0.270f, glow);
            strokeCircle(canvas, 0.275f, 0.012f, secondary);
            fillCircle(canvas, 0.190f, bg);
        } else {
            // Default style, including "precision" and unknown variants: sweep-gradient face,
            // double rim, 90 ticks, five concentric ring pairs and a rotating arc.
            fill.setShader(sweepShader);
            canvas.drawCircle(0f, 0f, 0.950f, fill);
            fill.setShader(null);
            strokeCircle(canvas, 0.950f, 0.012f, highlightColor);
            strokeCircle(canvas, 0.880f, 0.012f, tickColor);
            drawTicks(canvas, 0.850f, 90, secondary);
            // Five rings at radii 0.3 to 0.7, each paired with a thin highlight ring 0.022 inside
            // it.
            for (int i = 0; i < 5; i++) {
                float r = 0.300f + i * 0.100f;
                strokeCircle(canvas, r, 0.020f, tickColor);
                strokeCircle(canvas, r - 0.022f, 0.006f, highlightColor);
            }
            stroke.setColor(bg);
            stroke.setStrokeWidth(0.035f);
            rect.set(-0.660f, -0.660f, 0.660f, 0.660f);
            // A 62° arc at radius 0.66 starts at twelve o'clock and advances 3° per time unit.
            canvas.drawArc(rect, -90f + time * 3f, 62f, false, stroke);
            fillCircle(canvas, 0.095f, secondary);
            fillCircle(canvas, 0.048f, highlightColor);
        }
        canvas.restore();
    }

    /**
     * Draws the bezel ring between the face radius and the outer radius.
     */
    public final void drawBezel(
            Canvas canvas, ColorTheme theme,
            float cx, float cy, float faceRadius, float radius) {
        // Unlike drawFace, the variant comes from the theme. faceRadius and radius are pixels, and
        // several branches below convert faceRadius to a fraction of radius.
        final Matrix matrix = this.matrix;
        final String variant = theme.variant;
        final int bg = theme.backgroundColor;
        final int glow = theme.glowColor;
        final int secondary = theme.secondaryColor;

        if ("comic".equals(variant)) {
            final ComicBackground comic = comicPaints;
            canvas.save();
            canvas.translate(cx, cy);
            canvas.scale(radius, radius);
            // Face ring as a fraction of the outer radius: faceRadius 80 and radius 100 give 0.8.
            final float face = faceRadius / radius;
            comic.setFill(bg);
            final Paint paint = (Paint) comic.paint;
            // A background disk shifted 0.012 down sits behind the 0.973 primary disk as a drop
            // shadow.
            canvas.drawCircle(0f, 0.012f, 0.985f, paint);
            final int primary = theme.primaryColor;
            comic.setFill(primary);
            canvas.drawCircle(0f, 0f, 0.973f, paint);
            comic.setStroke(secondary, 0.012f);
            canvas.drawCircle(0f, 0f, 0.973f, paint);
            comic.setFill(AppUtilsKt.blendColors(0.13f, glow, primary));
            final float innerR = face * 0.87f;
            canvas.drawCircle(0f, 0f, innerR, paint);
            comic.setStroke(secondary, 0.012f);
            canvas.drawCircle(0f, 0f, innerR, paint);
            canvas.drawCircle(0f, 0f, face, paint);
            comic.setStroke(bg, 0.009f);
            canvas.drawCircle(0f, 0f, 0.024f + face, paint);
            comic.setStroke(secondary, 0.004f);
            // Sixty ticks, one every 6°, hanging inward from the face ring; every fifth is 0.045
            // long and the others 0.021.
            for (int m = 0; m < 60; m++) {
                double angle = m * Math.PI / 30.0;
                float c = (float) Math.cos(angle);
                float s = (float) Math.sin(angle);
                float inner = face - (m % 5 == 0 ? 0.045f : 0.021f);
                canvas.drawLine(c * inner, s * inner, c * face, s * face, paint);
            }
            // Halftone dots between the face ring and the rim.
            comic.setFill(OrbitUtils.withAlpha(secondary, 45));
            // Dots on a 0.022 grid are kept where the squared distance is below 0.93 (radius about
            // 0.964) and outside face + 0.04; with face 0.8 that means r² above 0.7056.
            for (float y = -0.960f; y < 0.960f; y += 0.022f) {
                for (float x = -0.960f; x < 0.960f; x += 0.022f) {
                    float r2 = y * y + x * x;
                    if (r2 < 0.93f) {
                        float ring = 0.04f + face;
                        if (r2 > ring * ring) {
                            canvas.drawCircle(x, y, 0.003f, paint);
                        }
                    }
                }
            }
            canvas.restore();
            return;
        }
        if ("synthwave".equals(variant)) {
            final PaintHolder holder = synthwavePaints;
            // The ambient gradient is drawn after the translate and before the scale, so it is
            // centred at the origin in pixel units and only the face radius needs to be part of
            // its cache key. It darkens from alpha 90 at the centre to 185 at the edge.
            if (holder.ambientShader == null || holder.ambientRadius != faceRadius) {
                holder.ambientShader = new RadialGradient(
                        0f, 0f, Math.max(1f, faceRadius),
                        new int[] {
                                OrbitUtils.withAlpha(0xFF08050E, 90),
                                OrbitUtils.withAlpha(0xFF08050E, 185)
                        },
                        null, Shader.TileMode.CLAMP);
                holder.ambientRadius = faceRadius;
            }
            canvas.save();
            canvas.translate(cx, cy);
            final Paint fill = holder.fill;
            fill.setStyle(Paint.Style.FILL);
            fill.setShader(holder.ambientShader);
            canvas.drawCircle(0f, 0f, faceRadius, fill);
            fill.setShader(null);
            canvas.scale(radius, radius);
            final float face = faceRadius / radius;
            // Widths from here on are in unit space, so 0.0036 is 0.36% of the outer radius.
            holder.drawRings(bg, 0.0036f, () -> canvas.drawCircle(0f, 0f, 0.985f, holder.stroke));
            final Paint stroke = holder.stroke;
            // The dashed ring at 0.93 leaves the dash effect on the shared stroke only for this
            // draw; it is cleared straight after because drawFace and drawShape use the same
            // paint.
            stroke.setPathEffect(holder.dashEffect);
            stroke.setColor(OrbitUtils.withAlpha(bg, 130));
            stroke.setStrokeWidth(0.0036f);
            canvas.drawCircle(0f, 0f, 0.930f, stroke);
            stroke.setPathEffect(null);
            holder.drawRings(bg, 0.00495f, () -> canvas.drawCircle(0f, 0f, face, holder.stroke));
            stroke.setColor(OrbitUtils.withAlpha(bg, 115));
            stroke.setStrokeWidth(0.0027f);
            canvas.drawCircle(0f, 0f, face * 0.870f, stroke);

            // Ticks end 0.016 inside the face ring. Every fifth is 0.034 long in the secondary
            // colour; the rest are 0.016 long in translucent background colour.
            for (int m = 0; m < 60; m++) {
                double angle = m * Math.PI / 30.0;
                float c = (float) Math.cos(angle);
                float s = (float) Math.sin(angle);
                boolean major = m % 5 == 0;
                float inset = major ? 0.034f : 0.016f;
                float tipRadius = face - 0.016f;
                float baseRadius = tipRadius - inset;
                stroke.setColor(major ? secondary : OrbitUtils.withAlpha(bg, 150));
                stroke.setStrokeWidth(major ? 0.0040499996f : 0.002475f);
                canvas.drawLine(c * baseRadius, baseRadius * s, c * tipRadius, tipRadius * s, stroke);
            }
            canvas.restore();
            return;
        }
        if ("pixel".equals(variant)) {
            final Scenery scenery = pixelPaints;
            final Palette palette = Scenery.paletteFor(theme);
            // The integer pixel scale is about radius/122, and faceR and ringR are in art pixels.
            // The size adds a 3 px margin on each side: radius 244 and faceRadius 180 give scale
            // 2, faceR 90, ringR 122 and size 250. The key stores faceR in quarter pixels, so
            // changes smaller than about 0.125 art px reuse the bitmap.
            final int scale = Math.max(1, Math.round(radius / 122f));
            final float pixel = scale;
            final float faceR = faceRadius / pixel;
            final float ringR = radius / pixel;
            final int size = (int) Math.ceil(ringR * 2f + 6f);
            final String key = palette.id + size + "/" + Math.round(faceR * 4f);
            if (scenery.baseBitmap == null || !key.equals(scenery.baseKey)) {
                final PixelBuffer buffer = new PixelBuffer(size, size, 3);
                final float center = size / 2f;
                final int accentAlt = palette.accentAlt;
                for (int y = 0; y < buffer.height; y++) {
                    for (int x = 0; x < buffer.width; x++) {
                        double dx = x + 0.5f - center;
                        double dy = y + 0.5f - center;
                        double dist = Math.hypot(dx, dy);
                        double degrees = (Math.toDegrees(Math.atan2(dy, dx)) + 360.0) % 360.0;
                        double face = faceR;
                        double innerEdge = face - 2.5;
                        int base = palette.base;
                        // Inside the face, base colour is blended in at 32%. The face edge is a
                        // dial-coloured band from faceR − 1.5 to faceR + 0.5, with a 1 px base
                        // band on each side of it.
                        if (dist < innerEdge) {
                            buffer.blendPixel(x, y, base, 0.32f);
                        }
                        double rimStart = face - 1.5;
                        int dial = palette.dial;
                        if (dist >= rimStart && dist < face + 0.5) {
                            buffer.setPixel(x, y, dial);
                        } else if (dist >= face + 0.5 && dist < face + 1.5 || dist >= innerEdge && dist < rimStart) {
                            buffer.setPixel(x, y, base);
                        }
                        // Outer ring: pixels within 0.7 of ringR in alternating 3° sectors, giving
                        // 60 dashes.
                        if (Math.abs(dist - ringR) < 0.7 && (int) Math.floor(degrees / 3.0) % 2 == 0) {
                            buffer.setPixel(x, y, dial);
                        }
                        // Dotted ring 5 px inside the outer one: one 1.5° sector out of every four
                        // is lit, so 60 dots spaced 6° apart.
                        if (Math.abs(dist - (ringR - 5f)) < 0.6 && (int) Math.floor(degrees / 1.5) % 4 == 0) {
                            buffer.setPixel(x, y, accentAlt);
                        }
                    }
                }
                // Ticks are runs of pixels stepping 1 px outward to faceR − 4: major ticks start
                // at faceR − 7 (4 pixels) and minor ones at faceR − 5 (2 pixels).
                for (int m = 0; m < 60; m++) {
                    double angle = m * Math.PI / 30.0;
                    boolean major = m % 5 == 0;
                    for (float r = faceR - (major ? 7 : 5); r <= faceR - 4f; r += 1f) {
                        buffer.setPixel((int) Math.floor(Math.cos(angle) * r + center),
                                (int) Math.floor(Math.sin(angle) * r + center),
                                major ? palette.accent : accentAlt);
                    }
                }
                // Four 2×2 accent blocks on the face ring at twelve, six, nine and three o'clock;
                // the −1 centres each block on its point.
                final int[][] directions = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};
                for (int i = 0; i < 4; i++) {
                    int[] direction = directions[i];
                    float dirX = direction[0];
                    float reach = faceR - 0.5f;
                    buffer.fillRect((int) Math.floor(dirX * reach + center) - 1,
                            (int) Math.floor(direction[1] * reach + center) - 1, 2, 2, palette.accent);
                }
                final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                scenery.baseBitmap = bitmap;
                final int width = buffer.width;
                bitmap.setPixels((int[]) buffer.data, 0, width, 0, 0, width, buffer.height);
                scenery.baseKey = key;
            }
            final float half = size * scale / 2f;
            final RectF dest = scenery.bounds;
            dest.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawBitmap(scenery.baseBitmap, null, dest, scenery.bitmapPaint);
            return;
        }
        if ("graffiti".equals(variant)) {
            final GraffitiPainter painter = graffitiPaints;
            final GraffitiPalette style = GraffitiPainter.findStyle(theme);
            // band is the painted ring's thickness (at least 6 px) and unit scales stroke sizes
            // with the face: faceRadius 310 gives band 34.1 and unit 2.
            final float band = Math.max(6f, 0.11f * faceRadius);
            final float ringR = radius * 0.985f;
            final float unit = Math.max(1f, faceRadius / 155f);
            final boolean arcs = style.arcs;
            final Paint stroke = painter.strokePaint;
            final Path path = painter.arcPath;
            final String id = style.id;
            final boolean sketch = style.sketch;
            final int accent = style.accent;
            // Outer ring by style. Arc styles get two 120° accent arcs at −150° and 30°, opposite
            // each other. Sketch styles get four dashes, speckles and two markers. Other styles
            // get two spray arcs, with sprayMode −1 only for the "spray" id.
            if (arcs) {
                painter.buildArc(path, cx, cy, ringR, -150f, 120f);
                final float width = unit * 2.6f;
                painter.drawStrokedPath(canvas, accent, width, path);
                painter.buildArc(path, cx, cy, ringR, 30f, 120f);
                painter.drawStrokedPath(canvas, accent, width, path);
            } else if (sketch) {
                stroke.setShader(null);
                stroke.setStrokeCap(Paint.Cap.BUTT);
                stroke.setColor(accent);
                stroke.setStrokeWidth(unit * 5f);
                final float[][] dashes = {{-150f, 54f}, {-88f, 38f}, {30f, 54f}, {96f, 34f}};
                for (int i = 0; i < 4; i++) {
                    float[] dash = dashes[i];
                    painter.buildArc(path, cx, cy, ringR, dash[0], dash[1]);
                    canvas.drawPath(path, stroke);
                }
                painter.drawSpeckles(cx, cy, ringR, unit * 9f, 0f, 360f, style.accent, 220, 4L, canvas);
                painter.drawMarker(canvas, cx, cy, ringR, -50f, style.accent, 0, unit);
                painter.drawMarker(canvas, cx, cy, ringR, 130f, style.accent, 0, unit);
            } else {
                final int sprayMode = id.equals("spray") ? -1 : 0;
                final float width = unit * 4.5f;
                painter.drawSprayArc(cx, cy, ringR, -150f, -50f, width, style.accent, sprayMode, 3L, canvas);
                painter.drawSprayArc(cx, cy, ringR, 30f, 130f, width, style.accent, sprayMode, 4L, canvas);
            }
            final boolean solidBlack = style.solidBlack;
            final boolean outlined = style.outlined;
            // Face fill by style: translucent white for outlined styles (fainter for sketch),
            // opaque black for solid-black styles, a translucent dark tone otherwise; the "spray"
            // id overrides all with near-opaque black.
            final int baseColor = outlined ? sketch ? 0x38FFFFFF : 0x80FFFFFF : solidBlack ? 0xFF000000 : 0xA807050D;
            final int faceColor = id.equals("spray") ? 0xE60A0A0A : baseColor;
            final Paint fill = painter.fillPaint;
            fill.setShader(null);
            fill.setColor(faceColor);
            canvas.drawCircle(cx, cy, faceRadius, fill);
            // Glow wash for non-outlined styles and for "spray". A radial gradient centred 1.1
            // faceRadius below centre with radius 1.5 faceRadius fades three sky samples from
            // opacity 0.5 to 0, so the face is lit from below. It is clipped to the face.
            if (!outlined || id.equals("spray")) {
                canvas.save();
                path.rewind();
                path.addCircle(cx, cy, faceRadius, Path.Direction.CW);
                canvas.clipPath(path);
                final int[] colors = new int[3];
                final int[] skyColors = style.skyColors;
                final float[] skyStops = style.skyStops;
                colors[0] = GraffitiPainter.withOpacity(GraffitiPainter.sampleGradient(skyColors, skyStops, 0.85f), 0.5f);
                colors[1] = GraffitiPainter.withOpacity(GraffitiPainter.sampleGradient(skyColors, skyStops, 0.4f), 0.26f);
                colors[2] = GraffitiPainter.withOpacity(GraffitiPainter.sampleGradient(skyColors, skyStops, 0.1f), 0f);
                fill.setShader(new RadialGradient(cx, 1.1f * faceRadius + cy, faceRadius * 1.5f, colors,
                        new float[] {0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
                canvas.drawCircle(cx, cy, faceRadius, fill);
                fill.setShader(null);
                final Typeface typeface = GraffitiPainter.loadTypeface();
                // The faint watermark is drawn only when a typeface loads. It is 0.6 faceRadius
                // tall and rotated −7° about its own baseline point.
                if (typeface != null) {
                    fill.setTypeface(typeface);
                    fill.setTextAlign(Paint.Align.CENTER);
                    fill.setTextSize(0.6f * faceRadius);
                    fill.setColor(0x21FFFFFF);
                    canvas.save();
                    final float textY = cy - 0.36f * faceRadius;
                    canvas.rotate(-7f, cx, textY);
                    canvas.drawText("Orbit", cx - 4f, textY, fill);
                    canvas.restore();
                }
                canvas.restore();
            }
            // Sketch band: each segment from GraffitiPainter.segments is drawn first as a 20%
            // black copy shifted by (1.5, 2)·unit, then solid on top.
            if (sketch) {
                fill.setShader(null);
                for (float[] segment : GraffitiPainter.segments) {
                    GraffitiPainter.buildBandPath(path, cx, cy, faceRadius, band, segment[0], segment[1]);
                    canvas.save();
                    canvas.translate(unit * 1.5f, unit * 2f);
                    fill.setColor(0x33000000);
                    canvas.drawPath(path, fill);
                    canvas.restore();
                    fill.setColor(0xFF111111);
                    canvas.drawPath(path, fill);
                }
                painter.drawSpeckles(cx, cy, faceRadius, band * 0.9f, 0f, 360f, 0xFF111111, 420, 8L, canvas);
                stroke.setShader(null);
                stroke.setStrokeCap(Paint.Cap.BUTT);
                stroke.setColor(style.detail);
                // Dashed inner edge of the band: 3 unit on, 7 unit off, with the effect cleared
                // straight after. The gap value is reused below as the drips' downward offset.
                final float dash = 3f * unit;
                stroke.setStrokeWidth(dash);
                final float gap = 7f * unit;
                stroke.setPathEffect(new DashPathEffect(new float[] {dash, gap}, 0f));
                canvas.drawCircle(cx, cy, faceRadius - band, stroke);
                stroke.setPathEffect(null);
                // Drips at 52°–133°, the lower half of the face since y points down; each row is
                // {angle, length}.
                final float[][] drips = {{52f, 30f}, {68f, 14f}, {118f, 44f}, {133f, 16f}};
                for (int i = 0; i < 4; i++) {
                    float[] drip = drips[i];
                    double angle = Math.toRadians(drip[0]);
                    painter.drawDrip(canvas, (float) Math.cos(angle) * faceRadius + cx,
                            (float) Math.sin(angle) * faceRadius + cy + gap,
                            drip[1] * unit, unit * 2.6f, 0xFF111111);
                }
            } else {
                final int[] fillColors = style.fillColors;
                final float[] fillStops = style.fillStops;
                // Speckles over 1.9 bands with a count that grows with the face: faceRadius 310
                // gives 496.
                painter.drawSpeckles(cx, cy, faceRadius, band * 1.9f, 0f, 360f,
                        GraffitiPainter.sampleGradient(fillColors, fillStops, 0.45f), (int) (1.6f * faceRadius), 23L, canvas);
                // A wide (2.4 band) faint ring under the band for arc styles that are not solid
                // black.
                if (style.arcs && !solidBlack) {
                    stroke.setShader(null);
                    stroke.setStrokeCap(Paint.Cap.BUTT);
                    stroke.setColor(GraffitiPainter.withOpacity(
                            GraffitiPainter.sampleGradient(fillColors, fillStops, 0.4f), 0.16f));
                    stroke.setStrokeWidth(band * 2.4f);
                    canvas.drawCircle(cx, cy, faceRadius, stroke);
                }
                // The gradient spans one band above the face top to one band below its bottom, so
                // the band's colours run top to bottom across the whole ring.
                final float top = cy - faceRadius;
                final float gradientTop = top - band;
                final float gradientBottom = cy + faceRadius + band;
                final LinearGradient gradient = new LinearGradient(cx, gradientTop, cx, gradientBottom,
                        fillColors, fillStops, Shader.TileMode.CLAMP);
                // Fixed seed keeps the scratches identical on every frame.
                final Random random = new Random(23L);
                // Per segment: an offset outline shadow, six stacked shadow fills, the outline,
                // the gradient fill, then highlight and shade arcs, scratches and dots clipped to
                // the band.
                for (float[] segment : GraffitiPainter.segments) {
                    GraffitiPainter.buildBandPath(path, cx, cy, faceRadius, band, segment[0], segment[1]);
                    stroke.setShader(null);
                    stroke.setStrokeJoin(Paint.Join.MITER);
                    stroke.setStrokeMiter(6f);
                    stroke.setStrokeCap(Paint.Cap.BUTT);
                    canvas.save();
                    final float outlineWidth = unit * 6f;
                    // outlineWidth (6 unit) doubles as the vertical offset, which matches the
                    // deepest extrusion copy at (4.8, 6)·unit.
                    canvas.translate(4.8f * unit, outlineWidth);
                    final int outline = style.outline;
                    stroke.setColor(outline);
                    stroke.setStrokeWidth(5.5f * unit);
                    canvas.drawPath(path, stroke);
                    canvas.restore();
                    fill.setShader(null);
                    fill.setColor(style.shadow);
                    // Stacked copies form the extruded 3D edge.
                    for (int depth = 6; depth >= 1; depth--) {
                        canvas.save();
                        float step = depth;
                        // Copy d is shifted (0.8·d, d)·unit; the deepest is drawn first so nearer
                        // copies cover it.
                        canvas.translate(0.8f * step * unit, step * unit);
                        canvas.drawPath(path, fill);
                        canvas.restore();
                    }
                    stroke.setColor(outline);
                    stroke.setStrokeWidth(outlineWidth);
                    canvas.drawPath(path, stroke);
                    fill.setShader(gradient);
                    canvas.drawPath(path, fill);
                    fill.setShader(null);
                    canvas.save();
                    canvas.clipPath(path);
                    stroke.setStrokeCap(Paint.Cap.ROUND);
                    stroke.setColor(0xEBFFFFFF);
                    stroke.setStrokeWidth(unit * 2.2f);
                    final Path shine = painter.arrowPath;
                    final float halfBand = band / 2f;
                    final float shineStart = segment[0];
                    // The shine arc starts 7° into the segment and sweeps its length minus 22°, so
                    // segment {10, 100} gives 17° to 85°. It sits 3.2 unit inside the outer side
                    // of the band's mid-radius.
                    painter.buildArc(shine, cx, cy, faceRadius + halfBand - 3.2f * unit, shineStart + 7f,
                            segment[1] - shineStart - 22f);
                    canvas.drawPath(shine, stroke);
                    stroke.setColor(0x52000000);
                    stroke.setStrokeWidth(unit * 3f);
                    final float innerR = faceRadius - halfBand;
                    final float shadeStart = segment[0];
                    // The shade arc near the inner edge is trimmed by 21° instead of 22°.
                    painter.buildArc(shine, cx, cy, 2.5f * unit + innerR, shadeStart + 7f,
                            segment[1] - shadeStart - 21f);
                    canvas.drawPath(shine, stroke);
                    // Sixteen scratches per segment at random angles within the segment, 4–16 unit
                    // long, pointing 1.2–2.0 rad past their radial angle, with opacity 0.18–0.43
                    // and width 0.7–1.5 unit.
                    for (int i = 0; i < 16; i++) {
                        float from = segment[0];
                        float t = random.nextFloat();
                        double angle = Math.toRadians(MathUtils.lerp(segment[1], segment[0], t, from));
                        float dist = androidx.datastore.preferences.protobuf.g_2.i(random, band, innerR);
                        float length = (random.nextFloat() * 12f + 4f) * unit;
                        double direction = random.nextFloat() * 0.8 + (1.2 + angle);
                        float x = (float) Math.cos(angle) * dist + cx;
                        float y = (float) Math.sin(angle) * dist + cy;
                        stroke.setColor(GraffitiPainter.withOpacity(0xFF000000, random.nextFloat() * 0.25f + 0.18f));
                        stroke.setStrokeWidth((random.nextFloat() * 0.8f + 0.7f) * unit);
                        canvas.drawLine(x, y, (float) Math.cos(direction) * length + x,
                                (float) Math.sin(direction) * length + y, stroke);
                    }
                    // Seventy grime dots per segment, opacity 0.15–0.45 and radius 0.4–1.4 unit.
                    for (int i = 0; i < 70; i++) {
                        float from = segment[0];
                        float t = random.nextFloat();
                        double angle = Math.toRadians(MathUtils.lerp(segment[1], segment[0], t, from));
                        float dist = androidx.datastore.preferences.protobuf.g_2.i(random, band, innerR);
                        fill.setColor(GraffitiPainter.withOpacity(0xFF000000, random.nextFloat() * 0.3f + 0.15f));
                        canvas.drawCircle((float) Math.cos(angle) * dist + cx, (float) Math.sin(angle) * dist + cy,
                                (random.nextFloat() + 0.4f) * unit, fill);
                    }
                    canvas.restore();
                }
                // Each row is {angle, length, width}. Drips sit on an ellipse slightly outside the
                // face, and their colour is sampled at their height within the face diameter,
                // capped at 1; at 90° y lies beyond the face bottom, so the sample is 1.
                final float[][] drips = {{44f, 34f, 2.6f}, {58f, 14f, 2f}, {66f, 52f, 3f}, {112f, 22f, 2.2f},
                        {121f, 60f, 3.2f}, {148f, 18f, 2f}};
                for (int i = 0; i < 6; i++) {
                    float[] drip = drips[i];
                    double angle = Math.toRadians(drip[0]);
                    float x = (band * 0.3f + faceRadius) * (float) Math.cos(angle) + cx;
                    float y = (band * 0.45f + faceRadius) * (float) Math.sin(angle) + cy;
                    painter.drawDrip(canvas, x, y, drip[1] * unit, drip[2] * unit,
                            GraffitiPainter.sampleGradient(fillColors, fillStops,
                                    Math.min(1f, (y - top) / (faceRadius * 2f))));
                }
            }
            return;
        }

        // Fallback bezel in unit space of the outer radius: a tick-colour disk, a gradient disk at
        // 0.996, then a glow disk at 0.87 face, with rings drawn over them.
        buildShaders(theme);
        canvas.save();
        canvas.translate(cx, cy);
        canvas.scale(radius, radius);
        final float face = faceRadius / radius;
        final boolean letterpress = "letterpress".equals(variant);
        final boolean orrery = "orrery".equals(variant);
        fillCircle(canvas, 1f, tickColor);
        final Paint fill = fillPaint;
        // The gradient is chosen by variant: radial for orrery, linear for letterpress, sweep
        // otherwise.
        fill.setShader(orrery ? radialShader : letterpress ? linearShader : sweepShader);
        canvas.drawCircle(0f, 0f, 0.996f, fill);
        fill.setShader(null);
        final float innerR = face * 0.87f;
        fillCircle(canvas, innerR, glow);
        strokeCircle(canvas, 0.997f, 0.003f, orrery ? secondary : highlightColor);
        strokeCircle(canvas, 0.986f, 0.002f, accentColor);
        strokeCircle(canvas, 0.012f + face, 0.011f, tickColor);
        strokeCircle(canvas, 0.020f + face, 0.005f, highlightColor);
        strokeCircle(canvas, face, 0.003f, orrery ? secondary : accentColor);
        strokeCircle(canvas, innerR, 0.007f, letterpress ? highlightColor : accentColor);
        strokeCircle(canvas, 0.855f * face, 0.002f, tickColor);
        // Ticks hang from just inside the face ring: 60 for letterpress, 120 otherwise, with every
        // fifth one major.
        drawTicks(canvas, face - 0.015f, letterpress ? 60 : 120, secondary);
        if (orrery) {
            strokeCircle(canvas, 0.67f * face, 0.0014f, AppUtilsKt.blendColors(0.4f, glow, secondary));
            strokeCircle(canvas, face * 0.48f, 0.0012f, AppUtilsKt.blendColors(0.3f, glow, secondary));
            // Star field spread on a golden-angle spiral.
            for (int i = 0; i < 44; i++) {
                double angle = i * 2.399963;
                // Since 37 and 43 are coprime, i·37 mod 43 visits each residue once for i = 0–42,
                // which scatters the radii between 0.15 and 0.97; i = 1 gives about 0.856. Alpha
                // cycles 45, 65, 85, 105, and every seventh star is larger.
                float dist = i * 37 % 43 / 43f * 0.82f + 0.15f;
                fill.setColor(OrbitUtils.withAlpha(secondary, i % 4 * 20 + 45));
                canvas.drawCircle((float) Math.cos(angle) * dist, (float) Math.sin(angle) * dist,
                        i % 7 == 0 ? 0.0023f : 0.0011f, fill);
            }
        } else {
            // Built once, independent of the theme. int overflow wraps modulo 2³², which the
            // generator relies on. Bits 27–30 give each texel an alpha of 0–15 out of 255, and the
            // lowest bit picks white or black.
            if (noiseShader == null) {
                // Grain texture from a fixed-seed linear congruential generator.
                final Bitmap noise = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                int seed = 71;
                for (int y = 0; y < 96; y++) {
                    for (int x = 0; x < 96; x++) {
                        seed = seed * 1664525 + 1013904223;
                        noise.setPixel(x, y, (seed >>> 27 & 0xF) << 24 | ((seed & 1) == 0 ? 0x00FFFFFF : 0));
                    }
                }
                noiseShader = new BitmapShader(noise, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            // The canvas is scaled by radius, so the texture is scaled by 1/radius to keep one
            // texel per screen pixel: at radius 200 a 96-pixel tile spans 0.48 unit.
            final float inverse = 1f / radius;
            matrix.setScale(inverse, inverse);
            noiseShader.setLocalMatrix(matrix);
            final Paint noise = noisePaint;
            noise.setShader(noiseShader);
            // This paint alpha multiplies the texels' own small alpha, so letterpress grain is
            // about 2.5 times stronger.
            noise.setAlpha(letterpress ? 190 : 75);
            canvas.drawCircle(0f, 0f, 0.984f, noise);
            if (!letterpress) {
                // 130 hairlines evenly spaced from face + 0.03 towards 0.95, with every third
                // slightly more opaque.
                for (int i = 0; i < 130; i++) {
                    strokeCircle(canvas, (0.92f - face) * i / 130f + (0.03f + face), 0.0005f,
                            OrbitUtils.withAlpha(secondary, i % 3 == 0 ? 25 : 10));
                }
            }
            final Paint stroke = strokePaint;
            stroke.setColor(bg);
            stroke.setStrokeWidth(0.006f);
            // Four short marks just inside the face ring at the cardinal points; four 90°
            // rotations add up to 360°, and the restore resets the canvas anyway.
            for (int i = 0; i < 4; i++) {
                float top = -face;
                canvas.drawLine(0f, top + 0.014f, 0f, top + 0.06f, stroke);
                canvas.rotate(90f);
            }
        }
        canvas.restore();
    }

    /**
     * Fills and outlines an arbitrary path in the style of the theme.
     */
    public final void drawShape(
            Canvas canvas, ColorTheme theme, Path path, float cx, float cy, float unit) {
        final String variant = theme.variant;
        final int secondary = theme.secondaryColor;
        final int bg = theme.backgroundColor;
        // unit is the shape's scale in pixels. A background-coloured copy shifted (0.008,
        // 0.01)·unit acts as a drop shadow, then a glow fill and an outline as wide as that shift.
        if ("comic".equals(variant)) {
            final ComicBackground comic = comicPaints;
            canvas.save();
            final float offset = 0.008f * unit;
            canvas.translate(offset, 0.01f * unit);
            comic.setFill(bg);
            final Paint paint = (Paint) comic.paint;
            canvas.drawPath(path, paint);
            canvas.restore();
            comic.setFill(theme.glowColor);
            canvas.drawPath(path, paint);
            comic.setStroke(secondary, offset);
            canvas.drawPath(path, paint);
            return;
        }

        // Dark fill, then a neon outline through drawRings at 0.6% of unit.
        if ("synthwave".equals(variant)) {
            final PaintHolder holder = synthwavePaints;
            final Paint fill = holder.fill;
            fill.setShader(null);
            fill.setStyle(Paint.Style.FILL);
            fill.setColor(0xFF08050E);
            canvas.drawPath(path, fill);
            holder.drawRings(bg, unit * 0.006f, () -> canvas.drawPath(path, holder.stroke));
            return;
        }

        if ("pixel".equals(variant)) {
            final Scenery scenery = pixelPaints;
            final Palette palette = Scenery.paletteFor(theme);
            // Fill and outline share one paint; the style is set back to FILL at the end because
            // drawBackground's pixel branch only sets its colour.
            final Paint fill = scenery.fillPaint;
            fill.setStyle(Paint.Style.FILL);
            fill.setColor(palette.fill);
            canvas.drawPath(path, fill);
            fill.setStyle(Paint.Style.STROKE);
            fill.setStrokeWidth(Math.max(1f, unit * 0.012f));
            fill.setColor(palette.dial);
            canvas.drawPath(path, fill);
            fill.setStyle(Paint.Style.FILL);
            return;
        }

        if ("graffiti".equals(variant)) {
            final GraffitiPainter painter = graffitiPaints;
            final GraffitiPalette style = GraffitiPainter.findStyle(theme);
            final Paint fill = painter.fillPaint;
            fill.setShader(null);
            fill.setColor(style.sketch ? 0xFF111111 : 0xFF0A0A0A);
            canvas.drawPath(path, fill);
            // Hazard stripes: the top 20% of the bounds is yellow, crossed by black parallelograms
            // step wide every 2·step and slanted by the stripe height. Height 50 gives stripe 10,
            // step 8 and a period of 16. Starting one stripe left of the bounds covers the slanted
            // edge.
            if (!style.sketch) {
                // Hazard stripes along the top edge of the shape.
                final RectF bounds = painter.bounds;
                path.computeBounds(bounds, true);
                final float stripe = bounds.height() * 0.20f;
                final float step = Math.max(4f, bounds.height() * 0.16f);
                canvas.save();
                canvas.clipPath(path);
                fill.setColor(0xFFFFD21A);
                canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.top + stripe, fill);
                fill.setColor(0xFF0A0A0A);
                for (float x = bounds.left - stripe; x < bounds.right + stripe; x += step * 2f) {
                    final Path parallelogram = painter.arrowPath;
                    parallelogram.rewind();
                    parallelogram.moveTo(x, bounds.top + stripe);
                    parallelogram.lineTo(x + step, bounds.top + stripe);
                    parallelogram.lineTo(x + step + stripe, bounds.top);
                    parallelogram.lineTo(x + stripe, bounds.top);
                    parallelogram.close();
                    canvas.drawPath(parallelogram, fill);
                }
                canvas.restore();
                final Paint stroke = painter.strokePaint;
                stroke.setShader(null);
                stroke.setColor(0xD9FFFFFF);
                stroke.setStrokeWidth(Math.max(1f, unit * 0.004f));
                canvas.drawPath(path, stroke);
            }
            return;
        }

        // The shaders are defined in unit space, so the matrix scales them by unit and moves them
        // to (cx, cy) to fit a shape of that size there. The local matrix is cleared afterwards
        // because the same shader objects are drawn in unit space by the face, bezel and
        // background.
        buildShaders(theme);
        final Matrix matrix = this.matrix;
        matrix.setScale(unit, unit);
        matrix.postTranslate(cx, cy);
        // Sweep gradient for "precision", radial for "orrery", linear for every other variant.
        final Shader shader = "precision".equals(variant) ? sweepShader
                : "orrery".equals(variant) ? radialShader : linearShader;
        shader.setLocalMatrix(matrix);
        fillPaint.setShader(shader);
        canvas.drawPath(path, fillPaint);
        fillPaint.setShader(null);
        shader.setLocalMatrix(null);
        // A wide secondary outline with a thin background-coloured line on top reads as an inset
        // edge.
        strokePaint.setStrokeWidth(unit * 0.006f);
        strokePaint.setColor(secondary);
        canvas.drawPath(path, strokePaint);
        strokePaint.setStrokeWidth(unit * 0.002f);
        strokePaint.setColor(bg);
        canvas.drawPath(path, strokePaint);
    }

    /** Draws a round background plate in the style of the theme. */
    public final void drawBackground(
            Canvas canvas, ColorTheme theme, float cx, float cy, float radius) {
        final String variant = theme.variant;
        final int secondary = theme.secondaryColor;
        final int bg = theme.backgroundColor;
        // Background-coloured disk offset down-right as a shadow, then a glow disk shifted up-left
        // with an outline 5.5% of the radius wide.
        if ("comic".equals(variant)) {
            final ComicBackground comic = comicPaints;
            comic.setFill(bg);
            final Paint paint = (Paint) comic.paint;
            canvas.drawCircle(0.05f * radius + cx, 0.06f * radius + cy, 0.92f * radius, paint);
            comic.setFill(theme.glowColor);
            final float x = cx - 0.02f * radius;
            final float y = cy - 0.03f * radius;
            final float r = radius * 0.9f;
            canvas.drawCircle(x, y, r, paint);
            comic.setStroke(secondary, radius * 0.055f);
            canvas.drawCircle(x, y, r, paint);
            return;
        }

        // The plate is a blend of the dark base and the background colour; a neon ring at 0.86 is
        // drawn through drawRings.
        if ("synthwave".equals(variant)) {
            final PaintHolder holder = synthwavePaints;
            final Paint fill = holder.fill;
            fill.setShader(null);
            fill.setStyle(Paint.Style.FILL);
            fill.setColor(AppUtilsKt.blendColors(0.06f, 0xFF08050E, bg));
            canvas.drawCircle(cx, cy, radius * 0.900f, fill);
            holder.drawRings(bg, radius * 0.030f,
                    () -> canvas.drawCircle(cx, cy, radius * 0.860f, holder.stroke));
            return;
        }

        if ("pixel".equals(variant)) {
            final Scenery scenery = pixelPaints;
            final Palette palette = Scenery.paletteFor(theme);
            // The plate is a 20×20 grid of cells each radius/10 wide; cells whose centre is more
            // than 10 cells from the middle are skipped. From the edge inward: dial colour, base,
            // an accentAlt crescent on the upper left where dx + dy < −6, then the fill colour.
            final int gx = 20, gy = 20;
            final float cell = radius * 2f / gx;
            for (int y = 0; y < gy; y++) {
                for (int x = 0; x < gx; x++) {
                    final float dx = x + 0.5f - gx / 2f;
                    final float dy = y + 0.5f - gy / 2f;
                    final double d = Math.hypot(dx, dy);
                    if (d > gx / 2f) continue;
                    final int fill;
                    if (d > gx / 2f - 1f) fill = palette.dial;
                    else if (d > gx / 2f - 2f) fill = palette.base;
                    else if (d > gx / 2f - 3f && (dx + dy) < -6f) fill = palette.accentAlt;
                    else fill = palette.fill;
                    final Paint paint = scenery.fillPaint;
                    paint.setColor(fill);
                    final float left = cx - radius + x * cell;
                    final float top = cy - radius + y * cell;
                    // Edges are rounded to whole pixels so neighbouring cells meet exactly, with
                    // no gaps or overlaps; at radius 100 each cell is 10 px.
                    canvas.drawRect(Math.round(left), Math.round(top),
                            Math.round(left + cell), Math.round(top + cell), paint);
                }
            }
            return;
        }

        if ("graffiti".equals(variant)) {
            final GraffitiPainter painter = graffitiPaints;
            final GraffitiPalette style = GraffitiPainter.findStyle(theme);
            final Paint fill = painter.fillPaint;
            fill.setShader(null);
            // Outlined styles get a light disk with two stroked rings. The others get a dark disk
            // with speckles whose last long argument comes from the centre position, then a
            // stroked detail ring at 0.76.
            if (style.outlined) {
                fill.setColor(0xFFF4F1EA);
                canvas.drawCircle(cx, cy, radius * 0.920f, fill);
                final Paint stroke = painter.strokePaint;
                stroke.setShader(null);
                stroke.setColor(style.outline);
                stroke.setStrokeWidth(radius * 0.070f);
                canvas.drawCircle(cx, cy, radius * 0.900f, stroke);
                stroke.setColor(style.detail);
                stroke.setStrokeWidth(radius * 0.060f);
                canvas.drawCircle(cx, cy, radius * 0.760f, stroke);
            } else {
                fill.setColor(0xFF070707);
                canvas.drawCircle(cx, cy, radius * 0.920f, fill);
                painter.drawSpeckles(cx, cy, radius * 0.920f, radius * 0.060f, 0f, 360f, 0xFF070707, 40,
                        (long) (7f * cx + cy), canvas);
                final Path arc = painter.arcPath;
                arc.rewind();
                arc.addCircle(cx, cy, radius * 0.760f, Path.Direction.CW);
                painter.drawStrokedPath(canvas, style.detail, radius * 0.055f, arc);
            }
            return;
        }

        // Fallback plate in unit space: a tick-colour disk, a linear-gradient disk raised 0.018,
        // then two rings.
        buildShaders(theme);
        canvas.save();
        canvas.translate(cx, cy);
        canvas.scale(radius, radius);
        fillCircle(canvas, 0.990f, tickColor);
        fillPaint.setShader(linearShader);
        canvas.drawCircle(0f, -0.018f, 0.950f, fillPaint);
        fillPaint.setShader(null);
        strokeCircle(canvas, 0.940f, 0.018f,
                "orrery".equals(variant) ? secondary : highlightColor);
        strokeCircle(canvas, 0.860f, 0.011f, accentColor);
        canvas.restore();
    }

    /** Rebuilds the derived colours and shaders when the theme changes. */
    public final void buildShaders(ColorTheme theme) {
        // Compared by reference; the first call with any theme always builds.
        if (currentTheme == theme) return;
        currentTheme = theme;
        final int glow = theme.glowColor;
        // highlightColor blends the glow colour with white at 0.62 when theme.level is 2 and 0.16
        // otherwise. tickColor blends the primary colour with black, and accentColor blends glow
        // with secondary.
        highlightColor = AppUtilsKt.blendColors(
                theme.level == 2 ? 0.62f : 0.16f, glow, 0xFFFFFFFF);
        tickColor = AppUtilsKt.blendColors(0.52f, currentTheme.primaryColor, 0xFF000000);
        accentColor = AppUtilsKt.blendColors(0.36f, currentTheme.glowColor, currentTheme.secondaryColor);

        // Seven evenly spaced colours put stops every 60°, with highlight at 60° and 300° and the
        // tick colour at 180°. Primary at both ends keeps the 0° seam continuous.
        sweepShader = new SweepGradient(0f, 0f, new int[] {
                currentTheme.primaryColor, highlightColor, currentTheme.primaryColor,
                tickColor, currentTheme.primaryColor, highlightColor,
                currentTheme.primaryColor }, null);
        // Diagonal from (−1, −1) to (0.8, 1) in unit space, top left to bottom right.
        linearShader = new LinearGradient(-1f, -1f, 0.8f, 1f, new int[] {
                highlightColor, currentTheme.glowColor,
                AppUtilsKt.blendColors(0.46f, currentTheme.glowColor, currentTheme.primaryColor) },
                null, Shader.TileMode.CLAMP);
        // Centred up and left of the origin, with stops at 0, 0.42 and 1 over radius 1.15, for a
        // lit-sphere look.
        radialShader = new RadialGradient(-0.28f, -0.30f, 1.15f, new int[] {
                AppUtilsKt.blendColors(0.72f, currentTheme.primaryColor, currentTheme.secondaryColor),
                currentTheme.primaryColor,
                AppUtilsKt.blendColors(0.55f, currentTheme.glowColor, 0xFF000000) },
                new float[] { 0f, 0.42f, 1f }, Shader.TileMode.CLAMP);
    }

    /**
     * Centred on the origin and relies on strokePaint's fixed STROKE style; the shader is cleared
     * so a gradient cannot override the colour.
     */
    public final void strokeCircle(Canvas canvas, float r, float width, int color) {
        strokePaint.setShader(null);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(width);
        canvas.drawCircle(0f, 0f, r, strokePaint);
    }

    /** Draws evenly spaced radial ticks, with every fifth one longer and thicker. */
    public final void drawTicks(Canvas canvas, float outerR, int count, int color) {
        // Ticks are 2π/count apart, and those with i divisible by 5 are longer and thicker: count
        // 60 puts a major tick every 30°, count 120 every 15°. Lengths and widths are in unit
        // space.
        final Paint stroke = strokePaint;
        stroke.setColor(color);
        for (int i = 0; i < count; i++) {
            double angle = i * Math.PI * 2.0 / count;
            float c = (float) Math.cos(angle);
            float s = (float) Math.sin(angle);
            boolean major = i % 5 == 0;
            float inset = major ? 0.038f : 0.015f;
            stroke.setStrokeWidth(major ? 0.004f : 0.0017f);
            canvas.drawLine((outerR - inset) * c, (outerR - inset) * s, outerR * c, outerR * s, stroke);
        }
    }

}
