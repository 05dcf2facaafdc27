/*
 * Draws a field of faint dots and joins any two that lie closer than 60 dp with a line that fades
 * as the gap grows. onSizeChanged creates and randomly fills the per-dot arrays for the new size,
 * and onDraw returns early until that has happened at least once. startAnimation and resumeLoop
 * run frameTask with no delay via runDelayed, and stopAnimation removes it from handler.
 */
package app.animation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;


import app.tasks2.TaskRunner;

import java.util.Random;
import androidx.datastore.preferences.protobuf.g_2;
import mathutil.MathUtils;

public final class ParticleNetworkView extends IdleAwareView {

    private static final int PARTICLE_COUNT = 22;
    private static final int CONNECTION_INTERVAL = 1;

    /**
     * Parallel per-dot arrays indexed 0 to PARTICLE_COUNT - 1; they stay null until the first
     * non-zero size.
     */
    public float[] dotXs, dotYs, dotVelXs, dotVelYs, dotRadii, dotAlphas;
    public final TaskRunner frameTask = new TaskRunner(27, this);
    public int frameCount = 0;
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linkPaint;
    public final float linkDistance;
    public final float minRadius;

    public ParticleNetworkView(Context context) {
        super(context);
        dotPaint.setStyle(Paint.Style.FILL);
        linkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linkPaint.setStyle(Paint.Style.STROKE);
        // These sizes are fixed at construction from the display density.
        linkPaint.setStrokeWidth(dpToPx(0.5f));
        linkDistance = dpToPx(60f);
        minRadius = dpToPx(20f);
    }

    @Override
    public final void resumeLoop() {
        runDelayed(frameTask, 0L);
    }

    @Override
    public final void startAnimation() {
        if (running) return;
        running = true;
        if (isPowerSaving()) {
            invalidate();
            return;
        }
        scheduleIdlePark();
        runDelayed(frameTask, 0L);
    }

    @Override
    public final void stopAnimation() {
        running = false;
        handler.removeCallbacks(frameTask);
        stopIdleTimer();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size keeps the previous arrays, so an earlier layout survives a collapse to zero.
        if (w == 0 || h == 0) return;
        dotXs = new float[PARTICLE_COUNT];
        dotYs = new float[PARTICLE_COUNT];
        dotVelXs = new float[PARTICLE_COUNT];
        dotVelYs = new float[PARTICLE_COUNT];
        dotRadii = new float[PARTICLE_COUNT];
        dotAlphas = new float[PARTICLE_COUNT];
        // The generator is unseeded, so every resize scatters the dots anew and resets their
        // velocities.
        Random rng = new Random();
        float baseRadius = dpToPx(1.5f), maxRadius = dpToPx(3f);
        float baseVelocity = dpToPx(0.15f), maxVelocity = dpToPx(0.5f);
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            dotXs[i] = rng.nextFloat() * w;
            dotYs[i] = rng.nextFloat() * h;
            // Random direction in [0, 2π); the speed sets the velocity's length, which is then
            // split into x and y parts.
            float angle = (float) (rng.nextFloat() * Math.PI * 2.0);
            float speed = MathUtils.lerp(maxVelocity, baseVelocity, rng.nextFloat(), baseVelocity);
            dotVelXs[i] = (float) Math.cos(angle) * speed;
            dotVelYs[i] = (float) Math.sin(angle) * speed;
            dotRadii[i] = MathUtils.lerp(maxRadius, baseRadius, rng.nextFloat(), baseRadius);
            dotAlphas[i] = g_2.i(rng, 0.10000001f, 0.08f);
        }
    }

    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (dotXs == null) return;

        // After int overflow the count goes negative. Any count still gives % 1 == 0, so links
        // keep being drawn.
        frameCount++;
        float a = getBaseAlpha();

        // Links are redrawn on every frame.
        if (frameCount % CONNECTION_INTERVAL == 0) {
            // Comparing squared distances avoids a square root for pairs that are too far apart.
            float linkDistSq = linkDistance * linkDistance;
            linkPaint.setColor(themeColor);

            for (int i = 0; i < PARTICLE_COUNT; i++) {
                float vx = dotXs[i], vy = dotYs[i];
                // Starting j at i + 1 checks each unordered pair once, which is 231 pairs for 22
                // dots.
                for (int j = i + 1; j < PARTICLE_COUNT; j++) {
                    float dx = vx - dotXs[j];
                    float dy = vy - dotYs[j];
                    float distSq = dx * dx + dy * dy;
                    if (distSq >= linkDistSq) continue;

                    // Line alpha falls linearly to 0 at linkDistance; at half that distance with
                    // base alpha 1 it is 0.5 * 0.06 * 255, truncated to 7.
                    linkPaint.setAlpha((int) ((1f - (float) Math.sqrt(distSq) / linkDistance) * 0.06f * a * 255));
                    canvas.drawLine(vx, vy, dotXs[j], dotYs[j], linkPaint);
                }
            }
        }

        // Dots are drawn after the lines so they sit on top.
        dotPaint.setColor(themeColor);
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            dotPaint.setAlpha((int) (dotAlphas[i] * a * 255));
            canvas.drawCircle(dotXs[i], dotYs[i], dotRadii[i], dotPaint);
        }
    }
}
