/*
 * Gathers static helpers for three jobs: drawing launcher icon tiles, metering a daily quota of
 * free wallpaper picks, and steering the user to make this app the default home screen, plus a few
 * standalone conversions. Icon glyphs come either from a Drawable (rasterizeGlyph) or from a
 * cached SVG file (loadServerIcon). Both reach composeOrbitTile, which paints a background chosen
 * by the shape code and then the centered glyph, sized by getGlyphSize. The pick quota lives in
 * one SharedPreferences file. trySpendPick and getRemainingPicks refill it on a new epoch day,
 * record unlocked ids per kind, and report changes to Firebase Analytics. Launcher requests try
 * RoleManager first, then a resolver-based fallback, then the system home settings screen.
 */
package app.badge3;

import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;


import com.google.android.gms.tasks.Task;

import app.backup.AppUtils;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.FakeLauncherActivity;


import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;
import androidx.core.graphics.ColorUtils;

import androidx.datastore.preferences.protobuf.ByteString;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlinx.coroutines.CancellableContinuationImpl;

import kotlin.time.DurationUnit;
import kotlin.time.DurationUnitKt;

import app.executor.DirectExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CancellationException;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.BufferedChannel;

import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ConflatedBufferedChannel;

import app.launcher.premium.PlateDecoder;

import kotlin.ranges.RangesKt;

import app.orbit.themes.DialRenderer;
import app.orbit.themes.ColorTheme;
import app.orbit.themes.Scenery;

import app.badge2.BadgeSettings;
import app.color2.OrbitUtils;
import app.orbit.themes.ThemePreviewHelper;

import app.launcher.recent.SystemRoles;

import app.icon2.IconInset;
import app.icon2.IconLineWeight;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Abstract only because of accept; every other member is static and is called without an instance.
 */
public abstract class WallpaperPickUtils {
    private static final String PICKS_KIND_LIVE = "live";
    private static final String PICKS_KIND_PARALLAX = "parallax";
    /**
     * Name of the single preferences file that holds the pick day, the daily use count, the
     * per-kind unlock sets and the legacy-seeding flag.
     */
    private static final String PICKS_PREFS = "orbit_wallpaper_picks";

    /**
     * Application context whose instant-app answer is cached in instantAppCache; it is read and
     * written only inside the synchronized isInstantApp.
     */
    public static Context appContext;
    /**
     * Cached PackageManager.isInstantApp result for appContext; null means nothing is cached yet.
     */
    public static Boolean instantAppCache;

    /**
     * Builds a kotlinx Channel from the coroutine capacity constants: -2 is BUFFERED, -1
     * CONFLATED, 0 RENDEZVOUS and Integer.MAX_VALUE UNLIMITED. Any other value is a plain buffer
     * size. overflow is a 1-based index into BufferOverflow.values(), and 1 selects the first
     * value, SUSPEND.
     */
    public static Channel createChannel(int capacity, int overflow, int mask) {
        // Bit 2 of mask means the caller left overflow unset, so the overflow argument is ignored
        // and the default mode 1 is used.
        boolean defaultOverflow = (mask & 2) != 0;
        int overflowMode = defaultOverflow ? 1 : overflow;
        // BUFFERED uses the library default capacity when suspending; with any other policy it
        // becomes a one-slot buffer that applies that policy.
        if (capacity == -2) {
            return overflowMode == 1 ? new BufferedChannel(Channel.Factory.getCHANNEL_DEFAULT_CAPACITY$kotlinx_coroutines_core(), null) : new ConflatedBufferedChannel(1, BufferOverflow.values()[overflowMode - 1], null);
        }
        if (capacity != -1) {
            if (capacity != 0) {
                // UNLIMITED ignores the overflow mode, because an unbounded buffer never
                // overflows. For example, capacity 8 with overflow 3 becomes an 8-slot buffer
                // using the third BufferOverflow value.
                return capacity != Integer.MAX_VALUE ? overflowMode == 1 ? new BufferedChannel(capacity, null) : new ConflatedBufferedChannel(capacity, BufferOverflow.values()[overflowMode - 1], null) : new BufferedChannel(Integer.MAX_VALUE, null);
            }
            // A rendezvous channel has no buffer to drop from, so a non-suspending policy turns it
            // into a one-slot buffer.
            return overflowMode == 1 ? new BufferedChannel(0, null) : new ConflatedBufferedChannel(1, BufferOverflow.values()[overflowMode - 1], null);
        }
        // CONFLATED is a one-slot buffer that drops the oldest element (values()[1]); it accepts
        // only the default overflow mode.
        if (overflowMode == 1) {
            return new ConflatedBufferedChannel(1, BufferOverflow.values()[2 - 1], null);
        }
        throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow");
    }

    /**
     * Escapes each byte in C style: quotes, backslash and the named control characters get their
     * letter escapes, printable ASCII 32..126 is copied, and everything else becomes a backslash
     * plus three octal digits. An empty ByteString yields "".
     */
    public static String escapeBytes(ByteString bytes) {
        StringBuilder builder = new StringBuilder(bytes.size());
        for (int index = 0; index < bytes.size(); index++) {
            byte value = bytes.byteAt(index);
            // Byte values 34, 39 and 92 are the double quote, single quote and backslash, which
            // must themselves be escaped.
            if (value != 34) {
                if (value != 39) {
                    if (value != 92) {
                        switch (value) {
                            case 7:
                                builder.append("\\a");
                                break;
                            case 8:
                                builder.append("\\b");
                                break;
                            case 9:
                                builder.append("\\t");
                                break;
                            case 10:
                                builder.append("\\n");
                                break;
                            case 11:
                                builder.append("\\v");
                                break;
                            case 12:
                                builder.append("\\f");
                                break;
                            case 13:
                                builder.append("\\r");
                                break;
                            default:
                                // Java bytes are signed, so bytes 128..255 arrive as negative
                                // values and land here through the value < 32 test.
                                if (value < 32 || value > 126) {
                                    // Non-printable bytes become three-digit octal escapes.
                                    builder.append('\\');
                                    // The int promotion sign-extends negative bytes, so each digit
                                    // is masked to keep only bits of the low byte. For byte 0xFF
                                    // (-1), the digits are 3, 7 and 7, giving "\377".
                                    builder.append((char) (((value >>> 6) & 3) + 48));
                                    builder.append((char) (((value >>> 3) & 7) + 48));
                                    builder.append((char) ((value & 7) + 48));
                                    break;
                                } else {
                                    builder.append((char) value);
                                    break;
                                }
                        }
                    } else {
                        builder.append("\\\\");
                    }
                } else {
                    builder.append("\\'");
                }
            } else {
                builder.append("\\\"");
            }
        }
        return builder.toString();
    }

    /**
     * Returns the background plate for a shape code, or null when the shape has none. Shapes for
     * which PlateDecoder.isOverLimit is true are decoded from a plate file and cached by shape in
     * PlateDecoder's LruCache. Other shapes use the fixed drawable from getIconResource.
     */
    public static Drawable resolveTileDrawable(Context context, int shape) {
        if (PlateDecoder.isOverLimit(shape)) {
            // Double-checked under the PlateDecoder class lock, so two threads cannot decode and
            // insert the same shape at the same time; the cache and the decoder share this lock.
            synchronized (PlateDecoder.class) {
                if (PlateDecoder.isOverLimit(shape)) {
                    LruCache cache = PlateDecoder.cache;
                    Bitmap bitmap = (Bitmap) cache.get(shape);
                    if (bitmap == null) {
                        try {
                            // Decoding failures, whether null or an exception, return null without
                            // caching, so a later call will try the file again.
                            Bitmap decoded = PlateDecoder.decodeIcon(PlateDecoder.readPlate(PlateDecoder.plateFile(context, shape)));
                            if (decoded == null) {
                                return null;
                            }
                            cache.put(shape, decoded);
                            bitmap = decoded;
                        } catch (Exception e) {
                            return null;
                        }
                    }
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    // Filtering keeps the plate smooth when it is scaled to the tile bounds in
                    // composeOrbitTile.
                    bitmapDrawable.setFilterBitmap(true);
                    return bitmapDrawable;
                }
            }
            // Reached only when isOverLimit changed to false between the unlocked check and the
            // locked check.
            return null;
        }
        int drawableRes = getIconResource(shape);
        if (drawableRes != 0) {
            return context.getDrawable(drawableRes);
        }
        return null;
    }

    /**
     * Tints the image with the badge colour and puts it on a round background that contrasts with
     * that colour. GradientDrawable shape 1 is OVAL.
     */
    public static void applyCircleBackground(ImageView imageView) {
        Context context = imageView.getContext();
        int badgeTint = BadgeSettings.getBadgeColor(context);
        imageView.setImageTintList(ColorStateList.valueOf(badgeTint));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        double luminance = ColorUtils.calculateLuminance(badgeTint);
        int parseColor = Color.parseColor("#FFFFFF");
        // A light tint (luminance above 0.5) gets the dark fill, and any other tint keeps the
        // white fill, so the glyph stays readable.
        if (luminance > 0.5d) {
            parseColor = Color.parseColor("#0D1117");
        }
        gradientDrawable.setColor(parseColor);
        imageView.setBackground(gradientDrawable);
    }

    /**
     * Draws the drawable into a square ARGB bitmap of glyph size, not tile size. The caller owns
     * the result and must recycle it. Returns null and logs when drawing fails.
     */
    public static Bitmap rasterizeGlyph(Drawable drawable, int sizeDp, int shape) {
        try {
            // Converts dp to pixels with the system density. For example, 48 dp at density 2.0 is
            // 96 px, and getGlyphSize then shrinks that to the glyph area.
            int round = Math.round(sizeDp * Resources.getSystem().getDisplayMetrics().density);
            int glyphSize = getGlyphSize(round, shape);
            Bitmap createBitmap = Bitmap.createBitmap(glyphSize, glyphSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            drawable.setBounds(0, 0, glyphSize, glyphSize);
            drawable.draw(canvas);
            return createBitmap;
        } catch (Exception e) {
            Log.w("OrbitIcons", "rasterizeGlyph failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Maps shape codes 8 through 21 to bundled drawable resources; any other code returns 0, which
     * callers treat as "no fixed plate".
     */
    public static int getIconResource(int shape) {
        if (shape == 20) {
            return 2131231105;
        }
        if (shape == 21) {
            return 2131231106;
        }
        if (shape == 19) {
            return 2131231100;
        }
        if (shape == 18) {
            return 2131231101;
        }
        if (shape == 17) {
            return 2131231099;
        }
        if (shape == 16) {
            return 2131231104;
        }
        if (shape == 15) {
            return 2131231109;
        }
        if (shape == 14) {
            return 2131231108;
        }
        if (shape == 13) {
            return 2131231107;
        }
        if (shape == 12) {
            return 2131231110;
        }
        if (shape == 11) {
            return 2131231102;
        }
        if (shape == 8) {
            return 2131231112;
        }
        if (shape == 9) {
            return 2131231111;
        }
        return shape == 10 ? 2131231103 : 0;
    }

    /**
     * Renders a cached SVG icon at glyph size, optionally with a heavier or lighter stroke, then
     * composes it into a full tile in the given tint. Returns null when the file is missing or
     * empty, or when parsing or drawing fails.
     */
    public static Bitmap loadServerIcon(Context context, String name, int tint, int sizeDp, int shape) {
        IconInset.getInset(context);
        File file = new File(new File(context.getCacheDir(), "orbit_icons"), name.concat(".svg"));
        Bitmap createBitmap = null;
        // A zero-length file is treated like a missing one; hasCachedIcon applies the same test.
        if (file.exists() && file.length() != 0L) {
            try {
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    SVG document = SVG.getFromInputStream(fileInputStream);
                    int glyphSize = getGlyphSize(Math.round(sizeDp * Resources.getSystem().getDisplayMetrics().density), shape);
                    float glyphSizeF = glyphSize;
                    document.setDocumentWidth(glyphSizeF);
                    document.setDocumentHeight(glyphSizeF);
                    createBitmap = Bitmap.createBitmap(glyphSize, glyphSize, Bitmap.Config.ARGB_8888);
                    // A weight set in IconLineWeight.overrideWeight takes precedence over the
                    // stored preference; either is sanitized before the switch.
                    String override = (String) IconLineWeight.overrideWeight.get();
                    if (override == null) {
                        override = IconLineWeight.getWeight(context);
                    }
                    String sanitizeWeight = IconLineWeight.sanitizeWeight(override);
                    float strokeScale;
                    // Any sanitized weight other than the three named ones gives scale 1.0, which
                    // renders the SVG exactly as authored, without a CSS override.
                    switch (sanitizeWeight) {
                        case "bold":
                            strokeScale = 3.0f;
                            break;
                        case "thin":
                            strokeScale = 1.6f;
                            break;
                        case "default":
                            strokeScale = 2.3f;
                            break;
                        default:
                            strokeScale = 1.0f;
                            break;
                    }
                    // Comparing the float to 1.0f is exact here because the value is only ever
                    // assigned the literal 1.0f.
                    if (strokeScale == 1.0f) {
                        document.renderToCanvas(new Canvas(createBitmap));
                    } else {
                        // Stroke widths are given for a 48-unit view box.
                        float width = ((document.getDocumentViewBox() == null || document.getDocumentViewBox().width() <= 0.0f) ? 48.0f : document.getDocumentViewBox().width());
                        Canvas canvas = new Canvas(createBitmap);
                        RenderOptions svgRenderOptions = new RenderOptions();
                        // The stroke width is rescaled to the document's view box. For example,
                        // "bold" (3.0) on a 24-wide view box gives 3.0 * 24 / 48 = 1.5 units.
                        String css = "* { stroke-width: " + ((strokeScale * width) / 48.0f) + "; }";
                        svgRenderOptions.css(css);
                        document.renderToCanvas(canvas, svgRenderOptions);
                    }
                    // composeOrbitTile draws this bitmap into a new tile. That is why the finally
                    // block can recycle it even on this successful return path.
                    return composeOrbitTile(context, createBitmap, tint, sizeDp, true, shape);
                }
            } catch (Exception e) {
                Log.w("OrbitIcons", "loadServerIcon " + name + " render failed: " + e.getMessage());
                return null;
            } finally {
                // Runs after composeOrbitTile has returned, so the intermediate glyph bitmap is
                // freed on both success and failure.
                if (createBitmap != null) {
                    createBitmap.recycle();
                }
            }
        }
        return null;
    }

    /**
     * Turns an arbitrary drawable into a tile using the shape stored by
     * OrbitUtils.getIconBackground. It passes tinted=false, so the glyph keeps its own colours and
     * no glow is drawn.
     */
    public static Bitmap renderOrbitIcon(Context context, Drawable drawable, int sizeDp) {
        if (context == null) {
            return null;
        }
        IconInset.getInset(context);
        int shape = OrbitUtils.getIconBackground(context);
        Bitmap glyph = rasterizeGlyph(drawable, sizeDp, shape);
        if (glyph == null) {
            return null;
        }
        try {
            return composeOrbitTile(context, glyph, 0, sizeDp, false, shape);
        } finally {
            // The rasterized glyph is only an intermediate; the tile holds its own copy of the
            // pixels, so the glyph is freed whether composing succeeded or threw.
            glyph.recycle();
        }
    }

    /**
     * Draws four L-shaped brackets, one in each corner of a size-by-size tile, inset by one stroke
     * width so the strokes stay inside the bitmap.
     */
    public static void drawCornerBrackets(Context context, Canvas canvas, int size, int color) {
        // The stroke scales with screen width. For a 1080 px wide screen, max(1, 3.6) * 1.15 =
        // 4.14 px; very narrow screens get at least 1.15 px.
        float strokeWidth = Math.max(1.0f, context.getResources().getDisplayMetrics().widthPixels / 300.0f) * 1.15f;
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeJoin(Paint.Join.MITER);
        // Keeps the RGB of color and replaces its alpha with the fixed byte 0x99, so the brackets
        // are partly transparent whatever alpha the caller passed.
        paint.setColor((color & 16777215) | (-1728053248));
        float tileSize = size;
        float far = tileSize - strokeWidth;
        // Each arm runs 17% of the tile side. For a 100 px tile the arms are 17 px long, starting
        // at the stroke-width inset.
        float arm = 0.17f * tileSize;
        Path path = new Path();
        path.moveTo(strokeWidth, arm + strokeWidth);
        path.lineTo(strokeWidth, strokeWidth);
        path.lineTo(strokeWidth + arm, strokeWidth);
        path.moveTo(far - arm, strokeWidth);
        path.lineTo(far, strokeWidth);
        path.lineTo(far, strokeWidth + arm);
        path.moveTo(far, far - arm);
        path.lineTo(far, far);
        path.lineTo(far - arm, far);
        path.moveTo(arm + strokeWidth, far);
        path.lineTo(strokeWidth, far);
        path.lineTo(strokeWidth, far - arm);
        canvas.drawPath(path, paint);
    }

    /**
     * Draws a translucent square outline around the whole tile, plus a small opaque
     * accent-coloured square in the top-left corner.
     */
    public static void drawFramedSquare(Context context, Canvas canvas, int size, int color) {
        float strokeWidth = Math.max(1.0f, context.getResources().getDisplayMetrics().widthPixels / 300.0f);
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(Paint.Join.MITER);
        // OR-ing Integer.MIN_VALUE onto the RGB gives alpha 0x80, so the outline is about half
        // transparent.
        paint.setColor((color & 16777215) | Integer.MIN_VALUE);
        // A stroke is centered on its path, so insetting the rectangle by half the stroke keeps
        // the full line inside the bitmap.
        float halfStroke = strokeWidth / 2.0f;
        float tileSize = size;
        canvas.drawRect(halfStroke, halfStroke, tileSize - halfStroke, tileSize - halfStroke, paint);
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(OrbitUtils.getAccentColor(context) | (-16777216));
        // The accent square runs 8.5% of the tile past the outline. For a 100 px tile and a 3 px
        // stroke, it spans 3..11.5 on both axes.
        float cornerEnd = (0.085f * tileSize) + strokeWidth;
        canvas.drawRect(strokeWidth, strokeWidth, cornerEnd, cornerEnd, paint2);
    }

    /**
     * Draws a blurred, tinted copy of the bitmap's alpha into rect, under where the glyph will be
     * drawn; composeOrbitTile calls it before drawing the glyph. Failures are logged and skipped,
     * so the tile is still returned without a glow.
     */
    public static void drawGlow(Canvas canvas, Bitmap bitmap, Rect rect, int color, int size) {
        Bitmap glow = null;
        try {
            Paint paint = new Paint();
            // Blur radius is 4.5% of the tile size, at least 1 px; for a 132 px tile it is 5.94
            // px.
            paint.setMaskFilter(new BlurMaskFilter(Math.max(1.0f, size * 0.045f), BlurMaskFilter.Blur.NORMAL));
            int[] offset = new int[2];
            // extractAlpha returns a mask bigger than the source because of the blur. offset
            // receives where that mask's top-left sits relative to the source, usually negative.
            glow = bitmap.extractAlpha(paint, offset);
            Paint paint2 = new Paint(1);
            paint2.setFilterBitmap(true);
            // The glow uses the tint's RGB with alpha 0x66.
            paint2.setColor((color & 16777215) | 1711276032);
            // Maps source-bitmap pixels to rect pixels. For a 200 px glyph drawn into a 100 px
            // rect, the scale is 0.5, so an offset of -6 moves the glow 3 px up and left of rect.
            float scale = (float) rect.width() / bitmap.getWidth();
            float offsetX = offset[0];
            float offsetY = offset[1];
            float left = rect.left + (offsetX * scale);
            float top = rect.top + (offsetY * scale);
            float glowWidth = glow.getWidth();
            float right = rect.left + ((glowWidth + offsetX) * scale);
            float glowHeight = glow.getHeight();
            canvas.drawBitmap(glow, (Rect) null, new RectF(left, top, right, rect.top + ((offsetY + glowHeight) * scale)), paint2);
        } catch (Exception e) {
            Log.w("OrbitIcons", "icon glow skipped: " + e.getMessage());
        } finally {
            if (glow != null) {
                // The glow mask is a temporary bitmap owned here; it is freed even when drawing it
                // threw.
                glow.recycle();
            }
        }
    }

    /**
     * 24 dp in pixels, rounded; at density 2.75 that is 66 px.
     */
    public static int getDefaultTileSize(Context context) {
        return Math.round(context.getResources().getDisplayMetrics().density * 24.0f);
    }

    /**
     * Caches the PackageManager answer for the current application context. A call with a
     * different application context discards the cache and asks again.
     */
    public static synchronized boolean isInstantApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (appContext != null && appContext == applicationContext) {
            Boolean bool = instantAppCache;
            if (bool != null) {
                return bool.booleanValue();
            }
        }
        // The cache is cleared before the query, so if isInstantApp throws, no stale value from
        // another context remains.
        instantAppCache = null;
        boolean isInstantApp = applicationContext.getPackageManager().isInstantApp();
        instantAppCache = Boolean.valueOf(isInstantApp);
        appContext = applicationContext;
        return isInstantApp;
    }

    public static boolean isTopStylePreviewActive(Context context) {
        // Reads the flag from the preferences MainActivity.getPrefs returns; a null context counts
        // as "not active".
        return context != null && MainActivity.getPrefs(context).getBoolean("top_style_preview_active", false);
    }

    /**
     * Sends an event through the application context, so the caller's lifetime does not matter. A
     * null bundle is replaced with an empty one, and every Throwable is logged and swallowed, so
     * analytics can never break a pick.
     */
    public static void logAnalyticsEvent(Context context, String event, Bundle bundle) {
        if (context == null) {
            return;
        }
        try {
            Context applicationContext = context.getApplicationContext();
            if (bundle == null) {
                bundle = new Bundle();
            }
            FirebaseAnalytics.getInstance(applicationContext).logEvent(event, bundle);
        } catch (Throwable th) {
            Log.w("WallpaperPicks", "could not log ".concat(event), th);
        }
    }

    /**
     * Records a tap that was refused for lack of picks. It does nothing for a null context or for
     * users to whom the quota does not apply (prime users, or free picks disabled).
     */
    public static void logPickBlocked(Context context, String kind) {
        if (context == null || !isPickingAllowed(context)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("wallpaper_kind", kind);
        logAnalyticsEvent(context, "wallpaper_pick_blocked", bundle);
        // justRanOut is false because the picks ran out earlier; the blocked tap only records the
        // exhausted day if that has not happened yet.
        markPicksExhausted(context, kind, "blocked_tap", false);
    }

    /**
     * Marks today as the day picks ran out and logs "wallpaper_picks_used_up" at most once per
     * epoch day. cause and kind are copied into the event. The reminder is scheduled on every
     * call, including repeats on the same day.
     */
    public static void markPicksExhausted(Context context, String kind, String cause, boolean justRanOut) {
        SharedPreferences picksPreferences = getPicksPreferences(context);
        if (picksPreferences == null) {
            return;
        }
        long epochDay = LocalDate.now().toEpochDay();
        // Long.MIN_VALUE is the "never exhausted" default, so the first exhaustion ever always
        // counts as a new day.
        if (picksPreferences.getLong("picks_exhausted_day", Long.MIN_VALUE) != epochDay) {
            SharedPreferences.Editor putLong = picksPreferences.edit().putLong("picks_exhausted_day", epochDay);
            if (justRanOut) {
                // Only the call made when the last pick was spent sets this flag; blocked taps
                // leave it untouched.
                putLong.putBoolean("picks_just_ran_out", true);
            }
            putLong.apply();
            Bundle bundle = new Bundle();
            bundle.putString("wallpaper_kind", kind);
            bundle.putString("cause", cause);
            bundle.putInt("picks_per_day", getPicksPerDay());
            logAnalyticsEvent(context, "wallpaper_picks_used_up", bundle);
        }
        app.launcher.recent.OrbitUtils.scheduleWallpaperPicksReminder(context);
    }

    /**
     * Asks the system to make this app the home app, returning early if the activity is finishing
     * or destroyed. On API 29+ it requests the HOME role when the role exists and is not held. If
     * that path is unavailable or throws, it falls back to chooseLauncherFallback, and if that
     * throws too, to the home settings screen.
     */
    public static void requestDefaultLauncher(Activity activity, int requestCode) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                RoleManager roleManager = activity.getSystemService(RoleManager.class);
                // If the role is already held, no role request is made and control continues to
                // the fallback.
                if (roleManager != null && roleManager.isRoleAvailable("android.app.role.HOME") && !roleManager.isRoleHeld("android.app.role.HOME")) {
                    activity.startActivityForResult(SystemRoles.createHomeRoleIntent(roleManager), requestCode);
                    return;
                }
            } catch (Exception e) {
                // Fall back to the launcher chooser below.
            }
        }
        try {
            chooseLauncherFallback(activity);
        } catch (Exception e) {
            openDefaultHomeSettings(activity);
        }
    }

    /**
     * Opens whatever screen lets the user pick a home app. Some HUAWEI devices get their
     * preferred-apps settings screen. When a concrete home app is already the default, the home
     * settings screen opens. Otherwise the HOME intent is launched while the FakeLauncherActivity
     * component's enabled state is flipped.
     */
    public static void chooseLauncherFallback(Activity activity) {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String deviceName;
        // Avoids repeating the brand when the model string already begins with the manufacturer,
        // for example giving "Pixel 8" rather than "Google Pixel 8".
        if (!model.startsWith(manufacturer)) {
            deviceName = capitalize(manufacturer) + " " + model;
        } else {
            deviceName = capitalize(model);
        }
        // The match is case-sensitive, and capitalize only changes the first letter of each word,
        // so an all-caps manufacturer name still matches.
        if (deviceName.contains("HUAWEI")) {
            Intent intent = new Intent("com.android.settings.PREFERRED_SETTINGS");
            intent.addFlags(268468224);
            // The intent is started only if some activity resolves it; otherwise the code
            // continues to the generic paths below.
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivity(intent);
                return;
            }
        }
        Intent addCategory = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME");
        ResolveInfo resolveActivity = activity.getPackageManager().resolveActivity(addCategory, 0);
        // A resolve result from the "android" package is the system chooser, meaning no default is
        // set; any other package means a default exists and must be changed in settings.
        if (resolveActivity != null && resolveActivity.activityInfo != null && !"android".equals(resolveActivity.activityInfo.packageName)) {
            openDefaultHomeSettings(activity);
            return;
        }
        // Toggle the fake launcher component around launching HOME, then reset it to its default state.
        PackageManager packageManager = activity.getPackageManager();
        ComponentName componentName = new ComponentName(activity, (Class<?>) FakeLauncherActivity.class);
        // Flips the component between enabled (1) and disabled (2) relative to its current state
        // before launching HOME. Afterwards, state 0 returns it to its manifest default.
        packageManager.setComponentEnabledSetting(componentName, packageManager.getComponentEnabledSetting(componentName) == 1 ? 2 : 1, 1);
        activity.startActivity(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME").setFlags(268435456));
        packageManager.setComponentEnabledSetting(componentName, 0, 1);
    }

    /**
     * Starts a new quota day when the stored day differs from today: the used count is reset to 0
     * and today's epoch day is stored. It does nothing when called again on the same day.
     */
    public static void refillPicksIfNewDay(Context context, SharedPreferences sharedPreferences) {
        long epochDay = LocalDate.now().toEpochDay();
        if (sharedPreferences.getLong("picks_day", Long.MIN_VALUE) == epochDay) {
            return;
        }
        // Must be evaluated before the reset below. A refill is logged only if a real previous day
        // was recorded and its count had reached the limit. For example, yesterday with 5 of 5
        // used logs a refill, while a first-ever call does not.
        boolean wasExhausted = sharedPreferences.getInt("picks_used_today", 0) >= getPicksPerDay() && sharedPreferences.getLong("picks_day", Long.MIN_VALUE) != Long.MIN_VALUE;
        sharedPreferences.edit().putLong("picks_day", epochDay).putInt("picks_used_today", 0).apply();
        if (wasExhausted) {
            Bundle bundle = new Bundle();
            bundle.putInt("picks_per_day", getPicksPerDay());
            logAnalyticsEvent(context, "wallpaper_picks_refilled", bundle);
        }
    }

    /**
     * Side of the square glyph area inside a tile of size pixels. For size 100, shape 1 and inset
     * scale 1.0 it is 72. A shape with a plate is capped at 60%. Shape 4 starts at 92% and can
     * grow to the full tile.
     */
    public static int getGlyphSize(int size, int shape) {
        boolean onPlate = getIconResource(shape) != 0 || PlateDecoder.isOverLimit(shape);
        boolean framed = shape != 4;
        float scale = onPlate ? 0.6f : framed ? 0.72f : 0.92f;
        // The min caps growth from the inset scale. For shape 4 with an inset scale of 1.2, 1.2 *
        // 0.92 = 1.104 is capped to 1.0, giving 100 for a 100 px tile.
        return Math.round(Math.min(onPlate ? 0.6f : 1.0f, IconInset.getInsetScale(null) * scale) * size);
    }

    /**
     * Last-resort screen for choosing a home app; if no activity handles the settings action, the
     * exception is swallowed and nothing opens.
     */
    public static void openDefaultHomeSettings(Activity activity) {
        try {
            Intent intent = new Intent("android.settings.HOME_SETTINGS");
            intent.addFlags(268435456);
            activity.startActivity(intent);
        } catch (Exception e) {
            // No home settings screen available.
        }
    }

    /**
     * Daily free-pick allowance from Remote Config key "wallpaper_free_picks_per_day", defaulting
     * to 5. The config is read only when AppUtils.remoteConfigReady is set. The result is clamped
     * to 0..50, so a configured 80 gives 50 and -3 gives 0.
     */
    public static int getPicksPerDay() {
        FirebaseRemoteConfig remoteConfig = null;
        if (AppUtils.remoteConfigReady) {
            try {
                remoteConfig = FirebaseRemoteConfig.getInstance();
            } catch (Throwable e) {
                // Keep the default below.
            }
        }
        long picks = 5L;
        if (remoteConfig != null) {
            try {
                picks = remoteConfig.getLong("wallpaper_free_picks_per_day");
            } catch (Throwable e) {
                // Keep the default.
            }
        }
        return (int) Math.max(0L, Math.min(50L, picks));
    }

    /**
     * Always opens the file through the application context, so every caller shares the same pick
     * state; only a null context yields null.
     */
    public static SharedPreferences getPicksPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getApplicationContext().getSharedPreferences(PICKS_PREFS, 0);
    }

    public static void setTint(Drawable drawable, int color) {
        drawable.setTint(color);
    }

    /**
     * Tries to charge one free pick for wallpaper id of the given kind; true means the user may
     * apply it. Prime users always pass. When free picks are disabled the answer is false. An id
     * already unlocked costs nothing. Otherwise a pick is spent only if today's count is below the
     * limit.
     */
    public static boolean trySpendPick(Context context, String kind, String id) {
        if (context == null) {
            return false;
        }
        if (OrbitUtils.isPrimeUser(context)) {
            return true;
        }
        if (!AppUtils.isFreePicksEnabled()) {
            return false;
        }
        if (id != null && !id.isEmpty()) {
            if (isIconUnlocked(context, kind, id)) {
                return true;
            }
            SharedPreferences preferences = getPicksPreferences(context);
            if (preferences == null) {
                // Without a preferences file there is nowhere to count, so the pick is granted
                // free.
                return true;
            }
            // The refill must run before the count is read, or yesterday's usage would block
            // today's first pick.
            refillPicksIfNewDay(context, preferences);
            int perDay = getPicksPerDay();
            int usedToday = preferences.getInt("picks_used_today", 0);
            if (usedToday >= perDay) {
                logPickBlocked(context, kind);
                return false;
            }
            // Copied into a new set because the set returned by getStringSet must not be modified
            // in place; the copy is then written back.
            Set<String> unlocked = new HashSet<>(preferences.getStringSet("picks_unlocked_".concat(kind), new HashSet<>()));
            unlocked.add(id);
            int usedNow = usedToday + 1;
            preferences.edit().putStringSet("picks_unlocked_".concat(kind), unlocked).putInt("picks_used_today", usedNow).apply();
            // For example, with 5 per day and 4 already used, usedNow is 5 and remaining is 0,
            // which records exhaustion below with justRanOut set.
            int remaining = Math.max(0, perDay - usedNow);
            Bundle bundle = new Bundle();
            bundle.putString("wallpaper_kind", kind);
            bundle.putString("wallpaper_id", id);
            bundle.putInt("picks_remaining", remaining);
            bundle.putInt("picks_per_day", perDay);
            logAnalyticsEvent(context, "wallpaper_pick_spent", bundle);
            if (remaining == 0) {
                markPicksExhausted(context, kind, "spent_last", true);
            }
            return true;
        }
        Log.w("WallpaperPicks", "spend() with no id for kind=" + kind + " \u2014 granting without charging");
        return true;
    }

    /**
     * Builds a kotlin Duration's raw long from an int. Nanosecond values are stored as value << 1
     * with a clear low bit; values too large for nanoseconds become milliseconds with the low bit
     * set. For example, 3 MINUTES is 180,000,000,000 ns, encoded as 360,000,000,000.
     */
    public static final long toDuration(int value, DurationUnit unit) {
        // The value is stored shifted left by one; a set low bit marks a millisecond value.
        long duration;
        // For units up to SECONDS, any int fits in the nanosecond range: about 2.1e9 s is 2.1e18
        // ns, under the roughly 4.6e18 limit. These units therefore need no range check.
        if (unit.compareTo(DurationUnit.SECONDS) <= 0) {
            duration = DurationUnitKt.convertDurationUnit(value, unit, DurationUnit.NANOSECONDS) << 1;
        } else {
            long longValue = value;
            DurationUnit nanoseconds = DurationUnit.NANOSECONDS;
            // Largest count of this unit that still converts to the nanosecond range; values
            // beyond it switch to the millisecond form.
            long maxValue = DurationUnitKt.convertDurationUnit(4611686018426999999L, nanoseconds, unit);
            long minValue = -maxValue;
            if (minValue < maxValue) {
                long maxRemainder = maxValue % 1L;
                long maxMod = maxRemainder < 0L ? maxRemainder + 1L : maxRemainder;
                long minRemainder = minValue % 1L;
                long difference = (maxMod - (minRemainder < 0L ? minRemainder + 1L : minRemainder)) % 1L;
                maxValue -= difference < 0L ? difference + 1L : difference;
            }
            if (minValue <= longValue && longValue <= maxValue) {
                duration = DurationUnitKt.convertDurationUnit(longValue, unit, nanoseconds) << 1;
            } else {
                DurationUnit milliseconds = DurationUnit.MILLISECONDS;
                // The millisecond value is clamped to ±(2^62 − 1) so that the left shift cannot
                // overflow, and the +1 sets the millisecond marker bit.
                duration = (RangesKt.coerceIn(DurationUnitKt.toTimeUnit(milliseconds).convert(longValue, DurationUnitKt.toTimeUnit(unit)), -4611686018427387903L, 4611686018427387903L) << 1) + 1L;
            }
        }
        return duration;
    }

    /**
     * True only for a non-prime user while free picks are enabled; this is the case in which the
     * daily quota applies and blocked taps are logged.
     */
    public static boolean isPickingAllowed(Context context) {
        if (context == null) {
            return false;
        }
        if (OrbitUtils.isPrimeUser(context)) {
            return false;
        }
        return AppUtils.isFreePicksEnabled();
    }

    /**
     * Computes when a scheduled job should next run, in the same millisecond clock as
     * lastEnqueueTime. Long.MAX_VALUE means "not scheduled"; it is returned for a one-time job
     * whose lastEnqueueTime is -1.
     */
    public static long calculateNextRunTime(boolean isBackedOff, int runAttemptCount, int backoffPolicy, long backoffDelay,
            long lastEnqueueTime, int periodCount, boolean isPeriodic, long initialDelay, long flexDuration,
            long intervalDuration, long nextScheduleTimeOverride) {
        long nextRunTime = Long.MAX_VALUE;
        // A custom next-run time applies only to periodic jobs. After the first period it cannot
        // be earlier than 15 minutes (900,000 ms) after the last enqueue.
        if (nextScheduleTimeOverride != Long.MAX_VALUE && isPeriodic) {
            if (periodCount != 0) {
                long earliest = 900000L + lastEnqueueTime;
                if (nextScheduleTimeOverride < earliest) {
                    return earliest;
                }
            }
            return nextScheduleTimeOverride;
        }
        if (isBackedOff) {
            long delay;
            // Policy 2 grows linearly (attempt 3 with a 30 s delay gives 90 s); any other value
            // doubles per attempt (30 s * 2^2 = 120 s). Both are capped at 5 hours (18,000,000
            // ms).
            if (backoffPolicy == 2) {
                delay = runAttemptCount * backoffDelay;
            } else {
                delay = (long) Math.scalb(backoffDelay, runAttemptCount - 1);
            }
            nextRunTime = (delay > 18000000L ? 18000000L : delay) + lastEnqueueTime;
        } else if (isPeriodic) {
            long start;
            if (periodCount == 0) {
                start = lastEnqueueTime + initialDelay;
            } else {
                start = lastEnqueueTime + intervalDuration;
            }
            // Only the first period with a flex window shorter than the interval is pushed to the
            // window's start. For example, a 60 min interval with a 15 min flex runs 45 min after
            // start.
            nextRunTime = flexDuration != intervalDuration && periodCount == 0 ? intervalDuration - flexDuration + start : start;
        } else if (lastEnqueueTime != -1L) {
            nextRunTime = lastEnqueueTime + initialDelay;
        }
        return nextRunTime;
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and leaves all other
     * characters as they are. Null and empty strings are returned unchanged. Non-letters do not
     * clear the flag, so "1plus one" becomes "1Plus One".
     */
    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        char[] chars = text.toCharArray();
        StringBuilder builder = new StringBuilder();
        boolean capitalizeNext = true;
        for (char c : chars) {
            if (capitalizeNext && Character.isLetter(c)) {
                builder.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Paints a full size-by-size tile: a background chosen by shape, then the glyph centered in
     * the getGlyphSize area. With tinted set, the glyph's alpha is filled with tint and special
     * shapes get a glow. Returns null for a null context or bitmap, or if drawing throws. The
     * caller keeps ownership of bitmap.
     */
    public static Bitmap composeOrbitTile(Context context, Bitmap bitmap, int tint, int sizeDp, boolean tinted, int shape) {
        if (context != null && bitmap != null) {
            IconInset.getInset(context);
            float sizeDpF = sizeDp;
            try {
                int size = Math.round(sizeDpF * Resources.getSystem().getDisplayMetrics().density);
                Bitmap tile = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(tile);
                // A plate drawable takes precedence over every drawn background, so shapes 8..21
                // and decoded plates never reach the branches below.
                Drawable plate = resolveTileDrawable(context, shape);
                if (plate != null) {
                    plate.setBounds(0, 0, size, size);
                    plate.draw(canvas);
                } else if (shape == 5) {
                    int color;
                    if (tinted) {
                        color = tint;
                    } else {
                        color = OrbitUtils.getIconTintColor(context);
                    }
                    drawCornerBrackets(context, canvas, size, color);
                } else if (shape == 6) {
                    Paint paint = new Paint(1);
                    paint.setStyle(Paint.Style.FILL);
                    // Shape 6 has no frame, only an opaque accent dot centered horizontally at
                    // 90.5% of the height. Its radius is 3.4% of the tile, at least 1.5 px.
                    paint.setColor(OrbitUtils.getAccentColor(context) | 0xff000000);
                    float tileSize = size;
                    canvas.drawCircle(tileSize / 2.0F, tileSize * 0.905F, Math.max(1.5F, tileSize * 0.034F), paint);
                } else if (shape == 7) {
                    int color;
                    if (tinted) {
                        color = tint;
                    } else {
                        color = OrbitUtils.getIconTintColor(context);
                    }
                    drawFramedSquare(context, canvas, size, color);
                } else if (shape == 0 && ThemePreviewHelper.isDialThemed(context)) {
                    DialRenderer renderer = new DialRenderer();
                    ColorTheme theme = DialRenderer.loadTheme(context);
                    float center = size / 2.0F;
                    renderer.drawBackground(canvas, theme, center, center, center);
                } else if (shape != 4) {
                    Paint paint = new Paint(1);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(OrbitUtils.getCardColor(OrbitUtils.getOrbitTone(context), OrbitUtils.getColor4Text(context)));
                    int strokeColor = OrbitUtils.getPanelColor(OrbitUtils.getOrbitTone(context));
                    float strokeWidth = Math.max(1.0F, context.getResources().getDisplayMetrics().widthPixels / 300.0F);
                    Paint strokePaint = new Paint(1);
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setStrokeWidth(strokeWidth);
                    strokePaint.setColor(strokeColor);
                    // Corner radius as a fraction of the card width: shape 1 uses 2/9, shape 2
                    // uses 1/9, shape 3 uses 1/18, and any other shape uses 0.5, which turns the
                    // card into a circle.
                    float cornerFactor;
                    if (shape != 1) {
                        if (shape != 2) {
                            if (shape != 3) {
                                cornerFactor = 0.5F;
                            } else {
                                cornerFactor = 0.055555556F;
                            }
                        } else {
                            cornerFactor = 0.11111111F;
                        }
                    } else {
                        cornerFactor = 0.22222222F;
                    }
                    float tileSize = size;
                    // The fill is inset by a full stroke width and the outline by half, so the
                    // outline covers the fill's edge and stays inside the bitmap.
                    float fillEnd = tileSize - strokeWidth;
                    RectF fillRect = new RectF(strokeWidth, strokeWidth, fillEnd, fillEnd);
                    float halfStroke = strokeWidth / 2.0F;
                    float strokeEnd = tileSize - halfStroke;
                    RectF strokeRect = new RectF(halfStroke, halfStroke, strokeEnd, strokeEnd);
                    float fillRadius = fillRect.width() * cornerFactor;
                    float strokeRadius = strokeRect.width() * cornerFactor;
                    canvas.drawRoundRect(fillRect, fillRadius, fillRadius, paint);
                    canvas.drawRoundRect(strokeRect, strokeRadius, strokeRadius, strokePaint);
                }
                int glyphSize = getGlyphSize(size, shape);
                // Centers the glyph. For a 100 px tile with a 72 px glyph the inset is 14, giving
                // the rect (14, 14, 86, 86).
                int inset = (size - glyphSize) / 2;
                Paint paint = new Paint(1);
                paint.setFilterBitmap(true);
                if (tinted) {
                    // SRC_IN keeps only the glyph's alpha and fills it with tint, so a coloured
                    // source SVG still comes out in a single colour.
                    paint.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN));
                }
                int end = glyphSize + inset;
                Rect rect = new Rect(inset, inset, end, end);
                Bitmap glyph;
                // The "pixel" dial variant draws a pixelated copy with filtering and anti-aliasing
                // off, so the blocks keep hard edges when scaled into rect.
                if (tinted && shape == 0 && "pixel".equals(DialRenderer.loadTheme(context).variant)) {
                    glyph = Scenery.pixelate(bitmap);
                    paint.setFilterBitmap(false);
                    paint.setAntiAlias(false);
                } else {
                    glyph = bitmap;
                }
                boolean synthwave = shape == 0 && "synthwave".equals(DialRenderer.loadTheme(context).variant);
                // The glow is drawn before the glyph so that it sits underneath it.
                if ((shape == 5 || shape == 6 || shape == 7 || synthwave) && tinted) {
                    drawGlow(canvas, glyph, rect, tint, size);
                }
                canvas.drawBitmap(glyph, null, rect, paint);
                // Uploads the finished tile ahead of its first draw; the tile belongs to the
                // caller.
                tile.prepareToDraw();
                return tile;
            } catch (Exception e) {
                Log.w("OrbitIcons", "composeOrbitTile failed: " + e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Returns a hidden ImageView (visibility 8 is GONE) showing a fixed resource on the
     * badge-coloured circle; callers must make it visible themselves.
     */
    public static ImageView createPlaceholderImageView(Context context) {
        ImageView view = new ImageView(context);
        view.setImageResource(2131230903);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setVisibility(8);
        applyCircleBackground(view);
        return view;
    }

    /**
     * MIME filter for a visual media picker request: images or videos get their wildcard type, and
     * ImageAndVideo gets null, meaning no single type. Any other subtype throws
     * NoWhenBranchMatchedException.
     */
    public static String getVisualMimeType(PickVisualMedia.VisualMediaType input) {
        String mimeType;
        if (input instanceof PickVisualMedia.ImageOnly) {
            mimeType = "image/*";
        } else if (input instanceof PickVisualMedia.VideoOnly) {
            mimeType = "video/*";
        } else {
            if (!(input instanceof PickVisualMedia.ImageAndVideo)) {
                throw new NoWhenBranchMatchedException();
            }
            mimeType = null;
        }
        return mimeType;
    }

    /**
     * Prime users always have picks; when free picks are disabled the answer is false. Otherwise
     * the result depends on getRemainingPicks, which also refills the count on a new day.
     */
    public static boolean hasPicksRemaining(Context context) {
        if (context == null) {
            return false;
        }
        if (OrbitUtils.isPrimeUser(context)) {
            return true;
        }
        if (!AppUtils.isFreePicksEnabled()) {
            return false;
        }
        return getRemainingPicks(context) > 0;
    }

    public static boolean hasCachedIcon(Context context, String name) {
        File file = new File(new File(context.getCacheDir(), "orbit_icons"), name.concat(".svg"));
        // Uses the same path and non-empty rule as loadServerIcon.
        return file.exists() && file.length() > 0L;
    }

    /**
     * Reports whether HOME currently resolves to this package. A result from the "android" package
     * is the chooser, meaning no default, so the answer is false. A null resolve result is treated
     * as true.
     */
    public static boolean isAppDefaultHome(Activity activity) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        boolean isDefault = true;
        ResolveInfo info;
        try {
            info = activity.getPackageManager().resolveActivity(intent, 0);
        } catch (SecurityException e) {
            if (Build.VERSION.SDK_INT >= 29) {
                RoleManager roleManager = activity.getSystemService(RoleManager.class);
                if (roleManager != null && !roleManager.isRoleHeld("android.app.role.HOME")) {
                    isDefault = false;
                }
            }
            return isDefault;
        }
        if (info != null) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo != null) {
                if ("android".equals(activityInfo.packageName)) {
                    return false;
                }
                return info.activityInfo.packageName.equals(activity.getPackageName());
            }
        }
        return true;
    }

    /**
     * True for prime users, or when id is in the stored unlock set for kind. A null context, a
     * null or empty id, or missing preferences give false.
     */
    public static boolean isIconUnlocked(Context context, String kind, String id) {
        if (context != null && id != null && !id.isEmpty()) {
            if (OrbitUtils.isPrimeUser(context)) {
                return true;
            }
            SharedPreferences preferences = getPicksPreferences(context);
            if (preferences == null) {
                return false;
            }
            // Legacy unlocks are merged the first time any unlock is checked, so older purchases
            // count before the set is read.
            if (!preferences.getBoolean("picks_seeded_from_legacy", false)) {
                seedFromLegacy(context, preferences);
            }
            return preferences.getStringSet("picks_unlocked_".concat(kind), new HashSet<>()).contains(id);
        }
        return false;
    }

    /**
     * Picks left today after any new-day refill, between 0 and getPicksPerDay(). Prime users and a
     * missing preferences file report the full allowance; when free picks are disabled it is 0.
     */
    public static int getRemainingPicks(Context context) {
        int perDay = getPicksPerDay();
        if (context == null) {
            return 0;
        }
        if (OrbitUtils.isPrimeUser(context)) {
            return perDay;
        }
        if (!AppUtils.isFreePicksEnabled()) {
            return 0;
        }
        SharedPreferences preferences = getPicksPreferences(context);
        if (preferences == null) {
            return perDay;
        }
        refillPicksIfNewDay(context, preferences);
        return Math.max(0, perDay - preferences.getInt("picks_used_today", 0));
    }

    /**
     * Merges unlock sets from the older "orbit_live_wall_unlocks" and "orbit_parallax_unlocks"
     * files into the "live" and "parallax" sets. This is a union, so ids already present are not
     * duplicated or lost. The flag is written in the same apply, so the merge runs once per
     * install.
     */
    public static void seedFromLegacy(Context context, SharedPreferences preferences) {
        if (preferences.getBoolean("picks_seeded_from_legacy", false)) {
            return;
        }
        // Carry over unlocks kept in the older per-kind preference files.
        Context applicationContext = context.getApplicationContext();
        Set<String> liveUnlocks = new HashSet<>(preferences.getStringSet("picks_unlocked_".concat(PICKS_KIND_LIVE), new HashSet<>()));
        Set<String> parallaxUnlocks = new HashSet<>(preferences.getStringSet("picks_unlocked_".concat(PICKS_KIND_PARALLAX), new HashSet<>()));
        liveUnlocks.addAll(applicationContext.getSharedPreferences("orbit_live_wall_unlocks", 0)
                .getStringSet("key_live_unlock_set", new HashSet<>()));
        parallaxUnlocks.addAll(applicationContext.getSharedPreferences("orbit_parallax_unlocks", 0)
                .getStringSet("key_parallax_unlock_set", new HashSet<>()));
        preferences.edit().putStringSet("picks_unlocked_".concat(PICKS_KIND_LIVE), liveUnlocks)
                .putStringSet("picks_unlocked_".concat(PICKS_KIND_PARALLAX), parallaxUnlocks).putBoolean("picks_seeded_from_legacy", true)
                .apply();
    }

    /**
     * Accepts every node; subclasses may narrow it.
     */
    public boolean matches(Object node) {
        return true;
    }

    public abstract void accept(String value);

    // Throws the given throwable without wrapping or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowIfFailed(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
