/*
 * Draws video frames through a color filter on a GLSurfaceView. onSurfaceCreated builds the shader
 * program from two raw resources, creates a texture with a SurfaceTexture over it, and hands that
 * SurfaceTexture to the VideoFrameListener for a video source to fill. Each new frame is reported
 * back through FrameAvailableListener and onFrameReady. onDrawFrame then latches the latest frame
 * and draws a full-screen quad with crop and filter uniforms. Filter values pass from FilterConfig
 * through applyConfig and setEffectParams into volatile fields that every draw reads.
 */
package app.aurora;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import app.wallpaper.FilterConfig;
import app.wallpaper.WallpaperFilterSettings;

import zennotec.launcher.evviro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class VideoFilterRenderer implements GLSurfaceView.Renderer {
  public static final float[] TEX_COORDS = {
    0.0f, 0.0f,
    1.0f, 0.0f,
    0.0f, 1.0f,
    1.0f, 1.0f
  };
  private static final String TAG = "VideoFilterRenderer";
  /**
   * The four corners of the clip-space square run bottom-left, bottom-right, top-left, top-right,
   * and pair in order with the TEX_COORDS entries.
   */
  public static final float[] VERTICES = {
    -1.0f, -1.0f, 0.0f,
    1.0f, -1.0f, 0.0f,
    -1.0f, 1.0f, 0.0f,
    1.0f, 1.0f, 0.0f
  };
  public final Context context;
  public int cropLocation;
  public volatile float highlightBlue;
  public volatile float highlightGreen;
  public int highlightLocation;
  public volatile float highlightRed;
  /**
   * Constructor sets this to 1.0 before applyConfig; setEffectParams keeps it at 0.001 or more.
   */
  public volatile float lumRange;
  public volatile float lumMin;
  public int lumRangeLocation;
  public int lumMinLocation;
  public final VideoFrameListener listener;
  public int positionLocation;
  public int program;
  public volatile float shadowBlue;
  public int shadowLocation;
  public volatile float shadowGreen;
  public volatile float shadowRed;
  public volatile float strength;
  public int strengthLocation;
  public int surfaceHeight;
  public int surfaceWidth;
  public SurfaceTexture surfaceTexture;
  public final FloatBuffer vertexBuffer;
  public volatile int videoHeight;
  public volatile int videoWidth;
  public final FloatBuffer texCoordBuffer;
  public int textureId;
  public int textureLocation;
  /**
   * The SurfaceTexture's 4x4 texture transform, refreshed every frame and sent to u_StMatrix.
   */
  public final float[] stMatrix = new float[16];
  public int texCoordLocation;
  public int stMatrixLocation;

  public VideoFilterRenderer(Context context, VideoFrameListener videoFrameListener) {
    this.lumRange = 1.0f;
    this.context = context.getApplicationContext();
    this.listener = videoFrameListener;
    // 48 bytes hold the 12 floats of VERTICES at 4 bytes each, and 32 bytes hold the 8 floats of
    // TEX_COORDS. Position is reset to 0 after put so GL reads from the start.
    this.vertexBuffer = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
    ((Buffer) this.vertexBuffer.put(VERTICES)).position(0);
    this.texCoordBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    ((Buffer) this.texCoordBuffer.put(TEX_COORDS)).position(0);
    // The filter starts from the saved settings, so the first drawn frame already uses them.
    applyConfig(WallpaperFilterSettings.videoFilter.load(this.context));
  }

  /**
   * Returns the shader handle, or 0 after logging and deleting it when compilation fails;
   * onSurfaceCreated treats 0 as failure.
   */
  public static int compileShader(int i, String str) {
    int glCreateShader = GLES20.glCreateShader(i);
    GLES20.glShaderSource(glCreateShader, str);
    GLES20.glCompileShader(glCreateShader);
    int[] iArr = new int[1];
    GLES20.glGetShaderiv(glCreateShader, GLES20.GL_COMPILE_STATUS, iArr, 0);
    if (iArr[0] != 0) {
      return glCreateShader;
    }
    Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(glCreateShader));
    GLES20.glDeleteShader(glCreateShader);
    return 0;
  }

  public void applyConfig(FilterConfig filterConfig) {
    // Mode 1 or a non-positive strength turns the filter off with a black shadow, a white
    // highlight (color -1 has every channel at 255), strength 0 and the full 0..1 luminance range.
    // Otherwise strength is a percentage; for example, 75 becomes 0.75.
    if (filterConfig.mode == 1 || filterConfig.strength <= 0) {
      setEffectParams(Color.BLACK, -1, false, 0.0f, 0.0f, 1.0f);
    } else {
      setEffectParams(filterConfig.shadowColor, filterConfig.highlightColor, filterConfig.swap, filterConfig.strength / 100.0f, filterConfig.lumMin, filterConfig.lumMax);
    }
  }

  /**
   * Reads the whole resource as text with each line ending in a newline; on a read error it logs
   * and returns an empty string.
   */
  public String readRawResource(int i) {
    InputStream openRawResource = this.context.getResources().openRawResource(i);
    try {
      BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource));
      try {
        StringBuilder stringBuilder = new StringBuilder();
        while (true) {
          String readLine = bufferedReader.readLine();
          if (readLine == null) {
            String sb = stringBuilder.toString();
            bufferedReader.close();
            return sb;
          }
          stringBuilder.append(readLine).append('\n');
        }
      } catch (Throwable th) {
        bufferedReader.close();
        throw th;
      }
    } catch (IOException e) {
      Log.e(TAG, "could not read shader " + i, e);
      return "";
    }
  }

  public void setEffectParams(int i, int i2, boolean z, float f, float f2, float f3) {
    // With swap set, shadow and highlight trade places: i3 becomes the shadow color and i is
    // reused as the highlight. Each channel is scaled from 0..255 to 0..1; for example, 204
    // becomes 0.8.
    int i3 = z ? i2 : i;
    if (!z) {
      i = i2;
    }
    this.shadowRed = Color.red(i3) / 255.0f;
    this.shadowGreen = Color.green(i3) / 255.0f;
    this.shadowBlue = Color.blue(i3) / 255.0f;
    this.highlightRed = Color.red(i) / 255.0f;
    this.highlightGreen = Color.green(i) / 255.0f;
    this.highlightBlue = Color.blue(i) / 255.0f;
    // Strength is clamped to 0..1. lumRange is max minus min but never below 0.001, so 0.2 and 0.8
    // give 0.6 while 0.5 and 0.5 give 0.001.
    this.strength = Math.max(0.0f, Math.min(1.0f, f));
    this.lumMin = f2;
    this.lumRange = Math.max(0.001f, f3 - f2);
  }

  @Override
  public void onDrawFrame(GL10 gl10) {
    float[] fArr;
    GLES20.glClear(16384);
    // Without a linked program or a SurfaceTexture only the clear happens, so a failed build
    // leaves a blank view instead of throwing.
    if (this.program == 0 || this.surfaceTexture == null) {
      return;
    }
    try {
      // Latches the newest frame into the texture and reads its transform; if either call throws,
      // this frame is skipped.
      this.surfaceTexture.updateTexImage();
      this.surfaceTexture.getTransformMatrix(this.stMatrix);
    } catch (Exception e) {
      return;
    }
    GLES20.glUseProgram(this.program);
    GLES20.glActiveTexture(33984);
    GLES20.glBindTexture(36197, this.textureId);
    GLES20.glUniform1i(this.textureLocation, 0);
    GLES20.glUniformMatrix4fv(this.stMatrixLocation, 1, false, this.stMatrix, 0);
    // Shrinks the axis along which the video is relatively wider or taller than the surface and
    // keeps the other at 1. For example, a 1920×1080 video (1.78) on a 1080×1920 surface (0.5625)
    // gives about (0.32, 1); unknown sizes give (1, 1).
    if (this.videoWidth > 0 && this.videoHeight > 0 && this.surfaceWidth > 0 && this.surfaceHeight > 0) {
      float f = (float) this.videoWidth / this.videoHeight;
      float f2 = (float) this.surfaceWidth / this.surfaceHeight;
      if (f > f2) {
        fArr = new float[] { f2 / f, 1.0f };
      } else {
        fArr = new float[] { 1.0f, f / f2 };
      }
    } else {
      fArr = new float[] { 1.0f, 1.0f };
    }
    GLES20.glUniform2f(this.cropLocation, fArr[0], fArr[1]);
    GLES20.glUniform3f(this.shadowLocation, this.shadowRed, this.shadowGreen, this.shadowBlue);
    GLES20.glUniform3f(this.highlightLocation, this.highlightRed, this.highlightGreen, this.highlightBlue);
    GLES20.glUniform1f(this.strengthLocation, this.strength);
    GLES20.glUniform1f(this.lumMinLocation, this.lumMin);
    GLES20.glUniform1f(this.lumRangeLocation, this.lumRange);
    GLES20.glEnableVertexAttribArray(this.positionLocation);
    GLES20.glVertexAttribPointer(this.positionLocation, 3, 5126, false, 0, this.vertexBuffer);
    GLES20.glEnableVertexAttribArray(this.texCoordLocation);
    GLES20.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 0, this.texCoordBuffer);
    GLES20.glDrawArrays(5, 0, 4);
    GLES20.glDisableVertexAttribArray(this.positionLocation);
    GLES20.glDisableVertexAttribArray(this.texCoordLocation);
  }

  @Override
  public void onSurfaceChanged(GL10 gl10, int i, int i2) {
    // These sizes feed the crop calculation in onDrawFrame.
    this.surfaceWidth = i;
    this.surfaceHeight = i2;
    GLES20.glViewport(0, 0, i, i2);
  }

  @Override
  public void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    String readRawResource = readRawResource(R.raw.video_filter_vertex);
    String readRawResource2 = readRawResource(R.raw.video_filter_fragment);
    int compileShader = compileShader(GLES20.GL_VERTEX_SHADER, readRawResource);
    int compileShader2 = compileShader(GLES20.GL_FRAGMENT_SHADER, readRawResource2);
    int glCreateProgram = 0;
    // A program is built only if both shaders compiled. A link failure deletes it and leaves
    // program at 0, which onDrawFrame checks.
    if (compileShader != 0 && compileShader2 != 0) {
      glCreateProgram = GLES20.glCreateProgram();
      GLES20.glAttachShader(glCreateProgram, compileShader);
      GLES20.glAttachShader(glCreateProgram, compileShader2);
      GLES20.glLinkProgram(glCreateProgram);
      int[] iArr = new int[1];
      GLES20.glGetProgramiv(glCreateProgram, GLES20.GL_LINK_STATUS, iArr, 0);
      if (iArr[0] == 0) {
        Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(glCreateProgram));
        GLES20.glDeleteProgram(glCreateProgram);
        glCreateProgram = 0;
      }
    }
    this.program = glCreateProgram;
    if (this.program == 0) {
      Log.e(TAG, "shader program failed to build; video will not render");
      return;
    }
    GLES20.glUseProgram(this.program);
    // Names must match the raw shader sources; a missing uniform yields location -1, which GL's
    // uniform setters ignore.
    this.positionLocation = GLES20.glGetAttribLocation(this.program, "a_Position");
    this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "a_TexCoord");
    this.textureLocation = GLES20.glGetUniformLocation(this.program, "u_Texture");
    this.stMatrixLocation = GLES20.glGetUniformLocation(this.program, "u_StMatrix");
    this.cropLocation = GLES20.glGetUniformLocation(this.program, "u_Crop");
    this.shadowLocation = GLES20.glGetUniformLocation(this.program, "u_Shadow");
    this.highlightLocation = GLES20.glGetUniformLocation(this.program, "u_Highlight");
    this.strengthLocation = GLES20.glGetUniformLocation(this.program, "u_Strength");
    this.lumMinLocation = GLES20.glGetUniformLocation(this.program, "u_LumMin");
    this.lumRangeLocation = GLES20.glGetUniformLocation(this.program, "u_LumRange");
    int[] iArr2 = new int[1];
    GLES20.glGenTextures(1, iArr2, 0);
    this.textureId = iArr2[0];
    GLES20.glBindTexture(36197, this.textureId);
    GLES20.glTexParameteri(36197, 10241, 9729);
    GLES20.glTexParameteri(36197, 10240, 9729);
    GLES20.glTexParameteri(36197, 10242, 33071);
    GLES20.glTexParameteri(36197, 10243, 33071);
    // onSurfaceCreated can run again after the GL context is lost, so any earlier SurfaceTexture
    // is detached and released before a new one is bound; release errors are ignored.
    if (this.surfaceTexture != null) {
      try {
        this.surfaceTexture.setOnFrameAvailableListener(null);
        this.surfaceTexture.release();
      } catch (Exception e) {
      }
    }
    this.surfaceTexture = new SurfaceTexture(this.textureId);
    // Frame events go through FrameAvailableListener type 0 to listener.onFrameReady, and only
    // then is the listener handed the new SurfaceTexture.
    this.surfaceTexture.setOnFrameAvailableListener(new FrameAvailableListener(0, this));
    if (this.listener != null) {
      this.listener.onSurfaceTextureReady(this.surfaceTexture);
    }
  }
}
