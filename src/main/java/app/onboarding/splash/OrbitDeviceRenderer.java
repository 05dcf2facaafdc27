/*
 * Draws on the GL thread while other threads write tilt, aspect and page bitmaps under this
 * object's monitor. onSurfaceCreated must run first, since it builds the shader program, the quad
 * buffer and the five texture names. Each frame takes one synchronized snapshot that steps the
 * tilt physics, uploads changed pages and picks the flash level and page. It then draws two quads
 * with one shader, the body and then the screen. The lock is taken again only while the tilt
 * builds the model matrix.
 */
package app.onboarding.splash;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the onboarding device: an accent-lit body with rounded corners and a screen that shows
 * the five preview pages in turn, the home page (2) in the middle of the run. OrbitDeviceView
 * drives the tilt; every field it touches is guarded by this object's lock. About 1.2 s into the
 * animation the screen flashes once.
 */
public final class OrbitDeviceRenderer implements GLSurfaceView.Renderer {
    /**
     * Start of both the page cycle and the flash timing.
     */
    public long animStart = System.currentTimeMillis();
    public boolean flashTriggered;
    /**
     * -1 means the flash has not started.
     */
    public long flashStart = -1L;
    public float tiltX;
    public float tiltY;
    public float tiltVelX;
    public float tiltVelY;
    public boolean tiltPaused;
    public float[] accentColor = {0.29f, 0.63f, 0.82f};
    /** Long side over short side of the device. */
    public float deviceAspect = 2.0f;

    public final Bitmap[] pages = new Bitmap[5];
    public final boolean[] pageDirty = new boolean[5];
    public final int[] textures = new int[5];
    public final float[] projection = new float[16];
    public final float[] view = new float[16];
    public final float[] model = new float[16];
    public final float[] mvp = new float[16];
    public final float[] scratch = new float[16];
    public FloatBuffer quad;
    public int program;
    /**
     * 0 until the first frame, so that frame steps the physics by dt 0.
     */
    public long lastFrame;

    public static final String VERTEX =
            "uniform mat4 uMvp; attribute vec2 aPos; varying vec2 vUv;"
            + "void main() { vUv = aPos * 0.5 + 0.5; gl_Position = uMvp * vec4(aPos, 0.0, 1.0); }";
    /**
     * d grows from 0 to 1 across a corner region, sized by uCorner in UV units; fragments outside
     * that quarter ellipse are discarded. v is flipped so the bitmap's top row shows at the top.
     * uFlash blends towards white.
     */
    public static final String FRAGMENT =
            "precision mediump float; varying vec2 vUv; uniform sampler2D uTex; uniform int uTextured;"
            + "uniform vec4 uColor; uniform float uFlash; uniform vec2 uCorner;"
            + "void main() { vec2 d = max(abs(vUv - 0.5) - (0.5 - uCorner), 0.0) / uCorner;"
            + " if (dot(d, d) > 1.0) discard;"
            + " vec4 c = uTextured == 1 ? texture2D(uTex, vec2(vUv.x, 1.0 - vUv.y)) : uColor;"
            + " gl_FragColor = vec4(mix(c.rgb, vec3(1.0), uFlash), c.a); }";

    public static float clamp2(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public synchronized void setZoom(float aspect) {
        // At least 1, so the device is never wider than tall; 0.5 becomes 1, giving a square.
        deviceAspect = Math.max(1.0f, aspect);
    }

    /**
     * The bitmap is uploaded on the GL thread with the next frame.
     */
    public synchronized void setPageBitmap(int page, Bitmap bitmap) {
        pages[page] = bitmap;
        pageDirty[page] = true;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        program = link(compile(GLES20.GL_VERTEX_SHADER, VERTEX), compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        // The four corners in triangle-strip order make one full quad.
        float[] corners = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        // Four bytes per float in a native-order direct buffer, the form glVertexAttribPointer
        // reads.
        quad = ByteBuffer.allocateDirect(corners.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(corners).position(0);
        GLES20.glGenTextures(5, textures, 0);
        synchronized (this) {
            // A new context has lost every texture, so all pages go up again.
            for (int i = 0; i < 5; i++) pageDirty[i] = pages[i] != null;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // 30 degree vertical view; max(1, height) keeps a zero height from dividing by zero.
        Matrix.perspectiveM(projection, 0, 30f, (float) width / Math.max(1, height), 1f, 20f);
        Matrix.setLookAtM(view, 0, 0f, 0f, 6f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        long now = System.currentTimeMillis();
        float flash = 0f;
        int page;
        float aspect;
        float[] accent;
        boolean textured;
        synchronized (this) {
            // dt is capped at 0.05 s, so a 200 ms stall steps the tilt only 0.05 s.
            float dt = lastFrame == 0L ? 0f : Math.min(0.05f, (now - lastFrame) / 1000f);
            lastFrame = now;
            if (!tiltPaused) {
                // A fling coasts and slows down; the pitch springs back towards level.
                tiltX += tiltVelX * dt;
                // Pitch stays within ±38 degrees.
                tiltY = clamp2(tiltY + tiltVelY * dt, -38f, 38f);
                // At dt 0.016 the decay is about 0.961, so about 4% of the speed is lost each
                // frame.
                float decay = (float) Math.exp(-2.5f * dt);
                tiltVelX *= decay;
                // The spring pulls against the pitch; at tiltY 20 and dt 0.016 it takes 1.28 deg/s
                // off the speed.
                tiltVelY = tiltVelY * decay - tiltY * 4f * dt;
            }
            for (int i = 0; i < 5; i++) {
                if (pageDirty[i] && pages[i] != null && !pages[i].isRecycled()) {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, pages[i], 0);
                }
                // The flag is cleared even when the upload was skipped, so a recycled bitmap is
                // not retried until set again.
                pageDirty[i] = false;
            }
            long elapsed = now - animStart;
            if (!flashTriggered && elapsed >= 1200L) {
                flashTriggered = true;
                flashStart = now;
            }
            if (flashStart >= 0L && now - flashStart < 400L) {
                // A linear fade from 1 to 0 over 400 ms; 100 ms in gives 0.75.
                flash = 1f - (now - flashStart) / 400f;
            }
            // Each page shows for 2.5 s, starting with the home page; a page without art shows home.
            page = (int) ((2 + elapsed / 2500L) % 5);
            // Elapsed 8000 ms gives (2 + 3) % 5 = page 0.
            if (pages[page] == null) page = 2;
            aspect = deviceAspect;
            accent = accentColor;
            textured = pages[page] != null;
        }
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(program);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, quad);

        float halfH = 1.6f;
        // halfH 1.6 and aspect 2 give halfW 0.8.
        float halfW = halfH / aspect;
        synchronized (this) {
            Matrix.setIdentityM(model, 0);
            // Pitch goes in before yaw, so the model is turned round its own vertical axis first
            // and then tipped.
            Matrix.rotateM(model, 0, tiltY, 1f, 0f, 0f);
            Matrix.rotateM(model, 0, tiltX, 0f, 1f, 0f);
        }
        // The body, a little larger than the screen, lit in the accent colour.
        drawQuad(halfW * 1.06f, halfH * 1.03f, 0f, false, 0, new float[]{accent[0] * 0.35f, accent[1] * 0.35f, accent[2] * 0.35f, 1f}, 0f);
        // Drawn after the body and 0.01 nearer the camera, so the screen covers the body's middle.
        drawQuad(halfW, halfH, 0.01f, textured, textures[page], new float[]{0.02f, 0.03f, 0.05f, 1f}, flash);
    }

    /**
     * For halfW 0.8 and halfH 1.6, uCorner is (0.12, 0.06), and both give 0.192 units (0.12 × 1.6
     * and 0.06 × 3.2), so the corners stay round. The matrices chain as projection × view × model
     * × scratch, with mvp as a temporary.
     */
    public final void drawQuad(float halfW, float halfH, float z, boolean textured, int texture, float[] color, float flash) {
        Matrix.setIdentityM(scratch, 0);
        Matrix.translateM(scratch, 0, 0f, 0f, z);
        Matrix.scaleM(scratch, 0, halfW, halfH, 1f);
        float[] placed = new float[16];
        Matrix.multiplyMM(placed, 0, model, 0, scratch, 0);
        Matrix.multiplyMM(mvp, 0, view, 0, placed, 0);
        Matrix.multiplyMM(placed, 0, projection, 0, mvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvp"), 1, false, placed, 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTextured"), textured ? 1 : 0);
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "uColor"), 1, color, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uFlash"), flash);
        // Corner radius: 12% of the width, as a share of each side.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uCorner"), 0.12f, 0.12f * halfW / halfH);
        if (textured) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTex"), 0);
        }
        // Four strip vertices make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Returns the shader handle for link.
     */
    public static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public static int link(int vertex, int fragment) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        return program;
    }
}
