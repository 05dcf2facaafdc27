/*
 * Draws a full-screen shader aurora with OpenGL ES 2.0 on the GLSurfaceView render thread.
 * onSurfaceCreated loads, compiles and links the shaders, caches uniform and attribute locations
 * and loads the theme colours; onSurfaceChanged records the viewport size; onDrawFrame uploads
 * time, resolution, smoothed tilt and the three colours and draws the quad. Tilt comes from the
 * shared TiltSensorListener, and colours from the aurora_theme_colors file, reread every 60 frames
 * and whenever loadThemeColors is called.
 */
package app.aurora;

import app.backup.AppUtils;
import app.backup.TiltSensorListener;
import app.color2.OrbitUtils;
import mathutil.MathUtils;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class AuroraRenderer implements GLSurfaceView.Renderer {
    public final Context context;
    public final TiltSensorListener gyroState;
    public int positionAttrib;
    public int primeColorUniform;
    public int accentColorUniform;
    public int secondColorUniform;
    public int resolutionUniform;
    public int gyroUniform;
    public int timeUniform;
    /**
     * A failed link resets this to 0, and onDrawFrame draws nothing while it is 0.
     */
    public int program;
    /**
     * RGB channels in 0..1, filled by colorToFloats and uploaded as vec3 uniforms on every frame;
     * the next two arrays work the same way.
     */
    public final float[] primeColor = new float[3];
    public final float[] secondColor = new float[3];
    public final float[] accentColor = new float[3];
    public int frameCount;
    public long startTime;
    /**
     * Shader time in seconds, stepped in onDrawFrame so it moves at most one second per frame
     * unless the gap exceeds 2.5 s.
     */
    public float timeOffset = 0f;
    /**
     * Start at 1 so uResolution is never zero before onSurfaceChanged supplies the real size.
     */
    public int viewWidth = 1;
    public int viewHeight = 1;
    /**
     * Direct buffer in native byte order, as GLES20 client-side attribute pointers need.
     */
    public final FloatBuffer vertexBuffer;

    /**
     * Clip-space corners in triangle-strip order, so four vertices cover the whole viewport.
     */
    public static final float[] QUAD_VERTICES = new float[] {
        -1f, -1f,
        1f, -1f,
        -1f, 1f,
        1f, 1f,
    };

    public AuroraRenderer(Context context, TiltSensorListener gyroState) {
        this.context = context.getApplicationContext();
        this.gyroState = gyroState;
        ByteBuffer buf = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4);
        buf.order(ByteOrder.nativeOrder());
        vertexBuffer = buf.asFloatBuffer();
        // Rewound to 0 so GL reads from the first vertex.
        vertexBuffer.put(QUAD_VERTICES).position(0);
    }

    @Override public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Each new surface restarts the shader clock at 0.
        startTime = System.currentTimeMillis();
        timeOffset = 0f;
        GLES20.glClearColor(0.008f, 0.01f, 0.05f, 1f);

        // Raw resources holding the vertex and fragment shader sources.
        String vertexSrc = readRawShader(2131886081);
        String fragSrc = readRawShader(2131886080);
        if (vertexSrc.isEmpty() || fragSrc.isEmpty()) {
            Log.e("AuroraRenderer", "Failed to load shaders");
            return;
        }

        int vs = compileShader(GLES20.GL_VERTEX_SHADER, vertexSrc);
        int fs = compileShader(GLES20.GL_FRAGMENT_SHADER, fragSrc);
        if (vs == 0 || fs == 0) {
            Log.e("AuroraRenderer", "Shader compile failed");
            return;
        }

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e("AuroraRenderer", "Program link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
            return;
        }

        // Deletion is deferred while the shaders stay attached to the linked program.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);

        // A name absent from the shaders yields -1, and GLES20 ignores uniform calls on location
        // -1.
        timeUniform = GLES20.glGetUniformLocation(program, "uTime");
        resolutionUniform = GLES20.glGetUniformLocation(program, "uResolution");
        gyroUniform = GLES20.glGetUniformLocation(program, "uGyroOffset");
        primeColorUniform = GLES20.glGetUniformLocation(program, "uPrimeColor");
        secondColorUniform = GLES20.glGetUniformLocation(program, "uSecondColor");
        accentColorUniform = GLES20.glGetUniformLocation(program, "uAccentColor");
        positionAttrib = GLES20.glGetAttribLocation(program, "aPosition");

        loadThemeColors();
    }

    @Override public final void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override public final void onDrawFrame(GL10 gl) {
        if (program == 0) return;

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);

        // Advance the shader clock; after a stall of more than a second it catches up one second per frame.
        float elapsed = (System.currentTimeMillis() - startTime) / 1000f;
        // Example: elapsed 10.0 and timeOffset 8.2 give dt 1.8, so timeOffset becomes 9.2; a dt of
        // 3.0, or a negative dt after the clock moves back, snaps straight to elapsed.
        float dt = elapsed - timeOffset;
        if (dt < 0f) timeOffset = elapsed;
        else if (dt > 2.5f) timeOffset = elapsed;
        else if (dt > 1.0f) {
            timeOffset = timeOffset + 1.0f;
        } else {
            timeOffset = elapsed;
        }

        GLES20.glUniform1f(timeUniform, timeOffset);
        GLES20.glUniform2f(resolutionUniform, viewWidth, viewHeight);

        // Smooth the tilt towards the latest sensor values.
        gyroState.rawX = MathUtils.lerp(gyroState.tiltX, gyroState.rawX, 0.08f, gyroState.rawX);
        gyroState.rawY = MathUtils.lerp(gyroState.tiltY, gyroState.rawY, 0.08f, gyroState.rawY);

        // The smoothed tilt is scaled by 5 before it reaches uGyroOffset.
        GLES20.glUniform2f(gyroUniform, gyroState.rawX * 5.0f, gyroState.rawY * 5.0f);

        frameCount++;
        // Rereads the colour file on the render thread, so a changed file shows within 60 drawn
        // frames.
        if (frameCount % 60 == 0) {
            loadThemeColors();
        }

        GLES20.glUniform3f(primeColorUniform, primeColor[0], primeColor[1], primeColor[2]);
        GLES20.glUniform3f(secondColorUniform, secondColor[0], secondColor[1], secondColor[2]);
        GLES20.glUniform3f(accentColorUniform, accentColor[0], accentColor[1], accentColor[2]);

        // The attribute array is enabled only for this draw and disabled right after it.
        GLES20.glEnableVertexAttribArray(positionAttrib);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttrib);
    }

    /**
     * Reads three colour ints in the order prime, second, accent; a null result or fewer than
     * three values falls back to fixed defaults, with second and accent sharing one.
     */
    public final void loadThemeColors() {
        boolean flag = OrbitUtils.adaptiveIconsOn;
        int[] colors = AppUtils.readIntLines(3, context, "aurora_theme_colors");
        if (colors == null || colors.length < 3) {
            colorToFloats(Color.parseColor("#4BA1D0"), primeColor);
            colorToFloats(Color.parseColor("#A9BDEB"), secondColor);
            colorToFloats(Color.parseColor("#A9BDEB"), accentColor);
            return;
        }
        colorToFloats(colors[0], primeColor);
        colorToFloats(colors[1], secondColor);
        colorToFloats(colors[2], accentColor);
    }

    /**
     * Drops alpha and scales each 0..255 channel to 0..1; for example #4BA1D0 gives red 75/255,
     * about 0.294.
     */
    public static void colorToFloats(int color, float[] out) {
        out[0] = Color.red(color) / 255f;
        out[1] = Color.green(color) / 255f;
        out[2] = Color.blue(color) / 255f;
    }

    /**
     * Adds a newline after each line so shader compiler line numbers match the resource; returns
     * an empty string on an IOException, which onSurfaceCreated checks for.
     */
    public final String readRawShader(int resId) {
        try {
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getResources().openRawResource(resId)));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            Log.e("AuroraRenderer", "Read shader failed", e);
            return "";
        }
    }

    /**
     * Returns the shader handle, or 0 after logging the info log and deleting the shader when
     * compilation fails.
     */
    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("AuroraRenderer", "Shader compile: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
