/*
 * Draws a receding floor grid below a horizon, with dots above it, shifted by pageOffset and
 * tinted by the theme colours. onSizeChanged must run first: it places horizonY at 72% of the
 * height and sets perspectiveScale so the nearest floor line lands on the bottom edge. Until then
 * onDraw draws nothing. A fixed-seed Random places the dots, and frameTask on a main-thread
 * Handler drives frames.
 */
package app.animation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.x_2;

import java.util.Random;

import mathutil.MathUtils;

public final class PerspectiveGridView extends IdleAwareView {
private static final int LINE_COUNT = 20;
private static final float NEAR_Y = 40f;
private static final float HORIZON_FRAC = 0.72f;
private static final float SPACING_GROWTH = 1.22f;
private static final float WORLD_W_MULT = 1.5f;
private static final float VERT_SPREAD_MULT = 1.0f;
private static final float HORIZONTAL_FOV = 0.34f;
private static final float HORIZ_DIVISOR = 8f;
private static final float VERTICAL_LINE_SPACING = 1.4f;
private static final float SHEAR_RATIO = 0.06f;
private static final int BASE_LINE_ALPHA = 104;
private static final float LINE_ALPHA_SPAN = 70f;
private static final float LINE_WIDTH = 1f;
private static final int LINE_ACCENT_PERIOD = 4;
private static final int SERVER_DOT_COUNT = 70;
private static final float DEPTH_GLOW_ALPHA = 0.4f;
private static final float SEED = 2839f;
public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
public final GlowOverlay glowPainter = new GlowOverlay();
public final Handler handler4 = new Handler(Looper.getMainLooper());
public final float[] dotX = new float[SERVER_DOT_COUNT];
public final float[] dotY = new float[SERVER_DOT_COUNT];
public final float[] dotBrightness = new float[SERVER_DOT_COUNT];
public float lineShift = 0f;
public float horizonY;
public float perspectiveScale;
public final float density;
public final x_2 frameTask = new x_2(4, this);
public PerspectiveGridView(Context context) {
super(context);
density = getResources().getDisplayMetrics().density;
strokePaint.setStyle(Paint.Style.STROKE);
fillPaint.setStyle(Paint.Style.FILL);
Random random = new Random((long)SEED);
for (int dotIndex = 0; dotIndex < SERVER_DOT_COUNT; dotIndex++) {
dotX[dotIndex] = random.nextFloat();
// The product of two uniform values leans toward 0, so dots crowd near the top. onDraw scales this
// value by horizonY, which keeps every dot above the horizon.
dotY[dotIndex] = random.nextFloat() * random.nextFloat();
dotBrightness[dotIndex] = androidx.datastore.preferences.protobuf.g_2.i(random, 0.75f, 0.25f);
}
}

@Override
public final void startAnimation() {
if (running) return;
running = true;
if (isPowerSaving()) { invalidate(); return; }
scheduleIdlePark();
handler4.post(frameTask);
}

@Override
public final void stopAnimation() {
running = false;
handler4.removeCallbacks(frameTask);
stopIdleTimer();
}

@Override
public final void resumeLoop() { handler4.post(frameTask); }

@Override
public final void onHidden() { handler4.removeCallbacks(frameTask); }

@Override
public final boolean isAlternateStyle() { return true; }

@Override
public final void onDraw(Canvas canvas) {
int w = getWidth(), h = getHeight();
if (w <= 0 || h <= 0 || perspectiveScale <= 0f) return;
float baseAlpha = getBaseAlpha();
float offset = pageOffset - 0.5f;
float worldW = w * WORLD_W_MULT;
float centerX = 0.5f * w;
float vanishingX = MathUtils.scaleAdd(offset, w, HORIZONTAL_FOV, centerX);
float shear = -offset * w * SHEAR_RATIO;
for (int dotIndex = 0; dotIndex < SERVER_DOT_COUNT; dotIndex++) {
float screenX = dotX[dotIndex] * w + shear;
// One wrap is enough while shear, which is 6% of the width times the page's offset from centre,
// stays within one width.
if (screenX < 0f) screenX += w;
else if (screenX > w) screenX -= w;
float screenY = dotY[dotIndex] * horizonY;
fillPaint.setColor(themeValue);
fillPaint.setAlpha((int)MathUtils.mulAddScale(dotBrightness[dotIndex], 92f, 26f, baseAlpha));
canvas.drawCircle(screenX, screenY, MathUtils.mulAddScale(dotBrightness[dotIndex], 0.9f, 0.6f, density), fillPaint);
}
strokePaint.setStrokeWidth(LINE_WIDTH * density);
for (int lineIndex = 0; lineIndex < LINE_COUNT; lineIndex++) {
float spacing = perspectiveScale * (float)Math.pow(SPACING_GROWTH, lineIndex - lineShift);
// Spacing only grows with lineIndex, so once one line passes NEAR_Y all later ones would too.
if (spacing >= NEAR_Y) break;
float screenY = horizonY + worldW * VERT_SPREAD_MULT / spacing;
// A negative lineIndex - lineShift makes spacing smaller than perspectiveScale, which puts the
// line below the bottom edge.
if (screenY > h) continue;
float distanceT = 1f - spacing / NEAR_Y;
float alpha = distanceT * distanceT * baseAlpha;
boolean accent = lineIndex % LINE_ACCENT_PERIOD == 0;
strokePaint.setColor(accent ? themeColor : themeValue);
// Every fourth line uses themeColor, scaled by 70 instead of 104.
strokePaint.setAlpha((int)(alpha * (accent ? LINE_ALPHA_SPAN : BASE_LINE_ALPHA)));
canvas.drawLine(0f, screenY, w, screenY, strokePaint);
}
// This is the far end of the vertical lines, capped at NEAR_Y. In the example above it is 40, so
// farY = 1382.4 + 1620 / 40 = 1422.9 while nearY is 1920.
float horizonSpacey = Math.min(NEAR_Y, perspectiveScale * (float)Math.pow(SPACING_GROWTH, LINE_COUNT));
float nearY = horizonY + worldW * VERT_SPREAD_MULT / perspectiveScale;
float farY = horizonY + worldW * VERT_SPREAD_MULT / horizonSpacey;
for (int vIndex = -7; vIndex <= 7; vIndex++) {
float worldX = vIndex * VERTICAL_LINE_SPACING * worldW;
float nearX = vanishingX + worldX / perspectiveScale;
float farX = vanishingX + worldX / horizonSpacey;
// A line is dropped only when both of its ends lie past the same side.
if (nearX < 0f && farX < 0f || nearX > w && farX > w) continue;
// Line alpha falls from 80 for the centre line to 39.75 at |vIndex| 7, times baseAlpha.
float distanceT = 1f - Math.abs(vIndex) / HORIZ_DIVISOR;
strokePaint.setColor(themeValue);
strokePaint.setAlpha((int)((34f + 46f * distanceT) * baseAlpha));
canvas.drawLine(nearX, nearY, farX, farY, strokePaint);
}
if (!previewMode) glowPainter.draw(canvas, w, h, centerX, h * 0.46f, DEPTH_GLOW_ALPHA);
}

@Override
public void setPageOffset(float offset) {
float previous = pageOffset;
super.setPageOffset(offset);
if (previous != pageOffset && running) invalidate();
}

@Override
public final void onSizeChanged(int w, int h, int oldw, int oldh) {
super.onSizeChanged(w, h, oldw, oldh);
if (w > 0 && h > 0) {
horizonY = h * HORIZON_FRAC;
// max(1, ...) keeps the divisor at least 1 when the band below the horizon is under a pixel tall.
perspectiveScale = w * WORLD_W_MULT * VERT_SPREAD_MULT / Math.max(1f, h - horizonY);
glowPainter.gradient = null;
glowPainter.lastAlpha = -1f;
}
}
}
