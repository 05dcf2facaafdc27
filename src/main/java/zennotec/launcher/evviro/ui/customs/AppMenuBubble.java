package zennotec.launcher.evviro.ui.customs;

import androidx.core.graphics.ColorUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.color2.OrbitUtils;

/**
 * Speech-bubble container for the context menu.
 *
 * Draws a rounded-rect body with a small triangular arrow on one edge
 * (top or bottom). {@code setArrow(x, above)} re-positions the arrow;
 * when the side changes it reapplies padding so children stay clear of
 * the arrow triangle.
 *
 * Uses {@code OrbitUtils.getAccentColor} at ~95% alpha for the fill
 * and {@code OrbitUtils.getHighlightColor} at ~33% alpha for the stroke.
 */
public class AppMenuBubble extends LinearLayout {

    private static final float CornerRadiusDp = 16f;
    private static final float ArrowWidthDp   = 20f;
    private static final float ArrowDepthDp   = 8f;     // vertical travel of arrow
    private static final float StrokeDp = 1f;

    // Paint/Path objects reused across draws.
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path bubblePath = new Path();
    public final RectF bubbleBounds = new RectF();

    public float arrowX;
    public boolean arrowAbove = true;

    public AppMenuBubble(Context context) {
        super(context);
        setupPaints(context);
    }

    public AppMenuBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaints(context);
    }

    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public final void setupPaints(Context context) {
        setOrientation(VERTICAL);
        // Without this, LinearLayout skips onDraw and the bubble would not be drawn.
        setWillNotDraw(false);

        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint.setStyle(Paint.Style.STROKE);

        strokePaint.setStrokeWidth(Math.max(1f, dpToPx(StrokeDp)));
        // fill at ~95% alpha, stroke at ~33% alpha (12/36)
        fillPaint.setColor(ColorUtils.setAlphaComponent(OrbitUtils.getAccentColor(context), 242));
        // 12 * 255 / 36 = 85 in integer maths, about 33% alpha; 242 is about 95%.
        strokePaint.setColor(ColorUtils.setAlphaComponent(OrbitUtils.getHighlightColor(context), 12 * 255 / 36));

        // Runs with the default arrowAbove = true, so the first layout already reserves top space.
        applyPadding();
    }

    // Bubble padding grows on the arrow side so child content clears the arrow
    // triangle, which extends 8dp beyond the body on that side.
    public final void applyPadding() {
        // 8dp matches ArrowDepthDp. Top and bottom padding are replaced outright, so any set from
        // XML is lost; left and right are kept.
        int basePad = Math.round(dpToPx(8f));
        int topExtra = arrowAbove ? basePad : 0;
        int bottomExtra = arrowAbove ? 0 : basePad;
        setPadding(getPaddingLeft(), topExtra, getPaddingRight(), bottomExtra);
    }

    /**
     * Position the arrow at x and put it on the top or bottom edge.
     * Padding is only reapplied when the side changes.
     */
    public final void setArrow(float x, boolean above) {
        // Compared before assignment, because the padding depends only on the side.
        boolean needsLayout = above != arrowAbove;
        arrowAbove = above;
        arrowX = x;
        if (needsLayout) {
            applyPadding();   // re-pad so children clear the new arrow side
        }
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) return;

        float cr = dpToPx(CornerRadiusDp);
        float arrowHalf = dpToPx(ArrowWidthDp / 2f);
        float arrowDepth = dpToPx(ArrowDepthDp);

        // Inset the bubble body by half the stroke width so the stroke sits
        // inside the view bounds.
        float half = strokePaint.getStrokeWidth() / 2f;

        // Body: reserve arrow space on the side the arrow points to.
        float lr = half;

        // The body gives up arrowDepth on the arrow side, so the tip lands at the half-stroke
        // inset. Example with the arrow above: top = 8dp + half, tip = top - 8dp = half.
        float top = arrowAbove ? arrowDepth + half : half;
        float right = w - half;
        float bottom = h - half;
        if (!arrowAbove) bottom = h - arrowDepth - half;
        bubbleBounds.set(lr, top, right, bottom);

        // Clamp arrowX inside the body so the triangle doesn't overrun the
        // rounded corners.
        float ax = arrowX;
        // Example at density 1 with a 1px stroke and a 200px width: the range is 26.5..173.5.
        // Below 2 * (16 + 10) + 1 = 53px the range is empty, and the arrow is centred.
        float clampMin = bubbleBounds.left + cr + arrowHalf;
        float clampMax = bubbleBounds.right - cr - arrowHalf;
        if (clampMin > clampMax) {
            ax = (bubbleBounds.left + bubbleBounds.right) / 2f;
        } else {
            if (ax < clampMin) ax = clampMin;
            else if (ax > clampMax) ax = clampMax;
        }

        bubblePath.reset();
        bubblePath.addRoundRect(bubbleBounds, cr, cr, Path.Direction.CW);

        // Triangle: base flush with body edge, tip pointing outward.
        Path arrowPath = new Path();
        float baseY = arrowAbove ? bubbleBounds.top : bubbleBounds.bottom;
        float tipY = arrowAbove ? bubbleBounds.top - arrowDepth
                : bubbleBounds.bottom + arrowDepth;
        arrowPath.moveTo(ax - arrowHalf, baseY);
        arrowPath.lineTo(ax, tipY);
        arrowPath.lineTo(ax + arrowHalf, baseY);
        arrowPath.close();

        // The union gives one outline, so the stroke does not cross the arrow's base.
        bubblePath.op(arrowPath, Path.Op.UNION);

        canvas.drawPath(bubblePath, fillPaint);
        canvas.drawPath(bubblePath, strokePaint);
    }
}
