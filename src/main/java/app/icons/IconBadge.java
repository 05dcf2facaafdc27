/*
 * Places a count badge over an app icon view, reshapes launcher icons into square bitmaps, reads
 * keyboard layout and skin choices from shared preferences, wraps Tasks API calls, and reads
 * SQLite index and foreign-key metadata. For badges, applyBadge picks a container, turns off
 * clipping up the hierarchy and reads the badge style. It then has findOrCreateBadgeView reuse or
 * add a TextView under one fixed id, and applyBadgePosition gives it layout params from
 * createBadgeLayoutParams; hideBadge later hides that same view. For icons, renderDrawable chooses
 * rasterizeAdaptiveIcon or rasterizeIcon and keeps the original drawable when either yields
 * nothing. The class also declares abstract exchange, link and compare-and-set operations on an
 * owner object for subclasses.
 */
package app.icons;

import app.badge2.BadgeSettings;
import app.badge2.HexagonBadgeDrawable;
import app.core.AppDataHandler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.orbit.OrbitHelper;
import app.orbit.callbacks.KeyboardLayout;
import app.orbit.callbacks.KeyboardLayouts;
import app.orbit.callbacks.KeyboardTheme;
import app.runnables.DispatchRunnable;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.UserHandle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;
import androidx.customview.poolingcontainer.PoolingContainer;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.utils.EnqueueUtilsKt;

import app.color2.OrbitUtils;

import com.bumptech.glide.module.GlideModule;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;


import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Static helpers for icon badges and icon shaping, keyboard settings, tasks and
 * database checks, plus the abstract atomic operations implemented by subclasses.
 */
public abstract class IconBadge {

    /**
     * Returns true only when the primary locale's lowercased language code is a key of
     * KeyboardLayouts.languageLayoutNames; a null locale gives false.
     */
    public static boolean isLocaleSupported(Context context) {
        Locale locale = getPrimaryLocale(context);
        if (locale == null) {
            HashMap layouts = KeyboardLayouts.layoutCache;
            return false;
        }
        // Lowercasing with Locale.ROOT avoids locale-specific case rules, so the code matches the
        // map keys on every device locale.
        String lang = locale.getLanguage().toLowerCase(Locale.ROOT);
        return KeyboardLayouts.languageLayoutNames.containsKey(lang);
    }

    /**
     * Returns how many pixels the badge overlaps the anchor's corner: the smaller of baseDp and
     * the scale inset plus a visual gap. Example with density 2 and scale 1: baseDp 5 gives 10 px.
     * A 100 px unscaled anchor gives gap max(4, 12) = 12, so the result is min(10, 12) = 10. A 40
     * px anchor gives gap max(4, 5) = 5, so the result is 5.
     */
    public static int computeBadgeOffset(Context context, View anchorView, float scale, float baseDp) {
        int baseOffset = dpToPx(context, baseDp, scale);
        int anchorSize = getViewSize(anchorView, true);
        // An anchor with no measured width and no positive explicit width keeps the plain scaled
        // base offset.
        if (anchorSize <= 0) return baseOffset;

        int[] insets = getScaleInsets(anchorView);

        // The gap is at least 2dp and at least 12% of the anchor width, so small icons pull the
        // badge in closer.
        int visualGap = Math.max(
                dpToPx(context, 2f, scale),
                Math.round(anchorSize * 0.12f));

        return Math.min(baseOffset, insets[0] + visualGap);
    }

    /**
     * Loads the named class and calls its no-argument constructor. A missing class becomes
     * IllegalArgumentException, and any reflective failure goes through throwModuleError. An
     * object of the wrong type ends in a RuntimeException.
     */
    public static GlideModule createModule(String moduleClassName) {
        Class<?> clazz;
        try {
            clazz = Class.forName(moduleClassName);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }

        // throwModuleError always throws, so module is non-null past the catch blocks and only the
        // type check below can reject it.
        Object module = null;
        try {
            module = clazz.getDeclaredConstructor().newInstance();
        } catch (InstantiationException e) {
            throwModuleError(clazz, e);
        } catch (IllegalAccessException e) {
            throwModuleError(clazz, e);
        } catch (NoSuchMethodException e) {
            throwModuleError(clazz, e);
        } catch (InvocationTargetException e) {
            throwModuleError(clazz, e);
        }

        if (module instanceof GlideModule) return (GlideModule) module;
        throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
    }

    /**
     * Comparison is exact and case sensitive, so only "GET" and "HEAD" return false; "get" or any
     * other method returns true.
     */
    public static boolean hasRequestBody(final String ivMethod) {
        return !(ivMethod.equals("GET") || ivMethod.equals("HEAD"));
    }

    /**
     * Mode 0 is private mode; getKeyboardLayout and getKeyboardSkin both read their keys from this
     * file.
     */
    public static SharedPreferences getKeyboardPrefs(Context context) {
        return context.getSharedPreferences("orbit_keyboard_prefs", 0);
    }

    /**
     * Collects one ForeignKeyWithSequence per remaining cursor row from the id, seq, from and to
     * columns, then returns them as a list.
     */
    public static final List readForeignKeys(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("id");
        int seqIndex = cursor.getColumnIndex("seq");
        int fromIndex = cursor.getColumnIndex("from");
        int toIndex = cursor.getColumnIndex("to");
        ArrayList entries = new ArrayList();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(idIndex);
            int seq = cursor.getInt(seqIndex);
            String from = cursor.getString(fromIndex);
            String to = cursor.getString(toIndex);
            entries.add(new TableInfo.ForeignKeyWithSequence(id, seq, from, to));
        }
        ArrayList built = entries;
        List list;
        // Zero or one entries skip sorting, and larger lists are sorted in natural order, so
        // ForeignKeyWithSequence must be Comparable. The cursor is read to its end and left open for the
        // caller to close.
        if (built.size() <= 1) {
            list = CollectionsKt.toList(built);
        } else {
            Comparable[] sorted = (Comparable[]) built.toArray(new Comparable[0]);
            if (sorted.length > 1) {
                Arrays.sort(sorted);
            }
            // Arrays.asList gives a fixed-size list backed by the sorted array, so callers cannot
            // add or remove entries.
            list = Arrays.asList(sorted);
        }
        return list;
    }

    public static final TableInfo.Index readIndex(SupportSQLiteDatabase database, String name, boolean unique) {
        Cursor cursor = database.query("PRAGMA index_xinfo(`" + name + "`)");
        TableInfo.Index index = null;
        try {
            int seqnoIndex = cursor.getColumnIndex("seqno");
            int cidIndex = cursor.getColumnIndex("cid");
            int nameIndex = cursor.getColumnIndex("name");
            int descIndex = cursor.getColumnIndex("desc");
            // Without these columns no index can be read
            if (seqnoIndex != -1 && cidIndex != -1 && nameIndex != -1 && descIndex != -1) {
                // TreeMaps keyed by seqno put columns and their orders into index position order,
                // whatever order the rows arrive in; a repeated seqno keeps the last row.
                TreeMap columns = new TreeMap<>();
                TreeMap orders = new TreeMap<>();
                while (cursor.moveToNext()) {
                    // A negative cid marks a row that is not a table column (SQLite uses it for
                    // the rowid or an expression), so such rows are left out.
                    if (cursor.getInt(cidIndex) < 0) {
                        continue;
                    }
                    int seqno = cursor.getInt(seqnoIndex);
                    String columnName = cursor.getString(nameIndex);
                    // Any positive desc flag means descending; zero means ascending.
                    String order = cursor.getInt(descIndex) > 0 ? "DESC" : "ASC";
                    columns.put(seqno, columnName);
                    orders.put(seqno, order);
                }
                List columnList = CollectionsKt.toList(columns.values());
                List orderList = CollectionsKt.toList(orders.values());
                index = new TableInfo.Index(name, unique, columnList, orderList);
            }
        } catch (Throwable e) {
            CloseableKt.closeFinally(cursor, e);
            throw e;
        }
        CloseableKt.closeFinally(cursor, null);
        return index;
    }

    /**
     * Draws both adaptive layers straight onto a size-by-size bitmap, enlarged so the layers'
     * built-in padding falls outside the canvas. Example size 120: overflow is round(120 * 0.5 /
     * 2) = 30, so the layers span -30 to 150 (180 px) and 30 px is cut from each side.
     */
    public static Bitmap rasterizeAdaptiveIcon(AdaptiveIconDrawable adaptive, int size, float sizeMultiplier) {
        Drawable back = adaptive.getBackground();
        Drawable front = adaptive.getForeground();
        // With neither layer there is nothing to draw; renderDrawable then keeps the original icon.
        if (back == null && front == null) return null;

        // The background is drawn first so the foreground lands on top of it.
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas bgCanvas = new Canvas(result);

        // Les calques sont dessinés à 1.5x, au-delà des bords du canvas,
        // pour éliminer le padding adaptive.
        // Layers are drawn at 1.5x, beyond the canvas edges,
        // to remove the adaptive padding.
        float oversizeFactor = 1.5f;
        int overflow = Math.round(size * (oversizeFactor - 1f) / 2f);
        Rect canvasBounds = new Rect(-overflow, -overflow, size + overflow, size + overflow);

        if (back != null) {
            back.setBounds(canvasBounds);
            back.draw(bgCanvas);
        }
        if (front != null) {
            // For the foreground, sizeMultiplier scales the 1.5x span. With size 120 and
            // multiplier 1.2, scaledOverflow is round(120 * 0.8 / 2) = 48, giving bounds -48 to
            // 168. With multiplier 0.5 it is round(-15) = -15, so the foreground shrinks inside
            // the canvas, to 15..105.
            if (sizeMultiplier != 1f) {
                int scaledOverflow = Math.round(size * (sizeMultiplier * oversizeFactor - 1f) / 2f);
                front.setBounds(-scaledOverflow, -scaledOverflow,
                    size + scaledOverflow, size + scaledOverflow);
            } else {
                front.setBounds(canvasBounds);
            }
            front.draw(bgCanvas);
        }

        result.prepareToDraw();
        return result;
    }

    /**
     * Draws the icon at size by size. If at least 90% of the sampled edge pixels are opaque, that
     * bitmap is returned as is. Otherwise it returns a new bitmap filled with the icon's dominant
     * colour and holding a centred smaller copy. A drawing failure gives null, so renderDrawable
     * keeps the original.
     */
    public static Bitmap rasterizeIcon(Drawable icon, int size, float sizeMultiplier) {
        Bitmap source = null;
        try {
            source = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas srcCanvas = new Canvas(source);
            icon.setBounds(0, 0, size, size);
            icon.draw(srcCanvas);
        } catch (Exception e) {
            android.util.Log.w("AdaptiveIconShaper", "rasterize failed: " + e.getMessage());
            return null;
        }

        if (source == null) return null;

        // Détecter si l'icône est "pleine" : au moins 90% de pixels opaques sur les bords.
        // Detect whether the icon is "full": at least 90% opaque pixels on the edges.
        boolean fillsCanvas = false;
        int w = source.getWidth();
        int h = source.getHeight();
        // Bitmaps narrower or shorter than 4 px skip the edge test and always get the coloured
        // background.
        if (w >= 4 && h >= 4) {
            int edgeOpaqueCount = 0;
            int edgeTotalCount = 0;
            // Example size 120: the step is 7, giving 18 x positions, each counted for top and
            // bottom, and the same again for y. That makes 72 samples, so at least 65 must have
            // alpha of 200 or more. Corner pixels are sampled twice.
            int checkStep = Math.max(1, w / 16); // échantillonnage espacé

            // sample edges: top, bottom, left, right
            for (int x = 0; x < w; x += checkStep) {
                edgeTotalCount += 2; // top + bottom
                if (Color.alpha(source.getPixel(x, 0)) >= 200) edgeOpaqueCount++;
                if (Color.alpha(source.getPixel(x, h - 1)) >= 200) edgeOpaqueCount++;
            }
            checkStep = Math.max(1, h / 16);
            for (int y = 0; y < h; y += checkStep) {
                edgeTotalCount += 2; // left + right
                if (Color.alpha(source.getPixel(0, y)) >= 200) edgeOpaqueCount++;
                if (Color.alpha(source.getPixel(w - 1, y)) >= 200) edgeOpaqueCount++;
            }

            if (edgeTotalCount > 0 && (float) edgeOpaqueCount / edgeTotalCount >= 0.90f) {
                // ≥90% des bords sont opaques → l'icône remplit tout le canvas
                fillsCanvas = true;
            }
        }

        if (fillsCanvas) {
            // L'icône remplit déjà le canvas → utilisée telle quelle
            // Icon already fills the canvas → used as is
            source.prepareToDraw();
            return source;
        }

        Bitmap result;
        try {
            // get the primary color from the icon via pixel sampling
            int primaryColor = 0xFF5A6272; // fallback: slate grey
            try {
                int pw = source.getWidth();
                int ph = source.getHeight();
                int totalPixels = pw * ph;
                int[] pixels = new int[totalPixels];
                source.getPixels(pixels, 0, pw, 0, 0, pw, ph);

                // histogram 4-bit per channel (4096 buckets)
                int[] histogram = new int[4096];
                for (int myPixel : pixels) {
                    if (Color.alpha(myPixel) >= 200) {
                        int rv = (Color.red(myPixel) >> 4) & 0xf;
                        int g = (Color.green(myPixel) >> 4) & 0xf;
                        int b = (Color.blue(myPixel) >> 4) & 0xf;
                        histogram[(rv << 8) | (g << 4) | b]++;
                    }
                }

                // find dominant bucket
                int maxCount = 0;
                int maxBin = -1;
                // The strict greater-than keeps the lowest bucket index when counts tie.
                for (int i = 0; i < 4096; i++) {
                    if (histogram[i] > maxCount) {
                        maxCount = histogram[i];
                        maxBin = i;
                    }
                }
                if (maxBin >= 0) {
                    // OR-ing 0x08 moves to the middle of each 16-wide channel range, so bucket
                    // 0xD41 becomes RGB D8, 48, 18.
                    primaryColor = Color.rgb(
                            ((maxBin >> 8) & 0xf) << 4 | 0x08,
                            ((maxBin >> 4) & 0xf) << 4 | 0x08,
                            (maxBin & 0xf) << 4 | 0x08);
                }
            } catch (Exception e) {
                // Fallback should stay safe
            }

            // Dessiner sur le canvas final : fond coloré (dominant) + icône réduite centrée.
            // Draw on the final canvas: colored background (dominant) + centered reduced icon.
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawColor(primaryColor);

            // The icon covers two thirds of the canvas times sizeMultiplier, capped at the full
            // canvas. Example size 120, multiplier 1: os is 80 and both offsets are 20. A
            // multiplier of 1.5 or more fills the whole canvas.
            int os = Math.round(size * Math.min(1f, 0.6666667f * sizeMultiplier));
            int ox = (size - os) / 2;
            int oy = (size - os) / 2;

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(source, null, new Rect(ox, oy, ox + os, oy + os), paint);

            result.prepareToDraw();
        } finally {
            // source is not returned on this path, so it is recycled whether drawing the result
            // succeeded or threw.
            source.recycle();
        }
        return result;
    }

    /**
     * Applies layout params from createBadgeLayoutParams, then overrides the size. Those params
     * use width for both sides, so height is replaced only when width is WRAP_CONTENT and height
     * is not.
     */
    public static void applyBadgePosition(ViewGroup container, View anchorView, TextView badge, int width,
                                          int height, int overlapPx, int yOffsetDp, int xOffsetDp) {
        ViewGroup.LayoutParams lp = createBadgeLayoutParams(container, anchorView, width, overlapPx, yOffsetDp, xOffsetDp);
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT && height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp.height = height;
        }
        if (width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp.width = width;
        }

        badge.setLayoutParams(lp);

        // Si la vue d'ancrage n'a pas encore de taille (pas encore layoutée),
        // on repositionne un peu plus tard.
        // If the anchor view has no size yet (not yet laid out),
        // we reposition a bit later.
        if (getViewSize(anchorView, true) <= 0) {
            // The retry is posted to the anchor's message queue and runs again with the same
            // arguments. It repeats for as long as getViewSize still reports zero.
            anchorView.post(() -> applyBadgePosition(container, anchorView, badge, width, height, overlapPx, yOffsetDp, xOffsetDp));
        }
    }

    /**
     * resolveRefs is true, so references are followed to the final value; an attribute the theme
     * lacks gives null.
     */
    public static TypedValue resolveThemeAttr(Context context, int f) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(f, tv, true)) {
            return tv;
        }
        return null;
    }

    /**
     * Prefers the laid-out size and falls back to a positive explicit layout size. MATCH_PARENT
     * and WRAP_CONTENT are negative constants, so they give 0 just like a missing params object.
     */
    public static int getViewSize(View view, boolean horizontal) {
        int measured = horizontal ? view.getWidth() : view.getHeight();
        if (measured > 0) return measured;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            int explicit = horizontal ? lp.width : lp.height;
            if (explicit > 0) return explicit;
        }
        return 0;
    }

    /**
     * Picks a stroke colour for the hex badge. Luminance above 0.82 gets a fixed light grey, below
     * 0.45 gets white, and tones in between move 40% toward white. Example (100, 150, 200):
     * luminance is about 0.552, so the result is (162, 192, 222), with the int casts truncating
     * each step.
     */
    public static int lightenColor(int baseColor) {
        double lum = luminance(baseColor);
        if (lum > 0.82) return Color.rgb(200, 205, 215);
        if (lum < 0.45) return Color.WHITE;

        float factor = 0.4f;
        float t = Math.max(0f, Math.min(1f, factor));
        int r = Color.red(baseColor);
        int g = Color.green(baseColor);
        int b = Color.blue(baseColor);
        int nr = r + (int) ((255 - r) * t);
        int ng = g + (int) ((255 - g) * t);
        int nb = b + (int) ((255 - b) * t);
        return Color.rgb(nr, ng, nb);
    }

    /**
     * Falls back to defValue when the attribute is missing or resolves to any type other than a
     * boolean.
     */
    public static boolean resolveBooleanAttr(Context context, int f, boolean defValue) {
        TypedValue tv = resolveThemeAttr(context, f);
        if (tv != null && tv.type == TypedValue.TYPE_INT_BOOLEAN) {
            return tv.data != 0;
        }
        return defValue;
    }

    /**
     * Throws IllegalArgumentException naming the component and the attribute's resource name when
     * the theme does not resolve the attribute.
     */
    public static TypedValue resolveRequiredAttr(int f, Context context, String componentName) {
        TypedValue tv = resolveThemeAttr(context, f);
        if (tv == null) {
            throw new IllegalArgumentException(
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                            componentName, context.getResources().getResourceName(f)));
        }
        return tv;
    }

    /**
     * Returns the x and y gap in pixels between a view's unscaled size and its scaled size on each
     * side. It is non-zero only for a positive size and a scale strictly between 0 and 1. Example:
     * width 100 at scaleX 0.8 gives round(100 * 0.2 / 2) = 10; scales of 1 or more give 0.
     */
    public static int[] getScaleInsets(View view) {
        float sx = view.getScaleX();
        float sy = view.getScaleY();
        int w = getViewSize(view, true);
        int h = getViewSize(view, false);
        int insetX = (w > 0 && sx > 0f && sx < 1f) ? Math.round(w * (1f - sx) / 2f) : 0;
        int insetY = (h > 0 && sy > 0f && sy < 1f) ? Math.round(h * (1f - sy) / 2f) : 0;
        return new int[]{insetX, insetY};
    }

    /**
     * Rasterizes the icon onto a 60dp square, for example 180 px at density 3. The original icon
     * is returned on null input, a non-positive size, a null bitmap or any caught exception.
     */
    public static Drawable renderDrawable(Context context, Drawable icon, float sizeMultiplier) {
        if (context == null || icon == null) return icon;
        try {
            int canvasSize = Math.round(
                    context.getResources().getDisplayMetrics().density * 60f);
            if (canvasSize <= 0) return icon;

            Bitmap shaped;
            if (icon instanceof AdaptiveIconDrawable) {
                shaped = rasterizeAdaptiveIcon(
                        (AdaptiveIconDrawable) icon, canvasSize, sizeMultiplier);
            } else {
                shaped = rasterizeIcon(icon, canvasSize, sizeMultiplier);
            }

            if (shaped != null) {
                return new BitmapDrawable(context.getResources(), shaped);
            }
        } catch (Exception e) {
            android.util.Log.w("AdaptiveIconShaper", "shape failed: " + e.getMessage());
        }
        return icon;
    }

    /**
     * Always throws, wrapping the reflective cause, so callers never continue after it.
     */
    public static void throwModuleError(Class clazz, ReflectiveOperationException e) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
    }

    public static Task whenAllTasks(List tasks) {
        // A null or empty list yields an already completed task with a null result; the result
        // completes once every task has succeeded, failed or been cancelled.
        return Tasks.whenAll(tasks);
    }

    public static Task whenAllSuccess(Task... tasks) {
        // No tasks yields an empty result list; results are gathered in list order after all
        // tasks finish.
        return Tasks.whenAllSuccess(tasks);
    }

    /**
     * Maps ordinal 0 to 5 onto 1 to 6, for example 3 to 4; any other ordinal, such as -1 or 6,
     * gives 1.
     */
    public static int fromOrdinal(int ordinal) {
        int[] values = {1, 2, 3, 4, 5, 6};
        for (int i = 0; i < 6; i++) {
            int value = values[i];
            int index = value - 1;
            if (index == ordinal) {
                return value;
            }
        }
        return 1;
    }

    /**
     * A successful task returns its result, which may be null; a cancelled one throws
     * CancellationException; any other outcome wraps getException in ExecutionException.
     */
    public static Object getResultOrThrow(Task task) throws ExecutionException {
        // The task must already be complete.
        if (task.isSuccessful()) {
            return task.getResult();
        }
        if (task.isCanceled()) {
            throw new CancellationException("Task is already canceled");
        }
        throw new ExecutionException(task.getException());
    }

    /**
     * A stored layout id other than "auto" is used when it is a key of displayNames and getLayout
     * returns a layout. Otherwise the primary locale's language picks the layout, and null is
     * returned when no layout name is mapped.
     */
    public static KeyboardLayout getKeyboardLayout(Context context) {
        String layoutId = getKeyboardPrefs(context).getString("orbit_keyboard_layout", "auto");
        if (layoutId == null) {
            layoutId = "auto";
        }
        boolean automatic = "auto".equals(layoutId);
        KeyboardLayout layout = null;
        if (!automatic) {
            KeyboardLayout chosen;
            // Checking displayNames first means an unknown stored id falls through to the locale
            // choice and is not looked up.
            if (!KeyboardLayouts.displayNames.containsKey(layoutId)) {
                chosen = null;
            } else {
                chosen = KeyboardLayouts.getLayout(layoutId);
            }
            if (chosen != null) {
                return chosen;
            }
        }
        Locale locale = getPrimaryLocale(context);
        if (locale == null) {
            HashMap layouts = KeyboardLayouts.layoutCache;
        } else {
            String name = (String) KeyboardLayouts.languageLayoutNames.get(locale.getLanguage().toLowerCase(Locale.ROOT));
            if (name != null) {
                layout = KeyboardLayouts.getLayout(name);
            }
        }
        return layout;
    }

    /**
     * Takes the first locale of the resource configuration and uses the JVM default only when that
     * list is empty.
     */
    public static Locale getPrimaryLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (!configuration.getLocales().isEmpty()) {
            return configuration.getLocales().get(0);
        }
        return Locale.getDefault();
    }

    /**
     * Finds the first KeyboardTheme whose label equals the stored id; a missing or unmatched id
     * gives DEFAULT.
     */
    public static KeyboardTheme getKeyboardSkin(Context context) {
        String themeId = getKeyboardPrefs(context).getString("orbit_keyboard_skin", null);
        KeyboardTheme fallback = KeyboardTheme.DEFAULT;
        KeyboardTheme theme = null;
        if (themeId != null) {
            for (KeyboardTheme candidate : KeyboardTheme.values()) {
                if (candidate.label.equals(themeId)) {
                    theme = candidate;
                    break;
                }
            }
        }
        if (theme == null) {
            theme = fallback;
        }
        // Themes whose tinted flag is false are returned at once, without the isPrime check.
        if (!theme.tinted) {
            return theme;
        }
        // Premium themes fall back to the default without premium access
        return OrbitUtils.isPrime(context) ? theme : fallback;
    }

    /**
     * Walks up from vg itself through at most 12 levels, turning off child and padding clipping on
     * each ViewGroup. The stop test runs before any change, so a view whose parent is a
     * ViewPager2, or whose id matches, keeps its clipping. The walk also ends at the first parent
     * that is not a View.
     */
    public static void disableClipping(ViewGroup vg) {
        View current = vg;

        for (int i = 0; i < 12 && current != null; i++) {
            ViewParent container = current.getParent();

            // Stop at a ViewPager2 or at the container with this id
            if (container instanceof ViewPager2 ||
                    current.getId() == 2131362756) {
                break;
            }

            if (current instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) current;
                group.setClipChildren(false);
                group.setClipToPadding(false);
            }

            if (container instanceof View) {
                current = (View) container;
            } else {
                break;
            }
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with it in this process get
     * the intent.
     */
    public static void broadcastConfigChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("zennotec.launcher.evviro.KEYBOARD_CONFIG_CHANGED"));
    }

    /**
     * Shows, restyles or hides the badge for one anchor. Only RelativeLayout, FrameLayout and
     * ConstraintLayout get anchor-aware layout params, so any other container is swapped for the
     * anchor's parent when that parent is a ViewGroup.
     */
    public static void applyBadge(ViewGroup container,
                                  View anchorView,
                                  int count,
                                  float sizeMultiplier,
                                  int yOffsetDp,
                                  int xOffsetDp) {
        ViewGroup resolvedContainer = container;
        if (!(container instanceof RelativeLayout)
                && !(container instanceof FrameLayout)
                && !(container instanceof ConstraintLayout)) {
            ViewParent parentView = anchorView.getParent();
            ViewGroup parentViewGroup = parentView instanceof ViewGroup
                    ? (ViewGroup) parentView : null;
            if (parentViewGroup != null) {
                resolvedContainer = parentViewGroup;
            }
        }

        // Allow views to draw outside widget borders
        resolvedContainer.setClipChildren(false);
        resolvedContainer.setClipToPadding(false);

        // Also disable clipping on ancestors
        disableClipping(resolvedContainer);

        Context ctx = resolvedContainer.getContext();

        // Hide the secondary badge view
        View hexBg = resolvedContainer.findViewById(2131362865);
        if (hexBg != null) hexBg.setVisibility(View.GONE);

        // The badge view's shadow is cleared before the count and style checks, so the hide paths
        // below also leave it without a shadow.
        TextView legacy = resolvedContainer.findViewById(2131362864);
        if (legacy != null) {
            legacy.setShadowLayer(0f, 0, 0, Color.TRANSPARENT);
        }

        // "jarvis" is treated as "hex", and any unknown style reaches the hex branch through the
        // default label.
        String style = BadgeSettings.getBadgeStyle(ctx);
        if ("jarvis".equals(style)) style = "hex";

        // Clipping has already been turned off at this point, even when the badge ends up hidden.
        if (count <= 0) {
            hideBadge(resolvedContainer);
            return;
        }

        if ("none".equals(style)) {
            hideBadge(resolvedContainer);
            return;
        }

        // S'assurer que l'anchor a un ID unique pour le positionnement
        // Ensure the anchor has a unique ID for positioning
        ensureViewId(anchorView);

        switch (style) {
            case "classic": {
                int color = BadgeSettings.getBadgeColor(ctx);
                // Dropping alpha keeps the circle fill opaque whatever the stored colour's alpha.
                int baseColor = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
                String text = formatBadgeCount(ctx, count);
                // Text longer than two characters, which for counts of 1 to 99 means the over-99
                // string, gets a 20dp circle instead of 18dp. At density 2 that is 40 px against
                // 36 px.
                int sizePx = text.length() > 2 ? dpToPx(ctx, 20f, sizeMultiplier) : dpToPx(ctx, 18f, sizeMultiplier);
                int overlapPx = computeBadgeOffset(ctx, anchorView, sizeMultiplier, 5f);
                TextView badge = findOrCreateBadgeView(resolvedContainer, anchorView, sizePx, overlapPx);
                applyBadgePosition(resolvedContainer, anchorView, badge, sizePx, sizePx, overlapPx, yOffsetDp, xOffsetDp);
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(baseColor);
                badge.setBackground(circle);
                badge.setTextColor(textColorFor(baseColor));
                badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeMultiplier * 10f);
                badge.setShadowLayer(0f, 0, 0, Color.TRANSPARENT);
                badge.setVisibility(View.VISIBLE);
                badge.setText(text);
                badge.post(new DispatchRunnable(29, badge));
                break;
            }
            case "minimal_dot": {
                // The dot is 10dp and uses a 3dp base overlap, smaller than the 5dp used by the
                // text styles.
                int dotSize = dpToPx(ctx, 10f, sizeMultiplier);
                int overlapPx = computeBadgeOffset(ctx, anchorView, sizeMultiplier, 3f);
                TextView badge = findOrCreateBadgeView(resolvedContainer, anchorView, dotSize, overlapPx);
                applyBadgePosition(resolvedContainer, anchorView, badge, dotSize, dotSize, overlapPx, yOffsetDp, xOffsetDp);
                int color = BadgeSettings.getBadgeColor(ctx);
                int dotColor = Color.WHITE;
                // A colour with alpha below 200 is replaced by white; unlike the other branches,
                // alpha is kept when it passes.
                if (Color.alpha(color) >= 200) {
                    dotColor = color;
                }
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(dotColor);
                int strokePx = dpToPx(ctx, 1f, sizeMultiplier);
                // Stroke: dot color mixed half-way with white
                float t = Math.max(0f, Math.min(1f, 0.5f));
                // Example: dot colour (200, 0, 0) gives a stroke of (227, 127, 127), since 200 *
                // 0.5 + 127.5 truncates to 227.
                float redPart = Color.red(dotColor) * t;
                float whitePart = (1f - t) * 255f;
                dot.setStroke(strokePx,
                        Color.rgb((int) (redPart + whitePart), (int) (Color.green(dotColor) * t + whitePart),
                        (int) (Color.blue(dotColor) * t + whitePart)));
                badge.setBackground(dot);
                badge.setText("");
                badge.setVisibility(View.VISIBLE);
                break;
            }
            case "hex":
            default: {
                int color = BadgeSettings.getBadgeColor(ctx);
                int baseColor = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
                int strokeColor = lightenColor(baseColor);

                String text = formatBadgeCount(ctx, count);
                // Long text gets a 24dp hexagon and short text 20dp, for example 48 or 40 px at
                // density 2.
                int densityPx = text.length() > 2 ? dpToPx(ctx, 24f, sizeMultiplier) : dpToPx(ctx, 20f, sizeMultiplier);

                int overlapPx = computeBadgeOffset(ctx, anchorView, sizeMultiplier, 5f);

                TextView badge = findOrCreateBadgeView(resolvedContainer, anchorView, densityPx, overlapPx);
                applyBadgePosition(resolvedContainer, anchorView, badge, densityPx, densityPx, overlapPx, yOffsetDp, xOffsetDp);

                // The padding and minimum sizes are set after findOrCreateBadgeView has reset them
                // to zero, so they do not carry over into the classic or dot styles.
                int pad = dpToPx(ctx, 2f, sizeMultiplier);
                badge.setPadding(pad, pad, pad, pad);
                badge.setMinWidth(densityPx);
                badge.setMinHeight(densityPx);

                HexagonBadgeDrawable hexDrawable = new HexagonBadgeDrawable();
                hexDrawable.setFillColor(baseColor);
                hexDrawable.setStrokeColor(strokeColor);
                // The stroke width is set as a field with no setter, so invalidateSelf asks for a
                // redraw with the new width.
                hexDrawable.strokeWidth = dpToPx(ctx, 1.5f, sizeMultiplier);
                hexDrawable.invalidateSelf();
                badge.setBackground(hexDrawable);

                badge.setTextColor(textColorFor(baseColor));
                badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeMultiplier * 10f);
                badge.setShadowLayer(0f, 0, 0, Color.TRANSPARENT);
                badge.setVisibility(View.VISIBLE);
                badge.setText(text);
                badge.post(new DispatchRunnable(29, badge));

                // Raising the badge within its parent keeps it drawn over the anchor after a
                // restyle.
                badge.bringToFront();
                break;
            }
        }
    }

    /**
     * Looks up the count for the package and user, then draws at size 1 with no extra offsets.
     */
    public static void applyBadgeForPackage(ViewGroup container, View anchorView, String packageName, UserHandle user) {
        Context ctx = container.getContext();
        int count = OrbitHelper.getBadgeCount(ctx, packageName, user);
        applyBadge(container, anchorView, count, 1.0f, 0, 0);
    }

    /**
     * Uses the calling process's user; nothing happens when the image's parent is not a ViewGroup.
     */
    public static void applyBadgeToImage(ImageView imageView, String packageName, float sizeMultiplier) {
        UserHandle user = android.os.Process.myUserHandle();
        ViewParent parentView = imageView.getParent();
        ViewGroup parent = parentView instanceof ViewGroup ? (ViewGroup) parentView : null;
        if (parent != null) {
            int count = OrbitHelper.getBadgeCount(parent.getContext(), packageName, user);
            applyBadge(parent, imageView, count, sizeMultiplier, 0, 0);
        }
    }

    public static Object await(Task task) throws InterruptedException, ExecutionException {
        // Blocking is refused on the main thread; an already complete task returns at once.
        return Tasks.await(task);
    }

    /**
     * Besides the main-thread refusal, throws TimeoutException when the task is not done within
     * the given time.
     */
    public static Object awaitWithTimeout(Task task, long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return Tasks.await(task, timeout, unit);
    }

    /**
     * Runs the callable on the executor; the returned task fails with any exception the callable
     * throws.
     */
    public static Task call(Executor executor, Callable callable) {
        return Tasks.call(executor, callable);
    }

    /**
     * Hands the view to PoolingContainer so release listeners registered on this view hierarchy
     * are run.
     */
    public static final void releaseDescendants(View view) {
        PoolingContainer.callPoolingContainerOnRelease(view);
    }

    public static final void checkContentUriTriggerWorkerLimits(WorkDatabase workDatabase, androidx.work.Configuration configuration,
                                                                WorkContinuationImpl continuation) {
        EnqueueUtilsKt.checkContentUriTriggerWorkerLimits(workDatabase, configuration, continuation);
    }

    /**
     * Luminance above 0.62 gets near-black text and anything darker gets white. Example: white
     * gives 1.0, so dark text; pure red gives 0.299, so white text.
     */
    public static int textColorFor(int bg) {
        return (luminance(bg) > 0.62) ? Color.rgb(20, 24, 32) : Color.WHITE;
    }

    /**
     * Builds badge params of sizePx by sizePx for the container type. FrameLayout uses top-end
     * gravity in the container, RelativeLayout aligns top and end to the anchor's id, and
     * ConstraintLayout constrains to it, which is why applyBadge ensures an id first. Margins of
     * inset minus overlap plus offset push the badge past the corner. Example: inset 10, overlap
     * 8, endOffset 0 gives marginEnd 2.
     */
    public static ViewGroup.MarginLayoutParams createBadgeLayoutParams(ViewGroup container, View anchorView, int sizePx,
                                                                       int overlapPx, int topOffset, int endOffset) {
        ViewGroup.MarginLayoutParams lp;
        if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(sizePx, sizePx);
            lp = frameLp;
            frameLp.gravity = Gravity.TOP | Gravity.END;
            int[] insets = getScaleInsets(anchorView);
            lp.setMarginEnd(insets[0] - overlapPx + endOffset);
            frameLp.topMargin = insets[1] - overlapPx + topOffset;
        } else if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams relativeLp = new RelativeLayout.LayoutParams(sizePx, sizePx);
            lp = relativeLp;
            relativeLp.addRule(RelativeLayout.ALIGN_TOP, anchorView.getId());
            relativeLp.addRule(RelativeLayout.ALIGN_END, anchorView.getId());
            int[] insets = getScaleInsets(anchorView);
            lp.setMarginEnd(insets[0] - overlapPx + endOffset);
            relativeLp.topMargin = insets[1] - overlapPx + topOffset;
        } else if (container instanceof ConstraintLayout) {
            ConstraintLayout.LayoutParams constraintLp = new ConstraintLayout.LayoutParams(sizePx, sizePx);
            lp = constraintLp;
            constraintLp.topToTop = anchorView.getId();
            constraintLp.endToEnd = anchorView.getId();
            int negativeOverlap = -overlapPx;
            // The ConstraintLayout branch does not use the scale insets, only the overlap and
            // offsets.
            lp.topMargin = topOffset + negativeOverlap;
            lp.setMarginEnd(negativeOverlap + endOffset);
        } else {
            // Other container types get FrameLayout params with top-end gravity and no margins.
            FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(sizePx, sizePx);
            lp = frameLp;
            frameLp.gravity = Gravity.TOP | Gravity.END;
        }
        return lp;
    }

    /**
     * Example: 5dp at multiplier 1.2 and density 2.5 gives round(15.0) = 15 px.
     */
    public static int dpToPx(Context context, float v, float sizeMultiplier) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(v * sizeMultiplier * density);
    }

    public static TextView findOrCreateBadgeView(ViewGroup container, View anchorView, int sizePx, int overlapPx) {
        // findViewById searches the whole container subtree, so a badge view anywhere below the
        // container is reused and not duplicated.
        TextView badge = container.findViewById(2131362864);
        if (badge != null) {
            // Reset des contraintes de taille et du padding.
            // Reset size constraints and padding.
            badge.setMinWidth(0);
            badge.setMinHeight(0);
            // setMinWidth on TextView and setMinimumWidth on View are separate limits, so both are
            // zeroed to undo the hex branch's minimums.
            badge.setMinimumWidth(0);
            badge.setMinimumHeight(0);
            badge.setPadding(0, 0, 0, 0);
            Typeface appFont = OrbitUtils.getAppTypeface(badge.getContext());
            if (appFont != null) {
                badge.setTypeface(appFont, Typeface.BOLD);
            } else {
                badge.setTypeface(Typeface.DEFAULT_BOLD);
            }
            badge.setGravity(Gravity.CENTER);
            badge.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            badge.setIncludeFontPadding(false);
            return badge;
        }

        // sizePx and overlapPx only seed a new view's first params; applyBadgePosition replaces
        // them right after in applyBadge.
        Context ctx = container.getContext();
        badge = new TextView(ctx);
        badge.setId(2131362864);

        badge.setLayoutParams(createBadgeLayoutParams(container, anchorView, sizePx, overlapPx, 0, 0));
        Typeface appFont = OrbitUtils.getAppTypeface(badge.getContext());
        if (appFont != null) {
            badge.setTypeface(appFont, Typeface.BOLD);
        } else {
            badge.setTypeface(Typeface.DEFAULT_BOLD);
        }
        badge.setGravity(Gravity.CENTER);
        badge.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        badge.setIncludeFontPadding(false); // évite que la fonte fuite top/bottom | prevents the font from leaking top/bottom
        // A new badge starts hidden, and each applyBadge branch makes it visible once it is
        // styled.
        badge.setVisibility(View.GONE);

        container.addView(badge);
        badge.bringToFront();
        return badge;
    }

    public static void ensureViewId(View view) {
        // Both NO_ID and 0 count as unset; generateViewId then gives the view a fresh id that the
        // layout rules can reference.
        if (view.getId() == View.NO_ID || view.getId() == 0) {
            view.setId(View.generateViewId());
        }
    }

    /**
     * Grows a capacity to at least minCapacity, trying 1.5x plus one first. If that is still too
     * small, it uses twice the highest power of two below minCapacity. Example: 10 and 11 gives
     * 16; 4 and 5 gives 7; 10 and 40 gives 64, since highestOneBit(39) is 32. A negative
     * minCapacity throws.
     */
    public static int expandedCapacity(int oldCapacity, int minCapacity) {
        if (minCapacity < 0) {
            throw new IllegalArgumentException("cannot store more than MAX_VALUE elements");
        }
        if (minCapacity <= oldCapacity) {
            return oldCapacity;
        }
        int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (newCapacity < minCapacity) {
            newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
        }
        // Overflow falls back to the largest capacity
        return newCapacity < 0 ? Integer.MAX_VALUE : newCapacity;
    }

    /**
     * Weighted sum of red, green and blue using 0.299, 0.587 and 0.114, scaled to 0 to 1; alpha is
     * ignored, so white gives 1.0 and black gives 0.
     */
    public static double luminance(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return (0.299 * r + 0.587 * g + 0.114 * b) / 255.0;
    }

    public static Task failedTask(Exception e) {
        return Tasks.forException(e);
    }

    public static Task completedTask(Object value) {
        return Tasks.forResult(value);
    }

    public static String formatBadgeCount(Context context, int count) {
        // Counts above 99 use a string resource instead of digits; zero and negatives still format
        // as numbers, though applyBadge hides those before calling this.
        if (count > 99) return context.getString(2131953768);
        return String.valueOf(count);
    }

    /**
     * Uses the application context when there is one and falls back to the given context when it
     * is null.
     */
    public static SharedPreferences getMessagingPrefs(Context context) {
        Context applicationContext = context.getApplicationContext();
        return (applicationContext != null ? applicationContext : context)
                .getSharedPreferences("com.google.firebase.messaging", 0);
    }

    /**
     * Clearing the background means the next applyBadge must install a fresh drawable, which every
     * visible branch does.
     */
    public static void hideBadge(ViewGroup container) {
        TextView badge = container.findViewById(2131362864);
        if (badge != null) {
            badge.setVisibility(View.GONE);
            badge.setBackground(null);
            // Remettre shadowLayer à zéro
            // Reset shadowLayer to zero
            badge.setShadowLayer(0f, 0, 0, Color.TRANSPARENT);
        }
    }

    /**
     * Turns a single-bit flag from 1 to 256 into its bit position, for example 16 to 4. Zero,
     * combined flags such as 3, or larger values throw.
     */
    public static int indexOfType(int type) {
        switch (type) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 4:
                return 2;
            case 8:
                return 3;
            case 16:
                return 4;
            case 32:
                return 5;
            case 64:
                return 6;
            case 128:
                return 7;
            case 256:
                return 8;
            default:
                throw new IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=" + type);
        }
    }

    /**
     * Empty hook; subclasses may override it.
     */
    public void prepare() {}

    /**
     * These operations are implemented by subclasses; nothing in this class calls them.
     */
    public abstract Object exchangeListener(Object owner);

    public abstract Object exchangeWaiter(Object owner);

    public abstract void linkNext(Object waiter, Object next);

    public abstract void assignThread(Object waiter, Thread thread);

    public abstract boolean compareAndSetListener(Object owner, Object expect, Object update);

    public abstract boolean compareAndSetValue(Object owner, Object expect, Object update);

    public abstract boolean compareAndSetWaiter(Object owner, Object expect, Object update);
}
