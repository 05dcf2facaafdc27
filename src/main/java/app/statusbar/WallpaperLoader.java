/*
 * Builds one result per run and hands it on through a post. Mode 0 renders a package's tinted
 * notification small icon with StatusIcons.renderIcon and posts a BackgroundTask2 to
 * StatusIcons.mainHandler, carrying the key, the bitmap and the refresher. Mode 1 picks a preview
 * background by trying sources in order: an app-set static wallpaper, then the platform wallpaper
 * drawable; for live wallpapers, this app's parallax image or first video frame, then the
 * wallpaper's thumbnail; and last, a gradient from the system wallpaper colours. When
 * isWallpaperOrBack is false, mode 1 builds an accent-based gradient instead. The chosen drawable,
 * which may be null, is posted to the background view inside a UiTask with the dialog and the
 * holder.
 */
package app.statusbar;

import app.backup.AppUtils;
import app.color2.OrbitUtils;
import androidx.core.graphics.ColorUtils;
import app.home.BackgroundTask2;
import app.launcher.premium.IconItemHolder;
import app.launcher.premium.PremiumThemeHelper;
import app.launcher.premium.UiTask;
import app.parallax.ParallaxSource;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.wallpaper.StaticWallpaperStore;

import zennotec.launcher.evviro.ui.MainActivity;

import android.app.WallpaperColors;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.View;

import java.io.File;

/*
 * mode 0 = renders a package's tinted notification small icon and hands
 *          it back on the main thread.
 * mode 1 = resolves a wallpaper background drawable for the settings
 *          dialog preview and posts it to the given view.
 */
public final class WallpaperLoader implements Runnable {

    /**
     * Set by the constructor: 0 for the icon constructor, 1 for the preview constructor. Any value
     * other than 0 runs the preview branch.
     */
    public final int mode;
    /**
     * primary, callback and target are typed Object and hold different things in each mode, and
     * run casts them back. In mode 0 they are the package name, the cache key and the
     * StatusBarRefresher; in mode 1 they are the background View, the BottomSheetDialog and the
     * IconItemHolder.
     */
    public final Object primary;
    public final Object callback;
    public final Context context;
    /**
     * In mode 0, width is the icon edge in pixels and height is an ARGB tint colour. In mode 1,
     * both are the preview size in pixels.
     */
    public final int width;
    public final int height;
    public final Object target;

    // mode 0: width is the icon size, height the tint colour
    public WallpaperLoader(Context context, String pkg, int width, int height, String key, StatusBarRefresher refresher) {
        this.mode = 0;
        this.context = context;
        this.primary = pkg;
        this.width = width;
        this.height = height;
        this.callback = key;
        this.target = refresher;
    }

    // mode 1: wallpaper preview background
    public WallpaperLoader(Context context, int width, int height, View bg, BottomSheetDialog dialog, IconItemHolder holder) {
        this.mode = 1;
        this.context = context;
        this.width = width;
        this.height = height;
        this.primary = bg;
        this.callback = dialog;
        this.target = holder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                String pkg = (String) this.primary;
                Bitmap bitmap = null;
                try {
                    // Any Throwable from loading or drawing the icon is swallowed, which leaves
                    // bitmap null.
                    bitmap = StatusIcons.renderIcon(this.width, this.height, this.context, pkg);
                } catch (Throwable unused) {
                }
                // The post happens on every path of mode 0, so a null bitmap is handed on just
                // like a rendered one.
                StatusIcons.mainHandler.post(new BackgroundTask2((String) this.callback, bitmap, (StatusBarRefresher) this.target, 17));
                return;
            }
            default: {
                Drawable bgDrawable = null;
                Context ctx = this.context;
                if (OrbitUtils.isWallpaperOrBack(ctx)) {
                    WallpaperManager wm = WallpaperManager.getInstance(ctx);
                    WallpaperInfo wInfo = null;
                    try {
                        // getWallpaperInfo returns null for a static image wallpaper and describes
                        // the service for a live one. That result chooses between the two branches
                        // below.
                        wInfo = wm.getWallpaperInfo();
                    } catch (Throwable ignored) {
                    }
                    if (wInfo == null) {
                        // Static wallpaper set by the app: decode a preview,
                        // apply the user's filter and scale it to the target size.
                        Bitmap staticPreview = null;
                        try {
                            // Runs only when the static_wallpaper_active preference is set;
                            // otherwise staticPreview stays null and the platform wallpaper is
                            // tried next.
                            if (MainActivity.getPrefs(ctx).getBoolean("static_wallpaper_active", false)) {
                                // The source is decoded for twice the larger target side; for
                                // example, a 300 by 500 preview asks for 1000.
                                Bitmap source = StaticWallpaperStore.decodeSource(
                                        ctx, Math.max(this.width, this.height) * 2);
                                if (source != null) {
                                    Bitmap filtered = StaticWallpaperStore.applyFilter(ctx, source,
                                            StaticWallpaperStore.getFilter(ctx),
                                            StaticWallpaperStore.getFilterStrength(ctx));
                                    staticPreview = PremiumThemeHelper.drawToBitmap(
                                            new BitmapDrawable(ctx.getResources(),
                                                    filtered != null ? filtered : source),
                                            this.width, this.height);
                                    // filtered is recycled only when it is a separate bitmap, so a
                                    // filter that returns source itself does not cause the same
                                    // bitmap to be recycled twice. Both are recycled only after
                                    // drawToBitmap has drawn from them.
                                    if (filtered != null && filtered != source) {
                                        filtered.recycle();
                                    }
                                    source.recycle();
                                }
                            }
                        } catch (Throwable t) {
                            // Any failure while decoding, filtering or drawing falls through to
                            // the platform wallpaper.
                            staticPreview = null;
                        }
                        if (staticPreview != null) {
                            bgDrawable = new BitmapDrawable(
                                    ctx.getResources(), staticPreview);
                        } else {
                            // Fall back to the platform's current wallpaper.
                            boolean platformPulled = false;
                            try {
                                final android.graphics.drawable.Drawable platformDrawable = wm.getDrawable();
                                if (platformDrawable != null) {
                                    final Bitmap scaled = PremiumThemeHelper.drawToBitmap(
                                            platformDrawable, this.width, this.height);
                                    bgDrawable = new BitmapDrawable(
                                            ctx.getResources(), scaled);
                                    platformPulled = true;
                                }
                            } catch (Throwable ignored) {
                            } finally {
                                // forgetLoadedWallpaper runs in finally, so WallpaperManager drops
                                // its loaded wallpaper whether or not the drawing succeeded.
                                try { wm.forgetLoadedWallpaper(); } catch (Throwable ignored) {}
                            }
                            if (!platformPulled) {
                                bgDrawable = null;
                            }
                        }
                    } else {
                        Bitmap live = null;
                        // Custom images are read only for live wallpapers from this app's own
                        // package; any other live wallpaper goes straight to its thumbnail.
                        if (ctx.getPackageName().equals(wInfo.getPackageName())) {
                            String sName = wInfo.getServiceName();
                            try {
                                // Services are told apart by the end of their name. Any other
                                // service of this package also ends up at the thumbnail.
                                if (sName != null && sName.endsWith("ParallaxWallpaperService")) {
                                    ParallaxSource cfg = AppUtils.readParallaxPaths(ctx);
                                    String bPath = (cfg != null) ? cfg.origPath : null;
                                    if (bPath != null) {
                                        BitmapFactory.Options opts = new BitmapFactory.Options();
                                        // The first pass reads only the dimensions. A file that is
                                        // not a decodable image leaves them at 0 or less, so
                                        // nothing is decoded.
                                        opts.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(bPath, opts);
                                        if (opts.outWidth > 0 && opts.outHeight > 0) {
                                            int inSampleSize = 1;
                                            // inSampleSize doubles while one more halving would
                                            // still cover the target on both sides, so the decoded
                                            // image stays at least the target size whenever the
                                            // source is. Example: for a 4000 by 3000 file and a
                                            // 900 by 600 target, 2 gives 2000 by 1500 and 4 gives
                                            // 1000 by 750; 8 would give only 500 wide, so 4 is
                                            // kept.
                                            while (opts.outWidth / (inSampleSize * 2) >= this.width &&
                                                    opts.outHeight / (inSampleSize * 2) >= this.height) {
                                                inSampleSize *= 2;
                                            }
                                            opts.inJustDecodeBounds = false;
                                            opts.inSampleSize = inSampleSize;
                                            live = BitmapFactory.decodeFile(bPath, opts);
                                        }
                                    }
                                } else if (sName != null && sName.endsWith("LiveWallService")) {
                                    // The video path is read from the "Mypref" preferences and
                                    // must name an existing file.
                                    String lPath = ctx.getSharedPreferences("Mypref", 0).getString("live_path", null);
                                    if (lPath != null && new File(lPath).isFile()) {
                                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                        try {
                                            mmr.setDataSource(lPath);
                                            // Takes the frame at time 0, scales it to the target
                                            // size and then recycles the frame, so only the scaled
                                            // bitmap is kept.
                                            Bitmap frame = mmr.getFrameAtTime(0);
                                            if (frame != null) {
                                                Bitmap scaledBitmap = PremiumThemeHelper.drawToBitmap(new BitmapDrawable(ctx.getResources(), frame), this.width, this.height);
                                                frame.recycle();
                                                live = scaledBitmap;
                                            }
                                        } finally {
                                            // release runs in finally, so the retriever is freed
                                            // even when setDataSource or the frame read throws.
                                            try {
                                                mmr.release();
                                            } catch (Throwable ignored2) {
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable ignored3) {
                            }
                        }
                        // Any failure in the parallax or video path leaves live null, so the
                        // thumbnail is tried next.
                        if (live != null) {
                            bgDrawable = new BitmapDrawable(ctx.getResources(), live);
                        } else {
                            try {
                                // A null thumbnail leaves bgDrawable null, which leads to the
                                // colour gradient below.
                                Drawable dbg = wInfo.loadThumbnail(ctx.getPackageManager());
                                if (dbg != null) {
                                    bgDrawable = dbg;
                                }
                            } catch (Throwable ignored4) {
                            }
                        }
                    }
                    // Reached from the static branch when no image source worked, and from the
                    // live branch when there was neither a custom image nor a thumbnail.
                    if (bgDrawable == null) {
                        // No image: build a gradient from the wallpaper colours.
                        int[] pal = null;
                        // WallpaperColors needs API 27. On older devices, or when no colours are
                        // available, pal stays null and a null drawable is posted.
                        if (Build.VERSION.SDK_INT >= 27) {
                            try {
                                WallpaperManager wm2 = WallpaperManager.getInstance(ctx);
                                WallpaperColors c = wm2.getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
                                if (c != null) {
                                    int p = c.getPrimaryColor().toArgb();
                                    // A missing secondary or tertiary colour is made by darkening:
                                    // secondary is primary blended 35% toward black, and tertiary
                                    // is secondary blended a further 30% toward black. Example: a
                                    // grey primary of 128 per channel gives a secondary of 83 and
                                    // a tertiary of 58.
                                    int s = (c.getSecondaryColor() != null)
                                            ? c.getSecondaryColor().toArgb()
                                            : ColorUtils.blendARGB(p, Color.BLACK, 0.35f);
                                    int t = (c.getTertiaryColor() != null)
                                            ? c.getTertiaryColor().toArgb()
                                            : ColorUtils.blendARGB(s, Color.BLACK, 0.3f);
                                    pal = new int[]{p, s, t};
                                }
                            } catch (Throwable ignored5) {
                            }
                        }
                        if (pal != null) {
                            bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, pal);
                        }
                    }
                } else {
                    // Used when isWallpaperOrBack is false. The colour from getColor1 is made
                    // fully opaque and passed to scaleColor with 0.15, and the gradient runs from
                    // that colour to black, top to bottom.
                    int accent = OrbitUtils.getColor1(ctx);
                    int solid = OrbitUtils.withAlpha(accent, 255);
                    int deep = OrbitUtils.scaleColor(solid, 0.15f);
                    bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{deep, Color.BLACK});
                }
                ((View) this.primary).post(new UiTask((BottomSheetDialog) this.callback, (IconItemHolder) this.target, bgDrawable, 0));
                return;
            }
        }
    }
}
