/*
 * Turns frames written to a Surface into centre-cropped draws on another Surface, entirely on one
 * GL thread started by the constructor. initEgl must run before initProgram, because the GL calls
 * that build the program and texture need a current context, which the pbuffer supplies. drawFrame
 * needs a linked program and a current output surface, or it returns without drawing. The volatile
 * fields are the ones touched from more than one thread; release hands teardown to the render
 * thread and blocks the caller until it finishes or a second passes.
 */
package render;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import app.aurora.FrameAvailableListener;
import app.backup.DispatchTask;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Draws decoded video frames without a GLSurfaceView. A player or decoder writes into
 * {@link #surface}; each frame lands in {@link #surfaceTexture} and is drawn, centre-cropped, into
 * {@link #outputSurface}, an EGL window surface on the caller's Surface. All GL work runs on the
 * renderer's own thread: setup is BackgroundTask2 kind 25, a new video size DeferredAction kind 2,
 * teardown DispatchTask kind 4, frames FrameAvailableListener kind 1.
 */
public final class FrameRenderer {
    /**
     * Texture coordinates are scaled about their centre by u_Crop before the frame's transform
     * applies; a crop of 0.5 maps u from 0..1 to 0.25..0.75, so only the middle half is sampled.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 a_Position;\nattribute vec4 a_TexCoord;\nuniform mat4 u_StMatrix;\n"
            + "uniform vec2 u_Crop;\nvarying vec2 v_TexCoord;\nvoid main() {\n"
            + "    gl_Position = a_Position;\n    vec2 t = (a_TexCoord.xy - 0.5) * u_Crop + 0.5;\n"
            + "    v_TexCoord = (u_StMatrix * vec4(t, 0.0, 1.0)).xy;\n}\n";
    /**
     * An external OES texture can only be read through samplerExternalOES, which needs this
     * extension line.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n"
            + "uniform samplerExternalOES u_Texture;\nvarying vec2 v_TexCoord;\n"
            + "void main() {\n    gl_FragColor = texture2D(u_Texture, v_TexCoord);\n}\n";
    /** A full-screen triangle strip: x, y and then u, v for each corner. */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f};

    public final String tag;
    public final HandlerThread thread;
    public final Handler handler;
    /**
     * These hold EGL's "none" values until initEgl replaces them.
     */
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLConfig eglConfig;
    /** A 1x1 surface that keeps the context current while there is no output. */
    public EGLSurface pbufferSurface = EGL14.EGL_NO_SURFACE;
    public EGLSurface outputSurface = EGL14.EGL_NO_SURFACE;
    /**
     * Zero sizes leave the crop at 1 in drawFrame.
     */
    public int outputWidth;
    public int outputHeight;
    /**
     * Zero means no linked program, and drawFrame then skips drawing.
     */
    public int program;
    public int textureId;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public final float[] stMatrix = new float[16];
    /**
     * glVertexAttribPointer needs a direct buffer in native byte order, hence the allocateDirect
     * call.
     */
    private final FloatBuffer quad;
    public volatile boolean frameAvailable;
    /** Set while playing, so each new frame is drawn as it arrives. */
    public volatile boolean running;
    public volatile boolean released;
    /** One waiter for the next frame, drawn with {@link #presentationTimeNs}. */
    public volatile CountDownLatch latch;
    public long presentationTimeNs;
    /**
     * Zero dimensions turn cropping off; the video is then stretched over the output.
     */
    public volatile int videoWidth;
    public volatile int videoHeight;

    public FrameRenderer(String tag) {
        this.tag = tag;
        // The thread starts here, so every handler post made after construction runs on it.
        this.thread = new HandlerThread(tag);
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
        // QUAD has 16 floats at 4 bytes each, so the buffer is 64 bytes.
        this.quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, so it is rewound for reads.
        this.quad.put(QUAD).position(0);
    }

    public void initEgl() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor into version[1].
        if (eglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        // The window surface and the pbuffer are both created from this one config, so it must
        // support both surface types.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // At most one config is requested; a count of 0 means no config matched.
        if (!EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new RuntimeException("eglChooseConfig failed");
        }
        eglConfig = configs[0];
        // Client version 2 matches the GLSL ES 1.0 shaders above.
        eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed");
        }
        pbufferSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig,
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        if (!EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    /** Links the program and creates the external texture, its SurfaceTexture and Surface. */
    public void initProgram() {
        int vertex = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On a link failure, program is set back to 0 so drawFrame keeps returning early.
        if (status[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            program = 0;
            throw new RuntimeException("link failed: " + log);
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // GL_TEXTURE_EXTERNAL_OES, sampled linearly and clamped at the edges.
        GLES20.glBindTexture(36197, textureId);
        GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(textureId);
        // Frame callbacks are delivered through the renderer's handler, so they run on the render
        // thread.
        surfaceTexture.setOnFrameAvailableListener(new FrameAvailableListener(1, this), handler);
        // Producers write into this Surface; each frame they write becomes the texture's image.
        surface = new Surface(surfaceTexture);
    }

    /**
     * Returns the shader handle, or deletes the shader and throws with the driver's log when
     * compiling fails.
     */
    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("compile failed: " + log);
        }
        return shader;
    }

    /** Makes the pbuffer current again and destroys the window surface, if there is one. */
    public void destroyOutputSurface() {
        if (outputSurface == EGL14.EGL_NO_SURFACE) {
            return;
        }
        // The pbuffer is made current first, so the window surface is no longer current when it is
        // destroyed.
        EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext);
        EGL14.eglDestroySurface(eglDisplay, outputSurface);
        outputSurface = EGL14.EGL_NO_SURFACE;
    }

    /**
     * Draws the latest frame into the output, cropped to its aspect ratio. A time of -1 leaves the
     * presentation time to the surface's consumer.
     */
    public void drawFrame(long timeNs) {
        // If the output surface cannot be made current, for example when there is none, nothing is
        // drawn.
        if (program == 0 || !EGL14.eglMakeCurrent(eglDisplay, outputSurface, outputSurface, eglContext)) {
            return;
        }
        // The matrix belongs to the image the SurfaceTexture last latched and corrects its
        // orientation and any padding.
        surfaceTexture.getTransformMatrix(stMatrix);
        float cropX = 1f;
        float cropY = 1f;
        // Example: a 1920x1080 video (1.778) on a 1080x1920 output (0.5625) gives cropX = 0.5625 /
        // 1.778 ≈ 0.316, so the middle third of the width fills the full height; a narrower video
        // crops Y instead.
        if (videoWidth > 0 && videoHeight > 0 && outputWidth > 0 && outputHeight > 0) {
            float video = (float) videoWidth / videoHeight;
            float output = (float) outputWidth / outputHeight;
            if (video > output) {
                cropX = output / video;
            } else {
                cropY = video / output;
            }
        }
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(36197, textureId);
        // The sampler reads texture unit 0, where the texture was just bound.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_Texture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "u_StMatrix"), 1, false, stMatrix, 0);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "u_Crop"), cropX, cropY);
        int position = GLES20.glGetAttribLocation(program, "a_Position");
        int texCoord = GLES20.glGetAttribLocation(program, "a_TexCoord");
        quad.position(0);
        // Each vertex is 16 bytes (four floats): the position is the first two, and the texture
        // coordinates start two floats in.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        // A negative time, such as -1, leaves the timestamp to the consumer.
        if (timeNs >= 0) {
            EGLExt.eglPresentationTimeANDROID(eglDisplay, outputSurface, timeNs);
        }
        // The frame only reaches the output Surface when the buffers are swapped.
        EGL14.eglSwapBuffers(eglDisplay, outputSurface);
    }

    /** Tears the GL state down on the render thread, waits up to a second, then ends the thread. */
    public void release() throws InterruptedException {
        // Cleared first, so the renderer no longer counts as playing while teardown is queued.
        running = false;
        CountDownLatch done = new CountDownLatch(1);
        handler.post(new DispatchTask(this, 4, done));
        // The wait can time out after one second; the thread is then asked to quit anyway, and
        // quitSafely still lets messages already queued run first.
        done.await(1, TimeUnit.SECONDS);
        thread.quitSafely();
    }
}
