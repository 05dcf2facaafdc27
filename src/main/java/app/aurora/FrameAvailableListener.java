/*
 * Handles new-frame events from a SurfaceTexture for one of two owners, chosen by type. Type 0
 * only forwards the event to the VideoFilterRenderer's listener and leaves the texture update to
 * that renderer's draw pass. Any other type latches the frame into the FrameRenderer itself. It
 * then finishes a pending one-shot render, draws continuously while running, or marks the renderer
 * released.
 */
package app.aurora;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;

import java.util.concurrent.CountDownLatch;

import render.FrameRenderer;

public final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    public final int type;
    public final Object target;

    public FrameAvailableListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        switch (this.type) {
            case 0:
                VideoFilterRenderer videoFilterRenderer = (VideoFilterRenderer) this.target;
                VideoFrameListener videoFrameListener = videoFilterRenderer.listener;
                if (videoFrameListener != null) {
                    videoFrameListener.onFrameReady();
                }
                return;
            default:
                FrameRenderer frameRenderer = (FrameRenderer) this.target;
                SurfaceTexture surfaceTexture2 = frameRenderer.surfaceTexture;
                if (surfaceTexture2 != null) {
                    // The frame is latched here on the callback thread; if that throws, nothing is
                    // flagged or drawn.
                    try {
                        surfaceTexture2.updateTexImage();
                    } catch (Exception e) {
                        return;
                    }
                    frameRenderer.frameAvailable = true;
                    CountDownLatch countDownLatch = frameRenderer.latch;
                    if (countDownLatch != null) {
                        // Clearing the latch before counting down makes it one-shot. Later frames
                        // fall through to the running branch instead of drawing again at the
                        // requested timestamp.
                        frameRenderer.latch = null;
                        if (frameRenderer.outputSurface != EGL14.EGL_NO_SURFACE) {
                            frameRenderer.drawFrame(frameRenderer.presentationTimeNs);
                        }
                        countDownLatch.countDown();
                        return;
                    }
                    if (frameRenderer.running) {
                        if (frameRenderer.outputSurface != EGL14.EGL_NO_SURFACE) {
                            frameRenderer.drawFrame(-1L);
                            return;
                        }
                        return;
                    }
                    // Reached only when no render was pending and the renderer is not running.
                    frameRenderer.released = true;
                    return;
                }
                return;
        }
    }
}
