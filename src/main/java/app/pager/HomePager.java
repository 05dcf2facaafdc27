package app.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The home screen's page strip. When a fling or a programmatic scroll ends, the end-of-scroll step
 * (DispatchRunnable2 kind 20) puts it back to idle and lays the pages around the current one out
 * again.
 */
public class HomePager extends ViewPager {
    public int scrollState;

    public HomePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollState(int state) {
        scrollState = state;
    }

    /** Re-settles on the current page, which makes ViewPager lay out its neighbours again. */
    public void onScrollSettled() {
        setCurrentItem(getCurrentItem(), false);
    }
}
