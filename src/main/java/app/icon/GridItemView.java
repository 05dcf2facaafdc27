/*
 * Shows one grid item as a rounded, inset tile with a border and an image pinned to its top-end
 * corner, and handles press feedback itself. dispatchTouchEvent shrinks the tile on press and
 * posts longPressRunnable on a main-looper handler after the system long-press timeout. Moving
 * past the slop, a mostly horizontal drag, lifting, cancelling or detaching removes that callback.
 * The tile consumes every touch it receives.
 */
package app.icon;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.badge3.WallpaperPickUtils;
import app.color2.OrbitUtils;
import app.home.DispatchRunnable2;

public final class GridItemView extends FrameLayout implements BoundItemHolder {

  public final HomeGridItem boundItem;
  public final ImageView iconView;
  public final Handler handler = new Handler(Looper.getMainLooper());
  public ObjectAnimator pressAnimator;
  public final DispatchRunnable2 longPressRunnable = new DispatchRunnable2(8, this);
  public float downX, downY;
  public boolean pressed;
  public boolean intercepted;

  public GridItemView(Context context, HomeGridItem item) {
    super(context);
    this.boundItem = item;
    // Slop in pixels; dispatchTouchEvent compares it squared against the squared movement.
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    setupBackground(context);

    iconView = WallpaperPickUtils.createPlaceholderImageView(context);
    rebuildIcon();
  }

  public final int touchSlop;

  public void rebuildIcon() {
    ImageView iv = iconView;
    // Removing the view first lets rebuildIcon run again without adding the same view twice.
    if (iv.getParent() == this) removeView(iv);

    // Offset of the image from the top and end edges, 11 dp.
    int margin = Math.round(11 * getResources().getDisplayMetrics().density);
    WallpaperPickUtils.applyCircleBackground(iv);
    int sz = WallpaperPickUtils.getDefaultTileSize(getContext());
    FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(sz, sz);
    blp.gravity = Gravity.TOP | Gravity.END;
    blp.topMargin = margin;
    blp.rightMargin = margin;
    addView(iv, blp);
  }

  /** Outline inset (dp) used with RoundRectOutlineProvider and InsetDrawable backgrounds. */
  private static final int RECT_OUTLINE_INSET_DP = 6;

  public void setupBackground(Context ctx) {
    float density = ctx.getResources().getDisplayMetrics().density;
    // Background and stroke are inset by the same amount as the outline.
    int insetPx = Math.round(RECT_OUTLINE_INSET_DP * density);
    // Extra content padding beyond the outline inset.
    int extraPadPx = Math.round(8 * density);
    float cornerRadius = 14 * density;

    // Clip children to a rounded-rect outline.
    setClipToOutline(true);
    setOutlineProvider(new RoundRectOutlineProvider(insetPx, cornerRadius));
    // Resting background: semi-transparent dark fill, inset so it sits within the outline.
    GradientDrawable bgDefault = new GradientDrawable();
    bgDefault.setShape(GradientDrawable.RECTANGLE);
    bgDefault.setColor(0x4D000000);
    bgDefault.setCornerRadius(cornerRadius);
    setBackground(new InsetDrawable(bgDefault, insetPx, insetPx, insetPx, insetPx));
    // Border: theme colour at 25% alpha.
    int border = (OrbitUtils.getColor3(ctx) & 0x00FFFFFF) | (0x40 << 24);
    GradientDrawable fg = new GradientDrawable();
    fg.setShape(GradientDrawable.RECTANGLE);
    fg.setColor(Color.TRANSPARENT);
    // The border is half a dp wide, but at least 1 px.
    fg.setStroke(Math.max(1, Math.round(density * 0.5f)), border);
    fg.setCornerRadius(cornerRadius);
    setForeground(new InsetDrawable(fg, insetPx, insetPx, insetPx, insetPx));

    // Content padding is the outline inset plus 8 dp; at density 2 that is 12 + 16 = 28 px per
    // side.
    int total = insetPx + extraPadPx;
    setPadding(total, total, total, total);
  }

  @Override
  public HomeGridItem getBoundItem() {
    return boundItem;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return intercepted;
  }

  /**
   * Returning true claims the gesture from ACTION_DOWN onward.
   */
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Consume all touch events.
    return true;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    int action = ev.getActionMasked();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        pressed = true;
        intercepted = false;
        // Raw screen coordinates keep the tile's own scaling from skewing the measured distance.
        downX = ev.getRawX();
        downY = ev.getRawY();
        // Any earlier pending long press is removed so that only one is ever queued.
        handler.removeCallbacks(longPressRunnable);
        handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
        animate().scaleX(0.93f).scaleY(0.93f).setDuration(100).start();
        break;
      case MotionEvent.ACTION_MOVE: {
        if (!pressed) break;
        float dx = ev.getRawX() - downX;
        float dy = ev.getRawY() - downY;
        boolean pastSlop = dx * dx + dy * dy > touchSlop * touchSlop;
        // A horizontal drag cancels sooner, at half the slop. For example, slop 16 with dx 9 and
        // dy 2 gives 85 < 256, so the touch is not past the slop, but 9 > 8 horizontally, so the
        // press is cancelled.
        boolean horizontalDrag = Math.abs(dx) > Math.abs(dy)
          && Math.abs(dx) > touchSlop / 2f;

        if (pastSlop || horizontalDrag) {
          // Cancel long-click — user is dragging, not holding.
          handler.removeCallbacks(longPressRunnable);
          // With pressed false, later moves in the same gesture skip these checks.
          pressed = false;
          if (!intercepted) {
            animate().scaleX(1f).scaleY(1f).setDuration(120).start();
          }
          intercepted = false;
        }
        return super.dispatchTouchEvent(ev);
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Removing the callback here means a release before the timeout never fires the long
        // press.
        handler.removeCallbacks(longPressRunnable);
        pressed = false;
        if (!intercepted) {
          animate().scaleX(1f).scaleY(1f).setDuration(120).start();
        }
        intercepted = false;
        return super.dispatchTouchEvent(ev);
    }
    return super.dispatchTouchEvent(ev);
  }

  public DragListener longPressListener;

  public void setOnWidgetLongPress(DragListener listener) {
    longPressListener = listener;
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Keeps a pending long press from running after the view has left the window.
    handler.removeCallbacks(longPressRunnable);
    if (pressAnimator != null) {
      pressAnimator.cancel();
      pressAnimator = null;
    }
    // Reset rotation on the first non-icon child.
    View content = null;
    // Restores the rotation of the first child that is not iconView.
    for (int i = 0; i < getChildCount(); i++) {
      View c = getChildAt(i);
      if (c != iconView) { content = c; break; }
    }
    if (content != null) {
      content.setRotation(0f);
    }
  }

}
