/*
 * Adapts a single stored object to the ArticleLoader callbacks: onTransitionStart calls its run
 * method. Every other callback, such as end, pause, resume and cancel, does nothing.
 */
package app.util;

public final class RunnableTransitionListener implements ArticleLoader {
    public final androidx.fragment.app.i runnable;

    @Override
    public void onTransitionCancel() {
    }

    @Override
    public void onTransitionEnd(WallpaperCallback callback) {
    }

    @Override
    public void onTransitionPause(WallpaperCallback callback) {
    }

    @Override
    public void onTransitionResume() {
    }

    public RunnableTransitionListener(androidx.fragment.app.i runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onTransitionStart(WallpaperCallback callback) {
        this.runnable.run();
    }
}
