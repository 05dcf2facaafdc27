/*
 * Builds the expanded-folder overlay: a full-screen scrim and a bubble holding the folder name, an
 * icon button and a grid of the folder's items, at most four columns by three rows. The
 * constructor creates everything transparent and registers a BubbleDrawListener; onLayout then
 * places the bubble against the anchor rectangle, and that listener plays the entrance. Drags
 * inside the grid use the folder's own DragController until the finger leaves the bubble. At that
 * point the item moves onto the home page, and later events are relayed to the page's
 * DragController. dismiss and dismissAnimated share the closing and dismissed flags so teardown
 * happens once.
 */
package app.icon;

import app.home.DispatchRunnable;
import app.home.ActionClickListener2;
import app.home.FreeformFragment;
import app.home.LongClickHandler;
import app.home.TaggedHandler;
import app.home.ViewClickHandler;
import app.home.ViewClickListener;

import app.color2.OrbitUtils;
import app.launcher.recent.BubbleAnchor;
import app.launcher.recent.BubbleAnimUtils;
import app.solvania.ScreenMetrics;

import color.ColorUtils;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zennotec.launcher.evviro.ui.customs.AppMenuBubble;

import com.google.android.material.imageview.ShapeableImageView;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

public final class BubbleMenuView extends FrameLayout implements DragDelegate {
    /**
     * Set by onLayout from the anchor and the measured bubble size. It stays null until a layout
     * with nonzero sizes, and while null both the animated entrance and the animated exit are
     * skipped.
     */
    public BubbleAnchor placement;
    /**
     * True once the dragged item has been handed to the home page; from then on, every touch goes
     * to the home DragController.
     */
    public boolean dragActive;
    /**
     * Set while the exit animation runs, so further dismissAnimated calls are ignored.
     */
    public boolean closing;
    /**
     * Makes dismiss idempotent and also blocks dismissAnimated after teardown.
     */
    public boolean dismissed;
    /**
     * Holds the entrance stagger animators, which resetAnimations cancels and clears.
     */
    public final ArrayList animators = new ArrayList<>();
    public final HomeGridItem model;
    public final TaggedHandler owner;
    public final Rect bounds;
    public final View scrim;
    public final AppMenuBubble bubble;
    public final TextView titleView;
    public final ImageView iconView;
    public final View divider;
    public final ArcGridLayout grid;
    public final DragController dragController;

    public BubbleMenuView(Context context, HomeGridItem homeGridItem, Rect rect, TaggedHandler taggedHandler) {
        super(context);
        this.model = homeGridItem;
        this.owner = taggedHandler;
        // The Rect is copied, so later changes to the caller's object do not move the bubble; null
        // is allowed and is passed on to the position computation.
        this.bounds = rect == null ? null : new Rect(rect);
        int color3 = OrbitUtils.getColor3(context);
        setClipChildren(false);
        setClipToPadding(false);
        View view = new View(context);
        this.scrim = view;
        // A boolean resource chooses between no dimming (0) and black at alpha 77 of 255, about
        // 30%.
        view.setBackgroundColor(context.getResources().getBoolean(2131034125) ? 0 : ColorUtils.withAlpha(-16777216, 77));
        view.setOnClickListener(new ViewClickHandler(5, this));
        addView(view, new FrameLayout.LayoutParams(-1, -1));
        AppMenuBubble appMenuBubble = new AppMenuBubble(context);
        this.bubble = appMenuBubble;
        appMenuBubble.setClipChildren(false);
        bubble.setClipToPadding(false);
        bubble.setClickable(true);
        bubble.setPadding(dpToPx(10.0f), bubble.getPaddingTop(), dpToPx(10.0f), bubble.getPaddingBottom());
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        // An empty 34 dp spacer on the left balances the 34 dp icon button on the right, so the
        // weighted, centred title sits in the middle of the bubble.
        linearLayout.addView(new View(context), new LinearLayout.LayoutParams(dpToPx(34.0f), 1));
        TextView textView = new TextView(context);
        this.titleView = textView;
        String str = homeGridItem.folderName;
        // A null name and an empty name both show "Unnamed".
        if ((str == null ? "" : str).isEmpty()) {
            str = "Unnamed";
        } else {
            str = homeGridItem.folderName;
            if (str == null) {
                str = "";
            }
        }
        textView.setText(str);
        textView.setGravity(17);
        textView.setTextColor(ColorUtils.withAlpha(color3, 238));
        textView.setTypeface(OrbitUtils.getAppTypeface(context));
        textView.setTextSize(2, 14.0f);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(dpToPx(8.0f), dpToPx(10.0f), dpToPx(8.0f), dpToPx(8.0f));
        linearLayout.addView(this.titleView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        ImageView imageView = new ImageView(context);
        this.iconView = imageView;
        imageView.setImageResource(2131230892);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setColorFilter(color3);
        imageView.setPadding(dpToPx(7.0f), dpToPx(7.0f), dpToPx(7.0f), dpToPx(7.0f));
        imageView.setContentDescription(context.getString(2131952396));
        TypedValue typedValue = new TypedValue();
        // Uses a borderless ripple only if the theme resolves the attribute; otherwise the icon
        // gets no background.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true)) {
            imageView.setBackgroundResource(typedValue.resourceId);
        }
        this.iconView.setOnClickListener(new ViewClickListener(this, taggedHandler, homeGridItem, 2));
        linearLayout.addView(this.iconView, new LinearLayout.LayoutParams(dpToPx(34.0f), dpToPx(34.0f)));
        bubble.addView(linearLayout, new LinearLayout.LayoutParams(-1, -2));
        View view3 = new View(context);
        this.divider = view3;
        view3.setBackgroundColor(ColorUtils.withAlpha(color3, 51));
        // The divider is at least 1 px even when 1 dp rounds to 0 on low-density screens.
        bubble.addView(view3, new LinearLayout.LayoutParams(-1, Math.max(1, dpToPx(1.0f))));
        // Example at density 3 with 1080 px available: min(1080 - 72, 1020) = 1008 px for the
        // bubble, 948 px inside the 10 dp side padding, and 237 px per column.
        int availableWidth = Math.min(ScreenMetrics.getAvailableWidth(context) - dpToPx(12.0f) * 2, dpToPx(340.0f));
        int innerWidth = availableWidth - dpToPx(10.0f) * 2;
        int cellWidth = innerWidth / 4;
        // Row count: enough for the highest occupied row and for all items at four per row, plus one spare row
        List list = homeGridItem.folderItems;
        int itemCount;
        int usedRows;
        if (list != null) {
            itemCount = list.size();
            usedRows = 0;
            for (HomeGridItem homeGridItem2 : (List<HomeGridItem>) homeGridItem.folderItems) {
                if (homeGridItem2 == null) {
                    continue;
                }
                // Rows are clamped to 0..2, matching the item placement below, so a stored row of
                // 5 counts as the third row.
                usedRows = Math.max(usedRows, Math.max(0, Math.min(homeGridItem2.row, 2)) + 1);
            }
        } else {
            itemCount = 0;
            usedRows = 0;
        }
        // Example: five items in rows 0 and 1 give max(2, ceil(5/4) = 2) + 1 = 3. Two items in row
        // 0 give 2. An empty folder still gets 1, and the cap keeps any larger folder at 3.
        int rowCount = Math.max(1, Math.min(3, Math.max(usedRows, (int) Math.ceil(itemCount / 4.0f)) + 1));
        // Each row is 12% taller than a column is wide: 237 px columns give round(265.44) = 265 px
        // per row.
        int gridHeight = Math.round(cellWidth * 1.12f) * rowCount;
        this.grid = new ArcGridLayout(context);
        this.grid.setGridSize(rowCount);
        this.grid.setArcDepthPx(0.0f);
        this.grid.setEmptyCellHintColor(color3);
        this.grid.setClipChildren(false);
        this.grid.setClipToPadding(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(innerWidth, gridHeight);
        layoutParams.topMargin = dpToPx(6.0f);
        layoutParams.bottomMargin = dpToPx(10.0f);
        bubble.addView(this.grid, layoutParams);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(availableWidth, -2);
        // 8388659 is START | TOP; onLayout then overrides this position with the computed
        // placement.
        layoutParams2.gravity = 8388659;
        addView(bubble, layoutParams2);
        // The folder grid gets its own controller with a bridge whose host is this view. Grid
        // callbacks such as setBoundItem and onItemRemoved can therefore cast the host to
        // BubbleMenuView.
        this.dragController = new DragController(this.grid, new ActivityBridge(this));
        // Grid drag touches come through onDragTouch, where this view decides when a drag leaves
        // the folder.
        this.grid.setDragDelegate(this);
        Context applicationContext = getContext().getApplicationContext();
        this.grid.removeAllViews();
        // Only types 1 and 3 get views; items of other types are not shown, although they still
        // count in itemCount for the row total above.
        for (HomeGridItem homeGridItem3 : this.model.folderItems == null ? new ArrayList<HomeGridItem>() : (List<HomeGridItem>) this.model.folderItems) {
            int type = homeGridItem3.type;
            LinearLayout itemView;
            if (type == 1) {
                AppItemView appItemView = new AppItemView(getContext());
                itemView = appItemView;
                appItemView.boundItem = homeGridItem3;
                appItemView.bind(applicationContext);
                appItemView.updateIcon();
                itemView.setOnClickListener(new ActionClickListener2(itemView, 9, applicationContext));
                itemView.setOnLongClickListener(new LongClickHandler(this, homeGridItem3, itemView, 3));
            } else {
                if (type != 3) {
                    continue;
                }
                BadgedItemView badgedItemView = new BadgedItemView(getContext());
                itemView = badgedItemView;
                badgedItemView.boundItem = homeGridItem3;
                TextView textView2 = badgedItemView.labelView;
                Handler handler = IconLoader.mainHandler;
                String str2 = homeGridItem3.customLabel;
                if (str2 == null) {
                    str2 = "";
                }
                textView2.setText(str2);
                HomeGridItem homeGridItem4 = badgedItemView.boundItem;
                ShapeableImageView imageView2 = badgedItemView.iconView;
                IconLoader.showIcon(applicationContext, homeGridItem4, imageView2);
                OrbitUtils.applyShapeAppearance(applicationContext, imageView2);
                itemView.setOnClickListener(new ViewClickHandler(8, itemView));
                itemView.setOnLongClickListener(new LongClickHandler(this, homeGridItem3, itemView, 4));
            }
            // This listener is set after both branches and replaces the click listener each branch
            // installed, so every item's click goes through ActionClickListener2 kind 7 with its
            // own model.
            itemView.setOnClickListener(new ActionClickListener2(this, 7, homeGridItem3));
            // The column is clamped to 0..3 and the row to 0..2, and each item occupies one cell.
            GridLayoutParams gridLayoutParams = new GridLayoutParams(Math.max(0, Math.min(homeGridItem3.col, 3)), Math.max(0, Math.min(homeGridItem3.row, 2)), 1, 1);
            gridLayoutParams.itemId = homeGridItem3.id;
            this.grid.addView(itemView, gridLayoutParams);
        }
        // Both start transparent; the BubbleDrawListener added next fades them in, or makes them
        // opaque directly when there is no animation.
        view.setAlpha(0.0f);
        appMenuBubble.setAlpha(0.0f);
        getViewTreeObserver().addOnPreDrawListener(new BubbleDrawListener(0, this));
    }

    @Override // app.icon.DragDelegate
    public final boolean onDragTouch(MotionEvent motionEvent) {
        // The finger is tested against the bubble only while the folder drag is live and has not
        // yet been handed off.
        if (!this.dragActive && this.dragController.active) {
            int[] gridLocation = new int[2];
            this.grid.getLocationOnScreen(gridLocation);
            // Event coordinates are relative to the grid; adding the grid's screen offset puts
            // them in the same screen space as the bubble's rectangle.
            float x = motionEvent.getX() + gridLocation[0];
            float y = motionEvent.getY() + gridLocation[1];
            int[] bubbleLocation = new int[2];
            this.bubble.getLocationOnScreen(bubbleLocation);
            // Dragged outside the bubble: move the item onto the home page and continue the drag there
            if (x < bubbleLocation[0] || x > this.bubble.getWidth() + bubbleLocation[0] || y < bubbleLocation[1] || y > this.bubble.getHeight() + bubbleLocation[1]) {
                HomeGridItem homeGridItem = this.dragController.dragItem;
                if (homeGridItem != null) {
                    FreeformFragment freeformFragment = (FreeformFragment) this.owner.target;
                    int[] freeCell = freeformFragment.gridLayout.findFreeCell();
                    View view;
                    // With no free home cell a toast is shown and the item stays in the folder
                    // drag. The same test, and the toast, repeat on each later event while the
                    // finger is outside.
                    if (freeCell == null) {
                        freeformFragment.showToast(2131952406);
                        view = null;
                    } else {
                        // The model moves first: out of the folder list, onto the free cell and
                        // into the page's items. The page is then rebuilt and saved, so
                        // findViewFor can return the newly built view.
                        this.model.folderItems.remove(homeGridItem);
                        homeGridItem.col = freeCell[0];
                        homeGridItem.row = freeCell[1];
                        freeformFragment.items.add(homeGridItem);
                        freeformFragment.rebuildItems();
                        freeformFragment.savePage();
                        view = freeformFragment.gridLayout.findViewFor(homeGridItem);
                    }
                    if (view != null) {
                        // The folder-side drag (nudge, preview and drag state) is stopped before
                        // the item's view leaves the folder grid.
                        if (this.dragController.active) {
                            this.dragController.resetNudge();
                            this.dragController.hidePreview();
                            this.dragController.endDrag();
                        }
                        this.grid.removeItem(homeGridItem);
                        this.grid.setInterceptTouches(true);
                        // Bubble and scrim are hidden (8 is GONE) but not removed; the overlay
                        // stays attached until a drop or cancel calls dismiss.
                        this.bubble.setVisibility(8);
                        this.scrim.setVisibility(8);
                        DragController homeDrag = ((FreeformFragment) this.owner.target).dragController;
                        // Starts the home drag directly, with the view's centre as grab point and
                        // its new cell as origin; the view is lifted to scale 1.08, alpha 0.9 and
                        // 8 dp elevation. This is skipped if a home drag is already running or the
                        // view lacks grid params, but dragActive is still set below.
                        if (!homeDrag.active && view.getLayoutParams() instanceof GridLayoutParams) {
                            homeDrag.active = true;
                            homeDrag.fromFolder = true;
                            homeDrag.dragItem = homeGridItem;
                            homeDrag.dragView = view;
                            GridLayoutParams layoutParams = (GridLayoutParams) view.getLayoutParams();
                            homeDrag.originCol = layoutParams.column;
                            homeDrag.originRow = layoutParams.row;
                            homeDrag.grabOffsetX = view.getWidth() / 2.0f;
                            homeDrag.grabOffsetY = view.getHeight() / 2.0f;
                            view.bringToFront();
                            view.setScaleX(1.08f);
                            view.setScaleY(1.08f);
                            view.setAlpha(0.9f);
                            view.setElevation(homeDrag.density * 8.0f);
                            homeDrag.disableParentSwipe();
                            homeDrag.grid.setEmptyCellHints(true);
                        }
                        this.dragActive = true;
                    }
                }
            }
        }
        // Before the hand-off, every event goes to the folder's own controller.
        if (!this.dragActive) {
            return this.dragController.onDragTouch(motionEvent);
        }
        DragController dragController = ((FreeformFragment) this.owner.target).dragController;
        float x2 = motionEvent.getX();
        float y2 = motionEvent.getY();
        int[] gridLocation2 = new int[2];
        this.grid.getLocationOnScreen(gridLocation2);
        int[] homeGridLocation = new int[2];
        ((FreeformFragment) this.owner.target).dragController.grid.getLocationOnScreen(homeGridLocation);
        // Converts grid-relative coordinates to home-grid-relative ones through screen positions.
        // Example: grid at (100, 400), event at (50, 30) and home grid at (0, 200) give (150,
        // 230).
        float[] point = {(gridLocation2[0] + x2) - homeGridLocation[0], (gridLocation2[1] + y2) - homeGridLocation[1]};
        // Masked actions 1, 2 and 3 are UP, MOVE and CANCEL; anything else, such as an extra
        // pointer, is consumed with no effect.
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 1) {
            if (actionMasked != 2) {
                if (actionMasked != 3) {
                    return true;
                }
                dragController.cancelDrag();
                dismiss();
                return true;
            }
            dragController.onDragMove(point[0], point[1]);
            return true;
        }
        // The drop comes before dismiss, so the home controller places the item before the overlay
        // is torn down.
        dragController.onDrop(point[0], point[1]);
        dismiss();
        return true;
    }

    public int dpToPx(float f) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28 px.
        return Math.round(getResources().getDisplayMetrics().density * f);
    }

    public void resetAnimations() {
        // With nothing started there is nothing to undo, and child state is left as it is.
        if (this.animators.isEmpty()) {
            return;
        }
        for (Animator animator : (ArrayList<Animator>) this.animators) {
            animator.cancel();
        }
        this.animators.clear();
        // Cancelling leaves each child wherever the stagger had reached, so all of them are forced
        // back to full alpha and scale.
        for (int i = 0; i < this.grid.getChildCount(); i++) {
            View childAt = this.grid.getChildAt(i);
            childAt.setAlpha(1.0f);
            childAt.setScaleX(1.0f);
            childAt.setScaleY(1.0f);
        }
    }

    @Override // android.view.View
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        // Visibility 0 is VISIBLE; once the drag hand-off hides the bubble, it is no longer
        // repositioned.
        if (this.bubble.getVisibility() != 0) {
            return;
        }
        AppMenuBubble appMenuBubble = this.bubble;
        int measuredWidth = appMenuBubble.getMeasuredWidth();
        int measuredHeight = appMenuBubble.getMeasuredHeight();
        // With any size still zero no position is computed, and the previous placement, possibly
        // null, is kept.
        if (measuredWidth <= 0 || measuredHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Overrides the FrameLayout position from super.onLayout, placing the bubble and its arrow
        // against the anchor rectangle on every layout pass.
        BubbleAnchor bubblePosition = BubbleAnimUtils.computeBubblePosition(this, this.bounds, measuredWidth, measuredHeight);
        this.placement = bubblePosition;
        appMenuBubble.setArrow(bubblePosition.arrowOffset, bubblePosition.arrowOnTop);
        BubbleAnchor bubbleAnchor = this.placement;
        int left = bubbleAnchor.left;
        appMenuBubble.layout(left, bubbleAnchor.top, bubbleAnchor.width + left, bubbleAnchor.height + bubbleAnchor.top);
    }

    public void dismissAnimated() {
        if (this.closing || this.dismissed) {
            return;
        }
        // Falls back to an immediate dismiss when there is no placement, the bubble is hidden, or
        // BubbleAnimUtils reports animations off.
        if (this.placement == null || this.bubble.getVisibility() != 0 || !BubbleAnimUtils.animationsEnabled(getContext())) {
            dismiss();
        } else {
            this.closing = true;
            // Any drag and entrance stagger are stopped first, and the scrim stops reacting to
            // clicks before it fades out over 130 ms.
            this.dragController.cancelDrag();
            resetAnimations();
            this.scrim.setOnClickListener(null);
            this.scrim.animate().alpha(0.0f).setStartDelay(0L).setDuration(130L).start();
            // DispatchRunnable kind 12 is handed over to run when the exit animation ends;
            // dismissed stays false until then.
            BubbleAnimUtils.animateOut(this.bubble, this.placement, new DispatchRunnable(12, this));
        }
    }

    public void dismiss() {
        if (this.dismissed) {
            return;
        }
        // Set before any teardown step, so a second call from any path returns at once.
        this.dismissed = true;
        this.dragController.cancelDrag();
        this.grid.setInterceptTouches(false);
        resetAnimations();
        this.bubble.animate().cancel();
        this.scrim.animate().cancel();
        // The parent is null if the view was never attached or has already been removed.
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
        // Clears the page's reference to this overlay. The static instance reference is cleared
        // only if it still points at this page, so one pointing at another page is left alone.
        FreeformFragment freeformFragment = (FreeformFragment) this.owner.target;
        freeformFragment.previewOverlay = null;
        Reference instanceRef = FreeformFragment.instanceRef;
        if (instanceRef != null && instanceRef.get() == freeformFragment) {
            FreeformFragment.instanceRef = null;
        }
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Consumes every touch that reaches the overlay itself, so views underneath never receive
        // it; the scrim and the bubble's children see touches first.
        return true;
    }
}
