package app.solvania;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * The few display-wide measurements the slot layout needs, in one place.
 */
public abstract class ScreenMetrics {
    /** A scratch TypedValue for reading float resources; single-threaded use only. */
    public static final TypedValue sharedValue = new TypedValue();

    /**
     * Read a float resource via TypedValue.getFloat().
     */
    public static float readFloatResource(Context c, int dimenRes) {
        // resolveRefs is true, so a reference to another resource resolves to the final float. The
        // value is read before anything else can reuse sharedValue.
        c.getResources().getValue(dimenRes, sharedValue, true);
        return sharedValue.getFloat();
    }

    /**
     * Horizontal offset for the given width: half of it, less 1.12 times the width
     * clamped to the configured aspect ratio of {@code height}. Zero when the clamped
     * width is not positive.
     */
    public static int getCenterOffset(Context c, int width, int height) {
        int clamped = clampToRatio(c, width, height);
        if (clamped <= 0) {
            return 0;
        }
        float f = clamped;
        // 0.94 + 2 × 0.09 = 1.12. Example: width 1080, clamped 900 gives round(540 − 1008) = −468,
        // so the offset can be negative.
        return Math.round(width / 2.0F - f * 0.94F - 0.09F * f * 2.0F);
    }

    /**
     * The screen width, or, where the bool resource enables it, the screen width capped
     * by the configured aspect ratio of the screen height.
     */
    public static int getAvailableWidth(Context c) {
        DisplayMetrics m = c.getResources().getDisplayMetrics();
        boolean isLandscape = c.getResources().getBoolean(2131034125);
        // When the bool resource is false, the ratio cap is skipped and the full screen width is
        // returned.
        if (!isLandscape) {
            return m.widthPixels;
        }
        return clampToRatio(c, m.widthPixels, m.heightPixels);
    }

    /**
     * Returns the screen width capped by the available width and the configured maximum
     * content width, or the plain screen width when no maximum is configured.
     */
    public static int getCappedWidth(Context c) {
        DisplayMetrics m = c.getResources().getDisplayMetrics();
        int maxPx = c.getResources().getDimensionPixelSize(2131166044);
        // A non-positive dimension means no maximum is configured.
        if (maxPx <= 0) {
            return m.widthPixels;
        }
        int available = getAvailableWidth(c);
        return Math.min(Math.min(m.widthPixels, available), maxPx);
    }

    /**
     * Returns the given width capped by {@code height * maxAspectRatio}, or the
     * original width if no ratio is configured or the height is not positive.
     */
    public static int clampToRatio(Context c, int width, int height) {
        float maxAspectRatio = readFloatResource(c, 2131166045);
        if (maxAspectRatio <= 0 || height <= 0) {
            return width;
        }
        // Example: ratio 0.4 and height 2400 cap the width at 960, so a width of 1080 becomes 960.
        return Math.min(width, Math.round(maxAspectRatio * height));
    }

    /**
     * The side of the square an icon panel of this size holds: the ratio-capped width or the
     * height, whichever is smaller; 0 when either is not positive.
     */
    public static int computeIconSize(Context c, int width, int height) {
        if (width <= 0 || height <= 0) {
            return 0;
        }
        return Math.min(clampToRatio(c, width, height), height);
    }

    /**
     * Ratio of the ratio-capped width to the smallest screen width in pixels, at most 1.
     * Returns 1.0 if no ratio is configured.
     */
    public static float getScaleFactor(Context c) {
        float maxAspectRatio = readFloatResource(c, 2131166045);
        if (maxAspectRatio <= 0) {
            return 1.0f;
        }
        DisplayMetrics m = c.getResources().getDisplayMetrics();
        float availableDp = c.getResources().getConfiguration().smallestScreenWidthDp * m.density;
        if (availableDp <= 0) {
            return 1.0f;
        }
        // Example: a capped width of 900 over 360 dp at density 3 (1080 px) gives 0.83. Larger
        // results are held at 1.
        float ratio = clampToRatio(c, m.widthPixels, m.heightPixels) / availableDp;
        return ratio < 1f ? ratio : 1f;
    }
}
