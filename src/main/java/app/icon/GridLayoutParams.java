/*
 * Holds a child's grid cell, its span and the id that findViewFor matches; spans default to 1×1,
 * and the grid measures each child exactly from these values.
 */
package app.icon;

import android.view.ViewGroup;

public final class GridLayoutParams extends ViewGroup.LayoutParams {
  public int column, row, spanWidth = 1, spanHeight = 1;
  public String itemId;
  public GridLayoutParams(int col, int row) {
    super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.column = col; this.row = row;
  }
  public GridLayoutParams(int col, int row, int sw, int sh) {
    this(col, row); this.spanWidth = sw; this.spanHeight = sh;
  }
}
