/*
 * Copies each animated colour value into SearchFragment.dropdownState and paints the search bar's
 * gradient background with it.
 */
package app.home;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class ColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The state is stored even when the bar is missing or has another kind of background.
        SearchFragment.dropdownState = (int) animator.getAnimatedValue();
        View bar = SearchFragment.searchBar;
        if (bar != null && bar.getBackground() instanceof GradientDrawable)
            ((GradientDrawable) SearchFragment.searchBar.getBackground()).setColor(SearchFragment.dropdownState);
    }
}
