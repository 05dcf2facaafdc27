/*
 * Places home-screen children on a rows-by-columns grid whose rows are shifted sideways along a
 * circular arc and may be rotated, and keeps an occupancy table of the cells each child covers.
 * onMeasure derives cell size, grid origin, half height and arc radius from the view size and arc
 * depth. onLayout, the grid-to-pixel helpers and the hints in onDraw then all use
 * computeArcOffset, so placement, hit-testing and drawing follow the same curve. onViewAdded and
 * onViewRemoved keep the occupancy arrays in step with each child's GridLayoutParams, and
 * placement queries such as canPlace and findFreeSpan read those arrays.
 */
package app.icon;

import app.home.AnimationUpdateListener;
import app.home.GestureHandler;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import app.launcher.recent.BubbleAnimUtils;
import app.touch.TouchSlopTracker;
import util.ColorMath;

import java.util.ArrayList;
import java.util.List;

/**
 * Home-screen grid whose cells follow a circular arc on one side.
 *
 * <p>Tracks cell occupancy, shifts and rotates children along the arc,
 * and can draw hints over empty cells. Touches go to a {@link GestureDetector}
 * unless interception hands them to a {@link DragDelegate}.
 */
public final class ArcGridLayout extends ViewGroup {

  /**
   * Indexed [row][column]; true means some child's span covers the cell. Only markCells and
   * clearCells write it.
   */
  public boolean[][] occupied;
  /**
   * Same indexing as occupied. Holds the item bound to the covering child, or null when that child
   * has no BoundItemHolder item.
   */
  public HomeGridItem[][] cellItems;
  /**
   * These defaults match the 8×3 arrays built in the constructor; setGridSize replaces both counts
   * and both arrays together.
   */
  public int columns = 3, rows = 8;

  public boolean leftSide = true;
  public float cellWidth, cellHeight, gridLeft;
  /**
   * Horizontal strip reserved for the bulge; onMeasure subtracts it from the width before dividing
   * it into columns.
   */
  public float arcDepthPx = 0f;
  /**
   * Both are derived in onMeasure and stay 0 until the view is measured. halfHeight is half the
   * view height, and arcRadius is the radius of the circle through the grid's top, bottom and
   * apex.
   */
  public float arcRadius, halfHeight;
  /**
   * The setters keep strength in [0, 1] and falloff in [1, 4].
   */
  public float arcRotationStrength = 0f, arcRotationFalloff = 1f;
  public float getCellWidth()  { return cellWidth; }
  public float getCellHeight() { return cellHeight; }

  public GridListener gridListener;
  public final GestureDetector gestureDetector;
  // ====================================================================
  //  Touch interception — icon drag inside the layout
  // ====================================================================
  public boolean interceptTouches = false;
  /**
   * Receives every touch event while interceptTouches is true; when it is null, touches fall back
   * to the gesture detector.
   */
  public DragDelegate dragDelegate;

  public void setInterceptTouches(boolean v)         { interceptTouches = v; }
  public void setDragDelegate(DragDelegate h)        { dragDelegate = h; }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // When true, children never see the gesture and every event comes to this layout's
    // onTouchEvent.
    return interceptTouches;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (interceptTouches && dragDelegate != null) {
      return dragDelegate.onDragTouch(ev);
    }
    TouchSlopTracker.trackTouch(this, ev);
    gestureDetector.onTouchEvent(ev);
    // Returning true keeps the rest of the gesture coming to this layout after ACTION_DOWN.
    return true;
  }
  // ====================================================================
  //  Constructors
  // ====================================================================

  public ArcGridLayout(Context context) {
    super(context, null, 0);
    occupied  = new boolean[8][3];
    cellItems = new HomeGridItem[8][3];

    // A ViewGroup skips onDraw by default, so this flag must be cleared for the empty-cell hints
    // to draw. Turning off child clipping keeps shifted and rotated children visible beyond their
    // cell bounds.
    setWillNotDraw(false);
    setClipToPadding(false);
    setClipChildren(false);

    emptyFill.setStyle(Paint.Style.FILL);
    emptyFill.setAntiAlias(true);
    emptyStroke.setStyle(Paint.Style.STROKE);
    emptyStroke.setAntiAlias(true);
    // The stroke is one density-independent pixel wide, but never thinner than one physical pixel.
    emptyStroke.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));

    gestureDetector = new GestureDetector(context, new GestureHandler(3, this));
  }

  // ====================================================================
  //  Arc math
  // ====================================================================

  /**
   * Computes horizontal arc offset for a grid row (paddingTop-aware).
   * Uses a circular arc: the edge is a circular arc of radius {@code r}
   * on the bulging side, where {@code r = (h²/4 + d²) / (2d)}.
   */
  public int computeArcOffset(int row, int spanHeight) {
    float cellTop = getPaddingTop() + row * cellHeight;
    // The centre uses the span, so a tall item takes the arc offset at its middle row.
    float cy = cellTop + (spanHeight / 2f) * cellHeight;
    // With no depth, or before onMeasure has set the radius and half height, rows stay unshifted.
    if (arcDepthPx <= 0 || arcRadius <= 0 || halfHeight <= 0) return 0;
    float distanceFromCenter = cy - (getHeight() / 2f);
    float clampedDistanceFromCenter = distanceFromCenter > halfHeight ? halfHeight : (distanceFromCenter < -halfHeight ? -halfHeight : distanceFromCenter);
    float squaredArcSpread =
      arcRadius * arcRadius - clampedDistanceFromCenter * clampedDistanceFromCenter
    ;
    if (squaredArcSpread < 0) squaredArcSpread = 0;
    // The offset is the radius minus the horizontal distance from the arc's centre. For example,
    // height 800 and depth 40 give radius 2020. A centre 400 px above the middle then yields 2020
    // − √(2020² − 400²) = 2020 − 1980 = 40, the full depth, while the middle row gets 0.
    float distanceToArcCenter = arcRadius - (float) Math.sqrt(squaredArcSpread);
    // The shift is positive (rightward) on the left side and negative on the right side, so outer
    // rows move into the reserved strip.
    return Math.round(leftSide ? distanceToArcCenter : -distanceToArcCenter);
  }

  // ====================================================================
  //  Grid-to-pixel
  // ====================================================================

  public int columnX(int col, int row) {
    // Adds the same one-row arc shift that onLayout applies to single-height children.
    return ColorMath.roundedOffset(
      cellWidth, col, gridLeft
    ) + computeArcOffset(row, 1);
  }

  public int rowY(int row) {
    // Row tops carry no arc shift, because the arc moves cells only horizontally.
    return ColorMath.roundedOffset(cellHeight, row, getPaddingTop());
  }

  public int columnAt(int row, float touchX) {
    if (cellWidth <= 0) return 0;
    // Removing the row's arc shift before dividing makes a tap land in the column as drawn. For
    // example, cellWidth 260, gridLeft 0, shift 40 and touchX 300 give (300 − 40) / 260 = column
    // 1.
    float sep = computeArcOffset(row, 1);
    float gridX = touchX - gridLeft - sep;
    // Touches outside the grid clamp to the first or last column rather than returning an
    // out-of-range index.
    return Math.max(0, Math.min((int) Math.floor(gridX / cellWidth), columns - 1));
  }

  public int rowAt(float touchY) {
    if (cellHeight <= 0) return 0;
    float gridY = touchY - getPaddingTop();
    // Like columnAt, this clamps to the first or last row and returns 0 while the cell size is
    // still 0.
    return Math.max(0, Math.min((int) Math.floor(gridY / cellHeight), rows - 1));
  }

  /** True if the point lies within the grid area, including the arc bulge. */
  public boolean isInsideGrid(float px, float py) {
    // Widens the horizontal range by arcDepthPx toward the side the rows shift into; vertically
    // the whole view height counts.
    float s = leftSide ? gridLeft : gridLeft - arcDepthPx;
    float e = leftSide ? gridLeft + columns * cellWidth + arcDepthPx
                        : gridLeft + columns * cellWidth;
    return px >= s && px < e && py >= 0 && py < getHeight();
  }

  // ====================================================================
  //  Occupancy
  // ====================================================================

  public boolean isCellFree(int col, int row) {
    // Out-of-range coordinates count as not free instead of indexing past the arrays.
    return col >= 0 && col < columns && row >= 0 && row < rows && !occupied[row][col];
  }

  public boolean canPlace(int col, int row, int sw, int sh, HomeGridItem exclude) {
    // Spans running past the grid are rejected before the arrays are read.
    if (col < 0 || row < 0 || col + sw > columns || row + sh > rows) return false;
    for (int r = row; r < row + sh; r++)
      for (int c = col; c < col + sw; c++)
        if (occupied[r][c] && cellItems[r][c] != exclude) return false;
    return true;
  }

  /**
   * Scans row by row and returns {column, row} of the topmost, then leftmost, free cell, or null
   * when every cell is taken.
   */
  public int[] findFreeCell() {
    for (int r = 0; r < rows; r++)
      for (int c = 0; c < columns; c++)
        if (!occupied[r][c]) return new int[]{c, r};
    return null;
  }

  /**
   * Uses the same scan order for an sw×sh block, testing only top-left cells where the block fits.
   * Returns null if no position is free or the span is larger than the grid.
   */
  public int[] findFreeSpan(int sw, int sh) {
    for (int r = 0; r + sh <= rows; r++)
      for (int c = 0; c + sw <= columns; c++) {
        if (c < 0 || r < 0 || c + sw > columns || r + sh > rows) continue;
        boolean ok = true;
        out:
        for (int rr = r; rr < r + sh; rr++)
          for (int cc = c; cc < c + sw; cc++)
            if (occupied[rr][cc]) { ok = false; break out; }
        if (ok) return new int[]{c, r};
      }
    return null;
  }

  public void markCells(int col, int row, int sw, int sh, HomeGridItem item) {
    // Cells outside the grid are skipped, so a span hanging off an edge marks only its in-grid
    // part.
    for (int r = row; r < row + sh; r++)
      for (int c = col; c < col + sw; c++) {
        if (r >= 0 && r < rows && c >= 0 && c < columns) {
          occupied[r][c] = true;
          cellItems[r][c] = item;
        }
      }
  }

  public void clearCells(int col, int row, int sw, int sh) {
    // Clears each cell whichever item owns it.
    for (int r = row; r < row + sh; r++)
      for (int c = col; c < col + sw; c++) {
        if (r >= 0 && r < rows && c >= 0 && c < columns) {
          occupied[r][c] = false;
          cellItems[r][c] = null;
        }
      }
  }

  public View findViewFor(HomeGridItem item) {
    if (item == null) return null;
    for (int i = 0; i < getChildCount(); i++) {
      View v = getChildAt(i);
      // The cast assumes every child carries GridLayoutParams. Children are matched by itemId
      // against item.id, and the first match wins.
      GridLayoutParams lp = (GridLayoutParams) v.getLayoutParams();
      if (lp.itemId != null && lp.itemId.equals(item.id)) return v;
    }
    return null;
  }

  // ====================================================================
  //  Public API
  // ====================================================================

  public void removeItem(HomeGridItem item) {
    if (item == null) return;
    View v = findViewFor(item);
    // removeView triggers onViewRemoved, which frees the child's cells.
    if (v != null) removeView(v);
    // Widget items (type 4) hand their widget id to the cleanup callback.
    if (item.type == 4) {
      int widgetId = item.widgetId;
      // A widget id of 0 is not reported to the callback.
      if (widgetId != 0 && cleanupCallback != null) {
        cleanupCallback.onWidgetCleaned(widgetId);
      }
    }
  }

  public void setGridSize(int newRows) {
    // The row count is at least 1, and the column count becomes 4 whatever its previous value.
    newRows = Math.max(1, newRows);
    int cols = 4;
    // An unchanged size returns early, keeping the arrays and the layout as they are.
    if (cols == columns && newRows == rows) return;
    columns = cols; rows = newRows;
    // Fresh arrays are sized to the new grid, and current children are re-marked into them,
    // because onViewAdded marks only when a child is added.
    occupied = new boolean[rows][columns];
    cellItems = new HomeGridItem[rows][columns];
    for (int i = 0; i < getChildCount(); i++) {
      View v = getChildAt(i);
      if (!(v.getLayoutParams() instanceof GridLayoutParams)) continue;
      GridLayoutParams lp = (GridLayoutParams) v.getLayoutParams();
      HomeGridItem bound = (v instanceof BoundItemHolder)
        ? ((BoundItemHolder) v).getBoundItem() : null;
      // A child that extends past the new bounds keeps only its in-grid cells marked.
      markCells(lp.column, lp.row, lp.spanWidth, lp.spanHeight, bound);
    }
    requestLayout();
  }

  public void setLeftSide(boolean left) {
    if (leftSide == left) return;
    leftSide = left;
    requestLayout();
  }

  public void setArcDepthPx(float px) {
    // The raw value is compared before clamping, so a negative request while the depth is already
    // 0 still stores 0 and requests layout.
    if (arcDepthPx == px) return;
    arcDepthPx = Math.max(0, px);
    requestLayout();
  }

  public void setArcRotationStrength(float s) {
    // Clamping happens before the comparison, so repeated out-of-range values become no-ops.
    s = Math.max(0f, Math.min(1f, s));
    if (arcRotationStrength == s) return;
    arcRotationStrength = s;
    requestLayout();
  }

  public void setArcRotationFalloff(float p) {
    p = Math.max(1f, Math.min(4f, p));
    if (arcRotationFalloff == p) return;
    arcRotationFalloff = p;
    requestLayout();
  }

  public float getArcDepthPx()  { return arcDepthPx; }
  public float getArcRotationStrength() { return arcRotationStrength; }
  public float getArcRotationFalloff()   { return arcRotationFalloff; }

  /** Returns the maximum per-icon rotation angle in degrees at current settings. */
  public float getMaxArcRotationDeg() {
    return computeArcAngle() * arcRotationStrength;
  }

  public float computeArcAngle() {
    if (arcRadius <= 0 || halfHeight <= 0) return 0;
    // This is the arc's half-angle seen from its centre; half height 400 and radius 2020 give
    // asin(400 / 2020) ≈ 11.4°. The min call keeps rounding from pushing the asin argument above
    // 1.
    return (float) Math.toDegrees(Math.asin(Math.min(1f, halfHeight / arcRadius)));
  }

  public void setEmptyCellHints(boolean enabled) {
    float targetAlpha = enabled ? 1f : 0f;
    // Nothing happens when the alpha already equals the target and no animator is held.
    if (hintAlpha == targetAlpha && emptyHintAnimator == null) return;
    // Cancelling first lets the new animation start from whatever alpha the old one reached.
    if (emptyHintAnimator != null) emptyHintAnimator.cancel();
    // With animations disabled, the alpha jumps straight to the target and one redraw is
    // requested.
    if (!BubbleAnimUtils.animationsEnabled(getContext())) {
      hintAlpha = targetAlpha;
      emptyHintAnimator = null;
      invalidate();
      return;
    }
    // The animation starts from the current alpha, so reversing a fade midway causes no jump.
    emptyHintAnimator = ValueAnimator.ofFloat(hintAlpha, targetAlpha);
    emptyHintAnimator.setDuration(140);
    emptyHintAnimator.setInterpolator(new DecelerateInterpolator());
    emptyHintAnimator.addUpdateListener(new AnimationUpdateListener(1, this));
    emptyHintAnimator.start();
  }

  public void setEmptyCellHintColor(int color) {
    hintColor = color;
    invalidate();
  }

  public void setGridListener(GridListener listener) { this.gridListener = listener; }

  public WidgetCleanupCallback cleanupCallback;
  public void setWidgetCleanupCallback(WidgetCleanupCallback cb) { cleanupCallback = cb; }

  public List<HomeGridItem> getPlacedItems() {
    List<HomeGridItem> items = new ArrayList<>();
    for (int i = 0; i < getChildCount(); i++) {
      View v = getChildAt(i);
      HomeGridItem bound = (v instanceof BoundItemHolder)
        ? ((BoundItemHolder) v).getBoundItem() : null;
      // Only children that implement BoundItemHolder and return a non-null item are listed, in
      // child order.
      if (bound != null) items.add(bound);
    }
    return items;
  }

  public int getColumns() { return columns; }
  public int getRows() { return rows; }

  // ====================================================================
  //  LayoutParams
  // ====================================================================

  @Override
  public LayoutParams generateDefaultLayoutParams() { return new GridLayoutParams(0, 0); }
  /**
   * The given params are discarded, so a converted child starts at cell (0, 0) with a 1×1 span.
   */
  @Override
  public LayoutParams generateLayoutParams(LayoutParams p) { return new GridLayoutParams(0, 0); }
  /**
   * Rejecting other types makes addView convert them through generateLayoutParams.
   */
  @Override
  public boolean checkLayoutParams(LayoutParams p) { return p instanceof GridLayoutParams; }

  // ====================================================================
  //  View management callbacks (track occupancy)
  // ====================================================================

  @Override
  public void onViewAdded(View child) {
    super.onViewAdded(child);
    // Guards against calls that arrive before the constructor has built the arrays.
    if (occupied == null) return;
    if (child.getLayoutParams() instanceof GridLayoutParams) {
      GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();
      HomeGridItem bound = (child instanceof BoundItemHolder)
        ? ((BoundItemHolder) child).getBoundItem() : null;
      markCells(lp.column, lp.row, lp.spanWidth, lp.spanHeight, bound);
    }
  }

  @Override
  public void onViewRemoved(View child) {
    super.onViewRemoved(child);
    if (occupied == null) return;
    if (child.getLayoutParams() instanceof GridLayoutParams) {
      GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();
      clearCells(lp.column, lp.row, lp.spanWidth, lp.spanHeight);
    }
  }

  // ====================================================================
  //  Measure / Layout
  // ====================================================================

  @Override
  public void onMeasure(int widthSpec, int heightSpec) {
    int width = MeasureSpec.getSize(widthSpec);
    int height = MeasureSpec.getSize(heightSpec);
    // Width left after padding and the bulge strip, floored at 0. For example, width 1080, no
    // padding, depth 40 and four columns give cellWidth (1080 − 40) / 4 = 260.
    float gridAreaRight = width - getPaddingLeft() - getPaddingRight() - arcDepthPx;
    cellWidth = (gridAreaRight < 0 ? 0 : gridAreaRight) / columns;
    float gridAreaBottom = height - getPaddingTop() - getPaddingBottom();
    cellHeight = (gridAreaBottom < 0 ? 0 : gridAreaBottom) / rows;
    // On the right side the strip sits left of the grid, so the origin moves right by the depth.
    gridLeft = getPaddingLeft() + (leftSide ? 0 : arcDepthPx);
    halfHeight = height / 2f;
    // r = (halfHeight² + depth²) / (2·depth), which is never smaller than halfHeight. For example,
    // half height 400 and depth 40 give 2020.
    arcRadius = arcDepthPx > 0 && halfHeight > 0
      ? (halfHeight * halfHeight + arcDepthPx * arcDepthPx) / (2f * arcDepthPx)
      : 0;
    setMeasuredDimension(width, height);
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) continue;
      GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();
      // Each child is measured exactly at its span times the cell size, rounded.
      int cw = Math.round(lp.spanWidth  * cellWidth);
      int ch = Math.round(lp.spanHeight * cellHeight);
      child.measure(
        MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY)
      );
    }
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) continue;
      GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();
      int ox2 = computeArcOffset(lp.row, lp.spanHeight);
      // The left edge is the column start plus the arc shift at the child's vertical centre.
      int cl = Math.round(cellWidth * lp.column + gridLeft) + ox2;
      int ct = rowY(lp.row);
      child.layout(
        cl, ct,
        cl + Math.round(lp.spanWidth * cellWidth),
        ct + Math.round(lp.spanHeight * cellHeight)
      );
      // Apply per-icon arc rotation around the child's vertical centre.
      int row = lp.row;
      float centerY = (row
        + lp.spanHeight / 2f) * cellHeight + getPaddingTop();
      float rotDeg = 0f;
      if (arcRotationStrength > 0 && arcRadius > 0 && halfHeight > 0) {
        float offset = centerY - getHeight() / 2f;
        offset = offset > halfHeight ? halfHeight
          : (offset < -halfHeight ? -halfHeight : offset);
        // Normalised distance from the middle: 0 at the centre and 1 at the clamped edge. It is
        // then raised to the falloff power.
        rotDeg = Math.abs(offset) / halfHeight;
        if (arcRotationFalloff != 1) rotDeg = (float) Math.pow(rotDeg, arcRotationFalloff);
        // Rotation is zero at the vertical centre and peaks at the top/bottom edges;
        // the peak is a user-controlled fraction of the arc's half-angle.
        rotDeg = computeArcAngle() * rotDeg * arcRotationStrength;
        // The top half turns opposite to the bottom half, and the left side mirrors the right. For
        // example, strength 0.5, falloff 2, a centre 200 px above the middle, half height 400 and
        // arc angle 11.4° give 0.5² × 11.4 × 0.5 ≈ 1.43. That value is negated for the top half
        // and again for the left side, ending at +1.43°.
        if (offset < 0) rotDeg = -rotDeg;
        if (leftSide) rotDeg = -rotDeg;
      }
      // Rotation is set on every pass, so children return to 0° when rotation is turned off.
      child.setRotation(rotDeg);
    }
  }

  // ====================================================================
  //  Drawing — empty-cell hints
  // ====================================================================

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Nothing is drawn while the hints are faded out or the grid is unmeasured.
    if (hintAlpha <= 0.01f || cellWidth <= 0 || cellHeight <= 0) return;

    // Full hint alpha gives a fill alpha of 20 and a stroke alpha of 64 out of 255; the hint
    // colour's own alpha is ignored.
    int fillAlpha = Math.round(hintAlpha * 20);
    int strokeAlpha = Math.round(hintAlpha * 64);
    emptyFill.setColor(
      Color.argb(fillAlpha, Color.red(hintColor), Color.green(hintColor), Color.blue(hintColor))
    );

    emptyStroke.setColor(
      Color.argb(strokeAlpha, Color.red(hintColor), Color.green(hintColor), Color.blue(hintColor))
    );

    float inset = cellWidth * 0.14f;
    // Each hint is inset 14% from both sides, and vInset centres a square of that width. For
    // example, cellWidth 260 and cellHeight 300 give width 187.2 and vInset 56.4. A cell too short
    // for the square falls back to a 10% inset and a non-square hint.
    float vInset = (cellHeight - (cellWidth - 2 * inset)) / 2f;
    if (vInset < 0) vInset = cellHeight * 0.1f;
    // The corner radius is 22% of the smaller cell side.
    float radius = Math.min(cellWidth, cellHeight) * 0.22f;

    for (int row = 0; row < rows; row++) {
      for (int column = 0; column < columns; column++) {
        if (occupied[row][column]) continue;
        // columnX includes the arc shift, so hints follow the curve; they are not rotated, though.
        float offsetX = columnX(column, row);
        float startTop = rowY(row);
        float left = offsetX + inset;
        float top = startTop + vInset;
        float w = cellWidth - 2 * inset;
        float h = cellHeight - 2 * vInset;
        cellRect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(cellRect, radius, radius, emptyFill);
        canvas.drawRoundRect(cellRect, radius, radius, emptyStroke);
      }
    }
  }

  public final Paint emptyFill = new Paint();
  public final Paint emptyStroke = new Paint();
  public final RectF cellRect = new RectF();
  public int hintColor = Color.WHITE;
  public float hintAlpha = 0f;
  public ValueAnimator emptyHintAnimator;
}
