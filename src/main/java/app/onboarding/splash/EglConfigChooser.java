/*
 * Picks the EGL configuration for the device surface by asking eglChooseConfig for a multisampled
 * RGBA8888, 16-bit-depth, ES 2 setup, then for the same setup without the sample attributes, and
 * throws when neither matches.
 */
package app.onboarding.splash;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * RGBA8888 with a 16 bit depth buffer for the device model, with 4x multisampling where the GPU
 * offers it and without it otherwise.
 */
public final class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * 4 is the EGL renderable-type bit for OpenGL ES 2, which EGL10 does not define.
     */
    public static final int EGL_OPENGL_ES2_BIT = 4;

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        EGLConfig config = choose(egl, display, new int[]{
                EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 4, EGL10.EGL_NONE});
        if (config == null) {
            // The fallback drops only the two sample attributes, so colour, depth and ES 2 support
            // stay required.
            config = choose(egl, display, new int[]{
                    EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE});
        }
        if (config == null) throw new IllegalArgumentException("No RGBA8888 GLES2 config");
        return config;
    }

    public static EGLConfig choose(EGL10 egl, EGLDisplay display, int[] attributes) {
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // One slot is asked for, so the first match in EGL's ranking is taken; a false return or
        // zero matches both give null.
        if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0) return null;
        return configs[0];
    }
}
