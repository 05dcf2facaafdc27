/*
 * OpenGL ES 2.0 renderer that draws one full-screen textured quad, sampling a colour image and a
 * depth map, with an offset recomputed each frame from the tilt listener's fields, parallaxAmount
 * and a slow circular sway, plus shadow and highlight tint uniforms taken from a TintParams.
 * onSurfaceCreated must run before any draw, since it builds the program, looks up every attribute
 * and uniform location and creates the two textures. Bitmaps reach the GL thread through
 * pendingImage and pendingDepth: onDrawFrame takes them under the renderer's monitor whenever
 * dirty is set, uploads and recycles them, so anything filling those fields has to use the same
 * lock and set dirty afterwards. loadImages only records the paths and starts a RunnableEvent
 * thread.
 */
package app.aurora;

import tasks.RunnableEvent;

import app.backup.TiltSensorListener;
import app.wallpaper.FilterConfig;
import app.wallpaper.TintParams;

import mathutil.MathUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class ParallaxRenderer implements GLSurfaceView.Renderer {
    public final Context context;
    public int depthMapUniform;
    /**
     * Starts with the same neutral values that applyConfig uses when filtering is off.
     */
    public final TintParams settings = new TintParams();
    public int highlightUniform;
    public int lumMinUniform;
    public int lumRangeUniform;
    public int offsetUniform;
    public Bitmap pendingDepth;
    public Bitmap pendingImage;
    public int positionAttrib;
    public final FloatBuffer positionBuffer;
    public int program;
    public int shadowUniform;
    public int strengthUniform;
    /**
     * Volatile so the GL thread's check outside the lock in onDrawFrame sees a flag set on another
     * thread.
     */
    public volatile boolean dirty = false;
    public volatile String imagePath = null;
    public volatile String depthPath = null;
    /**
     * Index 0 holds the colour image and index 1 the depth map; both names are generated in
     * onSurfaceCreated.
     */
    public final int[] textureIds = new int[2];
    public float parallaxAmount = 0.5f;
    public final TiltSensorListener camera;
    public int textureUniform;
    public final FloatBuffer texCoordBuffer;
    public int texCoordAttrib;
    public final long startTime = System.currentTimeMillis();

    public ParallaxRenderer(Context context, TiltSensorListener cameraChosen) {
        this.settings.lumRange = 1.0f;
        this.settings.configure(-16777216, -1, false, 0.0f, 0.0f, 1.0f);
        this.context = context;
        this.camera = cameraChosen;
        // 48 bytes is 4 vertices times 3 floats times 4 bytes; glVertexAttribPointer reads from
        // direct, native-order buffers like this.
        this.positionBuffer = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The corners run bottom-left, bottom-right, top-left, top-right, an order that lets four
        // vertices cover the quad as two triangles; position(0) rewinds the buffer so GL reads
        // from the first value.
        this.positionBuffer.put(new float[]{-1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f}).position(0);
        // 32 bytes is 4 vertices times 2 floats times 4 bytes; V is 1 at the bottom and 0 at the
        // top, so the bitmap's first row appears at the top of the screen.
        this.texCoordBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordBuffer.put(new float[]{0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f}).position(0);
    }

    /**
     * Returns the shader handle whether or not compilation succeeded; a failure shows only as the
     * logged info log.
     */
    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] ok = new int[1];
        GLES20.glGetShaderiv(shader, 35713, ok, 0);
        if (ok[0] == 0) {
            Log.e("ParallaxRenderer", "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /**
     * Leaves textureId bound on the active unit; the filter and wrap parameters are set before the
     * bitmap is uploaded at mip level 0.
     */
    public static void uploadTexture(int textureId, Bitmap bitmap) {
        GLES20.glBindTexture(3553, textureId);
        GLES20.glTexParameteri(3553, 10241, 9729);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        GLUtils.texImage2D(3553, 0, bitmap, 0);
    }

    /**
     * Joins lines with a newline each, so any non-empty result ends with one; on IOException it
     * returns an empty string, which is then handed to compileShader.
     */
    public static String readRawResource(Context context, int resourceId) {
        InputStream is = context.getResources().openRawResource(resourceId);
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                sb.append(line).append("\n");
            }
            br.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Mode 1 or a strength of zero or less resets to neutral values; otherwise strength is
     * converted from percent, e.g. 40 becomes 0.4, alongside the colours and luminance bounds.
     */
    public final void applyConfig(FilterConfig filterConfig) {
        TintParams p = this.settings;
        if (filterConfig.mode == 1 || filterConfig.strength <= 0) {
            p.configure(-16777216, -1, false, 0.0f, 0.0f, 1.0f);
            return;
        }
        p.configure(filterConfig.shadowColor, filterConfig.highlightColor, filterConfig.swap,
                filterConfig.strength / 100.0f, filterConfig.lumMin, filterConfig.lumMax);
    }

    /**
     * The paths are stored before the thread starts, so they always hold the latest request; each
     * call starts its own loading thread.
     */
    public final void loadImages(String imagePath, String depthPath) {
        boolean xy = imagePath.equals(this.imagePath) && depthPath.equals(this.depthPath);
        this.imagePath = imagePath;
        this.depthPath = depthPath;
        new Thread(new RunnableEvent(this, imagePath, depthPath, 12)).start();
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        // The colour buffer is cleared every frame before any upload.
        GLES20.glClear(16384);
        if (this.dirty) {
            Bitmap userBmp = null;
            Bitmap depthBmp = null;
            // The pending bitmaps are taken and set to null under the lock, so each is uploaded at
            // most once, while the GL calls run outside the lock.
            synchronized (this) {
                this.dirty = false;
                if (this.pendingImage != null) {
                    userBmp = this.pendingImage;
                    this.pendingImage = null;
                }
                if (this.pendingDepth != null) {
                    depthBmp = this.pendingDepth;
                    this.pendingDepth = null;
                }
            }
            if (userBmp != null) {
                uploadTexture(this.textureIds[0], userBmp);
                // Recycled right after upload, since the texture now holds the pixels; the bitmap
                // must not be used again.
                userBmp.recycle();
            }
            if (depthBmp != null) {
                uploadTexture(this.textureIds[1], depthBmp);
                depthBmp.recycle();
            }
        }
        GLES20.glUseProgram(this.program);
        float userX = this.parallaxAmount;
        float trackedX = this.camera.tiltX;
        TiltSensorListener camera = this.camera;
        float x = camera.rawX;
        // rawX and rawY are written back into the tilt listener, so each frame builds on the value
        // left by the one before.
        camera.rawX = MathUtils.scaleAdd(trackedX, x, 0.1f, x);
        float trackedY = this.camera.tiltY;
        TiltSensorListener camera2 = this.camera;
        float y = camera2.rawY;
        camera2.rawY = MathUtils.scaleAdd(trackedY, y, 0.1f, y);
        float finalX = MathUtils.scaleAdd(userX, 0.5f, 0.5f, this.camera.rawX);
        // The sway phase is elapsed seconds; sin and cos of it trace a circle of radius 0.25 once
        // every 2π seconds, about 6.28 s.
        double swayPhase = ((System.currentTimeMillis() - this.startTime) / 1000.0f) * 1.0f;
        float swayX = (float) Math.sin(swayPhase) * 0.25f;
        float swayY = (float) Math.cos(swayPhase) * 0.25f;
        // X combines parallaxAmount with rawX through scaleAdd and adds swayX; Y is rawY plus
        // swayY.
        GLES20.glUniform2f(this.offsetUniform, finalX + swayX, this.camera.rawY + swayY);
        TintParams s = this.settings;
        int shadowLocation = this.shadowUniform;
        int highlightLocation = this.highlightUniform;
        int strengthLocation = this.strengthUniform;
        int lumMinLocation = this.lumMinUniform;
        int lumRangeLocation = this.lumRangeUniform;
        // Tint uniforms are sent every frame, so an applyConfig change shows on the next draw.
        GLES20.glUniform3f(shadowLocation, s.shadowR, s.shadowG, s.shadowB);
        GLES20.glUniform3f(highlightLocation, s.highlightR, s.highlightG, s.highlightB);
        GLES20.glUniform1f(strengthLocation, s.strength);
        GLES20.glUniform1f(lumMinLocation, s.lumMin);
        GLES20.glUniform1f(lumRangeLocation, s.lumRange);
        // The image goes to texture unit 0 and the depth map to unit 1, and each sampler uniform
        // is set to the matching unit number.
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.textureIds[0]);
        GLES20.glUniform1i(this.textureUniform, 0);
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(3553, this.textureIds[1]);
        GLES20.glUniform1i(this.depthMapUniform, 1);
        GLES20.glEnableVertexAttribArray(this.positionAttrib);
        // Stride 0 means tightly packed data: 3 floats per position and 2 per texture coordinate.
        GLES20.glVertexAttribPointer(this.positionAttrib, 3, 5126, false, 0, this.positionBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
        GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, 5126, false, 0, this.texCoordBuffer);
        GLES20.glDrawArrays(5, 0, 4);
        // One error code is read after the draw and only logged; the next frame draws as usual.
        int error = GLES20.glGetError();
        if (error != 0) {
            Log.e("ParallaxRenderer", "glDrawArrays error: " + error);
        }
        GLES20.glDisableVertexAttribArray(this.positionAttrib);
        GLES20.glDisableVertexAttribArray(this.texCoordAttrib);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        int vertexShader = compileShader(35633, readRawResource(this.context, 2131886092));
        int fragmentShader = compileShader(35632, readRawResource(this.context, 2131886091));
        this.program = GLES20.glCreateProgram();
        GLES20.glAttachShader(this.program, vertexShader);
        GLES20.glAttachShader(this.program, fragmentShader);
        GLES20.glLinkProgram(this.program);
        GLES20.glUseProgram(this.program);
        // Locations are looked up by their shader names once here and reused by every frame.
        this.positionAttrib = GLES20.glGetAttribLocation(this.program, "a_Position");
        this.texCoordAttrib = GLES20.glGetAttribLocation(this.program, "a_TexCoord");
        this.textureUniform = GLES20.glGetUniformLocation(this.program, "u_Texture");
        this.depthMapUniform = GLES20.glGetUniformLocation(this.program, "u_DepthMap");
        this.offsetUniform = GLES20.glGetUniformLocation(this.program, "u_Offset");
        this.shadowUniform = GLES20.glGetUniformLocation(this.program, "u_Shadow");
        this.highlightUniform = GLES20.glGetUniformLocation(this.program, "u_Highlight");
        this.strengthUniform = GLES20.glGetUniformLocation(this.program, "u_Strength");
        this.lumMinUniform = GLES20.glGetUniformLocation(this.program, "u_LumMin");
        this.lumRangeUniform = GLES20.glGetUniformLocation(this.program, "u_LumRange");
        // Only texture names are created here; their storage is allocated later by uploadTexture.
        GLES20.glGenTextures(2, this.textureIds, 0);
    }
}
