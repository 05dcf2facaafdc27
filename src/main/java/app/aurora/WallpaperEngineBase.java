/*
 * Wallpaper engine base that owns a WallpaperGlView: created in onCreate, resumed or paused with
 * visibility once a subclass sets rendererSet, and detached in onDestroy.
 */
package app.aurora;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class WallpaperEngineBase extends WallpaperService.Engine {

    public final WallpaperServiceBase service;

    public WallpaperGlView glView;

    public boolean rendererSet;

    public WallpaperEngineBase(WallpaperServiceBase service) {
        // Engine is an inner class of WallpaperService, so the outer instance is bound by this
        // qualified super call.
        service.super();
        this.service = service;
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        this.glView = new WallpaperGlView(this, this.service);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.glView.detach();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if(!this.rendererSet) {
            return;
        }
        if(visible) {
            this.glView.onResume();
            return;
        }
        this.glView.onPause();
    }
}
