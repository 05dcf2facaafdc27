package app.icon;

import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager2.widget.ViewPager2;

import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;

import app.home.BackgroundTask2;
import app.launcher.recent.BubbleAnimUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drives drag-and-drop gestures for a {@link ArcGridLayout}.
 *
 * <p>After a drag is started via {@link #startDrag} the controller owns all subsequent
 * touch events for that pointer, in one of two modes depending on the item's span:
 * single-cell items move into free cells, swap with pinned items or drop into folders;
 * items spanning more than one cell follow the finger and push overlapping items aside
 * (see {@link #findDropCell} and {@link #planDisplacement}).
 */
public final class DragController implements DragDelegate {

    public final ArcGridLayout grid;
    public final ItemListener host;
    public final float density;

    // -----------------------------------------------------------------------
    // Active drag state
    // -----------------------------------------------------------------------
    public boolean active;
    public boolean dragging;    // true once slop is breached; false while debouncing
    /** Set when the drag was handed over from an open folder rather than started here. */
    public boolean fromFolder;

    public HomeGridItem dragItem;
    public View dragView;           // the view currently being dragged
    public int originRow;
    public int originCol;
    public float downRawX;
    public float downRawY;

    // X/Y offset between the touch point and the view's top-left corner.
    // Stays constant throughout the drag so the finger always lands on the
    // same spot on the view.
    public float grabOffsetX;
    public float grabOffsetY;
    public final float touchSlop;

    // -----------------------------------------------------------------------
    // Folder-absorb hover state
    // -----------------------------------------------------------------------
    /** The folder item currently being hovered over, or null. */
    public HomeGridItem hoverTarget;
    /** The view of [hoverTarget] whose absorb-mode is currently on. */
    public GridItemView2 absorbView;
    /** Last hovered cell, to skip repeated work while the finger stays in one cell. */
    public int hoverCol = -1;
    public int hoverRow = -1;

    // -----------------------------------------------------------------------
    // Nudge state (dragging a 1×1 item over a pinned item)
    // -----------------------------------------------------------------------
    /** Pinned item view currently nudged toward the origin cell, and its cell. */
    public int nudgeRow = -1;
    public int nudgeCol = -1;
    public View nudgedView;

    // -----------------------------------------------------------------------
    // Reposition-mode state (dragging an item that spans more than one cell)
    // -----------------------------------------------------------------------
    /** Views temporarily scooted aside to make room during a large drag. */
    public final ArrayList<View> displacedViews = new ArrayList<>();
    /** Last drop-cell target used for displacement, to debounce re-planning. */
    public int targetCol2 = -1;
    public int targetRow2 = -1;

    public final ArrayList<ViewPager2> viewPager2s = new ArrayList<>();
    public final ArrayList<ToggleSwipeViewPager> swipePagers = new ArrayList<>();

    /**
     * @param grid the grid this controller owns drags for
     * @param host receives the drag callbacks and supplies the shared preview item view
     */
    public DragController(ArcGridLayout grid, ItemListener host) {
        this.grid = grid;
        this.host = host;
        this.density = grid.getResources().getDisplayMetrics().density;
        // The slop is 12 dp, so with density 2.0 it is 24 px. Move checks compare squared
        // distances (576) to avoid a square root.
        this.touchSlop = 12f * density;
    }

    // -----------------------------------------------------------------------
    // DragDelegate
    // -----------------------------------------------------------------------

    @Override
    public final boolean onDragTouch(MotionEvent ev) {
        // Events are only claimed between startDrag and endDrag. Otherwise the grid handles the
        // touch itself.
        if (!active) return false;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A new gesture began while a drag was still active: drop the stale
                // drag and restore the dragged view to its resting state.
                host.onEditStart();
                resetDisplacement();
                resetNudge();
                hidePreview();
                View view = dragView;
                if (view != null) {
                    view.animate().cancel();
                    view.setTranslationX(0f);
                    view.setTranslationY(0f);
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                    view.setAlpha(1f);
                    view.setElevation(0f);
                }
                // The view is already reset by hand, so endDrag can clear state without settling.
                // Returning false lets the new gesture's DOWN pass on.
                endDrag();
                grid.requestLayout();
                return false;
            }

            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dx = ev.getRawX() - downRawX;
                    float dy = ev.getRawY() - downRawY;
                    // The slop test uses raw screen coordinates to match downRawX/downRawY from
                    // startDrag. Those come from a different event, so local coordinates would not
                    // line up.
                    if (dx * dx + dy * dy > touchSlop * touchSlop) {
                        dragging = true;
                        // This runs once per drag, because dragging only ever goes from false to
                        // true here.
                        host.onDragEnd();
                    }
                }
                // Local event coordinates are passed on and treated as grid coordinates. Before
                // the slop is crossed, onDragMove returns early.
                onDragMove(ev.getX(), ev.getY());
                return true;

            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Long-press claimed the stream but the finger never moved far enough:
                    // settle back at the origin and hand the item back to the host.
                    HomeGridItem snap = dragItem;
                    View vSnap = dragView;
                    // With no movement the item goes back to its origin cell. setBoundItem still
                    // hands the item back to the host.
                    animateSettle(originCol, originRow, null);
                    if (snap != null && vSnap != null) {
                        host.setBoundItem(snap);
                    }
                    return true;
                }
                onDrop(ev.getX(), ev.getY());
                return true;

            case MotionEvent.ACTION_CANCEL: {
                cancelDrag();
                return true;
            }
        }
        // Any other action, such as a secondary pointer, is swallowed while a drag is active.
        return true;
    }

    // -----------------------------------------------------------------------
    // Drag lifecycle
    // -----------------------------------------------------------------------

    public final void startDrag(HomeGridItem item, View view, float rawX, float rawY) {
        // A second long-press during an active drag is ignored, so origin and grab offset are
        // never overwritten mid-drag.
        if (active) return;
        // Only views laid out with grid layout params can be dragged
        if (!(view.getLayoutParams() instanceof GridLayoutParams))
            return;

        active = true;
        dragging = false;   // we are in debouncing mode

        dragItem = item;
        dragView = view;
        downRawX = rawX;
        downRawY = rawY;

        GridLayoutParams lp = (GridLayoutParams) view.getLayoutParams();
        originCol = lp.column;
        originRow = lp.row;

        // Capture the offset between finger and view origin so we can maintain it
        // as the view is translated during the drag — keeps the finger anchored
        // to the same local point on the icon (no jump on first MOVE).
        int[] gridLocation = new int[2];
        grid.getLocationOnScreen(gridLocation);
        float touchInGridX = rawX - gridLocation[0];
        float touchInGridY = rawY - gridLocation[1];
        // Example: grid at screen (0,200), touch at raw (150,450) and view at left 100, top 220.
        // This gives touchInGrid (150,250) and a grab offset of (50,30).
        grabOffsetX = touchInGridX - view.getLeft();
        grabOffsetY = touchInGridY - view.getTop();

        // Lift it so it renders above siblings
        view.bringToFront();

        boolean animated = BubbleAnimUtils.animationsEnabled(view.getContext());
        if (animated) {
            view.animate().scaleX(1.08f).scaleY(1.08f).alpha(0.9f)
                    .setDuration(120L).setInterpolator(new DecelerateInterpolator()).start();
        } else {
            view.setScaleX(1.08f);
            view.setScaleY(1.08f);
            view.setAlpha(0.9f);
        }
        // 8 dp of elevation plus bringToFront keep the lifted view drawn above its siblings.
        view.setElevation(8f * density);
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        // The grid's own disallow flag is cleared so it can still intercept. disableParentSwipe
        // then asks the ancestors not to intercept, and setInterceptTouches routes the stream
        // here.
        grid.requestDisallowInterceptTouchEvent(false);
        disableParentSwipe();
        grid.setInterceptTouches(true);
        grid.setEmptyCellHints(true);
        // The host is notified last, after every drag field and visual change is in place.
        host.onItemBound(item, view);
    }

    public final void cancelDrag() {
        // Cancel only has effect during a drag. It reverts any hover-time shifts and nudges before
        // settling at the origin.
        if (!active) return;
        host.onEditStart();
        clearDisplaced();
        // targetRow2/targetCol2 are reset so the next move re-plans instead of skipping the same
        // cell.
        targetRow2 = targetCol2 = -1;
        resetNudge();
        hidePreview();
        animateSettle(originCol, originRow, null);
    }

    public final void endDrag() {
        clearAbsorbHover();
        clearDisplaced();
        targetRow2 = targetCol2 = -1;
        grid.setEmptyCellHints(false);
        active = dragging = false;
        dragItem = null;
        dragView = null;
        originRow = originCol = 0;
        hoverRow = hoverCol = -1;
        nudgeRow = nudgeCol = -1;
        nudgedView = null;

        // This re-enables exactly the pagers that disableParentSwipe turned off.
        for (ToggleSwipeViewPager proxy : swipePagers)
            proxy.setSwipeEnabled(true);
        for (ViewPager2 vp2 : viewPager2s)
            vp2.setUserInputEnabled(true);

        // Clearing is required, because disableParentSwipe does nothing while either list is
        // non-empty.
        swipePagers.clear();
        viewPager2s.clear();

        grid.setInterceptTouches(false);
    }

    // -----------------------------------------------------------------------
    // MOVE: track hover, animate displacement of blocking items
    // -----------------------------------------------------------------------

    public final void onDragMove(float gridX, float gridY) {
        if (dragView == null || dragItem == null) return;
        if (!dragging) return;  // still debouncing: do nothing

        // Then compute position
        dragView.setTranslationX(gridX - (dragView.getLeft() + grabOffsetX));
        dragView.setTranslationY(gridY - (dragView.getTop() + grabOffsetY));

        if (isLarge(dragItem)) {
            // Large span: reposition mode. Track the drop cell and plan the
            // displacement of overlapping items around it.
            int dropCol, dropRow;
            {
                int[] cell = findDropCell(dragItem.colSpan, dragItem.rowSpan);
                dropCol = cell[0]; dropRow = cell[1];
            }
            // Re-plan only when the drop cell changes. Plans are computed from the unchanged
            // occupancy, so the previous plan's offsets are undone first.
            if (dropCol != targetCol2 || dropRow != targetRow2) {
                targetCol2 = dropCol;
                targetRow2 = dropRow;
                clearDisplaced();
                // Don't plan a move back onto the undisturbed origin spot
                if (!(dropCol == originCol && dropRow == originRow)
                        && !grid.canPlace(dropCol, dropRow, dragItem.colSpan,
                        dragItem.rowSpan, dragItem)) {
                    ArrayList<PendingMove> plan =
                            planDisplacement(dropCol, dropRow,
                                    dragItem.colSpan, dragItem.rowSpan, dragItem);
                    if (plan != null) shiftItems(plan);
                    // null plan: no shelter available, nothing is shifted
                }
            }
            return;
        }

        int row = grid.rowAt(gridY);
        int col = grid.columnAt(row, gridX);

        // The finger is still in the same cell, so all hover work is skipped. Positions outside
        // the grid are debounced the same way.
        if (col == hoverCol && row == hoverRow) return;
        hoverCol = col;
        hoverRow = row;

        // The hover cell is recorded before this check, so returning inside does not re-run the
        // cleanup on every move.
        if (!grid.isInsideGrid(gridX, gridY)) {
            resetNudge();
            resetDisplacement();
            hidePreview();
            clearAbsorbHover();
            return;
        }

        // Back on the origin cell: suppress preview, nudge and displacement.
        if (col == originCol && row == originRow) {
            resetNudge();
            resetDisplacement();
            hidePreview();
            clearAbsorbHover();
            return;
        }

        // Indices outside the cell array count as no occupant.
        HomeGridItem occupant = (col >= 0 && col < grid.columns && row >= 0 && row < grid.rows)
                ? grid.cellItems[row][col]
                : null;
        if (occupant == null) {
            // Empty cell
            resetNudge();
            resetDisplacement();
            clearAbsorbHover();
            // Draw or update the preview item view at the new position
            View itemView = host.getItemView();
            if (itemView != null) {
                int cellW = Math.round(grid.getCellWidth());
                int cellH = Math.round(grid.getCellHeight());
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                // setLayoutParams is only called when the cell size changed, so there is no layout
                // request on every move.
                if (params.width != cellW || params.height != cellH) {
                    params.width = cellW;
                    params.height = cellH;
                    itemView.setLayoutParams(params);
                }

                int targetX = grid.columnX(col, row);
                int targetY = grid.rowY(row);

                // Only animate if it was already visible
                boolean wasHidden = itemView.getVisibility() != View.VISIBLE;
                itemView.setVisibility(View.VISIBLE);

                if (wasHidden || !BubbleAnimUtils.animationsEnabled(itemView.getContext())) {
                    itemView.setTranslationX(targetX);
                    itemView.setTranslationY(targetY);
                } else {
                    // Fast follow animation
                    itemView.animate()
                            .translationX(targetX)
                            .translationY(targetY)
                            .setDuration(80L)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                }
            }
        } else if (isPinned(occupant)) {
            // Pinned: scoot it out of the way
            resetDisplacement();
            hidePreview();
            clearAbsorbHover();
            // The same pinned cell is already nudged, so it is not re-animated.
            if (col == nudgeCol && row == nudgeRow) return; // already nudged

            // Reset previous nudge
            if (nudgedView != null)
                animateTranslation(nudgedView, 0, 0);

            // Animate the pinned item to the dragged cell's origin
            View pinnedView = grid.findViewFor(occupant);
            if (pinnedView == null) {
                nudgeRow = nudgeCol = -1;
                nudgedView = null;
                return;
            }

            // columnX takes the row as well, so both cells need their row. This only moves the
            // view visually; the model changes on drop.
            float destDx = grid.columnX(originCol, originRow) - grid.columnX(col, row);
            float destDy = grid.rowY(originRow) - grid.rowY(row);

            animateTranslation(pinnedView, destDx, destDy);
            nudgeCol = col;
            nudgeRow = row;
            nudgedView = pinnedView;

        } else if (occupant.type == 2 && isPinned(dragItem)) {
            // -------------------------------------------------------------------
            // Folder absorb mode: cursor is over a folder item while a pinned
            // item is being dragged → turn on absorb hover on the folder's view
            // -------------------------------------------------------------------
            resetNudge();
            resetDisplacement();
            hidePreview();
            // Absorb mode is toggled only when the hovered folder changes, not on each cell.
            if (!occupant.equals(hoverTarget)) {
                clearAbsorbHover();
                hoverTarget = occupant;
                // Enable absorb mode on the folder's view
                View archiveV = grid.findViewFor(occupant);
                if (archiveV instanceof GridItemView2 sx) {
                    absorbView = sx;
                    sx.setAbsorbHover(true);
                }
            }
        } else if (isLarge(occupant) && host.isDraggable()) {
            // 1x1 held over a large item: plan a displacement at the hovered
            // cell and shift the affected items aside.
            resetNudge();
            hidePreview();
            clearAbsorbHover();
            // targetCol2/targetRow2 are shared with reposition mode as the "already planned here"
            // marker.
            if (col == targetCol2 && row == targetRow2) return; // already displaced here
            targetCol2 = col;
            targetRow2 = row;
            clearDisplaced();
            ArrayList<PendingMove> plan =
                    planDisplacement(col, row, 1, 1, dragItem);
            if (plan != null) shiftItems(plan);
        } else {
            resetNudge();
            resetDisplacement();
            hidePreview();
            clearAbsorbHover();
        }
    }

    // -----------------------------------------------------------------------
    // DROP: folder absorb, swap, displacement or plain move
    // -----------------------------------------------------------------------

    public final void onDrop(float gridX, float gridY) {
        if (dragItem == null || dragView == null) {
            endDrag();
            return;
        }

        // Keep references before endDrag() clears them
        HomeGridItem notifyDrag = dragItem;

        // -----------------------------------------------------------------------
        // Folder absorb: pinned item dropped on a folder item
        // -----------------------------------------------------------------------
        if (hoverTarget != null && isPinned(dragItem)) {
            HomeGridItem targetSnap = hoverTarget;
            HomeGridItem notifyDragSnap = notifyDrag;
            clearAbsorbHover();
            resetNudge();
            hidePreview();

            // A folder holding 12 or more items rejects the drop.
            if (targetSnap.type == 2 && targetSnap.folderItems.size() >= 12) {
                // Folder at capacity — report it and return to origin
                host.clearSelection();
                animateSettle(originCol, originRow, null);
            } else {
                // endDrag runs before the callback, so the host sees the drag state already
                // cleared.
                endDrag();
                host.onItemsSwapped(notifyDragSnap, targetSnap);
            }
            return;
        }

        if (!grid.isInsideGrid(gridX, gridY)) {
            // Dragged outside the grid: return to origin
            resetNudge();
            hidePreview();
            animateSettle(originCol, originRow, null);
            return;
        }

        // -----------------------------------------------------------------------
        // Large span: reposition logic (drop into a free cell or displace others)
        // -----------------------------------------------------------------------
        if (isLarge(dragItem)) {
            resetNudge();
            hidePreview();
            int[] dropCell = findDropCell(dragItem.colSpan, dragItem.rowSpan);

            // Dropping a large item back on its origin changes nothing in the model.
            if (dropCell[0] == originCol && dropCell[1] == originRow) {
                resetDisplacement();
                animateSettle(originCol, originRow, null);
            } else if (!grid.canPlace(dropCell[0], dropCell[1], dragItem.colSpan,
                    dragItem.rowSpan, dragItem)) {
                ArrayList<PendingMove> plan =
                        planDisplacement(dropCell[0], dropCell[1],
                                dragItem.colSpan, dragItem.rowSpan, dragItem);
                if (plan == null) {
                    // No shelter for the overlapped items: return to origin
                    resetDisplacement();
                    host.onItemsChanged();
                    animateSettle(originCol, originRow, null);
                } else {
                    // The plan is recomputed from the current occupancy rather than reused from
                    // hover time.
                    applyMoves(plan, dropCell[0], dropCell[1]);
                }
            } else {
                resetDisplacement();
                moveItemTo(dropCell[0], dropCell[1]);
            }
            return;
        }

        int row = grid.rowAt(gridY);
        int col = grid.columnAt(row, gridX);

        // Same cell as origin: treat as a cancel
        if (col == originCol && row == originRow) {
            resetNudge();
            hidePreview();
            animateSettle(originCol, originRow, null);
            return;
        }

        HomeGridItem occupantRef = (col >= 0 && col < grid.columns && row >= 0 && row < grid.rows)
                ? grid.cellItems[row][col]
                : null;
        if (occupantRef == null) {
            // Empty cell: drop freely
            hidePreview();
            moveItemTo(col, row);

        } else if (isPinned(occupantRef)) {
            // Swap dragged cell ↔ pinned item
            HomeGridItem notifyOccupant = null;
            resetDisplacement();

            // The occupant is found by its anchor cell in the layout params. Only a view anchored
            // exactly at (col,row) matches.
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                GridLayoutParams pp = (GridLayoutParams) child.getLayoutParams();
                if (pp.column == col && pp.row == row) {
                    if (child instanceof BoundItemHolder sx2)
                        notifyOccupant = sx2.getBoundItem();
                    break;
                }
            }

            if (notifyOccupant == null || dragItem == null || dragView == null) {
                resetNudge();
                hidePreview();
                animateSettle(originCol, originRow, null);
                return;
            }
            View occupantView = grid.findViewFor(notifyOccupant);
            if (occupantView == null) {
                resetNudge();
                hidePreview();
                animateSettle(originCol, originRow, null);
                return;
            }

            dragItem.col = col;
            dragItem.row = row;

            // Swap the grid cell map
            grid.clearCells(notifyOccupant.col = originCol, notifyOccupant.row = originRow, 1, 1);
            grid.clearCells(col, row, 1, 1);
            grid.markCells(col, row, 1, 1, dragItem);
            grid.markCells(originCol, originRow, 1, 1, notifyOccupant);

            GridLayoutParams dp = (GridLayoutParams) dragView.getLayoutParams();
            dp.column = col;
            dp.row = row;
            GridLayoutParams pp2 = (GridLayoutParams) occupantView.getLayoutParams();
            pp2.column = originCol;
            pp2.row = originRow;

            // Now update the visual from the already-updated layout params
            animateSettle(col, row, Collections.singletonList(occupantView));
            host.onItemRemoved();

        } else if (isLarge(occupantRef) && host.isDraggable()) {
            // 1x1 dropped on a large occupant: same move-aside behavior as hover.
            resetNudge();
            hidePreview();
            ArrayList<PendingMove> plan =
                    planDisplacement(col, row, 1, 1, dragItem);
            if (plan == null) {
                // Nowhere to park the large occupant: return to origin
                resetDisplacement();
                host.onItemsChanged();
                animateSettle(originCol, originRow, null);
                return;
            }
            applyMoves(plan, col, row);

        } else {
            // Any other occupant: the dragged item settles back to its origin.
            resetNudge();
            hidePreview();
            animateSettle(originCol, originRow, null);
        }
    }

    // -----------------------------------------------------------------------
    // Reposition mode: shared large-drag helpers
    // -----------------------------------------------------------------------

    /** True if [gi] is a pinned item (type 1 or 3). */
    public static boolean isPinned(HomeGridItem gi) {
        // Pinned means type 1 or 3. Null is never pinned.
        return gi != null && (gi.type == 1 || gi.type == 3);
    }

    /** True if [gi] spans more than a single cell on either axis. */
    public static boolean isLarge(HomeGridItem gi) {
        return gi != null && (gi.colSpan > 1 || gi.rowSpan > 1);
    }

    /** Marks (or clears) the [w] x [h] block at ([col],[row]) in an occupancy copy. */
    public static void markOccupancy(boolean[][] occ, int col, int row,
                                     int w, int h, boolean value) {
        // Cells outside the array are skipped, so a block that hangs off the grid marks only its
        // in-grid part.
        for (int r = 0; r < h; r++)
            for (int c = 0; c < w; c++)
                if (row + r >= 0 && row + r < occ.length
                        && col + c >= 0 && col + c < occ[0].length)
                    occ[row + r][col + c] = value;
    }

    /** First free [w] x [h] spot in row-major order as {col, row}, or null if none fits. */
    public static int[] findFreeSpot(boolean[][] occ, int w, int h) {
        // occ must have at least one row, because occ[0] is read.
        int rows = occ.length, cols = occ[0].length;
        if (w > cols || h > rows) return null;
        // The start positions leave room for the span. Example: with 4 columns and w=2, col runs
        // 0..2.
        for (int row = 0; row <= rows - h; row++)
            for (int col = 0; col <= cols - w; col++) {
                boolean fits = true;
                for (int r = 0; r < h && fits; r++)
                    for (int c = 0; c < w && fits; c++)
                        if (occ[row + r][col + c]) fits = false;
                if (fits) return new int[]{col, row};
            }
        return null;
    }

    /**
     * Plans where every item that a [spanW] x [spanH] block dropped at
     * ([dropCol],[dropRow]) would overlap gets moved: large items first, each to the
     * first free spot fitting its span, then 1x1 items into the first free cell.
     *
     * <p>
     * Works on a copy of the grid's occupancy, so planning at hover time changes
     * nothing. Returns the moves to apply (empty if nothing overlaps), or null if
     * some item finds no free spot.
     */
    public final ArrayList<PendingMove> planDisplacement(int dropCol, int dropRow,
                                                         int spanW, int spanH, HomeGridItem dragged) {
        int rows = grid.rows, cols = grid.columns;

        // This is a rows x columns copy of the grid's occupancy. Planning edits only this copy.
        boolean[][] occ = (boolean[][]) Array.newInstance(boolean.class, rows, cols);
        for (int row = 0; row < grid.rows; row++)
            System.arraycopy(grid.occupied[row], 0, occ[row], 0, grid.columns);

        // Collect every placed item the drop block would overlap
        ArrayList<HomeGridItem> affected = new ArrayList<>();
        for (HomeGridItem item : grid.getPlacedItems()) {
            if (item == dragged) continue;
            int ic = item.col, ir = item.row, iw = item.colSpan, ih = item.rowSpan;
            // This is a half-open rectangle overlap. Example: an item at col 2 with span 2 covers
            // 2..3; a drop at col 3 with span 1 overlaps because 2<4 and 4>3.
            if (ic < dropCol + spanW && ic + iw > dropCol
                    && ir < dropRow + spanH && ir + ih > dropRow)
                affected.add(item);
        }
        // An empty list means "nothing to move", which is different from null ("cannot move").
        if (affected.isEmpty()) return new ArrayList<>();

        // Lift the dragged block out and the affected items, then block the drop
        markOccupancy(occ, dragged.col, dragged.row, dragged.colSpan, dragged.rowSpan, false);
        for (HomeGridItem item : affected)
            markOccupancy(occ, item.col, item.row, item.colSpan, item.rowSpan, false);
        // The drop block is marked last, so no displaced item is placed inside it.
        markOccupancy(occ, dropCol, dropRow, spanW, spanH, true);

        // Place larger items first, in collection order
        ArrayList<PendingMove> plan = new ArrayList<>();
        // Multi-cell items go first, while contiguous space is still available.
        for (HomeGridItem item : affected) {
            if (item.colSpan <= 1 && item.rowSpan <= 1) continue;
            int[] dest = findFreeSpot(occ, item.colSpan, item.rowSpan);
            // All or nothing: one unplaceable item discards the whole plan.
            if (dest == null) return null;
            markOccupancy(occ, dest[0], dest[1], item.colSpan, item.rowSpan, true);
            plan.add(new PendingMove(item.col, item.row, dest[0], dest[1], item));
        }

        // Then displace 1x1 items into a free cell
        for (HomeGridItem item : affected) {
            if (item.colSpan > 1 || item.rowSpan > 1) continue;
            int[] dest = findFreeSpot(occ, 1, 1);
            if (dest == null) return null;
            markOccupancy(occ, dest[0], dest[1], 1, 1, true);
            plan.add(new PendingMove(item.col, item.row, dest[0], dest[1], item));
        }
        return plan;
    }

    /** Glides each planned view to its displaced position and registers it for later reset. */
    public final void shiftItems(ArrayList<PendingMove> plan) {
        for (PendingMove pm : plan) {
            HomeGridItem item = pm.item;
            // Items without a view are skipped visually, but still count in the plan.
            View view = grid.findViewFor(item);
            if (view == null) continue;
            float dx = grid.columnX(pm.toCol, pm.toRow) - grid.columnX(pm.fromCol, pm.fromRow);
            float dy = grid.rowY(pm.toRow) - grid.rowY(pm.fromRow);
            animateTranslation(view, dx, dy);
            // This is recorded so clearDisplaced can slide the view back.
            displacedViews.add(view);
        }
    }

    /**
     * Commits a plan at drop cell ([dropCol],[dropRow]): moves the affected
     * items in the model and layout params, drops the dragged item in, then settles it.
     */
    public final void applyMoves(ArrayList<PendingMove> plan, int dropCol, int dropRow) {
        ArrayList<View> movedViews = new ArrayList<>();

        // The dragged item's own cells are cleared first, so planned moves into its old spot can
        // be marked.
        grid.clearCells(dragItem.col, dragItem.row, dragItem.colSpan, dragItem.rowSpan);
        // Clear all affected items first so chained moves (A takes B's old
        // cell, B leaves for C's) never collide with each other
        for (PendingMove pm : plan)
            grid.clearCells(pm.fromCol, pm.fromRow, pm.item.colSpan, pm.item.rowSpan);

        for (PendingMove pm : plan) {
            View view = grid.findViewFor(pm.item);
            if (view != null) {
                GridLayoutParams lp = (GridLayoutParams) view.getLayoutParams();
                lp.column = pm.toCol;
                lp.row = pm.toRow;
                movedViews.add(view);
            }
            // The model is updated even when no view was found for the item.
            pm.item.col = pm.toCol;
            pm.item.row = pm.toRow;
            grid.markCells(pm.toCol, pm.toRow, pm.item.colSpan, pm.item.rowSpan, pm.item);
        }

        // sets the final destination position
        GridLayoutParams dp = (GridLayoutParams) dragView.getLayoutParams();
        dp.column = dropCol;
        dp.row = dropRow;
        dragItem.col = dropCol;
        dragItem.row = dropRow;
        grid.markCells(dropCol, dropRow, dragItem.colSpan, dragItem.rowSpan, dragItem);

        // The views now belong at their new cells, so the list is emptied without sliding them
        // back.
        displacedViews.clear();
        targetCol2 = targetRow2 = -1;
        animateSettle(dropCol, dropRow, movedViews);
        host.onItemRemoved();
    }

    /** Clears absorb-hover state on the hovered folder item. */
    public final void clearAbsorbHover() {
        if (absorbView != null) {
            absorbView.setAbsorbHover(false);
            absorbView = null;
        }
        hoverTarget = null;
    }

    /**
     * Slides the drag view to the given cell, restoring its scale and alpha, then
     * runs the finishing task with the views that moved along; runs it at once
     * when animations are off.
     */
    public final void animateSettle(int destCol, int destRow, List<View> trackViews) {
        View dv = dragView;
        if (dv == null) {
            endDrag();
            return;
        }
        // Targets are relative to the view's layout position, because they are applied as
        // translations.
        float destX = grid.columnX(destCol, destRow) - dv.getLeft();
        float destY = grid.rowY(destRow) - dv.getTop();
        Runnable finish = new BackgroundTask2(this, dv, trackViews, 9);
        boolean animated = BubbleAnimUtils.animationsEnabled(dv.getContext());
        if (animated) {
            dv.animate().translationX(destX).translationY(destY)
                    .scaleX(1f).scaleY(1f).alpha(1f)
                    .setDuration(120L)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(finish).start();
        } else {
            // With animations off, the finish task runs synchronously, inside this call.
            finish.run();
        }
    }

    public final void resetNudge() {
        if (nudgedView != null) {
            animateTranslation(nudgedView, 0, 0);
            nudgedView = null;
        }
        nudgeRow = nudgeCol = -1;
    }

    public final void resetDisplacement() {
        clearDisplaced();
        targetRow2 = targetCol2 = -1;
    }

    /** Returns any displaced view to its origin cell. Positions only: the grid is untouched. */
    public final void clearDisplaced() {
        for (View view : displacedViews)
            animateTranslation(view, 0, 0);
        displacedViews.clear();
    }

    public static void animateTranslation(View view, float tx, float ty) {
        if (BubbleAnimUtils.animationsEnabled(view.getContext())) {
            view
                    .animate()
                    .translationX(tx)
                    .translationY(ty)
                    .setDuration(180L)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        } else {
            view.setTranslationX(tx);
            view.setTranslationY(ty);
        }
    }

    /**
     * Maps the center of the drag view's first cell to a grid cell, clamped so a
     * span-sized block fits the grid.
     * Returns {col, row}.
     */
    public final int[] findDropCell(int spanW, int spanH) {
        // The visual position is the layout position plus the current drag translation.
        float viewLeft = dragView.getLeft() + dragView.getTranslationX();
        float viewTop = dragView.getTop() + dragView.getTranslationY();
        // The center of the first cell is used, not the whole view. With a 100 px cell and
        // viewLeft 230, centerX is 280.
        float centerX = viewLeft + grid.getCellWidth() / 2f;
        float centerY = viewTop + grid.getCellHeight() / 2f;
        int row = grid.rowAt(centerY);
        int col = grid.columnAt(row, centerX);
        // We have to clamp so a span-sized block fits inside the grid instead
        // of overflowing its trailing edge
        col = Math.max(0, Math.min(col, grid.getColumns() - spanW));
        row = Math.max(0, Math.min(row, grid.getRows() - spanH));
        return new int[]{col, row};
    }

    /** Hides the shared preview item view. */
    public final void hidePreview() {
        View itemView = host.getItemView();
        if (itemView != null)
            itemView.setVisibility(View.GONE);
    }

    public final void disableParentSwipe() {
        // Non-empty lists mean the pagers are already disabled, so rescanning would add
        // duplicates.
        if (!viewPager2s.isEmpty() || !swipePagers.isEmpty())
            return;
        var p = grid.getParent();
        if (p != null) p.requestDisallowInterceptTouchEvent(true);

        p = grid.getParent();
        // Every ancestor is walked, so nested pagers at any depth stop swiping.
        while (p != null) {
            if (p instanceof ToggleSwipeViewPager tsx) {
                tsx.setSwipeEnabled(false);
                swipePagers.add(tsx);
            } else if (p instanceof ViewPager2 v) {
                v.setUserInputEnabled(false);
                viewPager2s.add(v);
            }
            p = p.getParent();
        }
    }

    public final void moveItemTo(int col, int row) {
        HomeGridItem item = dragItem;
        View defaultXV = grid.findViewFor(item);
        if (defaultXV != null) {
            GridLayoutParams lp = (GridLayoutParams) defaultXV.getLayoutParams();
            // The old block is cleared using the layout params' position and span, not the item's
            // fields.
            grid.clearCells(lp.column, lp.row, lp.spanWidth, lp.spanHeight);
            lp.column = col;
            lp.row = row;
            item.col = col;
            item.row = row;
            grid.markCells(col, row, lp.spanWidth, lp.spanHeight, item);
        }

        // Settling and the host notice happen even when no view is found for the item.
        animateSettle(col, row, null);
        host.onItemRemoved();
    }

}
