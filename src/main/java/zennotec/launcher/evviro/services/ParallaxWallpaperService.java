package zennotec.launcher.evviro.services;

import app.aurora.WallpaperServiceBase;

import android.service.wallpaper.WallpaperService;

import launcher.tasks.ParallaxWallpaperEngine;

/**
 * Live wallpaper service backed by the parallax (depth tilt) engine.
 */
public class ParallaxWallpaperService extends WallpaperServiceBase {

    @Override
    public final WallpaperService.Engine onCreateEngine() {
        return new ParallaxWallpaperEngine(this);
    }
}
