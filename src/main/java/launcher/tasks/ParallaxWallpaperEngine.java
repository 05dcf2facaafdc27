/*
 * Runs one parallax wallpaper engine. onCreate builds a tilt sensor listener and a renderer that
 * reads it, loads the published image and depth paths, and applies the saved filter settings. It
 * then starts watchers on the settings file and the paths file. Changes to the paths file (through
 * TaskRunnable task 0) and each return to visibility call reloadWallpaper, which reloads the
 * renderer only when the paths or their version differ from what was last applied. The tilt sensor
 * is registered only while visible, and onDestroy releases the receiver, watchers and sensor.
 */
package launcher.tasks;

import app.orbit.callbacks.AppBroadcastReceiver;

import app.parallax.ParallaxSource;

import app.backup.AppUtils;
import app.backup.DispatchTask;
import app.backup.FileWatchRegistration;
import app.backup.TiltSensorListener;

import app.aurora.ParallaxRenderer;
import app.aurora.WallpaperEngineBase;

import app.wallpaper.WallpaperFilterSettings;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import zennotec.launcher.evviro.services.ParallaxWallpaperService;

import java.io.File;
import java.util.Objects;

/**
 * A single wallpaper engine - one GL surface plus the service-side side channels
 * (paths file, sensor, refresh broadcast, file watchers).
 */
public final class ParallaxWallpaperEngine extends WallpaperEngineBase {

    public final ParallaxWallpaperService parallaxService;
    public ParallaxRenderer renderer;
    public TiltSensorListener sensorListener;
    public AppBroadcastReceiver receiver;

    /** Watches the wallpaper filter settings file. */
    public FileWatchRegistration wallpaperWatcher;
    /** Watches the published-paths file. */
    public FileWatchRegistration pathsWatcher;
    /** Version of the published paths last applied to the renderer. */
    public volatile long publishedVersion = 0L;

    public
    ParallaxWallpaperEngine(ParallaxWallpaperService service) {
        super(service);
        this.parallaxService = service;
    }

    // ====================================================================
    // Wallpaper change → applied to renderer
    // ====================================================================

    public void reloadWallpaper() {
        if (renderer == null) {
            Log.w("ParallaxService", "Renderer is null - cannot reload");
            return;
        }

        ParallaxSource state = AppUtils.readParallaxPaths(parallaxService);
        if (state == null) {
            Log.w("ParallaxService", "No wallpaper published yet - nothing to load");
            return;
        }

        final String currentOrig  = renderer.imagePath;
        final String currentDepth = (String) renderer.depthPath;

        final boolean pathsChanged = !Objects.equals(state.origPath, currentOrig)
                || !Objects.equals((String) state.depthPath, currentDepth);
        // Either test alone triggers a reload. With unchanged paths but a published version of 3
        // against 2 applied, the files are reloaded, so images rewritten at the same paths still
        // refresh.
        final boolean versionChanged = state.version != publishedVersion;

        if (!pathsChanged && !versionChanged) {
            return;
        }

        File orig = new File(state.origPath);
        File depth = new File((String) state.depthPath);
        // Both files must exist before anything changes. publishedVersion is left untouched, so
        // the next call retries the same published state.
        if (!orig.exists() || !depth.exists()) {
            Log.e("ParallaxService", "Published files are missing - keeping current (orig=" + orig.exists() + ", depth=" + depth.exists() + ")");
            return;
        }

        renderer.loadImages(state.origPath, (String) state.depthPath);
        // Recorded only after loadImages, so a version counts as applied once the renderer has
        // been given its files.
        publishedVersion = state.version;
    }

    // ====================================================================
    // Lifecycle
    // ====================================================================

    @Override
    public void
    onCreate(SurfaceHolder holder) {
        super.onCreate(holder);

        Context context = this.parallaxService;

        TiltSensorListener sensorListener;
        // The listener is created first because the renderer takes it in its constructor.
        this.sensorListener = sensorListener = new TiltSensorListener(context);

        this.renderer = new ParallaxRenderer(context, sensorListener);

        // Runs after the renderer exists, since reloadWallpaper returns early without one. This
        // first comparison is against the new renderer's paths and a publishedVersion of 0.
        this.reloadWallpaper();

        WallpaperFilterSettings settings = WallpaperFilterSettings.parallaxFilter;
        this.renderer.applyConfig(settings.load(context));

        Context public_context = context.getApplicationContext();

        // Settings-file changes run DispatchTask code 16 with these settings. Both watchers use
        // the application context rather than the service.
        DispatchTask publicConfig = new DispatchTask(this, 16, settings);
        String public_fileName = settings.fileName;
        this.wallpaperWatcher = new FileWatchRegistration(public_context, public_fileName, publicConfig);
        this.wallpaperWatcher.startWatching();

        Context context_2 = context.getApplicationContext();

        // Task 0 calls reloadWallpaper, so each change to the paths file re-runs the comparison
        // above.
        TaskRunnable publicParallaxPathsRunnable = new TaskRunnable(0, this);
        String publicParallaxPathsPath = "orbit_parallax_paths.txt";
        this.pathsWatcher = new FileWatchRegistration(context_2, publicParallaxPathsPath, publicParallaxPathsRunnable);

        FileWatchRegistration realPathsWatcher = this.pathsWatcher;
        realPathsWatcher.startWatching();

        // The GL client version is set before the renderer is attached, in this order.
        this.glView.setEGLContextClientVersion(2);

        this.glView.setRenderer(this.renderer);

        this.rendererSet = true;

        this.glView.setPreserveEGLContextOnPause(true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("parallax_wallpaper_refresh");
        filter.addAction("parallax_wallpaper_paths_update");
        // Listens for both refresh actions. Priority 1000 places it ahead of lower-priority
        // receivers for ordered broadcasts.
        filter.setPriority(1000);

        AppBroadcastReceiver receiver = new AppBroadcastReceiver(11, this);
        this.receiver = receiver;

        try {
            // From API 33 the receiver is registered as not exported, so other apps' broadcasts do
            // not reach it. Registration errors are logged rather than thrown, so engine creation
            // still completes.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            Log.e("ParallaxService", "Error registering broadcast receiver", e);
        }
    }

    @Override
    public void
    onDestroy() {
        // Teardown mirrors onCreate: the receiver and both watchers are released before the base
        // class is destroyed, and the sensor after it.
        if (receiver != null) {
            parallaxService.unregisterReceiver(receiver);
        }
        if (wallpaperWatcher != null) wallpaperWatcher.stopWatching();
        if (pathsWatcher     != null) pathsWatcher.stopWatching();
        super.onDestroy();
        TiltSensorListener el = sensorListener;
        // A null sensor was never registered, matching the check in onVisibilityChanged.
        if (el.sensor != null) {
            el.manager.unregisterListener(el);
        }
    }

    // ====================================================================
    // Visibility / sensor / parallax hooks
    // ====================================================================

    @Override
    public void
    onOffsetsChanged(float xOffset, float yOffset,
                     float xOffsetStep, float yOffsetStep,
                     int xPixelOffset, int yPixelOffset) {
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
                xPixelOffset, yPixelOffset);
        // xOffset, the platform's wallpaper offset from 0 to 1, is passed straight on as the
        // parallax amount. Events that arrive before the renderer exists are dropped.
        if (renderer != null) renderer.parallaxAmount = xOffset;
    }

    @Override
    public void
    onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            TiltSensorListener el = sensorListener;
            Sensor sensor = el.sensor;
            if (sensor != null) {
                // Tilt events are registered at rate 1 only while visible. Showing again also
                // re-checks the published paths in case they changed while the wallpaper was
                // hidden.
                el.manager.registerListener(el, sensor, 1);
            }
            reloadWallpaper();
        } else {
            TiltSensorListener el = sensorListener;
            // A hidden wallpaper stops receiving tilt updates.
            if (el.sensor != null) {
                el.manager.unregisterListener(el);
            }
        }
    }
}
