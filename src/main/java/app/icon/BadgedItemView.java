/*
 * Builds a vertical grid cell with an icon, a one-line label and two overlay images, placing the
 * overlays by hand. The constructor creates the children. onMeasure sizes the icon from the height
 * left after padding and label. onLayout then pins the overlays to icon corners through
 * layoutBadge, which keeps them inside the view. updateContent restyles the label and fills it and
 * the icon from boundItem. Interception records raw touch coordinates, and detaching cancels any
 * animator.
 */
package app.icon;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.badge3.WallpaperPickUtils;
import app.color2.OrbitUtils;
import zennotec.launcher.evviro.R;

import com.google.android.material.imageview.ShapeableImageView;

public final class BadgedItemView extends LinearLayout implements BoundItemHolder {
    /**
     * Raw coordinates of the latest intercepted event with masked action 0; they keep their values
     * until the next such event.
     */
    public float lastDownRawX;
    public float lastDownRawY;
    /**
     * When null, updateContent restyles but leaves the label text and icon as they were.
     */
    public HomeGridItem boundItem;
    public ObjectAnimator animator;
    public final ShapeableImageView iconView;
    public final TextView labelView;
    public final ImageView closeButton;
    public final ImageView topBadge;

    public BadgedItemView(final Context context) {
        super(context, null);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        final int padH = this.dpToPx(6);
        final int padV = context.getResources().getDimensionPixelSize(R.dimen.padding_item_vertical);
        this.setPadding(padH, padV, padH, padV);
        final TypedValue outValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)) {
            this.setBackgroundResource(outValue.resourceId);
        }
        // Clipping is off because layoutBadge may place overlays inside the padding, only 2dp from
        // the edge.
        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.iconView = new ShapeableImageView(context, null, 0);
        // 60dp is only a starting size; onMeasure overwrites these params whenever both spec sizes
        // are nonzero.
        this.addView(this.iconView, new LinearLayout.LayoutParams(this.dpToPx(60), this.dpToPx(60)));
        this.labelView = new TextView(context);
        this.labelView.setGravity(Gravity.CENTER);
        this.labelView.setMaxLines(1);
        this.labelView.setEllipsize(TextUtils.TruncateAt.END);
        this.labelView.setTextSize(2, 11.0f);
        this.labelView.setTextColor(OrbitUtils.getColor4Text(context));
        this.labelView.setTypeface(OrbitUtils.getAppTypeface(context));
        final LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-1, -2);
        labelParams.topMargin = this.dpToPx(5);
        this.addView(this.labelView, labelParams);
        Handler handler = AppItemView.mainHandler;
        if (context.getResources().getBoolean(R.bool.config_hideLabels)) {
            this.labelView.setVisibility(GONE);
        }
        (this.closeButton = new ImageView(context)).setImageResource(R.drawable.x_mark);
        this.closeButton.setColorFilter(Color.BLACK);
        this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final GradientDrawable closeBg = new GradientDrawable();
        closeBg.setShape(GradientDrawable.OVAL);
        closeBg.setColor(Color.WHITE);
        closeButton.setBackground(closeBg);
        // Zero-size params give the overlay no room in the linear flow; onLayout measures and
        // places it instead.
        this.addView(this.closeButton, new LinearLayout.LayoutParams(0, 0));
        this.topBadge = WallpaperPickUtils.createPlaceholderImageView(context);
        this.addView(this.topBadge, new LinearLayout.LayoutParams(0, 0));
    }

    /**
     * Rounds to the nearest pixel; 5dp at density 1.5 is 7.5, giving 8.
     */
    public final int dpToPx(final int dp) {
        return Math.round(dp * this.getResources().getDisplayMetrics().density);
    }

    /**
     * Sizes the badge as a square and clamps its corner to stay 2dp inside each edge; hidden
     * badges are skipped.
     */
    public final void layoutBadge(final ImageView badge, final int size, int left, int top) {
        if (badge.getVisibility() != VISIBLE) {
            return;
        }
        badge.measure(MeasureSpec.makeMeasureSpec(size, 1073741824), MeasureSpec.makeMeasureSpec(size, 1073741824));
        final int margin = this.dpToPx(2);
        // Math.max holds the limit at the margin when the view is too small. At density 1: width
        // 100, size 20 gives maxLeft 78, so left 90 becomes 78 and -5 becomes 2.
        final int maxLeft = Math.max(margin, this.getWidth() - size - margin);
        if (left < margin) {
            left = margin;
        }
        else {
            left = Math.min(left, maxLeft);
        }
        final int maxTop = Math.max(margin, this.getHeight() - size - margin);
        if (top < margin) {
            top = margin;
        }
        else {
            top = Math.min(top, maxTop);
        }
        badge.layout(left, top, left + size, top + size);
    }

    public final void updateContent(final Context context) {
        final TextView labelView = this.labelView;
        labelView.setTextColor(OrbitUtils.getColor4Text(this.getContext()));
        labelView.setTypeface(OrbitUtils.getAppTypeface(this.getContext()));
        WallpaperPickUtils.applyCircleBackground(topBadge);
        if (this.boundItem != null) {
            Handler handler = IconLoader.mainHandler;
            final String customLabel = this.boundItem.customLabel;
            // A null custom label clears old text instead of keeping it.
            labelView.setText((customLabel != null) ? customLabel : "");
            IconLoader.showIcon(context, this.boundItem, this.iconView);
            OrbitUtils.applyShapeAppearance(context, this.iconView);
        }
    }
    
    @Override
    public HomeGridItem getBoundItem() {
        return this.boundItem;
    }
    
    public float getLastDownRawX() {
        return this.lastDownRawX;
    }
    
    public float getLastDownRawY() {
        return this.lastDownRawY;
    }
    
    @Override
    public final void onDetachedFromWindow() {
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }
        this.iconView.setRotation(0.0f);
        super.onDetachedFromWindow();
    }
    
    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Only masked action 0 updates the stored position; the superclass result is returned, so
        // recording never changes interception.
        if (ev.getActionMasked() == 0) {
            this.lastDownRawX = ev.getRawX();
            this.lastDownRawY = ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public final void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        final int badgeSize = this.dpToPx(12);
        final ShapeableImageView iconView = this.iconView;
        // Close overlay is 36% of icon width, never under 12dp; a 60px icon at density 1 gives
        // round(21.6) = 22.
        final int closeSize = Math.max(badgeSize, Math.round(iconView.getWidth() * 0.36f));
        final ImageView closeButton = this.closeButton;
        // Offsets by 85% of its size, so it mostly overlaps the icon's bottom-right corner; icon
        // right 80, size 22 gives left 61.
        this.layoutBadge(closeButton, closeSize, Math.round(iconView.getRight() - closeSize * 0.85f), Math.round(iconView.getBottom() - closeSize * 0.85f));
        final ImageView topBadge = this.topBadge;
        if (topBadge.getVisibility() != VISIBLE) {
            return;
        }
        final int topSize = WallpaperPickUtils.getDefaultTileSize(this.getContext());
        // 55% of it lies left of the icon's right edge and 35% above its top, straddling the
        // top-right corner before clamping.
        this.layoutBadge(topBadge, topSize, Math.round(iconView.getRight() - topSize * 0.55f), Math.round(iconView.getTop() - topSize * 0.35f));
    }
    
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width > 0 && height > 0) {
            final TextView labelView = this.labelView;
            final boolean labelVisible = labelView.getVisibility() != GONE;
            final int paddingTop = this.getPaddingTop();
            final int paddingBottom = this.getPaddingBottom();
            int labelHeight = 0;
            if (labelVisible) {
                // One text line plus the label's 5dp top margin.
                labelHeight = labelView.getLineHeight() + this.dpToPx(5);
            }
            final int available = Math.max(0, height - (paddingTop + paddingBottom + labelHeight));
            final int desired = Math.round(width * 0.56f);
            // 56% of width, capped by free height and 60dp, raised to 30dp only if that height is
            // free. Density 1: width 100, height 120, padding 12, label 19 gives available 89 and
            // icon 56; height 40 gives available 9 and icon 9.
            final int iconSize = Math.max(Math.min(Math.min(desired, available), this.dpToPx(60)), Math.min(this.dpToPx(30), available));
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)iconView.getLayoutParams();
            layoutParams.width = iconSize;
            layoutParams.height = iconSize;
        }
        // Runs after the params change so this pass uses the new icon size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
