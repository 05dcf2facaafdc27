package zennotec.launcher.evviro.ui.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's tutorial hint (ActivityTask builds it): it dims the whole window except a circle
 * around a target view and shows a title and a text in a box next to it. boxPlacement = 1 centres
 * the box on the screen, otherwise it lines up with the target. dismissMode = 2 lets only a tap on
 * the target dismiss the hint, otherwise any tap does. pointerMode = 1 draws a pointer line from
 * the box to the target. dismissListener hears of the dismissal.
 */
public final class TutorialHintView extends FrameLayout {

    /** Told once, after the hint has taken itself off the window, with the hint's target. */
    public interface DismissListener {
        void onDismiss(View target);
    }

    public int boxPlacement;
    public int dismissMode;
    public int pointerMode;
    public DismissListener dismissListener;
    public final View target;
    public final TextView titleView;
    public final TextView contentView;
    public final LinearLayout box;
    private final float density;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final RectF targetRect = new RectF();

    public TutorialHintView(Context context, View target) {
        super(context);
        this.target = target;
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        dimPaint.setColor(0xB3000000);
        pointerPaint.setColor(Color.WHITE);
        pointerPaint.setStrokeWidth(2f * density);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16f * density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(12f * density);
        box.setBackground(background);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        contentView = new TextView(context);
        contentView.setTextColor(0xFF444444);
        contentView.setTextSize(14f);
        contentView.setVisibility(GONE);
        box.addView(titleView);
        box.addView(contentView);
        addView(box, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The box is at most 80% of the hint's width.
        int maxWidth = (int) (getMeasuredWidth() * 0.8f);
        box.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int[] hint = new int[2];
        int[] spot = new int[2];
        getLocationOnScreen(hint);
        target.getLocationOnScreen(spot);
        float x = spot[0] - hint[0];
        float y = spot[1] - hint[1];
        targetRect.set(x, y, x + target.getWidth(), y + target.getHeight());
        int width = right - left;
        int height = bottom - top;
        int boxWidth = box.getMeasuredWidth();
        int boxHeight = box.getMeasuredHeight();
        int margin = (int) (16f * density);
        int gap = (int) (24f * density) + (int) radius();
        int boxLeft = boxPlacement == 1 ? (width - boxWidth) / 2 : (int) (targetRect.centerX() - boxWidth / 2f);
        boxLeft = Math.max(margin, Math.min(boxLeft, width - margin - boxWidth));
        // Below a target in the upper half of the window, above one in the lower half.
        int boxTop = targetRect.centerY() < height / 2f
                ? (int) (targetRect.centerY() + gap)
                : (int) (targetRect.centerY() - gap - boxHeight);
        box.layout(boxLeft, boxTop, boxLeft + boxWidth, boxTop + boxHeight);
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, width, height, Path.Direction.CW);
        dimPath.addCircle(targetRect.centerX(), targetRect.centerY(), radius(), Path.Direction.CW);
    }

    /** The hole is 8 dp wider than half the target's larger side. */
    private float radius() {
        return Math.max(target.getWidth(), target.getHeight()) / 2f + 8f * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(dimPath, dimPaint);
        if (pointerMode == 1) {
            boolean below = box.getTop() > targetRect.centerY();
            float edge = below ? targetRect.centerY() + radius() : targetRect.centerY() - radius();
            float boxEdge = below ? box.getTop() : box.getBottom();
            canvas.drawLine(targetRect.centerX(), edge, targetRect.centerX(), boxEdge, pointerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch stops here; only the tap that ends the hint is acted on.
        if (event.getAction() == MotionEvent.ACTION_UP
                && (dismissMode != 2 || targetRect.contains(event.getX(), event.getY()))) {
            dismiss();
        }
        return true;
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return;
        clearAnimation();
        parent.removeView(this);
        if (dismissListener != null) {
            dismissListener.onDismiss(target);
        }
    }
}
