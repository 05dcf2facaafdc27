/*
 * A horizontal header row made of an accent bar, a label that takes up the remaining width, and
 * four small round buttons that start hidden. When showDivider is set, it draws a gradient line in
 * its top padding. The divider's shader is rebuilt from the row's width whenever its size changes.
 * setDropHighlighted() stretches the accent bar as drop feedback.
 */
package app.drag.sections;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zennotec.launcher.evviro.R;
import app.category.view.PendingResult;
import app.color2.OrbitUtils;

/** Header row of a category: an accent bar, the name label and the edit-mode
 * action buttons, with an optional gradient divider drawn above it. */
public final class CategoryRowView extends LinearLayout {
    public final View accentBar;
    public final TextView labelView;
    public final ImageView upButton, downButton, addButton, removeButton;
    public PendingResult category;
    public boolean showDivider;
    public final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int dividerHeight;

    public CategoryRowView(Context context, int minRowHeight) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(minRowHeight);
        setClipChildren(false);
        setClipToPadding(false);
        setWillNotDraw(false);
        // At least one pixel thick; density 0.75 still gives 1, and density 2.625 gives 3.
        dividerHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));

        // The accent color is read once, so the bar keeps it until the row is rebuilt.
        int accent = OrbitUtils.getColor3(context);

        accentBar = new View(context);
        LinearLayout.LayoutParams barLp = new LinearLayout.LayoutParams(dp(2), dp(14));
        barLp.setMarginEnd(dp(8));
        accentBar.setLayoutParams(barLp);
        GradientDrawable bar = new GradientDrawable();
        bar.setCornerRadius(dp(1));
        bar.setColor(accent);
        accentBar.setBackground(bar);
        addView(accentBar);

        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        labelView.setLetterSpacing(0.18f);
        labelView.setAllCaps(true);
        labelView.setSingleLine(true);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 makes the label fill the space the buttons leave and cut long
        // names with an ellipsis.
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        labelView.setLayoutParams(labelLp);
        addView(labelView);

        // Each button adds itself to the row when created, so the call order sets their order
        // after the label: up, down, add, remove.
        upButton = createActionButton(R.drawable.ic_arrow_up, 10);
        downButton = createActionButton(R.drawable.ic_arrow_down, 4);
        addButton = createActionButton(R.drawable.ic_plus, 8);
        removeButton = createActionButton(R.drawable.ic_delete, 8);
    }

    public ImageView createActionButton(int iconRes, int startMarginDp) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(iconRes);
        button.setColorFilter(android.graphics.Color.WHITE);
        boolean styleFlag = OrbitUtils.adaptiveIconsOn;
        GradientDrawable background = androidx.datastore.preferences.protobuf.g_2.m(1);
        background.setColor(Color.parseColor("#CC111111"));
        background.setStroke(2, Color.parseColor("#55ffffff"));
        button.setBackground(background);
        int size = dp(26);
        int pad = dp(5);
        button.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(size, size);
        lp.setMarginStart(dp(startMarginDp));
        button.setLayoutParams(lp);
        // Hidden by default; the controller shows buttons in edit mode.
        button.setVisibility(View.GONE);
        addView(button);
        return button;
    }

    public int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    /**
     * Fades from transparent at the edges to accent at alpha 102 between 6% and 82% of the width.
     * At width 1000 that is a fade over 0–60, solid to 820, then a fade to 1000. A width of zero
     * or less clears the shader.
     */
    public void updateDividerShader(int width) {
        if (width <= 0) {
            dividerPaint.setShader(null);
            return;
        }
        int c3 = OrbitUtils.getColor3(getContext());
        int visible = android.graphics.Color.argb(102,
                android.graphics.Color.red(c3),
                android.graphics.Color.green(c3),
                android.graphics.Color.blue(c3));
        int edge = android.graphics.Color.argb(0,
                android.graphics.Color.red(c3),
                android.graphics.Color.green(c3),
                android.graphics.Color.blue(c3));
        dividerPaint.setShader(new LinearGradient(0, 0, width, 0,
                new int[]{ edge, visible, visible, edge },
                new float[]{ 0f, 0.06f, 0.82f, 1f},
                Shader.TileMode.CLAMP));
    }

    /**
     * Highlighted stretches the bar to 2.2 times its height; turning it off returns to normal
     * height at alpha 0.85 rather than the bar's starting alpha of 1.
     */
    public void setDropHighlighted(boolean highlighted) {
        accentBar.animate().cancel();
        accentBar.animate()
                .scaleY(highlighted ? 2.2f : 1f)
                .alpha(highlighted ? 1f : 0.85f)
                .setDuration(120)
                .start();
    }

    public void setShowDivider(boolean show) {
        // Skips the redraw when the value does not change.
        if (showDivider == show) return;
        showDivider = show;
        invalidate();
    }

    @Override public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is defined in pixels along the width, so it has to be rebuilt whenever the
        // width changes.
        updateDividerShader(w);
    }

    @Override public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showDivider || getWidth() <= 0) return;
        // Builds the shader on first draw if no size change has done so yet.
        if (dividerPaint.getShader() == null) {
            updateDividerShader(getWidth());
        }
        // The divider line sits 35% into the top padding.
        float top = getPaddingTop() * 0.35f;
        canvas.drawRect(0, top, getWidth(), top + dividerHeight, dividerPaint);
    }

    public String getCategoryName() {
        // Null while no category is set.
        return category != null ? category.title : null;
    }

    public View getUpButton() {
        return upButton;
    }

    public PendingResult getCategory() {
        return category;
    }

    public View getDownButton() {
        return downButton;
    }

    public View getAddButton() {
        return addButton;
    }

    public View getRemoveButton() {
        return removeButton;
    }
}
