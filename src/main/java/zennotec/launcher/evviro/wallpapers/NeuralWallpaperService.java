package zennotec.launcher.evviro.wallpapers;

import app.aurora.ParallaxEngine;

import android.content.ComponentName;
import android.content.Context;
import android.service.wallpaper.WallpaperService;


/**
 * Live wallpaper service rendered by the parallax engine.
 */
public class NeuralWallpaperService extends WallpaperService {

    /**
     * Hands this service's component to the live wallpaper launcher.
     */
    public static void setAsWallpaper(Context context) {
        // The component is built from this class, so it names this service wherever the launcher
        // passes it on.
        q4.OrbitUtils.setLiveWallpaper(context, new ComponentName(context, NeuralWallpaperService.class));
    }

    /**
     * A new engine on each call, since the system may run a preview and the active wallpaper at
     * once.
     */
    @Override
    public Engine onCreateEngine() {
        return new ParallaxEngine(this);
    }
}
