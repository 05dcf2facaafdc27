/*
 * Plays the exit half of a launch reveal on a HomeFragment2. It scales the shared clip view up
 * from 0.94, fades out the reveal child, and slides four icons apart while fading them. If the
 * fragment is detached, has no view, any icon is null or the container is not visible, it hides
 * the overlay instead.
 */
package app.home;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public final class RevealAnimation implements Runnable {

    /**
     * Milliseconds for the clip scale, the reveal fade and the two vertical icon animations.
     */
    public final int duration;

    public final HomeFragment2 host;

    public final ImageView iconTop;
    public final ImageView iconMiddle;
    public final ImageView iconLeft;
    public final ImageView iconRight;

    public final View container;

    public final DecelerateInterpolator interpolator;

    public final float offsetY;
    public final float offsetX;
	
	public RevealAnimation(HomeFragment2 host,
			ImageView iconTop, ImageView iconMiddle, ImageView iconLeft, ImageView iconRight,
			View container, int duration, DecelerateInterpolator interpolator, float offsetY, float offsetX) {
        this.host = host;

        this.iconTop = iconTop;
        this.iconMiddle = iconMiddle;
        this.iconLeft   = iconLeft;
        this.iconRight  = iconRight;

        this.container = container;

        this.duration = duration;
        this.interpolator = interpolator;

        this.offsetY = offsetY;
        this.offsetX = offsetX;
    }
	
    @Override
    public final void run() {
        HomeFragment2 host = this.host;
        if (!host.isAdded() || host.getView() == null || iconTop == null || iconMiddle == null
                || iconLeft == null || iconRight == null || container.getVisibility() != View.VISIBLE) {
            host.hideOverlay(); return;
        }
       
		if (HomeFragment2.clipView != null) {
            HomeFragment2.clipView.setScaleX(0.94f); HomeFragment2.clipView.setScaleY(0.94f);
            HomeFragment2.clipView.animate().scaleX(1f).scaleY(1f).setDuration(duration).setInterpolator(interpolator).start();
        }

        if (host.revealChild != null) {
            // Action 4 sets the reveal child to GONE once its fade ends, so the transparent view
            // stops taking layout space.
            host.revealChild.animate().alpha(0f).setDuration(duration).setInterpolator(interpolator)
                    .withEndAction(new DelayedAction(host, 4)).start();
        }

        // The top and middle icons move in opposite vertical directions by offsetY. The left and
        // right icons move by offsetX over a fixed 680 ms instead of duration, so with a duration
        // of 400 the side icons finish 280 ms later.
        iconTop.animate().translationY(-offsetY).alpha(0f).setDuration(duration).setInterpolator(interpolator).start();
        iconMiddle.animate().translationY(offsetY).alpha(0f).setDuration(duration).setInterpolator(interpolator).start();
        iconLeft.animate().translationX(-offsetX).alpha(0f).setDuration(680).setInterpolator(interpolator).start();
        iconRight.animate().translationX(offsetX).alpha(0f).setDuration(680).setInterpolator(interpolator).start();
    }
}
