package app.pulse.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out evenly on one circle, the first at the top and the rest clockwise. Each
 * child keeps the size its layout params ask for, and the circle's radius leaves room for the
 * largest child inside the smaller side.
 */
public final class CircleLayout extends ViewGroup {

    public CircleLayout(Context context) {
        super(context);
        setClipToPadding(false);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = 0;
        int largest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            count++;
            largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        if (count == 0) return;
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        // For example, a 900 px square with 200 px icons gives a radius of 350 px.
        float radius = (Math.min(width, height) - largest) / 2f;
        double step = 2 * Math.PI / count;
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            double angle = -Math.PI / 2 + step * index++;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = Math.round(centerX + (float) (radius * Math.cos(angle)) - w / 2f);
            int y = Math.round(centerY + (float) (radius * Math.sin(angle)) - h / 2f);
            child.layout(x, y, x + w, y + h);
        }
    }
}
