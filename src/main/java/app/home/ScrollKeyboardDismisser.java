/*
 * Touch listener for a scrolling list that hides the soft keyboard and clears focus from
 * SearchFragment's search field once a drag moves more than 40 pixels vertically from where the
 * touch went down.
 */
package app.home;

import android.view.MotionEvent;
import android.view.View;

import app.color2.OrbitUtils;

public final class ScrollKeyboardDismisser implements View.OnTouchListener {
    public float startY = 0;
    public final SearchFragment SearchFragmentInstance;

    public ScrollKeyboardDismisser(SearchFragment fragment) {
        this.SearchFragmentInstance = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
    // Action 0 is ACTION_DOWN, which resets the reference Y for the next drag.
    if (motionEvent.getAction() == 0) {
            this.startY = motionEvent.getRawY();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
// if user scrolls more than 40 pixels
            if (Math.abs(motionEvent.getRawY() - this.startY) > 40.0f) { OrbitUtils.hideKeyboard(SearchFragmentInstance.getActivity());
                View searchEditText = SearchFragment.searchEditText;
                if (searchEditText != null) { searchEditText.clearFocus();
                }
            }
        }

        // Returning false leaves the event to the view, so scrolling still works.
        return false;
    }
}
