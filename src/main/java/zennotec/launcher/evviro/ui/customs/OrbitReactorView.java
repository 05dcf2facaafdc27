/*
 * Draws an animated circular dial: a fixed outer ring and top tick, a dashed ring and two arcs
 * turning at different speeds and directions, and a glowing core holding a ring and a tilted oval
 * with a dot. No animator is used. While the view is attached and shown, every onDraw posts the
 * next frame, and each angle is computed from the uptime elapsed since startTime.
 * updateAnimationState, called on attach and on visibility changes, starts or stops this loop
 * through the animating flag. All sizes scale from the radius of the smaller view dimension.
 */
package zennotec.launcher.evviro.ui.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import zennotec.launcher.evviro.R;

public class OrbitReactorView extends View {
    public final Paint outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint coreGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint innerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint coreRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint orbitOvalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();
    public long startTime;
    public boolean animating;

    public OrbitReactorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int primary = context.getColor(R.color.fui_accent_primary);
        int secondary = context.getColor(R.color.fui_accent_secondary);
        int border = context.getColor(R.color.fui_border_strong);

        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setStrokeWidth(dp(1));
        outerRingPaint.setColor(primary);
        outerRingPaint.setAlpha(64);

        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(dp(1));
        dashPaint.setColor(primary);
        dashPaint.setAlpha(90);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{dp(3), dp(5)}, 0));

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(dp(2));
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(primary);
        // The glow comes from a shadow layer on a stroked shape, which hardware rendering draws
        // only on newer API levels; hence the software layer set below.
        arcPaint.setShadowLayer(dp(6), 0, 0, primary);

        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(dp(2));
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(primary);
        tickPaint.setAlpha(90);

        highlightArcPaint.setStyle(Paint.Style.STROKE);
        highlightArcPaint.setStrokeWidth(dp(2));
        highlightArcPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightArcPaint.setColor(secondary);
        highlightArcPaint.setAlpha(204);

        innerRingPaint.setStyle(Paint.Style.STROKE);
        innerRingPaint.setStrokeWidth(dp(1));
        innerRingPaint.setColor(border);

        coreRingPaint.setStyle(Paint.Style.STROKE);
        coreRingPaint.setStrokeWidth(dp(1.6f));
        coreRingPaint.setColor(primary);

        orbitOvalPaint.setStyle(Paint.Style.STROKE);
        orbitOvalPaint.setStrokeWidth(dp(1.4f));
        orbitOvalPaint.setColor(secondary);

        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(secondary);

        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public final float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * The loop is started only on the change from stopped to shown, so one redraw chain runs at a
     * time. Clearing the flag stops it at the next onDraw. startTime is set only on the first
     * start, so after a pause the angles jump to where continuous motion would have put them.
     */
    public final void updateAnimationState() {
        // isShown also checks every ancestor, so hiding a parent stops the loop.
        boolean visible = isAttachedToWindow() && isShown();
        if (visible && !animating) {
            animating = true;
            if (startTime == 0) startTime = SystemClock.uptimeMillis();
            postInvalidateOnAnimation();
        } else if (!visible) {
            animating = false;
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimationState();
    }

    @Override
    public final void onDetachedFromWindow() {
        animating = false;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimationState();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float r = Math.min(w, h) / 2f;

        int coreCenter = getContext().getColor(R.color.fui_bg_muted);
        int coreEdge = getContext().getColor(R.color.fui_bg_panel);
        // The gradient is centred 8% of the radius above the middle with radius 0.62r, giving an
        // off-centre highlight on a core of about 0.55r.
        coreGradientPaint.setShader(new RadialGradient(w / 2f, (h / 2f) - r * 0.08f, r * 0.62f,
                coreCenter, coreEdge, Shader.TileMode.CLAMP));

        coreGradientPaint.setShadowLayer(dp(10), 0, 0, getContext().getColor(R.color.fui_accent_primary));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Two dp is taken off so the outer stroke and the tick, which reaches 2 dp above topY,
        // stay inside the view.
        float r = Math.min(getWidth(), getHeight()) / 2f - dp(2);

        long elapsed = SystemClock.uptimeMillis() - startTime;
        float t = elapsed / 1000f;

        canvas.drawCircle(cx, cy, r, outerRingPaint);

        float topY = cy - r;
        canvas.drawLine(cx, topY - dp(2), cx, topY + dp(5), tickPaint);

        canvas.save();
        // One full turn every 26 s, clockwise.
        canvas.rotate(t * 360f / 26f, cx, cy);
        canvas.drawCircle(cx, cy, r * 0.8783784f, dashPaint);
        canvas.restore();

        float ar = r * 0.7297297f;
        arcBounds.set(cx - ar, cy - ar, cx + ar, cy + ar);
        // The main arc turns once every 7 s. At t = 3.5 s it starts at 180°, and its short
        // companion starts 95° further round.
        float start1 = t * 360f / 7f;
        canvas.drawArc(arcBounds, start1, 80f, false, arcPaint);
        canvas.drawArc(arcBounds, start1 + 95f, 50f, false, tickPaint);
        // Counter-clockwise, once every 11 s, starting from 180°; at t = 3.5 s it starts at about
        // 65.5°.
        float start2 = 180f - t * 360f / 11f;
        canvas.drawArc(arcBounds, start2, 70f, false, highlightArcPaint);

        float coreR = r * 0.5540541f;
        canvas.drawCircle(cx, cy, coreR, coreGradientPaint);
        canvas.drawCircle(cx, cy, coreR, innerRingPaint);
        // Inner details are measured in 24ths of the core radius. With r = 100 px, coreR ≈ 55.4 px
        // and one unit ≈ 2.31 px, so the inner ring radius is ≈ 20.8 px.
        float seg = coreR / 24f;
        canvas.drawCircle(cx, cy, seg * 9f, coreRingPaint);

        canvas.save();
        canvas.rotate(-18f, cx, cy);
        float ovalW = seg * 19f;
        float ovalH = seg * 7.5f;
        arcBounds.set(cx - ovalW, cy - ovalH, cx + ovalW, cy + ovalH);
        canvas.drawOval(arcBounds, orbitOvalPaint);
        // (16/19)² + (4/7.5)² ≈ 0.99, so the dot sits on the outline of the oval and rotates with
        // it by −18°.
        canvas.drawCircle(cx + seg * 16f, cy - seg * 4f, seg * 2f, dotPaint);
        canvas.restore();

        if (animating) postInvalidateOnAnimation();
    }
}
