// Stand-in for the IndexFastScrollRecyclerView view library
// (com.github.myinnos:AlphabetIndex-Fast-Scroll-RecyclerView), which the registry does not serve:
// a RecyclerView with an index bar down its right edge. The bar lists the sections of an adapter
// that is a SectionIndexer; a touch or drag on it scrolls the list to the section under the finger.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a rounded bar 20dp wide, 5dp in from the right edge, and lists the sections of a
 * SectionIndexer adapter in equal slots down it. A down-press inside the bar is intercepted, and
 * that press and each later move scroll the list to the slot under the finger until the touch goes
 * up or is cancelled. The bar's bounds are set only in onSizeChanged, from the vertical margin
 * held at that time. A later margin change moves the letters, but the bar keeps its bounds until
 * the next size change.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float density;
    private final float scaledDensity;
    private float verticalMargin;
    private boolean strokeVisible = true;
    private boolean barVisible = true;
    private boolean dragging;

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        verticalMargin = 5f * density;
        barPaint.setColor(0x99000000);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12f * scaledDensity);
    }

    public void setIndexTextSize(int sp) {
        textPaint.setTextSize(sp * scaledDensity);
        invalidate();
    }

    public void setIndexBarColor(String color) {
        barPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setIndexBarTextColor(String color) {
        textPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setIndexBarStrokeVisibility(boolean visible) {
        strokeVisible = visible;
        invalidate();
    }

    // A hidden bar is neither drawn nor touched.
    public void setIndexBarVisibility(boolean visible) {
        barVisible = visible;
        invalidate();
    }

    // The margin above and below the bar, and again inside it around the letters, in px.
    public void setIndexbarVerticalMargin(float margin) {
        verticalMargin = margin;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = 5f * density;
        float bottomPadding = getClipToPadding() ? 0f : getPaddingBottom();
        bar.set(w - side - 20f * density, verticalMargin, w - side, h - verticalMargin - bottomPadding);
    }

    private Object[] sections() {
        Adapter<?> adapter = getAdapter();
        return barVisible && adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSections() : null;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = sections();
        if (sections == null || sections.length == 0) {
            return;
        }
        float corner = 5f * density;
        canvas.drawRoundRect(bar, corner, corner, barPaint);
        if (strokeVisible) {
            canvas.drawRoundRect(bar, corner, corner, strokePaint);
        }
        float slot = (bar.height() - 2f * verticalMargin) / sections.length;
        float baseline = slot / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        for (int i = 0; i < sections.length; i++) {
            String letter = String.valueOf(sections[i]);
            canvas.drawText(letter, bar.centerX() - textPaint.measureText(letter) / 2f,
                    bar.top + verticalMargin + slot * i + baseline, textPaint);
        }
    }

    private boolean onBar(MotionEvent event) {
        Object[] sections = sections();
        return sections != null && sections.length > 0 && bar.contains(event.getX(), event.getY());
    }

    // Scrolls so the first item of the section at height y is at the top of the list.
    private void scrollToSection(float y) {
        Object[] sections = sections();
        if (sections == null || sections.length == 0) {
            return;
        }
        float slot = (bar.height() - 2f * verticalMargin) / sections.length;
        int index = (int) ((y - bar.top - verticalMargin) / slot);
        index = Math.max(0, Math.min(sections.length - 1, index));
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(index);
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return (event.getActionMasked() == MotionEvent.ACTION_DOWN && onBar(event)) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onBar(event)) {
                    dragging = true;
                    scrollToSection(event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollToSection(event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
