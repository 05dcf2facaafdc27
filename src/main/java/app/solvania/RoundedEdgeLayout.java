package app.solvania;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.LinearLayout;

import app.color2.OrbitUtils;

public final class RoundedEdgeLayout extends LinearLayout {

	public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Path path = new Path();
	public final RectF bounds = new RectF();

	/** Whether the panel sits left of its pointer, which is then drawn on its right edge. */
	public boolean leftSide = true;

	/** Pointer position on the panel, as a Y coordinate in this view's own pixels. */
	public float arrowY;

	public RoundedEdgeLayout(Activity activity) {
		super(activity);
		setOrientation(LinearLayout.VERTICAL);
		setWillNotDraw(false); // enable onDraw()

		int color1 = OrbitUtils.getColor1(activity);
		int tintColor = OrbitUtils.withAlpha(color1, 255);
		tintColor = OrbitUtils.scaleColor(tintColor, 0.1F);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(tintColor);

		// Thin light outline.
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.parseColor("#50efefef"));
		// At least 1 px. Example: an available width of 1080 px gives 3.6 px.
		strokePaint.setStrokeWidth(Math.max(1F, ScreenMetrics.getAvailableWidth(activity) / 300F));

		applyPadding();
	}

	/**
	 * Padding follows leftSide only as of this call, so call it again after changing leftSide.
	 */
	public void applyPadding() {

		// Leave room for the pointer on its side.
		int arrowInset = Math.round(dp(9F));
		// The 9 dp inset matches the pointer tip in onDraw, so the pointer stays inside the view.
		setPadding(
				leftSide ? 0 : arrowInset,
				getPaddingTop(),
				leftSide ? arrowInset : 0,
				getPaddingBottom());
	}

    public float dp(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
	public void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) return;

		float tip = dp(9F);
		float halfH = dp(11F);
		float radius = dp(16F);
		float strokeHalf = strokePaint.getStrokeWidth() / 2F;
		// Inset by half the stroke so the outline is not clipped at the view edges.
		bounds.set(
				leftSide ? strokeHalf : tip + strokeHalf,
				strokeHalf,
				leftSide ? w - tip - strokeHalf : w - strokeHalf,
				h - strokeHalf);

		// Keep the pointer clear of the rounded corners; centre it when the panel is too short.
		float gap = dp(11F) + dp(16F);
		// gap is the pointer half-height plus the corner radius, so the pointer base stays on the
		// straight edge.
		float y = arrowY;
		if (bounds.top + gap > bounds.bottom - gap) {
			y = (bounds.top + bounds.bottom) / 2F;
		} else {
			if (y < bounds.top + gap) y = bounds.top + gap;
			if (y > bounds.bottom - gap) y = bounds.bottom - gap;
		}

		path.reset();
		path.addRoundRect(bounds, radius, radius, Path.Direction.CW);

		// Triangular pointer on the edge chosen by leftSide.
		Path arrow = new Path();
		float baseX = leftSide ? bounds.right : bounds.left;
		float tipX = leftSide ? bounds.right + tip : bounds.left - tip;
		arrow.moveTo(baseX, y - halfH);
		arrow.lineTo(tipX, y);
		arrow.lineTo(baseX, y + halfH);
		arrow.close();
		// UNION merges the shapes so the stroke has no seam between the panel and its pointer.
		path.op(arrow, Path.Op.UNION);

		canvas.drawPath(path, fillPaint);
		canvas.drawPath(path, strokePaint);
	}
}
