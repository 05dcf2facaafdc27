package app.aurora;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public final class WallpaperGlView extends GLSurfaceView {

    public final WallpaperEngineBase engine;

    // GLSurfaceView's constructor already calls getHolder(), before engine can be set, so the
    // engine is handed over through this slot while super() runs.
    private static final ThreadLocal<WallpaperEngineBase> constructing = new ThreadLocal<>();

    public WallpaperGlView(WallpaperEngineBase engine, Context context) {
        super(handOver(engine, context));
        constructing.remove();
        this.engine = engine;
    }

    private static Context handOver(WallpaperEngineBase engine, Context context) {
        constructing.set(engine);
        return context;
    }

    /**
     * Runs the view's detach teardown, which stops its GL thread.
     */
    public final void detach() {
        this.onDetachedFromWindow();
    }

    @Override
    public final SurfaceHolder getHolder() {
        // Makes the GL thread render into the wallpaper engine's surface.
        WallpaperEngineBase owner = this.engine != null ? this.engine : constructing.get();
        return owner.getSurfaceHolder();
    }
}
