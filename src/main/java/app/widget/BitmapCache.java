/*
 * LRU cache whose entry sizing and eviction handling depend on kind. sizeOf must use the same unit
 * as the maxSize given to the constructor: kinds 0, 3, 5 and 6 count KiB, and kinds 2 and 4 count
 * bytes. Other kinds fall back to LruCache's default of one per entry.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

public final class BitmapCache extends LruCache {

    public final int kind;

    public BitmapCache(int maxSize, int kind) {
        super(maxSize);
        this.kind = kind;
    }

    @Override
    public void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        switch (kind) {
            case 1:
                Bitmap oldBitmap = (Bitmap) oldValue;
                // Kind 1 recycles a bitmap only when LRU pressure evicts it; explicit removes and
                // replacements do not recycle it.
                if (evicted) {
                    oldBitmap.recycle();
                }
                return;
            default:
                super.entryRemoved(evicted, key, oldValue, newValue);
                return;
        }
    }

    @Override
    public int sizeOf(Object key, Object value) {
        switch (kind) {
            case 0:
                // Division rounds down, so the floor of 1 keeps small entries counted; e.g. 500
                // bytes gives 1 and 4 MiB gives 4096.
                return Math.max(1, ((Bitmap) value).getAllocationByteCount() / 1024);
            case 2:
                return ((Bitmap) value).getAllocationByteCount();
            case 3:
                Bitmap bitmap = (Bitmap) value;
                // Estimates 4 bytes per pixel and multiplies as long so that large sizes don't
                // overflow int; e.g. 100 x 100 gives 40000 / 1024 = 39.
                return (int) Math.max(1, (long) bitmap.getWidth() * bitmap.getHeight() * 4 / 1024);
            case 4:
                return ((Bitmap) value).getAllocationByteCount();
            case 5:
                // The String and Drawable casts select the private overload below, not this method
                // again.
                return sizeOf((String) key, (Drawable) value);
            case 6:
                return sizeOf((String) key, (Drawable) value);
            default:
                return super.sizeOf(key, value);
        }
    }

    // Size in KiB of the drawable's bitmap, at least 1.
    private int sizeOf(String key, Drawable d) {
        if (d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            if (b != null) {
                return Math.max(1, b.getByteCount() / 1024);
            }
        }
        // Drawables that are not bitmap drawables, and bitmap drawables without a bitmap, count as
        // 1.
        return 1;
    }
}
