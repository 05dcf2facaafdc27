/*
 * Abstract WallpaperService type that WallpaperEngineBase requires as its owning service.
 */
package app.aurora;

import android.service.wallpaper.WallpaperService;

public abstract class WallpaperServiceBase extends WallpaperService {
}
