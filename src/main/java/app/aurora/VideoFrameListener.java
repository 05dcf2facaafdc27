/*
 * Gets the renderer's new SurfaceTexture, then a call per arriving frame.
 */
package app.aurora;

import android.graphics.SurfaceTexture;

public interface VideoFrameListener {
    void onSurfaceTextureReady(SurfaceTexture surfaceTexture);
    void onFrameReady();
}
