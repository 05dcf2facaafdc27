/*
 * Runnable posted by AuroraWallpaperEngine, where action selects the job: 0 reloads the renderer's
 * theme colours, and any other value forwards that reload to the GL thread.
 */
package app.aurora;

public final class EngineTask implements Runnable {

    public final int action;

    public final AuroraWallpaperEngine engine;

    public EngineTask(AuroraWallpaperEngine engine, int action) {
        this.action = action;
        this.engine = engine;
    }

    @Override
    public final void run() {
        switch(this.action) {
            case 0: {
                // Runs on the GL thread.
                this.engine.renderer.loadThemeColors();
                return;
            }
            default: {
                // Theme colours changed: reload them on the GL thread and redraw.
                AuroraWallpaperEngine engine = this.engine;
                if(engine.glView != null && engine.renderer != null) {
                    // queueEvent runs action 0 on the GL thread, the thread where onDrawFrame
                    // reads the colour arrays.
                    engine.glView.queueEvent(new EngineTask(engine, 0));
                    engine.glView.requestRender();
                }
            }
        }
    }
}
