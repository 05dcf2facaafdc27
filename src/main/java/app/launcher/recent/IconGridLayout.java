/*
 * Measures and places square children in the fixed rows of columnPattern. onMeasure sets cellSize
 * from the width, or from setCellSizeDp, and forces each child to that square. onLayout reuses
 * cellSize, gap and rowGap to place children row by row. Adding or removing a child requests a new
 * layout.
 */
package app.launcher.recent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out at most 17 children in five centered rows of 3, 4, 5, 4, 3 square cells. The widest row
 * sets the cell size unless one was set through setCellSizeDp.
 */
public final class IconGridLayout extends ViewGroup {
   /**
    * Shared by all instances. Both passes loop over exactly 5 rows, so the array needs at least 5
    * entries, which sum to 19 cells.
    */
   public static final int[] columnPattern;
   public int cellSize;
   public final int gap;
   public final int rowGap;
   /**
    * 0 means no fixed size; a positive value from setCellSizeDp overrides the width-derived
    * cellSize in onMeasure.
    */
   private int requestedCellSize;

   static {
      int[] pattern = new int[]{3, 4, 5, 4, 3};
      columnPattern = pattern;
   }

   public IconGridLayout(Context context) {
      super(context, (AttributeSet)null, 0);
      float density = context.getResources().getDisplayMetrics().density;
      int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
      int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
      // This is a starting value only. onMeasure replaces it from the width unless a size was set in dp.
      this.cellSize = (int)(64.0F * density);
      // gap separates cells within a row. rowGap scales with screen height, e.g. 2400 px tall
      // gives 2400 / 500 = 4 px.
      this.gap = (int)(12.0F * density);
      this.rowGap = heightPixels / 500;
      this.setClipToPadding(false);
   }

   @Override
   public final boolean checkLayoutParams(LayoutParams params) {
      return params instanceof MarginLayoutParams;
   }

   @Override
   public final LayoutParams generateLayoutParams(AttributeSet attrs) {
      return new MarginLayoutParams(this.getContext(), attrs);
   }

   @Override
   public final LayoutParams generateDefaultLayoutParams() {
      int size = this.cellSize;
      return new MarginLayoutParams(size, size);
   }

   @Override
   public final LayoutParams generateLayoutParams(LayoutParams params) {
      return new MarginLayoutParams(params);
   }

   // Each row is centered within the widest row; children beyond the pattern's capacity get an empty layout.
   @Override
   public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
      int[] pattern = columnPattern;
      int maxColumns = pattern[0];

      for(int row = 0; row < 5; ++row) {
         int columns = pattern[row];
         if (columns > maxColumns) {
            maxColumns = columns;
         }
      }

      int rowWidth = this.cellSize * maxColumns + (maxColumns - 1) * this.gap;
      int paddingLeft = this.getPaddingLeft();
      // startX centers the widest row in the padded width, and each row then centers within it.
      // For example, cellSize 100 and gap 10 give rowWidth 540, and a 3-cell row of 320 px starts
      // 110 px in.
      int startX = (this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight() - rowWidth) / 2 + paddingLeft;
      int y = this.getPaddingTop();
      int childCount = this.getChildCount();
      int capacity = 0;

      for(int row = 0; row < 5; ++row) {
         capacity += pattern[row];
      }

      int limit = Math.min(childCount, capacity);
      int childIndex = 0;

      for(int row = 0; row < 5; ++row) {
         int columns = pattern[row];
         int x = (rowWidth - ((columns - 1) * this.gap + this.cellSize * columns)) / 2 + startX;
         int placed = 0;

         while(placed < columns && childIndex < limit) {
            View child = this.getChildAt(childIndex);
            // GONE (8) children take no cell but still count toward limit, so a hidden child among
            // the first 19 lets one fewer visible child be placed.
            if (child.getVisibility() == 8) {
               ++childIndex;
               continue;
            }

            int size = this.cellSize;
            child.layout(x, y, x + size, size + y);
            x += this.cellSize + this.gap;
            ++childIndex;
            ++placed;
         }

         y += this.cellSize + this.rowGap;
      }

      // Leftover children, whether past capacity or crowded out by hidden ones, get a zero-size
      // box and so draw nothing.
      while(childIndex < this.getChildCount()) {
         this.getChildAt(childIndex).layout(0, 0, 0, 0);
         ++childIndex;
      }

   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int[] pattern = columnPattern;
      int maxColumns = pattern[0];

      for(int row = 0; row < 5; ++row) {
         int columns = pattern[row];
         if (columns > maxColumns) {
            maxColumns = columns;
         }
      }

      // Example: 600 px wide, no padding and gap 36 give (600 - 4 * 36) / 5 = 91 px cells.
      // 1073741824 below is MeasureSpec.EXACTLY, so children get exactly one cell.
      this.cellSize = this.requestedCellSize > 0 ? this.requestedCellSize : (MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight() - (maxColumns - 1) * this.gap) / maxColumns;
      int childWidthSpec = MeasureSpec.makeMeasureSpec(this.cellSize, 1073741824);
      int childHeightSpec = MeasureSpec.makeMeasureSpec(this.cellSize, 1073741824);
      int childCount = this.getChildCount();
      int capacity = 0;

      for(int row = 0; row < 5; ++row) {
         capacity += pattern[row];
      }

      int limit = Math.min(childCount, capacity);

      for(int i = 0; i < limit; ++i) {
         View child = this.getChildAt(i);
         if (child.getVisibility() != 8) {
            this.measureChild(child, childWidthSpec, childHeightSpec);
         }
      }

      // Width takes the full spec size. Height asks for five rows, four row gaps and padding, and
      // resolveSize limits that to the parent's spec.
      this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), View.resolveSize(this.getPaddingBottom() + (this.getPaddingTop() + this.cellSize * 5 + this.rowGap * 4), heightMeasureSpec));
   }

   @Override
   public final void onViewAdded(View child) {
      super.onViewAdded(child);
      this.requestLayout();
   }

   @Override
   public final void onViewRemoved(View child) {
      super.onViewRemoved(child);
      this.requestLayout();
   }

   public void setCellSizeDp(int sizeDp) {
      // Converts dp to px by density. A result of 0 or less turns the fixed size off, since
      // onMeasure then falls back to the width.
      this.requestedCellSize = (int)((float)sizeDp * this.getResources().getDisplayMetrics().density);
      this.cellSize = this.requestedCellSize;
      this.requestLayout();
   }
}
