package app.statusbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import app.icon.NamedThreadFactory;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared state for tinted notification small icons: a bitmap cache,
 * key sets, a single background executor and a main-thread handler.
 * Icons are read from {@link NotificationCache#smallIcons} under
 * {@link NotificationCache#LOCK}.
 */
public abstract class StatusIcons {

    /**
     * The cache holds at most 48 entries. They are counted per entry, since sizeOf is not
     * overridden.
     */
    public static final LruCache iconCache = new LruCache<>(48);
    public static final HashSet pendingKeys = new HashSet<>();
    public static final HashSet loadingKeys = new HashSet<>();
    /**
     * A single thread runs icon renders one at a time, in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory(1));
    /**
     * This handler lives on the main looper and delivers rendered icons back to the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Draws the cached small icon of {@code pkg} into a square bitmap of
     *  {@code size} pixels tinted with {@code color}; null when no icon is
     *  cached or it can't be loaded. */
    public static Bitmap renderIcon(int size, int color,
                                    Context context, String pkg) {
        Icon icon;
        // Only the map lookup holds the lock. Loading and drawing run outside it, so
        // recordNotification is not blocked meanwhile.
        synchronized (NotificationCache.LOCK) {
            icon = (Icon) NotificationCache.smallIcons.get(pkg);
        }
        if (icon == null) return null;
        Drawable drawable = icon.loadDrawable(context);
        if (drawable == null) return null;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // mutate keeps the colour filter from reaching other users of the same drawable state.
        Drawable mutable = drawable.mutate();
        mutable.setBounds(0, 0, size, size);
        // SRC_IN keeps the icon's alpha shape and replaces every colour with the tint.
        mutable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        mutable.draw(canvas);
        return bitmap;
    }
}
