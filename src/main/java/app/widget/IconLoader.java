package app.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.LruCache;

import java.util.HashMap;

/**
 * Draws one-colour ("themed") icons: an app icon as its monochrome layer or silhouette in the
 * given colour, the first letter of its label when it has no icon, and font-icon glyphs; also a
 * package's own icon on a colour square. Glyphs and letter icons are cached; callers clear the
 * caches when the colours change.
 */
public final class IconLoader {

    /** Letter icons, by label, size, colour and scale. */
    public static final LruCache<String, BitmapDrawable> iconCache = new LruCache<>(64);

    /** Font-icon glyphs, by glyph, font, colour and size. */
    public static final LruCache<String, BitmapDrawable> bitmapCache = new LruCache<>(64);

    public static final HashMap<String, Typeface> fonts = new HashMap<>();

    private IconLoader() {
    }

    /**
     * An installed package's own launcher icon on a square of color (the view's shape rounds it),
     * with an eighth of the icon's width left free on each side. Throws when the package is gone.
     */
    public static LayerDrawable buildIcon(int color, Context context, String packageName) throws PackageManager.NameNotFoundException {
        Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{new ColorDrawable(color), icon});
        int inset = Math.max(0, icon.getIntrinsicWidth() / 8);
        layers.setLayerInset(1, inset, inset, inset, inset);
        return layers;
    }

    /**
     * The icon drawn in color on a transparent size x size square: an adaptive icon's monochrome
     * layer when it has one (API 33+), else the icon's silhouette. scale enlarges the drawing
     * around the centre (1 fits the square). With no icon, the label's first letter is drawn
     * instead ("?" for an empty label).
     */
    public static BitmapDrawable buildIcon(Context context, Drawable icon, int size, int color, String label, float scale) {
        if (icon == null) {
            String key = label + "|" + size + "|" + color + "|" + scale;
            BitmapDrawable cached = iconCache.get(key);
            if (cached != null) {
                return cached;
            }
            String letter = label == null || label.isEmpty() ? "?" : label.substring(0, 1).toUpperCase();
            BitmapDrawable letterIcon = new BitmapDrawable(context.getResources(), drawText(letter, Typeface.DEFAULT_BOLD, color, size, 0.6f * scale));
            iconCache.put(key, letterIcon);
            return letterIcon;
        }
        Drawable source = icon;
        if (Build.VERSION.SDK_INT >= 33 && icon instanceof AdaptiveIconDrawable) {
            Drawable monochrome = ((AdaptiveIconDrawable) icon).getMonochrome();
            if (monochrome != null) {
                source = monochrome;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable glyph = source.getConstantState() != null ? source.getConstantState().newDrawable(context.getResources()).mutate() : source;
        Rect oldBounds = new Rect(glyph.getBounds());
        glyph.setBounds(0, 0, size, size);
        glyph.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.save();
        canvas.scale(scale, scale, size / 2f, size / 2f);
        glyph.draw(canvas);
        canvas.restore();
        if (glyph == source) {
            glyph.setColorFilter(null);
            glyph.setBounds(oldBounds);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * A font-icon glyph (unicode text) in tint on a size x size square, from the solid icon font
     * or, for brand icons, the brand font.
     */
    public static BitmapDrawable loadFontIcon(Context context, String unicode, boolean brand, int tint, int size) {
        String key = unicode + "|" + brand + "|" + tint + "|" + size;
        BitmapDrawable cached = bitmapCache.get(key);
        if (cached != null) {
            return cached;
        }
        Typeface typeface = font(context, brand ? "fonts/fa_brands.otf" : "fonts/fa_solid.otf");
        BitmapDrawable glyph = new BitmapDrawable(context.getResources(), drawText(unicode, typeface, tint, size, 0.7f));
        bitmapCache.put(key, glyph);
        return glyph;
    }

    public static synchronized Typeface font(Context context, String asset) {
        Typeface typeface = fonts.get(asset);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), asset);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            fonts.put(asset, typeface);
        }
        return typeface;
    }

    /**
     * text centred on a size x size square, its height share of the square given by fill.
     */
    public static Bitmap drawText(String text, Typeface typeface, int color, int size, float fill) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size * fill);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = size / 2f - (metrics.ascent + metrics.descent) / 2f;
        new Canvas(bitmap).drawText(text, size / 2f, baseline, paint);
        return bitmap;
    }
}
