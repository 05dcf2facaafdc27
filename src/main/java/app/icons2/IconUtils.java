/*
 * Static helpers, mostly for drawing launcher icons: shapeDrawable applies the inset, then
 * cutBitmapShape masks the bitmap with the outline that createShapePath builds from a
 * "type//tl//tr//bl//br" spec. resolveIconPackDrawable and composePlateIcon stack up to four
 * layers into one square bitmap: the pack's back, the scaled app icon, the mask cut out of the
 * icon only, and the pack's overlay. Icon packs come from IconResolver's caches, which
 * clearIconPackCache empties under IconResolver.LOCK. The rest checks index arguments, maps stored
 * integer codes to work-constraint values, reads serialized content-URI triggers and forwards
 * Glide header queries; subclasses implement the two abstract callbacks.
 */
package app.icons2;

import app.icon.ItemMenu;



import app.backup.BillingManager;


import app.icons.IconBadge;


import androidx.work.Constraints;

import kotlin.jvm.internal.Intrinsics;


import app.util.AppUtilsKt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import app.core.PairHolder;


import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicReference;

import util.ColorMath;

import androidx.appcompat.content.res.AppCompatResources;


import app.icon2.IconInset;
import app.icon2.IconPack;
import app.icon2.IconResolver;
import app.icon2.LaunchableApps;





public abstract class IconUtils {
    /**
     * Applies the user's inset and the given shape to a third-party (pack) icon drawable.
     * Returns the drawable unchanged when it is not a {@link BitmapDrawable}
     * or when reshaping fails.
     */
    public static Drawable shapeDrawable(Context context, Drawable drawable, String shape) {
        // The inset is applied only when both context and drawable are present; the drawable that
        // IconBadge.renderDrawable returns is the one that gets shaped.
        if (context != null && drawable != null) {
            float insetScale = IconInset.getInsetScale(context);
            drawable = IconBadge.renderDrawable(context, drawable, insetScale);
        }
        if (!(drawable instanceof BitmapDrawable)) return drawable;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) return drawable;
        Bitmap shaped = cutBitmapShape(bitmap, shape);
        if (shaped != null) {
            // With no context the new drawable gets null resources, and so no density from a
            // Resources object.
            return new BitmapDrawable(context != null ? context.getResources() : null, shaped);
        }
        return drawable;
    }

    public static void checkElementIndex(int index, int size) {
        // Example: index 2 with size 2 fails with "index (2) must be less than size (2)". A
        // negative size is reported only when the index is not negative.
        if (index < 0 || index >= size) {
            String badIndexMsg;
            if (index < 0) {
                badIndexMsg = AppUtilsKt.format("%s (%s) must not be negative", "index", index);
            } else if (size < 0) {
                throw new IllegalArgumentException(ColorMath.concat(size, "negative size: "));
            } else {
                badIndexMsg = AppUtilsKt.format("%s (%s) must be less than size (%s)", "index", index, size);
            }

            throw new IndexOutOfBoundsException(badIndexMsg);
        }
    }

    public static void checkPositionIndex(int index, int size) {
        // Unlike checkElementIndex, index == size passes, so a position just past the last element
        // is allowed.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(formatIndexMessage("index", index, size));
        }
    }

    public static Object invokeStaticMethod(Class<?> clazz, String name, PairHolder... paramClassesAndArgs) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Each PairHolder gives a parameter type in r and the argument in s, in the same order as
        // the target's parameters.
        Class<?>[] paramClasses = new Class<?>[paramClassesAndArgs.length];
        Object[] params = new Object[paramClassesAndArgs.length];

        for (int i = 0; i < paramClassesAndArgs.length; ++i) {
            paramClasses[i] = (Class<?>) paramClassesAndArgs[i].r;
            params[i] = paramClassesAndArgs[i].s;
        }

        // getDeclaredMethod finds only methods declared on clazz itself, not inherited ones.
        // invoke with a null receiver works only for a static method, and a non-public one throws
        // IllegalAccessException because its accessibility is not changed here.
        Method method = clazz.getDeclaredMethod(name, paramClasses);
        return method.invoke(null, params);
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        // The message is chosen in this order: a start outside 0..size, then an end outside
        // 0..size, else end < start; for example (3, 1, 5) gives "end index (1) must not be less
        // than start index (3)".
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(start >= 0 && start <=
                    size ? (end >= 0 && end <=
                    size ? AppUtilsKt.format("end index (%s) must not be less than start index (%s)", end, start) :
                    formatIndexMessage("end index", end, size)) :
                    formatIndexMessage("start index", start, size));
        }
    }

    public static boolean isNotContinuationByte(byte b) {
        // Signed bytes -128..-65 are 0x80..0xBF, the UTF-8 continuation bytes, so this is true for
        // every other byte.
        return b > -65;
    }

    public static String formatIndexMessage(String desc, int index, int size) {
        if (index < 0) {
            return AppUtilsKt.format("%s (%s) must not be negative", desc, index);
        } else if (size < 0) {
            throw new IllegalArgumentException(ColorMath.concat(size, "negative size: "));
        } else {
            return AppUtilsKt.format("%s (%s) must not be greater than size (%s)", desc, index, size);
        }
    }

    public static final Number minOf(Number a, Number b, Number c) {
        // Returns c when b exceeds c; otherwise the larger of a and b, compared as doubles. For
        // example (5, 1, 3) gives 5 and (0, 4, 2) gives 2.
        if (b.doubleValue() > c.doubleValue()) {
            return c;
        } else {
            return b.doubleValue() < a.doubleValue() ? a : b;
        }
    }

    /**
     * Expects an int count followed by that many pairs of a UTF string (parsed as a Uri) and a
     * boolean. Empty input gives an empty set.
     */
    public static final LinkedHashSet deserializeUris(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        // Keeps insertion order and drops entries equal under ContentUriTrigger equality.
        LinkedHashSet<Constraints.ContentUriTrigger> linkedHashSet = new LinkedHashSet<>();
        if (bytes.length == 0) {
            return linkedHashSet;
        }

        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        try {
            try {
                ObjectInputStream ois = new ObjectInputStream(bis);
                Throwable oisError = null;

                try {
                    int count = ois.readInt();

                    for (int i = 0; i < count; ++i) {
                        Uri uri = Uri.parse(ois.readUTF());
                        boolean status = ois.readBoolean();
                        Intrinsics.checkNotNullExpressionValue(uri, "uri");
                        linkedHashSet.add(new Constraints.ContentUriTrigger(uri, status));
                    }
                } catch (Throwable readError) {
                    oisError = readError;
                    throw readError;
                } finally {
                    // Closes the object stream whether reading succeeded or not, passing along any
                    // read error.
                    AppUtilsKt.closeQuietly(ois, oisError);
                }
            } catch (IOException ioError) {
                // An IOException while opening or reading is only printed, so the caller gets the
                // triggers read before the failure. Other throwables close the byte stream and
                // propagate.
                ioError.printStackTrace();
            }
        } catch (Throwable error) {
            AppUtilsKt.closeQuietly(bis, error);
            throw error;
        }
        AppUtilsKt.closeQuietly(bis, null);

        return linkedHashSet;
    }

    public static void checkArgument(String errorMessage, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static void checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkNotNull(Object reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
    }

    public static int clampInt(int value, int min, int max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    public static void clearIconPackCache() {
        synchronized (IconResolver.LOCK) {
            // Each cached pack's own cache is cleared before the map itself, all while holding the
            // lock that IconResolver's readers share.
            for (IconPack pack : (Collection<IconPack>) IconResolver.packCache.values()) {
                IconResolver.clearCache(pack);
            }
            IconResolver.packCache.clear();
            IconResolver.missingPacks.clear();
        }
        // The launchable-app cache is cleared after the lock is released.
        LaunchableApps.clearCache();
    }

    /**
     * Parses a single corner radius value and converts it to a fraction of the size, at most 0.5.
     */
    public static float parseCornerRadius(String value) {
        // Degrees over 180, so "45" gives 0.25 and anything from 90 up gives 0.5. A negative
        // number stays negative, and non-numeric text throws NumberFormatException.
        return Math.min(0.5f, Integer.parseInt(value.trim()) / 180f);
    }

    /**
     * Applies a shape mask to a Bitmap using the given shape command.
     */
    public static Bitmap cutBitmapShape(Bitmap bitmap, String shape) {
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // The output is the same size as the source; the source is drawn at 0,0 without
            // scaling.
            Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
            mask.setColor(0xFF000000);
            // The opaque path is the mask. SRC_IN then keeps source pixels only where the path was
            // drawn, and everything outside it stays transparent.
            canvas.drawPath(createShapePath(shape, w, h), mask);

            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setFilterBitmap(true);
            fill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0, 0, fill);
            output.prepareToDraw();

            return output;
        } catch (Exception e) {
            Log.w("ThirdPartyIconRenderer", "shape cut failed", e);
            // Callers treat null as "use the unshaped bitmap", as shapeDrawable does.
            return null;
        }
    }

    public static Drawable loadDrawableById(Context mContext, int packImageDrawable) {
        return AppCompatResources.getDrawable(mContext, packImageDrawable);
    }

    public static Drawable resolveIconPackDrawable(Context context, String packPackage, String themeName, String activityClassName, Drawable back) {
        // With no pack chosen, or no component name to look up, the app's own icon is returned as
        // is.
        if (isDefaultPackage(packPackage) || themeName == null) return back;
        IconPack pack = IconResolver.loadIconPack(context, packPackage);
        Drawable front = null;
        if (pack != null) {
            String drawableName = IconResolver.findDrawableName(pack, themeName, activityClassName);
            if (drawableName != null) front = IconResolver.loadDrawable(context, pack, drawableName);
            // The pack has no drawable for this component, so the app's icon is composed onto the
            // pack's back, mask and overlay, if the pack defines such layers.
            if (front == null && back != null && pack.hasLayers()) {
                int size = IconResolver.getGridSize(context, pack);
                if (size > 0) {
                    try {
                        String backName = IconResolver.pickBack(pack, themeName);
                        Bitmap packBack = IconResolver.loadBitmap(context, pack, backName, size);
                        Bitmap mask = IconResolver.loadBitmap(context, pack, pack.iconMask, size);
                        Bitmap upon = IconResolver.loadBitmap(context, pack, pack.iconUpon, size);

                        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(output);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setFilterBitmap(true);

                        if (packBack != null) canvas.drawBitmap(packBack, 0, 0, paint);

                        // Example: size 192 and scale 0.8 give iw = round(153.6) = 154 and il =
                        // 19, so the icon fills 19..173 on both axes. This changes the bounds of
                        // the caller's drawable.
                        int iw = Math.max(1, Math.round(size * pack.scale));
                        int il = (size - iw) / 2;
                        back.setBounds(new Rect(il, il, il + iw, il + iw));
                        // Drawing the icon and the mask in their own layer keeps DST_OUT from
                        // erasing the pack back drawn beneath.
                        int layer = canvas.saveLayer(0, 0, size, size, null);
                        back.draw(canvas);

                        if (mask != null) {
                            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            maskPaint.setFilterBitmap(true);
                            // The mask is drawn in the icon's own layer, so it removes only icon
                            // pixels and the pack back stays whole, as in composePlateIcon.
                            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                            canvas.drawBitmap(mask, 0, 0, maskPaint);
                        }
                        canvas.restoreToCount(layer);
                        if (upon != null) canvas.drawBitmap(upon, 0, 0, paint);
                        output.prepareToDraw();
                        front = new BitmapDrawable(context != null ? context.getResources() : pack.resources, output);
                    } catch (Exception e) {
                        // On failure front stays null, so the app's icon is returned.
                        Log.w("IconPackResolver", "Fallback compose failed for " + themeName + " in " + pack.packageName, e);
                    }
                }
            }
        }
        return front != null ? front : back;
    }

    public static int getOrientation(ArrayList<ImageHeaderParser> arrayList, InputStream is, ArrayPool byteArrayPool) throws IOException {
        // Parsers are tried in list order on a stream that can be reset to the start; -1 means
        // none knew the orientation.
        return ImageHeaderParserUtils.getOrientation(arrayList, is, byteArrayPool);
    }

    public static ImageHeaderParser.ImageType getImageType(ArrayList<ImageHeaderParser> arrayList, InputStream is, ArrayPool byteArrayPool) throws IOException {
        // Parsers are tried in list order, and Glide's helper returns ImageType.UNKNOWN when none
        // recognises the data.
        return ImageHeaderParserUtils.getType(arrayList, is, byteArrayPool);
    }

    public static ImageHeaderParser.ImageType getImageTypeFromBuffer(ArrayList<ImageHeaderParser> arrayList, ByteBuffer byteBuffer) throws IOException {
        return ImageHeaderParserUtils.getType(arrayList, byteBuffer);
    }

    public static final int toBackoffPolicy(int value) {
        // Only 0 and 1 are accepted, giving 1 and 2; any other value throws.
        if (value == 0) {
            return 1;
        } else if (value == 1) {
            return 2;
        } else {
            throw new IllegalArgumentException("Could not convert " + value + " to BackoffPolicy");
        }
    }

    public static final int toNetworkType(int value) {
        // Codes 0 to 4 map to 1 to 5. Code 5 maps to 6 only on API 30 and up, and throws on older
        // devices.
        if (value == 0) {
            return 1;
        } else if (value == 1) {
            return 2;
        } else if (value == 2) {
            return 3;
        } else if (value == 3) {
            return 4;
        } else if (value == 4) {
            return 5;
        } else if (Build.VERSION.SDK_INT < 30 || value != 5) {
            throw new IllegalArgumentException("Could not convert " + value + " to NetworkType");
        } else {
            return 6;
        }
    }

    public static final int toOutOfQuotaPolicy(int value) {
        // Only 0 and 1 are accepted, giving 1 and 2; any other value throws.
        if (value == 0) {
            return 1;
        } else if (value == 1) {
            return 2;
        } else {
            throw new IllegalArgumentException("Could not convert " + value + " to OutOfQuotaPolicy");
        }
    }

    public static final int toWorkState(int value) {
        // Codes 0 to 5 map to 1 to 6; any other value throws.
        if (value == 0) {
            return 1;
        } else if (value == 1) {
            return 2;
        } else if (value == 2) {
            return 3;
        } else if (value == 3) {
            return 4;
        } else if (value == 4) {
            return 5;
        } else if (value == 5) {
            return 6;
        } else {
            throw new IllegalArgumentException("Could not convert " + value + " to State");
        }
    }

    public static boolean isDefaultPackage(String packPackage) {
        // Null, empty and "default_app" all count as having no icon pack.
        return packPackage == null || packPackage.isEmpty() || "default_app".equals(packPackage);
    }

    public static final void centerViewAt(View view, int centerX, int centerY) {
        Intrinsics.checkNotNullParameter(view, "$receiver");
        // Uses measured sizes, so the view must have been measured first. Example: width 101 at
        // centerX 300 gives left 250 and right 351, since 101 / 2 truncates to 50.
        int left = centerX - view.getMeasuredWidth() / 2;
        int top = centerY - view.getMeasuredHeight() / 2;
        view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
    }

    public static Drawable getPackIcon(Context context, String packPackage, String themeName) {
        // Unlike resolveIconPackDrawable, themeName is used directly as the drawable name, and
        // null means the pack has nothing.
        if (isDefaultPackage(packPackage) || themeName == null) return null;

        IconPack pack = IconResolver.loadIconPack(context, packPackage);
        if (pack == null) return null;

        return IconResolver.loadDrawable(context, pack, themeName);
    }

    public static Drawable composePlateIcon(Context context, IconPack pack, String iconName, Drawable drawable, BillingManager plateManager) {
        int size = IconResolver.getGridSize(context, pack);
        // A pack without a usable grid size leaves the icon undecorated.
        if (size <= 0) return drawable;

        try {
            int colorIndex = plateManager.getPackId();
            // A negative plate index lets the pack pick a back for this icon. Larger indexes are
            // clamped to the last back, so index 5 with three backs uses iconBacks[2]. A pack with
            // no backs gets none.
            String backName = pack.iconBacks.length == 0 ? null
                    : colorIndex < 0 ? IconResolver.pickBack(pack, iconName)
                    : pack.iconBacks[Math.min(colorIndex, pack.iconBacks.length - 1)];

            Bitmap packBack = IconResolver.loadBitmap(context, pack, backName, size);
            Bitmap mask = IconResolver.loadBitmap(context, pack, pack.iconMask, size);
            Bitmap upon = plateManager.gloss ? IconResolver.loadBitmap(context, pack, pack.iconUpon, size) : null;

            Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);

            if (packBack != null) canvas.drawBitmap(packBack, 0, 0, paint);

            // The user's inset widens or narrows the icon relative to the pack's own scale;
            // "tight" enlarges it by 34/30.
            float insetScale = switch (IconInset.sanitizeInset((String) plateManager.inset)) {
                case "tight" -> 34f / 30f;
                case "spacious" -> 22f / 30f;
                case "relaxed" -> 26f / 30f;
                default -> 1f;
            };
            // Example: pack scale 1.0 with "tight" gives min(1.2, 1.133) = 1.133. At size 192 that
            // makes iw = 218 and il = -13, so the icon overhangs the canvas and its edges are
            // clipped.
            float scale = Math.min(1.2f, pack.scale * insetScale);

            int iw = Math.max(1, Math.round(size * scale));
            int il = (size - iw) / 2;

            // The icon and mask go on a separate bitmap so DST_OUT removes only icon pixels, not
            // the pack back already on the output.
            Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas iconCanvas = new Canvas(icon);
            // This changes the bounds of the caller's drawable.
            drawable.setBounds(new Rect(il, il, il + iw, il + iw));
            drawable.draw(iconCanvas);

            if (mask != null) {
                Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                maskPaint.setFilterBitmap(true);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                iconCanvas.drawBitmap(mask, 0, 0, maskPaint);
            }

            canvas.drawBitmap(icon, 0, 0, paint);
            // Recycled right after being copied onto the output, since nothing else holds it.
            icon.recycle();
            // The overlay is drawn only when the plate settings ask for gloss.
            if (upon != null) canvas.drawBitmap(upon, 0, 0, paint);

            output.prepareToDraw();
            return new BitmapDrawable(context.getResources(), output);
        } catch (Exception e) {
            Log.w("ThirdPartyIconRenderer", "plate compose failed for " + iconName + " in " + pack.packageName, e);
            // Any failure, including a missing back name or bitmap error, returns the undecorated
            // icon.
            return drawable;
        }
    }

    public static void setSurroundingText(EditorInfo editorInfo, CharSequence charSequence, int i, int i2) {
        // A fresh Bundle is created when none exists, so the keys below always have somewhere to
        // go.
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        SpannableStringBuilder spannableStringBuilder = null;
        if (charSequence != null) {
            // The text is copied into a SpannableStringBuilder. A null text stores a null value
            // under the key rather than leaving it out.
            spannableStringBuilder = new SpannableStringBuilder(charSequence);
        }
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", spannableStringBuilder);
        // i is stored as the selection head and i2 as the selection end, under the androidx
        // EditorInfoCompat key names.
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", i);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", i2);
    }

    /**
     * Builds the outline for a shape spec "type//tl//tr//bl//br": type 1 cuts the corners,
     * any other type rounds them. Values that cannot be parsed keep their defaults.
     */
    public static Path createShapePath(String shape, int width, int height) {
        int typeIndex = 0;
        // Radii are fractions of the shorter side; 0.5 on all four corners of a square gives a
        // circle.
        float tl = 0.5f, tr = 0.5f, bl = 0.5f, br = 0.5f;
        try {
            // Parsing stops at the first failure. For example "1//45//x" keeps type 1 and tl 0.25,
            // while the other corners stay 0.5. A null shape keeps every default.
            String[] parts = shape.split("//");
            typeIndex = Integer.parseInt(parts[0].trim());
            tl = parseCornerRadius(parts[1]);
            tr = parseCornerRadius(parts[2]);
            bl = parseCornerRadius(parts[3]);
            br = parseCornerRadius(parts[4]);
        } catch (Exception e) {
            // keep the values parsed so far and the defaults for the rest
        }
        // Using the shorter side keeps corner sizes in proportion on non-square bitmaps.
        float dim = Math.min(width, height);

        Path path = new Path();
        if (typeIndex == 1) {
            // Type 1 traces an octagon clockwise from the top edge. Each corner is cut by a
            // straight line spanning its fraction of dim on both sides; 0.25 on a 100 px square
            // cuts 25 px.
            path.moveTo(tl * dim, 0);
            path.lineTo(width - tr * dim, 0);
            path.lineTo(width, tr * dim);
            path.lineTo(width, height - br * dim);
            path.lineTo(width - br * dim, height);
            path.lineTo(bl * dim, height);
            path.lineTo(0, height - bl * dim);
            path.lineTo(0, tl * dim);
            path.close();
        } else {
            RectF rect = new RectF(0, 0, width, height);
            // Android reads radii as x,y pairs for top-left, top-right, bottom-right and
            // bottom-left, which is why br comes before bl here.
            path.addRoundRect(rect, new float[]{
                    tl * dim, tl * dim, tr * dim, tr * dim,
                    br * dim, br * dim, bl * dim, bl * dim
            }, Path.Direction.CW);
        }

        return path;
    }

    public abstract void onMessageReceived(app.color2.AlphabetSections message);

    public abstract void onError(Throwable throwable);

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked at run time, so a checked exception passes
        // through. The RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
