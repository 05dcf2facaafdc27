package app.aurora;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Redraws the theme backdrop after a theme change. Only a target whose current wallpaper id is
 * still the one recorded by ThemeBackdrop.applyBackdrop is redrawn, so a wallpaper the user set
 * since then is left alone.
 */
public final class WallpaperRestoreTask implements Runnable {
    public final Context context;
    public final int wallpaperId;
    public final int lockWallpaperId;
    public final Drawable background;
    public final int[] size;

    public WallpaperRestoreTask(Context context, int wallpaperId, int lockWallpaperId, Drawable background, int[] size) {
        this.context = context;
        this.wallpaperId = wallpaperId;
        this.lockWallpaperId = lockWallpaperId;
        this.background = background;
        this.size = size;
    }

    @Override
    public void run() {
        WallpaperManager manager = WallpaperManager.getInstance(context);
        boolean home = wallpaperId != 0 && manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM) == wallpaperId;
        boolean lock = lockWallpaperId != 0 && manager.getWallpaperId(WallpaperManager.FLAG_LOCK) == lockWallpaperId;
        if (home || lock) {
            ThemeBackdrop.applyBackdrop(context, background, size[0], size[1], home, lock);
        }
    }
}
