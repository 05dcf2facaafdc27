/*
 * Draws 96 points flying toward the viewer through a perspective projection, plus three tilted
 * orbit ellipses and a glow, in the inherited theme colours. A fixed-seed Random places the
 * points, so every instance shows the same layout. onDraw wraps each point's depth against
 * scrollOffset and projects it, and pageOffset adds a sideways sway. frameTask runs on a
 * main-thread Handler: startAnimation and resumeLoop post it, while stopAnimation and onHidden
 * remove it.
 */
package app.animation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.x_2;

import java.util.Random;

import mathutil.MathUtils;

public final class OrbitParticleView extends IdleAwareView {
private static final int MAX_PARTICLES = 96;
private static final float VIEW_DISTANCE = 1.45f;
private static final float HORIZON_Y = 0.46f;
private static final float DEPTH_RANGE = 13f;
private static final float CAMERA_GAP = 0.9f;
private static final float PARTICLE_SCALE = 2.2f;
private static final float X_RANGE = 3.6f;
private static final float Y_RANGE = 3.6f;

public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

public final GlowOverlay glowPainter = new GlowOverlay();

public final Handler handler3 = new Handler(Looper.getMainLooper());

public final RectF orbitRect = new RectF();

public final float[] driftX = new float[MAX_PARTICLES];

public final float[] driftY = new float[MAX_PARTICLES];

public final float[] depth = new float[MAX_PARTICLES];

public final float[] seed = new float[MAX_PARTICLES];

public float scrollOffset = 0f;

public final float density;
public final x_2 frameTask = new x_2(3, this);

public OrbitParticleView(Context context) {
super(context);
density = getResources().getDisplayMetrics().density;
fillPaint.setStyle(Paint.Style.FILL);
strokePaint.setStyle(Paint.Style.STROKE);
Random random = new Random(2839L);
for (int particleIndex = 0; particleIndex < MAX_PARTICLES; particleIndex++) {
this.driftX[particleIndex] = (random.nextFloat() * 2f - 1f) * X_RANGE;
this.driftY[particleIndex] = (random.nextFloat() * 2f - 1f) * Y_RANGE;
this.depth[particleIndex] = random.nextFloat() * DEPTH_RANGE;
this.seed[particleIndex] = random.nextFloat();
}
}

@Override
public final void startAnimation() {
if (running) return;
running = true;
// In power saving the view is marked running but only draws a single static frame, without posting
// frame ticks.
if (isPowerSaving()) { invalidate(); return; }
scheduleIdlePark();
handler3.post(frameTask);
}

@Override
public final void stopAnimation() {
running = false;
handler3.removeCallbacks(frameTask);
stopIdleTimer();
}

@Override
public final void resumeLoop() { handler3.post(frameTask); }

@Override
public final void onHidden() { handler3.removeCallbacks(frameTask); }

@Override
public final void onDraw(Canvas canvas) {
int w = getWidth(), h = getHeight();
if (w <= 0 || h <= 0) return;
float baseAlpha = getBaseAlpha();
float horizon = h * HORIZON_Y;
float centerX = w * 0.5f;
float focal = w * VIEW_DISTANCE;
float sway = (pageOffset - 0.5f) * 1.15f;
for (int particleIndex = 0; particleIndex < MAX_PARTICLES; particleIndex++) {
// Java's % keeps the dividend's sign, so negative results are shifted into 0..13. Adding
// CAMERA_GAP keeps the divisor at least 0.9. Example: depth 2 with scrollOffset 5 gives -3, then
// 10, then 10.9.
float cameraZ = (depth[particleIndex] - scrollOffset) % DEPTH_RANGE;
if (cameraZ < 0f) cameraZ += DEPTH_RANGE;
cameraZ += CAMERA_GAP;
// Offsets are scaled by focal / cameraZ around the centre and horizon, so nearer points spread
// wider. Sway is 0 when pageOffset is 0.5.
float screenX = (driftX[particleIndex] - sway) * focal / cameraZ + centerX;
float screenY = horizon - driftY[particleIndex] * focal / cameraZ;
float radius = PARTICLE_SCALE / cameraZ * MathUtils.mulAddScale(seed[particleIndex], 2.0f, 0.7f, density);
if (radius < 0.35f) continue;
if (screenX < -radius || screenX > w + radius || screenY < -radius || screenY > h + radius) continue;
// distanceMix runs from about 0.935 at cameraZ 0.9 down toward 0.065 at the far end. It is
// squared, so distant points fade fast.
float distanceMix = 1f - cameraZ / (DEPTH_RANGE + CAMERA_GAP);
float alpha = MathUtils.mulAddScale(seed[particleIndex], 0.7f, 0.3f, distanceMix * distanceMix * baseAlpha);
// Only seeds above 0.9 use the accent themeColor.
fillPaint.setColor(seed[particleIndex] > 0.9f ? themeColor : themeValue);
fillPaint.setAlpha((int)(alpha * 190f));
canvas.drawCircle(screenX, screenY, radius, fillPaint);
}
strokePaint.setColor(themeValue);
strokePaint.setStrokeWidth(1f * density);
for (int ring = 0; ring < 3; ring++) {
// The rings sit at depths 3.2, 6.6 and 10.0, with alpha 26, 19 and 12 times baseAlpha. Nearer
// rings are larger and shift further with sway.
float depthRing = 3.2f + ring * 3.4f;
float radiusX = 1.5f * focal / depthRing;
float radiusY = focal * 0.3f / depthRing;
float centerY = horizon;
float centerRingX = centerX - focal * sway / depthRing;
strokePaint.setAlpha((int)((26f - ring * 7f) * baseAlpha));
orbitRect.set(centerRingX - radiusX, centerY - radiusY, centerRingX + radiusX, centerY + radiusY);
// save/restore keeps the 17-degree rotation about the ring's centre from affecting later drawing.
canvas.save();
canvas.rotate(17f, centerRingX, centerY);
canvas.drawOval(orbitRect, strokePaint);
canvas.restore();
}
if (!previewMode) glowPainter.draw(canvas, w, h, w * 0.5f, h * HORIZON_Y, 0.3f);
}

@Override
public void setPageOffset(float offset) {
float previous = pageOffset;
super.setPageOffset(offset);
// The check runs after the super call, so a redraw is requested only when the stored offset really
// changed while running.
if (previous != pageOffset && running) invalidate();
}

@Override
public final void onSizeChanged(int w, int h, int oldw, int oldh) {
super.onSizeChanged(w, h, oldw, oldh);
// Clearing the cached gradient makes GlowOverlay rebuild it on the next draw.
glowPainter.gradient = null;
glowPainter.lastAlpha = -1f;
}
}
