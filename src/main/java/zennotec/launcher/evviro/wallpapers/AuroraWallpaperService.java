/*
 * Supplies the live wallpaper framework with a new AuroraWallpaperEngine, bound to this service,
 * each time onCreateEngine is called; all drawing is left to that engine.
 */
package zennotec.launcher.evviro.wallpapers;

import app.aurora.AuroraWallpaperEngine;
import app.aurora.WallpaperServiceBase;

import android.service.wallpaper.WallpaperService;

/**
 * Live wallpaper service backed by the aurora engine.
 */
public class AuroraWallpaperService extends WallpaperServiceBase {
    public static final int state = 0;

    @Override
    public final WallpaperService.Engine onCreateEngine() {
        return new AuroraWallpaperEngine(this);
    }
}
