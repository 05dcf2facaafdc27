/*
 * Fills the whole rect with a radial black gradient of width * 0.78 radius. It is clear at the
 * centre, reaches full alpha at stop 0.34 and holds it to 0.62, drops to 55% of that at 0.86, and
 * is clear again at the edge.
 */
package app.animation.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public final class GlowOverlay {
public static final float[] GRADIENT_STOPS = { 0f, 0.34f, 0.62f, 0.86f, 1f };
public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
public RadialGradient gradient;
public int lastWidth, lastHeight;
public float lastAlpha = -1f;
public final void draw(Canvas canvas, int width, int height, float centerX, float centerY, float alpha) {
if (width <= 0 || height <= 0 || alpha <= 0f) return;
if (gradient == null || width != lastWidth || height != lastHeight || alpha != lastAlpha) {
float scaledAlpha = alpha * 255f;
// Example: alpha 0.3 gives scaledAlpha 76.5, core 76 and outer 42; each is shifted into the alpha
// byte of black.
int core = (int)scaledAlpha;
int outer = (int)(scaledAlpha * 0.55f);
gradient = new RadialGradient(centerX, centerY, width * 0.78f, new int[] { 0, core << 24, core << 24, outer << 24, 0 }, GRADIENT_STOPS, Shader.TileMode.CLAMP);
paint.setShader(gradient);
lastWidth = width; lastHeight = height; lastAlpha = alpha;
}
canvas.drawRect(0, 0, width, height, paint);
}
}
