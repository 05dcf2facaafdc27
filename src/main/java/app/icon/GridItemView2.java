/*
 * Builds a Home grid tile as a vertical stack: a square icon frame, a one-line label and a badge
 * view that this class places itself. The frame holds either an add icon or a 2x2 preview of a
 * folder's first children. A caller sets boundItem and then calls bindItem, which restyles the
 * frame, rebuilds the preview and finally refreshes the count through updateBadgeCount. onMeasure
 * sizes the frame from the space the tile is given, and onLayout pins the badge near the frame's
 * top-right corner. The last touch-down position and hover scaling are exposed to callers.
 */
package app.icon;

import app.home.SortComparator;

import app.orbit.OrbitHelper;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zennotec.launcher.evviro.R;

import app.badge3.WallpaperPickUtils;
import app.color2.OrbitUtils;
import app.icons.IconBadge;
import app.launcher.recent.BubbleAnimUtils;
import color.ColorUtils;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Home grid tile: a folder preview (up to 2x2 icons) or an add placeholder, with a label and a badge.
 */
public final class GridItemView2 extends LinearLayout implements BoundItemHolder {

    public final FrameLayout iconFrame;
    public final ImageView icon;
    public final LinearLayout folderGrid;
    public final TextView label;
    public final ImageView badge;
    /**
     * When true, updateBadgeCount skips every count lookup and applies a total of 0.
     */
    public boolean skipBadges;
    /**
     * Must be set before bindItem or updateBadgeCount, since both return at once while it is null.
     */
    public HomeGridItem boundItem;
    /**
     * Raw screen coordinates of the last ACTION_DOWN seen by onInterceptTouchEvent.
     */
    public float lastDownX, lastDownY;
    /**
     * Cancelled and cleared on detach; nothing in this class starts it.
     */
    public ObjectAnimator rotationAnimator;

    public GridItemView2(Context context) {
        super(context, null);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        final int tilePad = context.getResources().getDimensionPixelSize(R.dimen.freeform_tile_padding);
        setPadding(dp(6), tilePad, dp(6), tilePad);

        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, tv, true)) {
            setBackgroundResource(tv.resourceId);
        }
        // Clipping is off so two things can draw past the tile's bounds: the badge, which onLayout
        // places partly above the frame, and the frame when setAbsorbHover scales it to 1.15.
        setClipChildren(false);
        setClipToPadding(false);

        // --- 1. OUTER CONTAINER (background shape/color) ---
        iconFrame = new FrameLayout(context);
        // Starting size only; onMeasure overwrites the width and height on every pass that has a
        // nonzero size.
        LayoutParams frameLp = new LayoutParams(dp(60), dp(60));
        addView(iconFrame, frameLp);
        
        // --- 2. INNER IMAGE (Bitmap only) ---
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER); 
        iconFrame.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        // --- 3. INNER FOLDER GRID ---
        folderGrid = new LinearLayout(context);
        folderGrid.setOrientation(VERTICAL);
        iconFrame.addView(folderGrid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setMaxLines(1);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        label.setTextColor(OrbitUtils.getColor4Text(context));
        label.setTypeface(OrbitUtils.getAppTypeface(context));
        LayoutParams labelLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        labelLp.topMargin = dp(5);
        addView(label, labelLp);
        // The label is hidden when the orbit_icon_grids4 boolean resource is true, and onMeasure
        // then reserves no label height.
        if (context.getResources().getBoolean(R.bool.orbit_icon_grids4)) label.setVisibility(GONE);

        badge = WallpaperPickUtils.createPlaceholderImageView(context);
        // Zero-size params keep the linear layout from giving the badge any space; onLayout
        // measures and positions it by hand.
        addView(badge, new LayoutParams(0, 0));
    }

    /**
     * Rounds to the nearest pixel. For example, dp(6) at density 2.75 is 16.5, which rounds to 17.
     */
    public final int dp(float v) { return Math.round(v * getResources().getDisplayMetrics().density); }

    /**
     * Restyles every part on each call, because a reused view may still show a previous item's
     * shape, icons or padding.
     */
    public void bindItem(Context ctx) {
        HomeGridItem item = boundItem;
        if (item == null) return;

        // 1. Labels
        label.setText(item.folderName == null || item.folderName.isEmpty() ? "Unnamed" : item.folderName);
        // Color and typeface are applied again because they may have changed since the view was
        // constructed.
        label.setTextColor(OrbitUtils.getColor4Text(getContext()));
        label.setTypeface(OrbitUtils.getAppTypeface(getContext()));
        
        // 2. Badge
        WallpaperPickUtils.applyCircleBackground(badge);

        // 3. Two-frame strategy for shape and color.
        // Frame 1 (iconFrame) owns the shape/fallback background.
        boolean isOrbit = OrbitUtils.isOrbitPack(getContext());
        // Only an Orbit pack supplies a tile shape; otherwise shapeDrawable stays null and the
        // fallback branch runs.
        int shapeUri = isOrbit ? OrbitUtils.getIconBackground(getContext()) : 0;
        Drawable shapeDrawable = isOrbit
                ? WallpaperPickUtils.resolveTileDrawable(getContext(), shapeUri) : null;

        // icon (ImageView) is Frame 2: bitmap only — no drawable shape on it.
        if (shapeDrawable != null) {
            // Shape found: use it as Frame 1's background.
            iconFrame.setBackground(shapeDrawable);
        } else {
            // Fallback or non-Orbit: square with rounded corners using theme color.
            int c3 = OrbitUtils.getColor3(getContext());
            // Fill and stroke use the same theme color, passed to ColorUtils.withAlpha with 31 and
            // 77. The stroke stays at least one pixel even where dp(1) rounds to 0.
            GradientDrawable fallback = androidx.datastore.preferences.protobuf.g_2.m(0);
            fallback.setCornerRadius(dp(14));
            fallback.setColor(ColorUtils.withAlpha(c3, 31));
            fallback.setStroke(Math.max(1, dp(1)), ColorUtils.withAlpha(c3, 77));
            iconFrame.setBackground(fallback);
        }

        // 4. App Shapes & Content
        List<HomeGridItem> folderItems = item.folderItems;
        // An empty folder shows the add placeholder instead of a preview.
        boolean isEmpty = folderItems.isEmpty();
        if (isEmpty) {
            folderGrid.setVisibility(GONE);
            icon.setVisibility(VISIBLE);            
            icon.setImageResource(android.R.drawable.ic_menu_add);
            icon.setColorFilter(OrbitUtils.getColor3(getContext()));
            icon.setPadding(dp(12), dp(12), dp(12), dp(12));
        } else {
            icon.setVisibility(GONE);
            folderGrid.setVisibility(VISIBLE);
            // Sorts a copy so that the item's own folderItems order, which toJson writes out,
            // stays unchanged.
            List<HomeGridItem> itemsCopy = new ArrayList<>(folderItems);
            Collections.sort(itemsCopy, new SortComparator(7));
            // Clears the slots left by any earlier bind before building four new ones.
            folderGrid.removeAllViews();
            folderGrid.setPadding(dp(6), dp(6), dp(6), dp(6));
            // Two equal-weight rows, each with two equal-weight slots and 3dp gaps between them,
            // give four cells of the same size.
            for (int r = 0; r < 2; r++) {
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(HORIZONTAL);
                LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
                if (r == 1) rowLp.topMargin = dp(3);
                folderGrid.addView(rowLayout, rowLp);
                for (int colIdx = 0; colIdx < 2; colIdx++) {
                    ShapeableImageView slotIcon = new ShapeableImageView(getContext());
                    slotIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                    if (colIdx == 1) iconLp.leftMargin = dp(3);
                    rowLayout.addView(slotIcon, iconLp);
                    // Row-major slot index: r=1 and colIdx=0 give 2. With three children the
                    // bottom-right slot (3) stays an empty view, and children past the fourth are
                    // not shown.
                    int idx = (r * 2) + colIdx;
                    if (idx < itemsCopy.size()) {
                        HomeGridItem child = itemsCopy.get(idx);
                        // Only shortcut and app children get an icon; other types leave their slot
                        // blank.
                        if (child.type == HomeGridItem.TYPE_SHORTCUT) {
                            IconLoader.showIcon(ctx, child, slotIcon);
                            OrbitUtils.applyShapeAppearance(ctx, slotIcon);
                        } else if (child.type == HomeGridItem.TYPE_APP) {
                            String pkg = child.getPackageName();
                            // An app child without a package leaves its slot blank.
                            if (pkg != null) {
                                String cls = child.getClassName();
                                String iconPack = OrbitUtils.getIconPackName(ctx);
                                // A null userHandle stands for the current process's user; any
                                // other value is resolved through OrbitUtils.
                                boolean isSystem = child.userHandle == null;
                                UserHandle user2 = isSystem ? Process.myUserHandle() :
                                        OrbitUtils.resolveUserHandle(ctx, child.userHandle);
                                OrbitUtils.loadShortcutIcon(ctx, pkg, cls, iconPack, slotIcon, user2);
                                OrbitUtils.applyShapeAppearance(ctx, slotIcon);
                            }
                        }
                    }
                }
            }
        }
        // Runs last so the badge reflects the children just bound.
        updateBadgeCount();
    }

    /**
     * Sums the badge counts of the folder's app children, resolving each child's user the same way
     * bindItem does; for example, counts of 2 and 5 give 7. Null children, non-app children and
     * apps without a package add nothing.
     */
    public void updateBadgeCount() {
        HomeGridItem item = boundItem;
        if (item == null) return;
        int total = 0;
        if (!skipBadges) {
            for (HomeGridItem child : item.folderItems) {
                if (child != null && child.type == HomeGridItem.TYPE_APP) {
                    String pkg = child.getPackageName();
                    if (pkg != null) {
                        boolean isSystem = child.userHandle == null;
                        UserHandle user = isSystem ? Process.myUserHandle() : OrbitUtils.resolveUserHandle(getContext(), child.userHandle);
                        total += OrbitHelper.getBadgeCount(getContext(), pkg, user);
                    }
                }
            }
        }
        // applyBadge runs even when the total is 0, so a badge showing an earlier count is updated
        // too.
        IconBadge.applyBadge(iconFrame, iconFrame, total, 1.0f, 0, 0);
    }

    /**
     * Stops any rotation and resets the frame to 0 degrees, so a view that is attached again later
     * does not appear tilted.
     */
    @Override public void onDetachedFromWindow() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        iconFrame.setRotation(0f);
        super.onDetachedFromWindow();
    }
    /**
     * Records where a press started but makes no intercept decision itself; the result is whatever
     * LinearLayout returns.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastDownX = ev.getRawX();
            lastDownY = ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }
    public float getLastDownRawX() { return lastDownX; }
    public float getLastDownRawY() { return lastDownY; }
    @Override public HomeGridItem getBoundItem() { return boundItem; }
    /**
     * Scales the frame to 1.15 when absorb is true and back to 1.0 otherwise. The change is
     * animated over 120 ms only when animations are enabled, and applied at once when they are
     * not.
     */
    public void setAbsorbHover(boolean absorb) {
        final float s = absorb ? 1.15f : 1.0f;
        if (BubbleAnimUtils.animationsEnabled(getContext())) {
            iconFrame.animate().scaleX(s).scaleY(s).setDuration(120).start();
        } else {
            iconFrame.setScaleX(s);
            iconFrame.setScaleY(s);
        }
    }

    /**
     * Places the badge after normal layout, because its zero-size params give it no usable
     * position.
     */
    @Override public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (badge.getVisibility() != VISIBLE) return;
        int sz = WallpaperPickUtils.getDefaultTileSize(getContext());
        // Measures the badge exactly at the default tile size so that layout works with a fixed
        // square.
        badge.measure(android.view.View.MeasureSpec.makeMeasureSpec(sz, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(sz, android.view.View.MeasureSpec.EXACTLY));
        int pad = dp(2);
        // Starts the badge 55% of its size left of the frame's right edge and 35% of its size
        // above the frame's top. For example, sz 40 with right 90 and top 10 gives cl 68 and ct
        // -4.
        int cl = Math.round(iconFrame.getRight() - sz * 0.55f);
        int ct = Math.round(iconFrame.getTop() - sz * 0.35f);
        // Clamps each coordinate between pad and the tile size minus the badge minus pad, so a ct
        // of -4 becomes pad. When the tile is smaller than the badge, the inner max keeps the
        // upper bound at pad.
        cl = cl < pad ? pad : Math.min(cl, Math.max(pad, getWidth() - sz - pad));
        ct = ct < pad ? pad : Math.min(ct, Math.max(pad, getHeight() - sz - pad));
        badge.layout(cl, ct, cl + sz, ct + sz);
    }
    /**
     * Sets the icon frame's size before the normal measure pass so the frame fits the space given;
     * when either size is 0 it keeps its last value.
     */
    @Override public void onMeasure(int wMs, int hMs) {
        int w = MeasureSpec.getSize(wMs), h = MeasureSpec.getSize(hMs);
        if (w > 0 && h > 0) {
            boolean lbl = label.getVisibility() != GONE;
            // The height left for the frame after padding and, when the label shows, one text line
            // plus its 5dp margin.
            int avail = Math.max(0, h - (getPaddingTop() + getPaddingBottom() + (lbl ? label.getLineHeight() + dp(5) : 0)));
            // The icon is 66% of the width, capped by the available height and by 60dp, but not
            // below 30dp unless less height is available. At density 1 with avail 92, w 100 gives
            // min(66,92,60)=60, while w 40 gives 26, which is raised to 30.
            int iSz = Math.max(Math.min(Math.min(Math.round(w * 0.66f), avail), dp(60)), Math.min(dp(30), avail));
            LayoutParams flp = (LayoutParams) iconFrame.getLayoutParams();
            flp.width = flp.height = iSz;
        }
        super.onMeasure(wMs, hMs);
    }
}
