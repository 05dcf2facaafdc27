/*
 * Wraps another page transformer, passing each finite position to it and then hiding any page that
 * sits one full page or more from the center.
 */
package app.color2;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;

public final class VisibilityPageTransformer implements ViewPager.PageTransformer {
    public final ViewPager.PageTransformer delegate;

    public VisibilityPageTransformer(ViewPager.PageTransformer pageTransformer) {
        this.delegate = pageTransformer;
    }

    @Override
    public final void transformPage(View view, float f) {
        ToggleSwipeViewPager pager = MainActivity.viewPager;
        // NaN or infinite positions return early, without calling the delegate.
        if (Float.isNaN(f) || Float.isInfinite(f)) {
            return;
        }
        this.delegate.transformPage(view, f);
        // 4 is View.INVISIBLE: a page at 0.5 stays visible, while one at -1 or 1 is hidden.
        view.setVisibility(Math.abs(f) < 1.0f ? 0 : 4);
    }
}
