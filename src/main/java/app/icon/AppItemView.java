/*
 * A home-grid cell stacks a square icon container over a one-line label, and places a badge image
 * by hand. bind finds the activity class by checking the saved class name, then the cached drawer
 * list, then the package manager's launch intent. It then loads the icon for the item's user and
 * picks a label, using a background task when no label is cached. refresh restyles the label, then
 * calls bind and updateIcon, and both need boundItem set first. onMeasure sizes the icon from the
 * cell width and iconScale, and onLayout pins the badge over the icon's top-right corner.
 */
package app.icon;

import app.home.AppDrawerFragment;
import app.home.BackgroundTask2;

import app.badge3.WallpaperPickUtils;
import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import app.icons.IconBadge;
import app.solvania.ScreenMetrics;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;

public final class AppItemView extends LinearLayout implements BoundItemHolder {

    /**
     * Static, so every cell shares one handler tied to the main looper.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final FrameLayout iconContainer;
    public final ShapeableImageView iconView;
    public final TextView labelView;
    public final ImageView badgeView;
    /**
     * onDetachedFromWindow cancels and clears this animator, and resets the container rotation
     * with it.
     */
    public ObjectAnimator animator;
    public HomeGridItem boundItem;
    /**
     * Raw screen coordinates of the last ACTION_DOWN. They are taken in onInterceptTouchEvent, so
     * they are recorded even when a child consumes the touch.
     */
    public float lastDownX;
    public float lastDownY;
    /**
     * When true, updateIcon hides the badge instead of applying one.
     */
    public boolean iconApplied;
    /**
     * NaN means no override, and onMeasure then reads the scale from a float resource.
     */
    public float iconScale = Float.NaN;

    public AppItemView(Context context) {
        super(context, null);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // Vertical padding comes from a dimension resource, and horizontal padding is a fixed 6dp
        // on each side.
        int pad = context.getResources().getDimensionPixelSize(2131166040);
        setPadding(dp(6), pad, dp(6), pad);

        // Latar transparan, tapi tetap ada efek tekan (selectable)
        TypedValue outValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)) {
            setBackgroundResource(outValue.resourceId);
        }

        // Clipping is off at both levels so children drawn past the padding or container edge are
        // not cut off.
        setClipChildren(false);
        setClipToPadding(false);

        iconContainer = new FrameLayout(context);
        iconContainer.setClipChildren(false);
        iconContainer.setClipToPadding(false);
        // The 60dp size is only a starting value, because onMeasure overwrites width and height
        // whenever it gets nonzero specs.
        LayoutParams containerParams = new LayoutParams(dp(60), dp(60));
        addView(iconContainer, containerParams);

        iconView = new ShapeableImageView(context, null, 0);
        iconContainer.addView(iconView, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));

        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        labelView.setMaxLines(1);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        labelView.setTextColor(OrbitUtils.getColor4Text(context));
        labelView.setTypeface(OrbitUtils.getAppTypeface(context));
        LayoutParams labelParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        labelParams.topMargin = dp(5);
        addView(labelView, labelParams);

        // When this boolean resource is true the label is removed, and onMeasure then leaves the
        // label height out of the vertical budget.
        if (context.getResources().getBoolean(2131034124)) {
            labelView.setVisibility(GONE);
        }

        badgeView = WallpaperPickUtils.createPlaceholderImageView(context);
        // With 0x0 params LinearLayout gives the badge no size, so onLayout measures and places it
        // itself after the normal layout.
        addView(badgeView, new LayoutParams(0, 0));
    }

    @Override
    public HomeGridItem getBoundItem() {
        return boundItem;
    }

    /**
     * Tries three sources in order and returns null when the item has no package or none of them
     * gives a class.
     */
    public static String resolveActivityName(Context context, HomeGridItem item) {
        String savedActivity = item.getClassName();
        if (savedActivity != null) {
            return savedActivity;
        }
        String pkg = item.getPackageName();
        if (pkg == null) {
            return null;
        }

        String fallback = null;
        ArrayList<AppListLoader> cached = AppDrawerFragment.apps;
        if (cached != null) {
            // An exception while walking the shared static list is swallowed, so the lookup falls
            // through to the package manager.
            try {
                for (AppListLoader app : cached) {
                    if (app != null && pkg.equals(app.packageName)) {
                        fallback = app.className;
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        if (fallback != null) {
            return fallback;
        }

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch != null && launch.getComponent() != null) {
            return launch.getComponent().getClassName();
        }
        return null;
    }

    public final void bind(Context context) {
        HomeGridItem item = boundItem;
        if (item == null) {
            return;
        }
        String pkg = item.getPackageName();
        if (pkg == null) {
            return;
        }
        // The resolved class also narrows the label search below; a null class matches the first
        // cached entry with this package.
        String className = resolveActivityName(context, boundItem);
        String userKey = boundItem.userHandle;
        // A null user key means the calling process's own user.
        UserHandle uh = userKey == null
            ? Process.myUserHandle()
            : OrbitUtils.resolveUserHandle(context, userKey);
        OrbitUtils.loadShortcutIcon(context, pkg, className,
                OrbitUtils.getIconPackName(context), iconView, uh);
        OrbitUtils.applyShapeAppearance(context, iconView);

        // A non-empty custom label wins and skips the cache scan and the background load.
        String label = boundItem.customLabel;
        if (label != null && !label.isEmpty()) {
            labelView.setText(label);
            return;
        }

        String cachedLabel = null;
        ArrayList<AppListLoader> cached = AppDrawerFragment.apps;
        if (cached != null) {
            try {
                for (AppListLoader app : cached) {
                    if (app != null && pkg.equals(app.packageName)
                            && (className == null || className.equals(app.className))) {
                        cachedLabel = app.label;
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        if (cachedLabel != null) {
            labelView.setText(cachedLabel);
            return;
        }

        // Show the package name until the label is loaded in the background
        labelView.setText(pkg);
        OrbitUtils.executor.execute(new BackgroundTask2(this, context, pkg, 6));
    }

    /**
     * Rounds rather than truncates, e.g. 6 at density 2.75 gives 16.5, which becomes 17.
     */
    public final int dp(int value) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(value * density);
    }

    /**
     * Text colour and typeface are reapplied first, so a theme change takes effect before the icon
     * and badge are rebound.
     */
    public final void refresh(Context context) {
        labelView.setTextColor(OrbitUtils.getColor4Text(getContext()));
        labelView.setTypeface(OrbitUtils.getAppTypeface(getContext()));
        WallpaperPickUtils.applyCircleBackground(badgeView);
        bind(context);
        updateIcon();
    }

    public final void updateIcon() {
        if (boundItem == null) {
            return;
        }
        String pkg = boundItem.getPackageName();
        // A cell with iconApplied set, or with no package, shows no badge.
        if (iconApplied || pkg == null) {
            IconBadge.hideBadge(iconContainer);
            return;
        }
        Context ctx = getContext();
        String userKey = boundItem.userHandle;
        UserHandle uh = userKey == null
            ? Process.myUserHandle()
            : OrbitUtils.resolveUserHandle(ctx, userKey);
        IconBadge.applyBadgeForPackage(iconContainer, iconView, pkg, uh);
    }

    public void setIconScale(float scale) {
        iconScale = scale;
        // requestLayout makes the next onMeasure use the new scale.
        requestLayout();
    }

    @Override
    public final void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Resetting rotation keeps a reattached view from showing a tilted icon left over from a
        // cancelled animation.
        iconContainer.setRotation(0f);
        super.onDetachedFromWindow();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastDownX = ev.getRawX();
            lastDownY = ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public float getLastDownRawX() {
        return lastDownX;
    }

    public float getLastDownRawY() {
        return lastDownY;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Zero-sized specs leave the previous icon size in place.
        if (width > 0 && height > 0) {
            boolean showLabel = labelView.getVisibility() != GONE;
            int vertical = getPaddingTop() + getPaddingBottom();
            if (showLabel) {
                // The label costs one line height plus the 5dp top margin set in the constructor.
                vertical += labelView.getLineHeight() + dp(5);
            }
            int available = Math.max(0, height - vertical);

            float scale = Float.isNaN(iconScale)
                    ? ScreenMetrics.readFloatResource(getContext(), 2131166053)
                    : iconScale;
            // The icon is 56% of the width times the scale, capped by the available height and by
            // 60dp, with a floor of 30dp unless less space is available. At density 2 and scale 1,
            // a width of 200 gives 112px. A width of 300 gives 168px, capped to 120px. With only
            // 40px available the result is 40px.
            int target = Math.round(width * 0.56f * scale);
            int iconSize = Math.min(target, available);
            iconSize = Math.max(Math.min(iconSize, dp(60)), Math.min(dp(30), available));

            LayoutParams params = (LayoutParams) iconContainer.getLayoutParams();
            params.width = iconSize;
            params.height = iconSize;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // A hidden or gone badge is neither measured nor placed.
        if (badgeView.getVisibility() != VISIBLE) {
            return;
        }

        Context ctx = getContext();
        int badgeSize = WallpaperPickUtils.getDefaultTileSize(ctx);
        badgeView.measure(
                MeasureSpec.makeMeasureSpec(badgeSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(badgeSize, MeasureSpec.EXACTLY)
        );

        int margin = dp(2);

        float overlap = 0.35f;

        // 55% of the badge lies left of the icon's right edge and 35% above its top. For example,
        // a 40px badge over a container with right 150 and top 20 starts at (128, 6).
        int relativeLeft = Math.round(iconContainer.getRight() - badgeSize * 0.55f);
        int relativeTop = Math.round(iconContainer.getTop() - badgeSize * overlap);

        // The max with margin keeps the bound valid when the view is narrower than the badge plus
        // both margins, in which case the badge sits at the margin.
        int maxX = Math.max(margin, getWidth() - badgeSize - margin);
        int maxY = Math.max(margin, getHeight() - badgeSize - margin);

        int badgeLeft = relativeLeft < margin ? margin : Math.min(relativeLeft, maxX);
        int badgeTop = relativeTop < margin ? margin : Math.min(relativeTop, maxY);
        int badgeRight = badgeLeft + badgeSize;
        int badgeBottom = badgeTop + badgeSize;

        badgeView.layout(badgeLeft, badgeTop, badgeRight, badgeBottom);
    }
}
