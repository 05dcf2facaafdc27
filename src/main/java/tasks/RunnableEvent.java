package tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.aurora.ParallaxRenderer;

/**
 * Decodes the parallax image and its depth map off the GL thread and hands both to the renderer,
 * which uploads them on its next frame. A decode that a newer loadImages call has overtaken is
 * dropped.
 */
public final class RunnableEvent implements Runnable {
    public final ParallaxRenderer renderer;
    public final String imagePath;
    public final String depthPath;

    public RunnableEvent(ParallaxRenderer renderer, String imagePath, String depthPath, int kind) {
        this.renderer = renderer;
        this.imagePath = imagePath;
        this.depthPath = depthPath;
    }

    @Override
    public void run() {
        Bitmap image = BitmapFactory.decodeFile(imagePath);
        Bitmap depth = BitmapFactory.decodeFile(depthPath);
        synchronized (renderer) {
            if (imagePath.equals(renderer.imagePath) && depthPath.equals(renderer.depthPath)) {
                renderer.pendingImage = image;
                renderer.pendingDepth = depth;
                renderer.dirty = true;
                return;
            }
        }
        if (image != null) image.recycle();
        if (depth != null) depth.recycle();
    }
}
