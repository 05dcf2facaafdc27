/*
 * Live wallpaper engine that hosts AuroraRenderer in the base class's GL view and ties its inputs
 * to visibility. onCreate builds the tilt listener and renderer and installs the renderer; while
 * visible the tilt sensor is registered and the aurora_theme_colors watcher runs, and both stop
 * when hidden or destroyed. A file change reaches EngineTask action 1, which queues a colour
 * reload on the GL thread.
 */
package app.aurora;

import app.backup.FileWatchRegistration;
import app.backup.TiltSensorListener;

import android.hardware.Sensor;
import android.view.SurfaceHolder;

import zennotec.launcher.evviro.wallpapers.AuroraWallpaperService;

public final class AuroraWallpaperEngine extends WallpaperEngineBase {

    public final AuroraWallpaperService auroraService;

    public AuroraRenderer renderer;

    public TiltSensorListener tiltListener;

    public FileWatchRegistration colorsWatcher;

    public AuroraWallpaperEngine(AuroraWallpaperService auroraService) {
        super(auroraService);
        this.auroraService = auroraService;
    }

    @Override
    public final void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        this.tiltListener = new TiltSensorListener(this.auroraService);
        this.renderer = new AuroraRenderer(this.auroraService, this.tiltListener);
        // The client version must be set before setRenderer, which GLSurfaceView enforces.
        this.glView.setEGLContextClientVersion(2);
        this.glView.setRenderer(this.renderer);
        // Lets the base onVisibilityChanged resume and pause the GL view.
        this.rendererSet = true;
        this.glView.setPreserveEGLContextOnPause(true);
        this.colorsWatcher = new FileWatchRegistration(this.auroraService, "aurora_theme_colors", new EngineTask(this, 1));
    }

    @Override
    public final void onDestroy() {
        TiltSensorListener tilt = this.tiltListener;
        if(tilt.sensor != null) {
            tilt.manager.unregisterListener(tilt);
        }
        FileWatchRegistration watcher = this.colorsWatcher;
        if(watcher != null) {
            watcher.stopWatching();
        }
        // Listeners stop before super.onDestroy detaches the GL view.
        super.onDestroy();
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if(visible) {
            TiltSensorListener tilt = this.tiltListener;
            Sensor sensor = tilt.sensor;
            if(sensor != null) {
                // Rate 1 is SensorManager's game delay.
                tilt.manager.registerListener(tilt, sensor, 1);
            }
            this.colorsWatcher.startWatching();
            if(this.glView != null && this.renderer != null) {
                // Reloads colours on the GL thread so a file changed while hidden shows at once.
                this.glView.queueEvent(new EngineTask(this, 0));
                this.glView.requestRender();
            }
        }
        else {
            TiltSensorListener tilt = this.tiltListener;
            if(tilt.sensor != null) {
                tilt.manager.unregisterListener(tilt);
            }
            this.colorsWatcher.stopWatching();
        }
    }
}
