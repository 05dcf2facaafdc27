package zennotec.launcher.evviro.livebg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;

import app.animation.view.BackgroundPrefs;
import app.animation.view.IdleAwareView;

/**
 * Live wallpaper that shows the animated background style picked in the background settings
 * (BackgroundPrefs bg_style 1-10) behind every app, not only the home screen. The style's view is
 * built off-window, sized to the surface and drawn onto it while the wallpaper is visible.
 */
public class OrbitBackgroundWallpaperService extends WallpaperService {
    public static final int state = 0;

    @Override
    public Engine onCreateEngine() {
        return new BackgroundEngine();
    }

    public final class BackgroundEngine extends Engine implements Runnable {
        /** Same frame pace as IdleAwareView.shouldDrawFrame. */
        public static final long FRAME_MS = 42;

        public final Handler handler = new Handler(Looper.getMainLooper());
        public IdleAwareView view;
        public int style = -1;
        public int width;
        public int height;
        public boolean visible;
        public float pageOffset = 0.5f;

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.width = width;
            this.height = height;
            layoutView();
            drawFrame();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // The style may have been changed in the settings while the wallpaper was hidden.
                int current = BackgroundPrefs.getInstance(OrbitBackgroundWallpaperService.this).getBgStyle();
                if (current != style || view == null) {
                    releaseView();
                    style = current;
                    view = BackgroundPrefs.createView(OrbitBackgroundWallpaperService.this, current);
                    layoutView();
                }
                if (view != null) {
                    view.setPageOffset(pageOffset);
                    view.startAnimation();
                }
                drawFrame();
            } else {
                handler.removeCallbacks(this);
                if (view != null) view.stopAnimation();
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
            pageOffset = xOffset;
            if (view != null) view.setPageOffset(xOffset);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            visible = false;
            handler.removeCallbacks(this);
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(this);
            releaseView();
            super.onDestroy();
        }

        @Override
        public void run() {
            drawFrame();
        }

        public void layoutView() {
            if (view == null || width <= 0 || height <= 0) return;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }

        public void releaseView() {
            if (view != null) {
                view.stopAnimation();
                view = null;
            }
        }

        /**
         * Style 0 (no animated style) leaves a black surface. The next frame is queued only while
         * visible, so a hidden wallpaper costs nothing.
         */
        public void drawFrame() {
            handler.removeCallbacks(this);
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.BLACK);
                    if (view != null) view.draw(canvas);
                }
            } finally {
                if (canvas != null) holder.unlockCanvasAndPost(canvas);
            }
            if (visible && view != null) handler.postDelayed(this, FRAME_MS);
        }
    }
}
