/*
 * Loads one app's icon, meant to run as a Callable. A cached server icon is tried first; when it
 * yields no bitmap, a tile is composed from the fallback drawable and the app's label. The result
 * is a BitmapDrawable around the produced bitmap, or the fallback drawable itself when both routes
 * fail.
 */
package app.icon2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.widget.IconLoader;
import app.badge3.WallpaperPickUtils;

/**
 * IconLoadTask - callable that loads a single app icon, composing a tile
 * from the fallback drawable when no icon bitmap is available.
 */
public final class IconLoadTask implements java.util.concurrent.Callable<Object> {
    public final Context context;
    public final String packageName;
    public final int iconSize;
    public final PackageManager packageManager;
    public final Drawable fallback;

    public final int density;

    public IconLoadTask(Context context, String packageName, int iconSize, int density,
                 PackageManager packageManager, Drawable fallback) {
        this.context = context;
        this.packageName = packageName;
        this.iconSize = iconSize;
        this.density = density;
        this.packageManager = packageManager;
        this.fallback = fallback;
    }

    @Override
    public Object call() {
        Bitmap srcBmp = null;
        PackageManager pm = packageManager;

        // srcBmp stays null unless a cached server icon exists and loads, and a null sends control
        // to the tile route below.
        if (WallpaperPickUtils.hasCachedIcon(context, packageName)) {
            srcBmp = WallpaperPickUtils.loadServerIcon(context, packageName, iconSize, 60, density);
        }

        if (srcBmp == null) {
            String secondary;
            try {
                // Any failure to look up the app, such as a package that is not installed, leaves
                // the package name as the label.
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                secondary = String.valueOf(pm.getApplicationLabel(info));
            } catch (Exception ignored) {
                secondary = packageName;
            }

            // Build the icon from the fallback drawable and label, then
            // rasterise it and compose it into a tile.
            Drawable d = IconLoader.buildIcon(context, fallback, 60, iconSize, secondary, 1.0f);
            // The returned inset is discarded; the call only fills IconInset's cached value when
            // it is still empty.
            IconInset.getInset(context);
            Bitmap rasterised = WallpaperPickUtils.rasterizeGlyph(d, 60, density);
            // The rasterised glyph is only an input to the tile, so it is recycled in finally even
            // if composing throws. A null raster leaves srcBmp null, and the fallback is returned.
            if (rasterised != null) {
                try {
                    srcBmp = WallpaperPickUtils.composeOrbitTile(
                            context, rasterised, iconSize, 60, true, density);
                } finally {
                    rasterised.recycle();
                }
            }
        }

        return srcBmp != null
                ? new BitmapDrawable(context.getResources(), srcBmp)
                : fallback;
    }

}
