/*
 * Draws a faint network of random right-angled polylines with dots at their vertices, and moves up
 * to two bright pulses along them. onSizeChanged builds twelve PolylinePath objects and the dot
 * list, and onDraw only reads that geometry. startAnimation spawns a pulse and posts a delayed
 * TaskRunner through pulseHandler. spawnPulse gives each pulse a linear ValueAnimator and adds a
 * PulseState to pulses, and onDraw turns its progress into a head point and a short trail.
 * onHidden pauses the animators and drops posted work, resumeLoop resumes and reposts, and
 * stopAnimation cancels and clears everything.
 */
package app.animation.view;

import mathutil.MathUtils;
import app.pulse.controls.AnimatorUpdateHandler;
import app.tasks2.TaskRunner;
import app.util.OverlayAnimatorListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

/**
 * Circuit traces on a grid.
 *
 * 12 paths scattered across the canvas.
 * Each path has 3-8 segments with strict 90-degree turns.
 * Data pulses (2 max) travel along the paths, each on a
 * different path where possible, at 80dp/sec, lasting 800-3000ms.
 *
 * All paths are pre-computed on resize.
 * onDraw uses raw canvas drawLine -- no Path objects.
 */
public final class ConstellationView extends IdleAwareView {

    // Path geometry -- pre-computed on resize, never modified during animation
    public ArrayList paths;

    // Grid-point coordinates for dot drawing
    public ArrayList dots;

    /**
     * Shared by geometry building and by path selection in spawnPulse; it is unseeded, so each
     * resize draws a new layout.
     */
    public final Random random = new Random();

    // Handler for pulse scheduling
    public final Handler pulseHandler = new Handler(Looper.getMainLooper());

    // Pulse animation state (max 2)
    public final ArrayList pulses = new ArrayList<>(2);

    // Paint objects
    public final Paint linePaint;
    public final Paint dotPaint;
    public final Paint pulsePaint;
    public final Paint glowPaint;

    // Scaled measurements
    public final float dotRadius;
    public final float pulseRadius;
    public final float trailLength;
    /**
     * Grid spacing of 40dp: start points are rounded to multiples of it and every step is 2 to 5
     * of it, e.g. 80px to 200px at density 2.
     */
    public final float snapStep;

    public ConstellationView(Context context) {
        super(context);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dpToPx(1f));
        linePaint.setStrokeCap(Paint.Cap.SQUARE);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);

        pulsePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pulsePaint.setStyle(Paint.Style.FILL);

        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setStrokeWidth(dpToPx(1.5f));

        dotRadius = dpToPx(2.5f);
        pulseRadius = dpToPx(3f);
        trailLength = dpToPx(30f);
        snapStep = dpToPx(40f);
    }

    // --- Animation lifecycle ---

    @Override
    public final void resumeLoop() {
        // Resume paused pulse animators
        for (int i = 0; i < pulses.size(); i++) {
            // Only paused animators are resumed and the pulse list is left as is; a fresh delayed
            // task is then posted because onHidden removed the pending one.
            PulseState pulse = (PulseState) pulses.get(i);
            if (pulse.animator != null && pulse.animator.isPaused()) {
                pulse.animator.resume();
            }
        }

        schedulePulse();
    }

    /**
     * The running flag makes repeat calls no-ops. In power-saving mode only a redraw is requested,
     * so the static lines and dots show without pulses or the idle timer.
     */
    @Override
    public final void startAnimation() {
        if (running) return;
        running = true;

        if (isPowerSaving()) {
            invalidate();
            return;
        }

        scheduleIdlePark();

        spawnPulse();
        schedulePulse();
    }

    /**
     * running is cleared first so schedulePulse posts nothing new;
     * removeCallbacksAndMessages(null) drops every pending item on pulseHandler before the
     * animators are cancelled and the list emptied.
     */
    @Override
    public final void stopAnimation() {
        running = false;

        pulseHandler.removeCallbacksAndMessages(null);

        for (int i = 0; i < pulses.size(); i++) {
            PulseState pulse = (PulseState) pulses.get(i);
            if (pulse.animator != null) pulse.animator.cancel();
        }
        pulses.clear();

        stopIdleTimer();
        invalidate();
    }

    /**
     * Unlike stopAnimation, keeps the pulses and only pauses their running animators, so
     * resumeLoop can continue each from where it stopped; pending posted work is still removed.
     */
    @Override
    public final void onHidden() {
        pulseHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < pulses.size(); i++) {
            PulseState pulse = (PulseState) pulses.get(i);
            if (pulse.animator != null && pulse.animator.isRunning()) {
                pulse.animator.pause();
            }
        }
    }

    // --- Utilities ---

    public final float dpToPx(float dp) {
        // Scales by display density and keeps the fraction, e.g. 40dp at density 2.75 gives 110px.
        return dp * getResources().getDisplayMetrics().density;
    }

    // --- Pulse scheduling ---

    public final void schedulePulse() {
        // Posts one task 2200 ms later, and does nothing once running is false.
        if (!running) return;
        pulseHandler.postDelayed(new TaskRunner(26, this), 2200);
    }

    /**
     * Adds at most one pulse per call, and none before the first resize or while two are already
     * moving.
     */
    public final void spawnPulse() {
        if (paths == null || paths.isEmpty()) return;
        if (pulses.size() >= 2) return;

        // Find a path distinct from currently-pulsing paths (or any path if all are busy)
        int selected = -1;
        if (paths != null && !paths.isEmpty()) {
            // busy holds the path index of each live pulse; the scan starts at a random index and
            // wraps around. E.g. with 12 paths, busy {3} and start 3, index 3 is skipped and 4 is
            // chosen.
            HashSet busy = new HashSet<>(pulses.size());
            for (int i = 0; i < pulses.size(); i++) {
                PulseState pulse = (PulseState) pulses.get(i);
                busy.add(pulse.index);
            }
            if (busy.size() < paths.size()) {
                int count = paths.size();
                int start = random.nextInt(count);
                for (int i = 0; i < count; i++) {
                    int idx = (start + i) % count;
                    if (!busy.contains(idx)) {
                        selected = idx;
                        break;
                    }
                }
            }
        }
        // Reached only when every path is busy; the new pulse then shares a random path.
        if (selected < 0) {
            selected = random.nextInt(paths.size());
        }

        PulseState state = new PulseState();
        state.index = selected;
        state.progress = 0f;

        PolylinePath path = (PolylinePath) paths.get(selected);
        // Duration is path length over 80dp per second, so density cancels out: a 120dp path gives
        // 1500 ms, a 400dp path 5000 ms clamped to 3000, and a 40dp path 500 ms raised to 800. A
        // non-positive density falls back to 800 ms.
        float speedPxPerSec = dpToPx(80f);
        long duration = speedPxPerSec > 0 ? (long) (path.totalLength / speedPxPerSec * 1000f) : 800L;
        duration = Math.max(800L, Math.min(duration, 3000L));

        // Runs linearly from 0 to 1 over the duration, so progress maps evenly onto distance along
        // the path in onDraw.
        state.animator = ValueAnimator.ofFloat(0f, 1f);
        state.animator.setDuration(duration);
        state.animator.setInterpolator(new LinearInterpolator());
        state.animator.addUpdateListener(new AnimatorUpdateHandler(this, 2, state));
        state.animator.addListener(new OverlayAnimatorListener(this, 4, state));
        pulses.add(state);
        state.animator.start();
    }

    /**
     * Draws in three passes with shared paints: backbone segments, vertex dots, then each pulse's
     * glow and trail, with every alpha scaled by getBaseAlpha().
     */
    @Override
    public final void onDraw(Canvas canvas) {
        if (paths == null || paths.isEmpty()) return;

        final float base = getBaseAlpha();
        float baseAlpha;
        float baseAlpha2;
        PolylinePath path;
        int i;
        int i2;
        float progress;
        PulseState pulse;

        // Backbone lines
        baseAlpha = 0.08f * base;
        final Paint paint = linePaint;
        paint.setColor(themeColor);
        // The cast truncates: at base 1, 0.08 × 255 = 20.4 becomes 20.
        paint.setAlpha((int) (baseAlpha * 255));
        for (i = 0; i < paths.size(); i++) {
            path = (PolylinePath) paths.get(i);
            float[] xs = path.xs;
            float[] ys = path.ys;
            // pointCount vertices give pointCount − 1 segments, each drawn as its own line.
            for (i2 = 0; i2 < path.pointCount - 1; i2++) {
                canvas.drawLine(xs[i2], ys[i2], xs[i2 + 1], ys[i2 + 1], paint);
            }
        }

        // Grid dots -- at path corners and starts
        baseAlpha2 = 0.10f * base;
        final Paint dotPaint2 = dotPaint;
        dotPaint2.setColor(themeColor);
        // At base 1, 0.10 × 255 = 25.5 truncates to 25.
        dotPaint2.setAlpha((int) (baseAlpha2 * 255));
        for (i = 0; i < dots.size(); i++) {
            float[] dot = (float[]) dots.get(i);
            canvas.drawCircle(dot[0], dot[1], dotRadius, dotPaint2);
        }

        // Pulses: glow + trailing arc
        for (i = 0; i < pulses.size(); i++) {
            pulse = (PulseState) pulses.get(i);
            // Skips a pulse whose index is out of range for the current paths list, which
            // onSizeChanged replaces.
            if (pulse.index < 0 || pulse.index >= paths.size()) continue;

            path = (PolylinePath) paths.get(pulse.index);
            progress = pulse.progress;
            // The first segment whose end distance reaches targetDist holds the head, and within
            // is the fraction covered on it. E.g. cumulative {0, 80, 200} and targetDist 120 pick
            // segment 1 with within (120 − 80) / 120 = 1/3.
            float targetDist = progress * path.totalLength;
            // Defaults to the last vertex and last segment, used if no segment matches, such as
            // when float rounding leaves targetDist just above the final cumulative length.
            float headX = path.xs[path.pointCount - 1];
            float headY = path.ys[path.pointCount - 1];
            int headSeg = path.pointCount - 2;
            for (int j = 0; j < path.pointCount - 1; j++) {
                if (path.cumulativeLengths[j + 1] >= targetDist) {
                    float segLen = path.segmentLengths[j];
                    // The segLen guard avoids a division by zero on a segment that edge clamping
                    // collapsed to length zero.
                    float within = segLen > 0 ? (targetDist - path.cumulativeLengths[j]) / segLen : 0f;
                    headX = MathUtils.lerp(path.xs[j + 1], path.xs[j], within, path.xs[j]);
                    headY = MathUtils.lerp(path.ys[j + 1], path.ys[j], within, path.ys[j]);
                    headSeg = j;
                    break;
                }
            }

            // Glow
            final Paint glow = pulsePaint;
            glow.setColor(themeColor);
            // Two concentric fills: a core at 25% and a halo 2.5 times wider at 7.5%, which at
            // base 1 give 63 and 19 of 255.
            glow.setAlpha((int) (0.25f * base * 255));
            canvas.drawCircle(headX, headY, pulseRadius, glow);
            glow.setAlpha((int) (0.075f * base * 255));
            canvas.drawCircle(headX, headY, pulseRadius * 2.5f, glow);

            // Trail
            final float tailDist = Math.max(0f, targetDist - trailLength);
            float tailX = path.xs[0];
            float tailY = path.ys[0];
            int tailSeg = 0;
            for (int j = 0; j < path.pointCount - 1; j++) {
                if (path.cumulativeLengths[j + 1] >= tailDist) {
                    float segLen = path.segmentLengths[j];
                    float within = segLen > 0 ? (tailDist - path.cumulativeLengths[j]) / segLen : 0f;
                    tailX = MathUtils.lerp(path.xs[j + 1], path.xs[j], within, path.xs[j]);
                    tailY = MathUtils.lerp(path.ys[j + 1], path.ys[j], within, path.ys[j]);
                    tailSeg = j;
                    break;
                }
            }

            final Paint trail = glowPaint;
            trail.setColor(themeColor);
            trail.setAlpha((int) (0.125f * base * 255));
            // Walks from the tail's segment to the head's, drawing from the tail to each corner
            // and moving the tail onto it, then finishing at the head, so the trail bends around
            // turns. When both lie on one segment a single line is drawn.
            for (int j = tailSeg; j < path.pointCount - 1; j++) {
                if (j == headSeg) {
                    canvas.drawLine(tailX, tailY, headX, headY, trail);
                    break;
                }
                canvas.drawLine(tailX, tailY, path.xs[j + 1], path.ys[j + 1], trail);
                tailX = path.xs[j + 1];
                tailY = path.ys[j + 1];
            }
        }
    }

    /**
     * Recompute all path geometry by walking a 40dp grid with alternating horizontal and vertical steps.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero or negative sizes keep the previous geometry. Otherwise all paths and dots are
        // rebuilt from fresh random values, and a live pulse keeps its index but follows the new
        // geometry.
        if (w <= 0 || h <= 0) return;

        // Pre-compute all path geometry at 40dp resolution
        paths = new ArrayList<>(12);
        dots = new ArrayList<>();

        for (int i = 0; i < 12; i++) {
            PolylinePath path = new PolylinePath();

            // 3 to 8 segments, since nextInt(6) returns 0 to 5.
            int segments = 3 + random.nextInt(6);
            path.pointCount = segments + 1;  // N segments = N+1 vertices
            path.xs = new float[path.pointCount];
            path.ys = new float[path.pointCount];

            // Start on-grid
            path.xs[0] = Math.round(random.nextFloat() * w / snapStep) * snapStep;
            // Rounded to the nearest multiple of snapStep, e.g. 0.5 × 1080 / 110 = 4.9 rounds to
            // 5, giving 550px.
            path.ys[0] = Math.round(random.nextFloat() * h / snapStep) * snapStep;

            // The axis flips after every step, which gives the 90-degree turns; only the first
            // axis is random.
            boolean walkHorz = random.nextBoolean();  // true = horizontal
            for (int j = 1; j < path.pointCount; j++) {
                float px = path.xs[j - 1];
                float py = path.ys[j - 1];
                // Each step is 2 to 5 grid cells in a random direction, and the new coordinate is
                // clamped to 0..w or 0..h, so a step at an edge can come out shorter or of zero
                // length.
                float steps = (2 + random.nextInt(4)) * snapStep;
                if (!random.nextBoolean()) steps = -steps;
                if (walkHorz) {
                    // Horizontal: step changes X
                    float nx = Math.max(0f, Math.min(w, px + steps));
                    path.xs[j] = nx;
                    path.ys[j] = py;
                } else {
                    // Vertical: step changes Y
                    float ny = Math.max(0f, Math.min(h, py + steps));
                    path.xs[j] = px;
                    path.ys[j] = ny;
                }
                walkHorz = !walkHorz;
                // Register grid point
                dots.add(new float[]{path.xs[j], path.ys[j]});
            }

            // Pre-compute segment lengths
            path.segmentLengths = new float[segments];
            // cumulativeLengths[0] stays 0 and entry j+1 is the distance to vertex j+1, so the
            // last entry equals totalLength, which onDraw's searches rely on. E.g. steps of 160
            // and 120 px give {0, 160, 280}.
            path.cumulativeLengths = new float[path.pointCount];
            float cumulative = 0f;
            for (int j = 0; j < segments; j++) {
                float dx = path.xs[j + 1] - path.xs[j];
                float dy = path.ys[j + 1] - path.ys[j];
                // The segments are axis-aligned, so this works out to |dx| or |dy|.
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                path.segmentLengths[j] = len;
                cumulative += len;
                path.cumulativeLengths[j + 1] = cumulative;
            }
            path.totalLength = cumulative;

            // Register start grid point
            dots.add(new float[]{path.xs[0], path.ys[0]});

            // The start vertex is registered after the others; vertices that land on the same spot
            // in different paths are listed and drawn more than once.
            paths.add(path);
        }

        // Redraws so the new layout shows even while no pulse is moving.
        invalidate();
    }
}
