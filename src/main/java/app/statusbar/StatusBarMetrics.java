package app.statusbar;

import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.WindowInsetsCompat;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;

import java.util.Collections;
import java.util.List;

/**
 * Process-wide cache of the largest top inset seen so far and the
 * display cutout's bounding rects, plus the status bar height derived
 * from them.
 */
public abstract class StatusBarMetrics {
    /** Largest top inset seen so far; 0 until insets arrive. */
    public static volatile int insetHeight;
    /** Bounding rects of the display cutout; empty when there is none. */
    public static volatile List boundingRects = Collections.emptyList();

    /**
     * Updates the cached inset height and cutout rects from {@code insets}.
     * Returns {@code true} when the cached height changed. Cutout rects are
     * only read on API 28+.
     */
    public static boolean updateInsets(WindowInsetsCompat insets) {
        // Null insets leave both cached values untouched.
        if (insets == null) {
            return false;
        }
        int oldHeight = insetHeight;
        // The height only ever grows, so a later smaller inset never shrinks it. For example, 84
        // then 63 keeps 84.
        insetHeight = Math.max(insetHeight, insets.getInsets(128).top);
        DisplayCutoutCompat cutout = insets.getDisplayCutout();
        // Unlike the height, the rects are replaced on every call. They reset to empty when there
        // is no cutout or below API 28.
        boundingRects = (cutout == null) ? Collections.emptyList()
                : (Build.VERSION.SDK_INT >= 28)
                  ? cutout.getBoundingRects()
                  : Collections.emptyList();
        // A change in the rects alone does not count as a change.
        return insetHeight != oldHeight;
    }

    /**
     * Height of the status bar area for the effective style: the inset
     * height for {@link StatusBarPrefs#STYLE_OVERLAY}, at least 24 dp for
     * {@link StatusBarPrefs#STYLE_REVEAL}, and otherwise the larger of the
     * system status bar dimension and the inset height.
     */
    public static int getStatusBarHeight(Context context) {
        int style = StatusBarPrefs.getEffectiveStyle(context);
        switch (style) {
            case StatusBarPrefs.STYLE_REVEAL: {
                // A missing platform dimension gives 0, so the inset height alone decides.
                int resourceId = context.getResources().getIdentifier(
                        "status_bar_height", "dimen", "android");
                int statusBarH = (resourceId > 0) ? context.getResources().getDimensionPixelSize(resourceId) : 0;
                int base = Math.max(statusBarH, insetHeight);
                // 24 dp in pixels, for example 66 px at density 2.75.
                int pad = Math.round(TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 24f,
                        context.getResources().getDisplayMetrics()));
                return Math.max(base, pad);
            }
            case StatusBarPrefs.STYLE_OVERLAY:
                return insetHeight;
            default: {
                int resourceId = context.getResources().getIdentifier(
                        "status_bar_height", "dimen", "android");
                int statusBarH = (resourceId > 0) ? context.getResources().getDimensionPixelSize(resourceId) : 0;
                return Math.max(statusBarH, insetHeight);
            }
        }
    }
}
