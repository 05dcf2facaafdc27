package app.aurora;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public final class WallpaperGlView extends GLSurfaceView {

    public final WallpaperEngineBase engine;

    public WallpaperGlView(WallpaperEngineBase engine, Context context) {
        // Set before super(): GLSurfaceView's constructor already calls getHolder().
        this.engine = engine;
        super(context);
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
        return this.engine.getSurfaceHolder();
    }
}
