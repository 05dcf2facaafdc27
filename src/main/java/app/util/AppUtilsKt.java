/*
 * Static helpers with no shared state, grouped into a few independent families. A lenient format
 * routine builds the messages for the index and range checks, and lenientToString keeps a failing
 * toString from breaking those messages. The sRGB conversions feed blendColors. Other helpers
 * cover Cursor column lookup, location permission and state checks, and analytics and settings
 * calls that swallow their failures. The Volley header parsers turn a NetworkResponse into a
 * Cache.Entry through parseHttpDate. The colour picker dialog uses updateColorPreview to show the
 * chosen colour as a swatch and hex text.
 */
package app.util;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyLog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import zennotec.launcher.evviro.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.home.ViewClickListener;
import app.pulse.controls.DismissDialogListener;
import app.media.MediaTrimUtils;
import util.ColorMath;
import app.color2.OrbitUtils;
import mathutil.MathUtils;
import app.launcher.recent.ContextViewHolder;
import app.launcher.recent.OnPositionSelectedListener;

import java.io.Closeable;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class AppUtilsKt {
    /**
     * Replaces each %s in template, left to right, with lenientToString of the next argument, and
     * copies all other text unchanged. Surplus arguments are appended in brackets, and surplus
     * placeholders stay as a literal %s. For example, format("x=%s", 1, 2, 3) gives "x=1 [2, 3]",
     * and format("%s and %s", "a") gives "a and %s". The buffer is presized at 16 characters per
     * argument plus the template length.
     */
    public static String format(String template, Object... args) {
        int start = 0;
        String separator = " [";
        int length = args.length;
        int length2 = template.length();
        StringBuilder sb = new StringBuilder((length * 16) + length2);
        int argIndex = 0;
        while (argIndex < args.length) {
            int placeholder = template.indexOf("%s", start);
            if (placeholder == -1) {
                break;
            }
            sb.append(template, start, placeholder);
            sb.append(lenientToString(args[argIndex]));
            start = placeholder + 2;
            argIndex++;
        }
        sb.append(template, start, template.length());
        if (argIndex < args.length) {
            while (argIndex < args.length) {
                sb.append(separator);
                sb.append(lenientToString(args[argIndex]));
                argIndex++;
                // Only the first surplus argument gets the " [" prefix; each later one is preceded
                // by ", ".
                separator = ", ";
            }
            sb.append(']');
        }
        return sb.toString();
    }

    /**
     * Passes only for 0 <= index < size, so size 0 rejects every index. Index 5 with size 3 throws
     * IndexOutOfBoundsException with "index (5) must be less than size (3)". A negative index is
     * reported before anything else. A non-negative index with a negative size throws
     * IllegalArgumentException "negative size: -1" instead.
     */
    public static void checkElementIndex(int index, int size) {
        String message;
        if (index < 0 || index >= size) {
            if (index < 0) {
                message = format("%s (%s) must not be negative", "index", Integer.valueOf(index));
            } else if (size < 0) {
                // The capacity is the digit count of size plus 15, the length of the "negative
                // size: " prefix.
                StringBuilder sb = new StringBuilder(String.valueOf(size).length() + 15);
                sb.append("negative size: ");
                sb.append(size);
                throw new IllegalArgumentException(sb.toString());
            } else {
                message = format("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size));
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * Accepts 0 <= start <= end <= size, so an empty range and end equal to size both pass. The
     * message checks start and then end against [0, size] through describeBadPosition, and reports
     * the order only when both are in range. For example, (2, 1, 5) gives "end index (1) must not
     * be less than start index (2)", and (0, 6, 5) gives "end index (6) must not be greater than
     * size (5)". A negative size makes describeBadPosition throw IllegalArgumentException instead.
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException((start < 0 || start > size) ? describeBadPosition("start index", start, size) : (end < 0 || end > size) ? describeBadPosition("end index", end, size) : format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start)));
        }
    }

    /**
     * Returns, rather than throws, the message for a position that may equal size. A negative
     * index is reported ahead of a negative size. Only a non-negative index paired with a negative
     * size throws, as IllegalArgumentException.
     */
    public static String describeBadPosition(String desc, int index, int size) {
        if (index < 0) {
            return format("%s (%s) must not be negative", desc, Integer.valueOf(index));
        } else if (size >= 0) {
            return format("%s (%s) must not be greater than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size));
        } else {
            StringBuilder sb = new StringBuilder(String.valueOf(size).length() + 15);
            sb.append("negative size: ");
            sb.append(size);
            throw new IllegalArgumentException(sb.toString());
        }
    }

    /**
     * Returns "null" for null and the object's own toString otherwise. If toString throws an
     * Exception, the failure is swallowed and replaced by a placeholder, so building a message
     * never fails because of an argument.
     */
    public static String lenientToString(Object obj) {
        if (obj == null) {
            return "null";
        }
        try {
            return obj.toString();
        } catch (Exception e) {
            // System.identityHashCode and getClass do not call the object's overridable methods,
            // so building this description cannot hit the failing override again.
            String description = ColorMath.concat(obj.getClass().getName(), "@", Integer.toHexString(System.identityHashCode(obj)));
            Logger logger = Logger.getLogger("com.google.common.base.Strings");
            Level level = Level.WARNING;
            StringBuilder message = new StringBuilder();
            message.append("Exception during lenientFormat for ");
            message.append(description);
            // The failure is logged at WARNING with the exception attached, and the caller
            // receives text of the form "<description threw java.lang.IllegalStateException>".
            logger.logp(level, "com.google.common.base.Strings", "lenientToString", message.toString(), e);
            StringBuilder result = new StringBuilder();
            result.append("<");
            result.append(description);
            result.append(" threw ");
            result.append(e.getClass().getName());
            result.append(">");
            return result.toString();
        }
    }

    /**
     * Encodes a linear-light channel in [0, 1] with the sRGB curve: a straight 12.92 slope up to
     * 0.0031308, and 1.055 * f^(1/2.4) - 0.055 above it. Linear 0.5 encodes to about 0.7354, which
     * blendColors scales to 188 of 255.
     */
    public static float linearToSrgb(float f) {
        if (f <= 0.0031308f) {
            return f * 12.92f;
        }
        return (float) (Math.pow(f, 0.4166666567325592d) * 1.055f - 0.055f);
    }

    /**
     * Inverse of linearToSrgb: values up to 0.04045 are divided by 12.92, and larger values become
     * ((f + 0.055) / 1.055)^2.4. Encoded 0.5 decodes to about 0.214.
     */
    public static float srgbToLinear(float f) {
        if (f <= 0.04045f) {
            return f / 12.92f;
        }
        return (float) Math.pow((f + 0.055f) / 1.055f, 2.4000000953674316d);
    }

    /**
     * Same rules and message as describeBadPosition.
     */
    public static String describeBadPositionFallback(String desc, int index, int size) {
        if (index < 0) {
            return format("%s (%s) must not be negative", desc, Integer.valueOf(index));
        } else if (size >= 0) {
            return format("%s (%s) must not be greater than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size));
        } else {
            throw new IllegalArgumentException(ColorMath.concat(size, "negative size: "));
        }
    }

    /**
     * Writes two lowercase hex digits per byte. The formatter treats a negative byte as unsigned,
     * so {-1, 10} becomes "ff0a", and an empty array gives an empty string.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte value : bytes) {
            sb.append(String.format("%02x", new Object[]{Byte.valueOf(value)}));
        }
        return sb.toString();
    }

    /**
     * Has the same accepted range as checkElementIndex, 0 <= index < size, and the same
     * negative-index-first order. A negative size is handled in the final branch.
     */
    public static void checkElementIndexFallback(int index, int size) {
        String message;
        if (index < 0 || index >= size) {
            if (index < 0) {
                message = format("%s (%s) must not be negative", "index", Integer.valueOf(index));
            } else if (size >= 0) {
                message = format("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size));
            } else {
                throw new IllegalArgumentException(ColorMath.concat(size, "negative size: "));
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * Writes the nested conditional of checkPositionIndexes as an if chain and takes the start and
     * end messages from describeBadPositionFallback.
     */
    public static void checkPositionIndexesFallback(int start, int end, int size) {
        String message;
        if (start < 0 || end < start || end > size) {
            if (start < 0 || start > size) {
                message = describeBadPositionFallback("start index", start, size);
            } else if (end < 0 || end > size) {
                message = describeBadPositionFallback("end index", end, size);
            } else {
                message = format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start));
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * Does nothing for a null closeable. With no cause, the close is attempted and its exception
     * propagates. With a cause, any Throwable from close is attached to the cause as suppressed
     * and not thrown, so the cause stays the primary error.
     */
    public static final void closeQuietly(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable closeError) {
                    cause.addSuppressed(closeError);
                }
            }
        } catch (IOException e) {
            // An IOException from the first close reaches the caller unwrapped, even though this
            // method declares none. sneakyThrow never returns, so the throw keyword only marks
            // that this path ends.
            throw sneakyThrow(e);
        }
    }

    /**
     * Copies an int[] into a new long[] by widening each value. A long[] is returned as the same
     * instance, and anything else, including null, yields null.
     */
    public static long[] toLongArray(Serializable serializable) {
        if (serializable instanceof int[]) {
            int[] ints = (int[]) serializable;
            long[] longs = new long[ints.length];
            for (int index = 0; index < ints.length; index++) {
                longs[index] = (long) ints[index];
            }
            return longs;
        } else if (serializable instanceof long[]) {
            return (long[]) serializable;
        } else {
            return null;
        }
    }

    /**
     * Equal colours and fractions at or outside [0, 1] return an endpoint unchanged, so only
     * fractions strictly between 0 and 1 reach the conversion work.
     */
    public static int blendColors(float fraction, int startColor, int endColor) {
        if (startColor == endColor) {
            return startColor;
        }
        if (fraction <= 0.0f) {
            return startColor;
        }
        if (fraction >= 1.0f) {
            return endColor;
        }
        // Alpha stays a plain fraction. Only the red, green and blue channels go through
        // srgbToLinear, so they are mixed in linear light and re-encoded afterwards.
        float startAlpha = ((float) ((startColor >> 24) & 255)) / 255.0f;
        float startRed = srgbToLinear(((float) ((startColor >> 16) & 255)) / 255.0f);
        float startGreen = srgbToLinear(((float) ((startColor >> 8) & 255)) / 255.0f);
        float startBlue = srgbToLinear(((float) (startColor & 255)) / 255.0f);
        float endRed = srgbToLinear(((float) ((endColor >> 16) & 255)) / 255.0f);
        float endGreen = srgbToLinear(((float) ((endColor >> 8) & 255)) / 255.0f);
        float endBlue = srgbToLinear(((float) (endColor & 255)) / 255.0f);
        float alpha = MathUtils.lerp(((float) ((endColor >> 24) & 255)) / 255.0f, startAlpha, fraction, startAlpha);
        float red = MathUtils.lerp(endRed, startRed, fraction, startRed);
        float green = MathUtils.lerp(endGreen, startGreen, fraction, startGreen);
        float blue = MathUtils.lerp(endBlue, startBlue, fraction, startBlue);
        float redSrgb = linearToSrgb(red) * 255.0f;
        float greenSrgb = linearToSrgb(green) * 255.0f;
        float blueSrgb = linearToSrgb(blue) * 255.0f;
        // Channels are rounded back to 0..255 and packed as ARGB. An alpha of 255 shifted left by
        // 24 sets the sign bit, giving the usual negative int for an opaque colour.
        return (Math.round(alpha * 255.0f) << 24) | (Math.round(redSrgb) << 16) | (Math.round(greenSrgb) << 8) | Math.round(blueSrgb);
    }

    /**
     * Looks the name up as given, then wrapped in backticks (so "id" is retried as "`id`"), and
     * returns -1 only when neither form exists.
     */
    public static final int getColumnIndexSafe(Cursor cursor, String name) {
        java.util.Objects.requireNonNull(cursor, "c");
        int columnIndex = cursor.getColumnIndex(name);
        if (columnIndex >= 0) {
            return columnIndex;
        }
        int quotedIndex = cursor.getColumnIndex("`" + name + "`");
        if (quotedIndex < 0) {
            return -1;
        }
        return quotedIndex;
    }

    /**
     * Delegates to getColumnIndexSafe. When that finds nothing, it throws IllegalArgumentException
     * such as "column 'x' does not exist. Available columns: a, b", listing the cursor's names
     * comma-separated.
     */
    public static final int getColumnIndexOrThrow(Cursor cursor, String name) {
        String available;
        java.util.Objects.requireNonNull(cursor, "c");
        int columnIndexSafe = getColumnIndexSafe(cursor, name);
        if (columnIndexSafe >= 0) {
            return columnIndexSafe;
        }
        try {
            String[] columnNames = cursor.getColumnNames();
            java.util.Objects.requireNonNull(columnNames, "c.columnNames");
            StringBuilder builder = new StringBuilder();
            builder.append("");
            int count = 0;
            for (String columnName : columnNames) {
                count++;
                if (count > 1) {
                    builder.append(", ");
                }
                builder.append(columnName);
            }
            builder.append("");
            available = builder.toString();
            java.util.Objects.requireNonNull(available, "toString(...)");
        } catch (Exception unused) {
            available = "unknown";
        }
        StringBuilder message = new StringBuilder();
        message.append("column '");
        message.append(name);
        message.append("' does not exist. Available columns: ");
        message.append(available);
        throw new IllegalArgumentException(message.toString());
    }

    /**
     * Calls the platform's getEmojiConsistencySet by reflection, so a missing class or method, or
     * any other Throwable, yields an empty set rather than an error. A null result also yields an
     * empty set.
     */
    public static Set<int[]> getEmojiConsistencySet() {
        try {
            Object invoke = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet", new Class[0]).invoke((Object) null, new Object[0]);
            if (invoke != null) {
                Set<int[]> set = (Set) invoke;
                Iterator<int[]> it = set.iterator();
                while (it.hasNext()) {
                    // A single element that is not an int[] discards the whole set rather than
                    // filtering it. Callers get either the platform set as returned or an empty
                    // one.
                    if (!(it.next() instanceof int[])) {
                        return Collections.emptySet();
                    }
                }
                return set;
            }
            return Collections.emptySet();
        } catch (Throwable unused) {
            return Collections.emptySet();
        }
    }

    /**
     * With includeAlpha, all eight hex digits are printed; otherwise the colour is masked to its
     * low 24 bits first. For example, 0x80FF0000 gives "#80FF0000" with alpha and "#FF0000"
     * without.
     */
    public static String toHexColorString(int color, boolean includeAlpha) {
        return String.format(includeAlpha ? "#%08X" : "#%06X", new Object[]{Integer.valueOf(color & (includeAlpha ? -1 : 16777215))}).toUpperCase();
    }

    /**
     * Any Throwable from the permission check counts as not granted.
     */
    public static boolean hasCoarseLocationPermission(Context context) {
        try {
            return androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * From SDK 28, the answer comes from LocationManagerCompat. Earlier releases count location as
     * on when either the network or the gps provider is enabled. A missing LocationManager or any
     * Throwable returns false.
     */
    public static boolean isLocationEnabled(Context context) {
        boolean enabled = false;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService("location");
            if (locationManager != null) {
                if (Build.VERSION.SDK_INT >= 28) {
                    enabled = androidx.core.location.LocationManagerCompat.isLocationEnabled(locationManager);
                } else {
                    if (locationManager.isProviderEnabled("network") || locationManager.isProviderEnabled("gps")) {
                        enabled = true;
                    }
                }
                return enabled;
            }
        } catch (Throwable unused) {
        }
        return false;
    }

    public static boolean isMediaContentUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    /**
     * The && short-circuits, so the location service is not queried when the permission is
     * missing.
     */
    public static boolean hasLocationAccess(Context context) {
        return hasCoarseLocationPermission(context) && isLocationEnabled(context);
    }

    /**
     * Logs through the application context. Any failure is only written to the log with the event
     * name and is never thrown to the caller.
     */
    public static void logAnalyticsEvent(Context context, String event, Bundle bundle) {
        try {
            FirebaseAnalytics.getInstance(context.getApplicationContext()).logEvent(event, bundle);
        } catch (Throwable th) {
            Log.w("PageVisitAnalytics", "could not log ".concat(event), th);
        }
    }

    /**
     * Opens the system app-details settings screen for this package. Any failure to build or start
     * the intent is ignored.
     */
    public static void openAppSettings(Context context) {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", context.getPackageName(), (String) null));
            intent.addFlags(268435456);
            context.startActivity(intent);
        } catch (Throwable unused) {
        }
    }

    /**
     * Returns null when there are no headers or when Cache-Control contains no-cache or no-store.
     * Otherwise it builds an entry whose softTtl and ttl are absolute times on the local clock.
     * Cache-Control, when present, decides both times, and Expires is then ignored.
     */
    public static Cache.Entry parseCacheEntry(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map headers = (Map) response.headers;
        if (headers == null) {
            return null;
        }
        String dateHeader = (String) headers.get("Date");
        long serverDate;
        if (dateHeader != null) {
            serverDate = parseHttpDate(dateHeader);
        } else {
            serverDate = 0L;
        }
        String cacheControl = (String) headers.get("Cache-Control");
        boolean hasCacheControl = false;
        boolean mustRevalidate;
        long maxAge;
        long staleWhileRevalidate;
        if (cacheControl != null) {
            String[] tokens = cacheControl.split(",", 0);
            mustRevalidate = false;
            maxAge = 0L;
            staleWhileRevalidate = 0L;
            for (int index = 0; index < tokens.length; index++) {
                // Tokens are trimmed but still compared case-sensitively, and a later duplicate
                // directive overrides an earlier one.
                String token = tokens[index].trim();
                // This returns immediately, so nothing is cached even if a valid max-age appeared
                // earlier in the header.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                }
                if (token.startsWith("max-age=")) {
                    // An unparseable number keeps the previous value, either 0 or an earlier
                    // max-age. The offsets 8 and 23 are the lengths of the "max-age=" and
                    // "stale-while-revalidate=" prefixes.
                    try {
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception ignored) {
                    }
                } else if (token.startsWith("stale-while-revalidate=")) {
                    try {
                        staleWhileRevalidate = Long.parseLong(token.substring(23));
                    } catch (Exception ignored) {
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    mustRevalidate = true;
                }
            }
            hasCacheControl = true;
        } else {
            mustRevalidate = false;
            maxAge = 0L;
            staleWhileRevalidate = 0L;
        }
        String expiresHeader = (String) headers.get("Expires");
        long serverExpires;
        if (expiresHeader != null) {
            serverExpires = parseHttpDate(expiresHeader);
        } else {
            serverExpires = 0L;
        }
        String lastModifiedHeader = (String) headers.get("Last-Modified");
        long lastModified = lastModifiedHeader != null ? parseHttpDate(lastModifiedHeader) : 0L;
        String etag = (String) headers.get("ETag");
        long softExpire;
        long finalExpire;
        if (hasCacheControl) {
            // At now = N, "max-age=60, stale-while-revalidate=30" gives softTtl N + 60000 and ttl
            // N + 90000. Adding must-revalidate makes ttl equal softTtl. Without max-age, both
            // times equal now, so the entry is stale at once.
            softExpire = now + maxAge * 1000L;
            finalExpire = mustRevalidate ? softExpire : staleWhileRevalidate * 1000L + softExpire;
        } else {
            finalExpire = 0L;
            // Expires is used only relative to the server's Date: their difference is added to the
            // local clock, so device-server clock skew does not shift the lifetime. Date 12:00:00
            // with Expires 12:05:00 gives softTtl = ttl = now + 300000. A missing Date, or an
            // Expires earlier than Date, leaves both at 0.
            if (serverDate > 0L && serverExpires >= serverDate) {
                softExpire = now + (serverExpires - serverDate);
                finalExpire = softExpire;
            } else {
                softExpire = 0L;
            }
        }
        Cache.Entry entry = new Cache.Entry();
        // The entry keeps the body and both header collections by reference. The server Date and
        // Last-Modified are stored as parsed, with 0 meaning absent or unparseable.
        entry.data = (byte[]) response.data;
        entry.etag = etag;
        entry.softTtl = softExpire;
        entry.ttl = finalExpire;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        entry.responseHeaders = headers;
        entry.allResponseHeaders = (List) response.allHeaders;
        return entry;
    }

    /**
     * Reads only the parameters after the first ';' of an exact "Content-Type" key. For example,
     * "text/html; charset=UTF-8" returns "UTF-8" as written. Spaces around '=' or a differently
     * cased "charset" key fall through to defaultCharset.
     */
    public static String parseCharset(String defaultCharset, Map<String, String> map) {
        if (map == null) {
            return defaultCharset;
        }
        String contentType = map.get("Content-Type");
        if (contentType != null) {
            String[] parts = contentType.split(";", 0);
            // The first part is the media type itself
            for (int index = 1; index < parts.length; index++) {
                String[] split = parts[index].trim().split("=", 0);
                if (split.length == 2 && split[0].equals("charset")) {
                    return split[1];
                }
            }
        }
        return defaultCharset;
    }

    public static long parseHttpDate(String dateStr) {
        try {
            // A new formatter is created per call because SimpleDateFormat is not thread-safe.
            // Locale.US keeps the English day and month names independent of the device locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            return simpleDateFormat.parse(dateStr).getTime();
        } catch (ParseException e) {
            // Any parse failure returns 0. The strings "0" and "-1" only produce a short warning,
            // while other bad strings are reported through VolleyLog.e with the exception.
            if ("0".equals(dateStr) || "-1".equals(dateStr)) {
                Log.w(VolleyLog.TAG, String.format(Locale.US, "Unable to parse dateStr: %s, falling back to 0", dateStr));
            } else {
                VolleyLog.e(e, "Unable to parse dateStr: %s, falling back to 0", dateStr);
            }
            return 0;
        }
    }

    /**
     * Nulls the half-open range [fromIndex, toIndex). An empty or reversed range changes nothing,
     * and bounds are checked only by the array access itself.
     */
    public static final void fillWithNull(Object[] array, int fromIndex, int toIndex) {
        java.util.Objects.requireNonNull(array, "<this>");
        while (fromIndex < toIndex) {
            array[fromIndex] = null;
            fromIndex++;
        }
    }

    /**
     * Inflates the picker layout, optionally rearranges it for landscape, seeds the picker with
     * color, and wires the preview updater and both buttons. It then shows a dialog whose width
     * may be capped.
     */
    public static void showColorPickerDialog(Context context, int color, OnPositionSelectedListener onPositionSelectedListener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.color_picker_dialog, (ViewGroup) null);
        ColorPickerView colorPickerView = (ColorPickerView) dialogView.findViewById(R.id.color_picker_view);
        TextView titleView = (TextView) dialogView.findViewById(R.id.title);
        View previewView = dialogView.findViewById(R.id.color_preview);
        TextView hexView = (TextView) dialogView.findViewById(R.id.hex_color_text);
        TextView cancelButton = (TextView) dialogView.findViewById(R.id.button_cancel);
        TextView okButton = (TextView) dialogView.findViewById(R.id.button_ok);
        Typeface appTypeface = OrbitUtils.getAppTypeface(context);
        titleView.setTypeface(appTypeface);
        cancelButton.setTypeface(appTypeface);
        okButton.setTypeface(appTypeface);
        boolean landscape = context.getResources().getBoolean(R.bool.is_landscape_layout);
        // In landscape the wheel goes to the left of the other controls
        if (landscape && dialogView instanceof LinearLayout) {
            LinearLayout root = (LinearLayout) dialogView;
            View rightColumn = root.findViewById(R.id.right_column);
            View brightnessContainer = root.findViewById(R.id.brightness_slider_container);
            View textPanel = root.findViewById(R.id.text_panel);
            // The rearrangement runs only when all three panels exist and the picker is a direct
            // child of root. Otherwise, the inflated layout is used as is.
            if (!(rightColumn == null || brightnessContainer == null || textPanel == null)) {
                int indexOfChild = root.indexOfChild(colorPickerView);
                if (indexOfChild >= 0) {
                    // Each view is detached before it is added to a new container, because a view
                    // that still has a parent cannot be added to another.
                    root.removeView(colorPickerView);
                    root.removeView(rightColumn);
                    root.removeView(brightnessContainer);
                    root.removeView(textPanel);
                    LinearLayout sideColumn = new LinearLayout(context);
                    sideColumn.setOrientation(1);
                    sideColumn.setGravity(16);
                    sideColumn.addView(rightColumn);
                    sideColumn.addView(brightnessContainer);
                    sideColumn.addView(textPanel);
                    LinearLayout row = new LinearLayout(context);
                    row.setOrientation(0);
                    row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    int wheelSize = context.getResources().getDimensionPixelSize(R.dimen.color_picker_wheel_size_landscape);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wheelSize, wheelSize);
                    layoutParams.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.color_picker_wheel_margin_end));
                    row.addView(colorPickerView, layoutParams);
                    // Zero width with weight 1 lets the side column take whatever width remains
                    // after the fixed square wheel and its end margin.
                    row.addView(sideColumn, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    // Inserting at the picker's old index puts the new row where the wheel used to
                    // sit among root's children.
                    root.addView(row, indexOfChild);
                }
            }
        }
        colorPickerView.d(color, false);
        // The preview shows the starting colour before the ContextViewHolder built from the same
        // preview and hex views is added to colorPickerView.G.
        updateColorPreview(context, previewView, hexView, color);
        colorPickerView.G.add(new ContextViewHolder(context, previewView, hexView));
        Dialog dialog = new Dialog(context, R.style.Theme_Color2_Dialog_NoActionBar);
        dialog.setContentView(dialogView);
        cancelButton.setOnClickListener(new DismissDialogListener(dialog, 8));
        okButton.setOnClickListener(new ViewClickListener(onPositionSelectedListener, colorPickerView, dialog, 18));
        dialog.show();
        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.color_picker_dialog_max_width);
        // Width is capped only when a positive maximum is configured and the screen is wider than
        // it. A maximum of 1200 on a 2000 px screen sets 1200, while a 1000 px screen leaves the
        // window layout untouched.
        int dialogWidth = (maxWidth <= 0 || context.getResources().getDisplayMetrics().widthPixels <= maxWidth) ? 0 : maxWidth;
        if (dialogWidth > 0 && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(dialogWidth, -2);
        }
    }

    /**
     * Paints a GradientDrawable in the colour with a divider-coloured border onto the preview
     * view. The hex text drops alpha for opaque colours: 0xFF336699 shows "#336699" and 0x80336699
     * shows "#80336699".
     */
    public static void updateColorPreview(Context context, View view, TextView hexView, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.color_picker_preview_border_width), context.getColor(R.color.options_divider));
        view.setBackground(gradientDrawable);
        if (((color >>> 24) & 255) == 255) {
            hexView.setText(String.format("#%06X", new Object[]{Integer.valueOf(color & 16777215)}));
        } else {
            hexView.setText(String.format("#%08X", new Object[]{Integer.valueOf(color)}));
        }
    }

    /**
     * An exception from task.attachCompleter is not thrown; it is recorded as the future's failure, and
     * only if no outcome was set first.
     */
    public static com.google.common.util.concurrent.ListenableFuture<Object> createTask(CallbackToFutureAdapter.Resolver<Object> task) {
        // The returned future completes only through the completer that CallbackToFutureAdapter
        // hands to the task.
        return CallbackToFutureAdapter.getFuture(task);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so callers need no throws clause.
        // The cast is erased at run time, and the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
