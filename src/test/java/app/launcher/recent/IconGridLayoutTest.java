/*
 * Checks how IconGridLayout places its children inside an exact 1080-pixel width. A full grid is
 * 19 equal square cells in centred rows of 3, 4, 5, 4 and 3. A GONE child leaves no hole in the
 * grid. A child that gets no slot ends up with zero left and zero width.
 */
package app.launcher.recent;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconGridLayoutTest {

    /**
     * Builds a grid holding the given number of plain views, all sharing the Robolectric
     * application context.
     */
    private static IconGridLayout grid(int children) {
        IconGridLayout grid = new IconGridLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < children; i++) {
            grid.addView(new View(grid.getContext()));
        }
        return grid;
    }

    /**
     * Measures at exactly 1080 wide with an unspecified height, so the grid picks its own height.
     * Then it lays out at the measured size; positions and sizes read as zero until this has run.
     */
    private static void lay(IconGridLayout grid) {
        grid.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
    }

    @Test
    public void appsFillCenteredRowsOfThreeFourFiveFourThree() {
        IconGridLayout grid = grid(19);
        lay(grid);
        // Five cells and four gaps fill the width. For a gap of 20, this gives cell = (1080 - 80)
        // / 5 = 200 and step = 220.
        int cell = (1080 - 4 * grid.gap) / 5;
        int step = cell + grid.gap;
        assertEquals(cell, grid.cellSize);
        assertEquals(5 * cell + 4 * grid.rowGap, grid.getMeasuredHeight());
        // The widest row, of five cells, is centred. Any rounding left over from the cell division
        // is split between the two sides.
        int startX = (1080 - (5 * cell + 4 * grid.gap)) / 2;
        // Each row's first index is the running sum of the row lengths before it (0, 3, 7, 12,
        // 16), which adds up to 19 slots.
        int[] firstOfRow = {0, 3, 7, 12, 16};
        int[] columns = {3, 4, 5, 4, 3};
        for (int row = 0; row < 5; row++) {
            View first = grid.getChildAt(firstOfRow[row]);
            // A shorter row is shifted right by half a step per missing column. With step 220, a
            // row of 3 starts 220 in from startX and a row of 4 starts 110 in.
            assertEquals(startX + (5 - columns[row]) * step / 2, first.getLeft());
            // Rows stack at a pitch of cell plus rowGap, which is why the measured height is five
            // cells plus four row gaps.
            assertEquals(row * (cell + grid.rowGap), first.getTop());
            assertEquals(cell, first.getWidth());
        }
    }

    @Test
    public void hiddenAppsTakeNoSlotAndExtraAppsAreNotShown() {
        IconGridLayout grid = grid(19);
        lay(grid);
        // Child 18 fills the last of the 19 slots before the insert moves it to index 19.
        View pushedOut = grid.getChildAt(18);
        grid.addView(new View(grid.getContext()), 0);
        grid.getChildAt(1).setVisibility(View.GONE);
        lay(grid);
        // Child 2 must sit exactly one gap right of child 0, so the GONE child 1 takes no slot
        // between them.
        assertEquals(grid.getChildAt(0).getRight() + grid.gap, grid.getChildAt(2).getLeft());
        // After the second layout, the view pushed along by the insert must have zero left and
        // zero width.
        assertEquals(0, pushedOut.getLeft());
        assertEquals(0, pushedOut.getWidth());
    }
}
