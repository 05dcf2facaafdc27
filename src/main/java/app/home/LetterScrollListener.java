/*
 * Handles touches on a vertical letter strip. Down and move events find the strip child under the
 * finger and update the highlight through WidgetPageFragment. When the chosen letter changes, they
 * also scroll the list held by the adapter. Up and cancel clear the highlight. selectedIndex
 * carries state between events, so the scroll and the haptic feedback happen once per letter
 * change, not once per move event.
 */
package app.home;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// Maps a touch on the letter strip to a letter and scrolls the list to the
// first collapsed item whose title starts with it.
public final class LetterScrollListener implements View.OnTouchListener {
    /**
     * Child i of this strip is taken to show letters.get(i), since the found child index is used
     * to read the letter.
     */
    public final LinearLayout container;
    public final RecyclerView recyclerView;
    public final MultiModeAdapter sectionHolder;
    public final java.util.ArrayList<String> letters;
    /**
     * -1 means nothing is selected; it is reset on up or cancel so the next touch always counts as
     * a change.
     */
    public int selectedIndex;

    public LetterScrollListener(LinearLayout container, RecyclerView rv, MultiModeAdapter sectionHolder, java.util.ArrayList<String> letters) {
        this.selectedIndex = -1;
        this.container = container;
        this.recyclerView = rv;
        this.sectionHolder = sectionHolder;
        this.letters = letters;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case 0:
                // On ACTION_DOWN the parent is told not to intercept, so it cannot take over the
                // gesture mid-drag; control then falls into the ACTION_MOVE handling.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // falls through
            case 2:
                float touchY = event.getY();
                int bestIndex = -1;
                int count = this.container.getChildCount();
                if (count != 0) {
                    for (int i = 0; i < count; ++i) {
                        View child = this.container.getChildAt(i);
                        // Top is inclusive and bottom exclusive, so a Y exactly on a shared edge
                        // belongs to the lower child.
                        if (touchY >= (float) child.getTop() && touchY < (float) child.getBottom()) {
                            bestIndex = i;
                            break;
                        }
                    }

                    // A touch above the first child clamps to 0; any other miss, below the last
                    // child or in a gap between children, clamps to the last. E.g. Y of -10 picks
                    // index 0.
                    if (bestIndex == -1) {
                        if (touchY < (float) this.container.getChildAt(0).getTop()) {
                            bestIndex = 0;
                        } else {
                            bestIndex = count - 1;
                        }
                    }
                }
                // With an empty strip bestIndex stays -1, which equals the reset selectedIndex, so
                // nothing is highlighted or scrolled.
                if (bestIndex != this.selectedIndex) {
                    this.selectedIndex = bestIndex;
                    WidgetPageFragment.highlightLetter(this.container, bestIndex);
                    String letter = (String) this.letters.get(bestIndex);
                    RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        java.util.ArrayList<CategoryItem> cats = (java.util.ArrayList) this.sectionHolder.items;
                        for(int i = 0; i < cats.size(); ++i) {
                            // Expanded entries and null titles are passed over, and titles are
                            // uppercased before the prefix test, so the letters must be uppercase
                            // to match.
                            if (!((CategoryItem) cats.get(i)).expanded && ((CategoryItem) cats.get(i)).title != null && ((CategoryItem) cats.get(i)).title.toUpperCase().startsWith(letter)) {
                                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(i, 0);
                                break;
                            }
                        }
                    }

                    // Feedback fires only when the selection actually moves to a new letter.
                    v.performHapticFeedback(4);
                }

                return true;
            case 1:
            case 3:
                this.selectedIndex = -1;
                WidgetPageFragment.highlightLetter(this.container, -1);
                // Gives the parent back the right to intercept once the finger lifts or the
                // gesture is cancelled.
                v.getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return false;
        }
    }
}
