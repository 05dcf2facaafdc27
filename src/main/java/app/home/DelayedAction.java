/*
 * Runs one of several deferred steps on a HomeFragment2, chosen by the action code given at
 * construction, so one Runnable type can be posted or used as an animation end action. Codes 2 and
 * 3 swap in a child fragment and animate the shared static fragment container, then chain another
 * DelayedAction (7 or 6) that clears weatherShowing after the transition. Code 4 hides the reveal
 * child, 5 posts a TaskRunner on the top layout, and 8 turns the flashlight off. Any unlisted code
 * slices an asset bitmap into the four corner icons.
 */
package app.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import app.task.TaskRunner;

import java.io.IOException;
import java.io.InputStream;

/**
 * Deferred actions on a HomeFragment2, chosen by action code.
 */
public final class DelayedAction implements Runnable {

    public final int action;
    public final HomeFragment2 host;

    public DelayedAction(HomeFragment2 host, int action) {
        this.action = action;
        this.host = host;
    }

    /**
     * Codes 0, 2, 3 and 8 check isAdded() first, because the action may run after the fragment has
     * been detached; code 5 checks only that topLayout is not null.
     */
    @Override
    public final void run() {
        HomeFragment2 host = this.host;
        switch (action) {
            case 0:
                if (host.isAdded()) host.revealLaunchOverlay();
                return;
            case 1:
                host.hideOverlay();
                return;
            case 2:
                // If the fragment is not added or there is no container, weatherShowing is reset
                // at once, because no end action will run to clear it.
                if (host.isAdded() && HomeFragment2.fragmentContainer != null) {
                    host.showChildFragment(new WeatherFragment(), "WEATHER_FRAGMENT");
                    // The container starts at alpha 0 and scale 1.2, so the 200 ms animation fades
                    // it in and shrinks it to normal size; action 7 then clears weatherShowing.
                    HomeFragment2.fragmentContainer.setAlpha(0.0f);
                    HomeFragment2.fragmentContainer.setScaleX(1.2f);
                    HomeFragment2.fragmentContainer.setScaleY(1.2f);
                    HomeFragment2.fragmentContainer.setVisibility(View.VISIBLE);
                    HomeFragment2.fragmentContainer.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(200L)
                            .withEndAction(new DelayedAction(host, 7)).start();
                } else {
                    host.weatherShowing = false;
                }
                return;
            case 3:
                if (host.isAdded() && HomeFragment2.fragmentContainer != null) {
                    host.showChildFragment(new HomeFragment(), "HOME_CONTAINER");
                    // Before the container is shown, every child of the home container group is
                    // set to alpha 0 and half scale, so the staggered pass below can bring them
                    // in.
                    ViewGroup layout = HomeFragment.homeLayout;
                    if (layout != null && layout.getChildCount() != 0) {
                        ViewGroup container = HomeFragment.findContainerGroup();
                        if (container != null) {
                            int i = container.getChildCount();
                            for (int v = 0; v < i; v++) {
                                View view = container.getChildAt(v);
                                view.setAlpha(0.0f);
                                view.setScaleX(0.5f);
                                view.setScaleY(0.5f);
                            }
                        }
                    }
                    HomeFragment2.fragmentContainer.setAlpha(1.0f);
                    HomeFragment2.fragmentContainer.setScaleX(1.0f);
                    HomeFragment2.fragmentContainer.setScaleY(1.0f);
                    HomeFragment2.fragmentContainer.setVisibility(View.VISIBLE);
                    ViewGroup layout2 = HomeFragment.homeLayout;
                    if (layout2 != null && layout2.getChildCount() != 0) {
                        ViewGroup container2 = HomeFragment.findContainerGroup();
                        if (container2 != null) {
                            int i = container2.getChildCount();
                            for (int v = 0; v < i; v++) {
                                View view = container2.getChildAt(v);
                                // Each child gets a ViewAnimationTask delayed by 35 ms times its
                                // index; for example, the fourth child (index 3) starts after 105
                                // ms, which gives a cascade.
                                view.postDelayed(new ViewAnimationTask(view, 1), v * 35L);
                            }
                        }
                    }
                    // Action 6 clears weatherShowing a fixed 500 ms later, whatever the number of
                    // children.
                    HomeFragment2.fragmentContainer.postDelayed(new DelayedAction(host, 6), 500L);
                } else {
                    host.weatherShowing = false;
                }
                return;
            case 4:
                // Used as the end action of the reveal fade in RevealAnimation, which takes the
                // now transparent child out of layout.
                host.revealChild.setVisibility(View.GONE);
                return;
            case 5:
                if (host.topLayout != null) {
                    host.topLayout.post(new TaskRunner(host, host.topLayout, 1, false));
                }
                return;
            case 6:
                host.weatherShowing = false;
                return;
            case 7:
                host.weatherShowing = false;
                return;
            case 8:
                if (host.isAdded()) host.toggleFlashlight(false);
                return;
            default:
                host.getClass();
                // All four corner icons must exist; otherwise no asset is opened.
                if (HomeFragment2.cornerIconOne != null && HomeFragment2.cornerIconTwo != null && HomeFragment2.cornerIconThree != null && HomeFragment2.cornerIconFour != null) {
                    Context context = host.appContext;
                    if (context != null) {
                        try {
                            InputStream input = context.getAssets().open("x_return_n.webp");
                            try {
                                Bitmap bmp = BitmapFactory.decodeStream(input);
                                if (bmp != null) {
                                    int width = bmp.getWidth();
                                    int height = bmp.getHeight();
                                    // The bitmap is split in halves: icon one gets the top half,
                                    // two the bottom, three the left and four the right. For
                                    // example, a 100×80 image gives midX 50 and midY 40, so icon
                                    // two gets rows 40 to 80. Each crop passes the same rect as
                                    // source and destination.
                                    int midX = width / 2;
                                    int midY = height / 2;
                                    HomeFragment2.cornerIconOne.setImageBitmap(HomeFragment2.cropBitmap(bmp, new Rect(0, 0, width, midY), new Rect(0, 0, width, midY)));
                                    HomeFragment2.cornerIconTwo.setImageBitmap(HomeFragment2.cropBitmap(bmp, new Rect(0, midY, width, height), new Rect(0, midY, width, height)));
                                    HomeFragment2.cornerIconThree.setImageBitmap(HomeFragment2.cropBitmap(bmp, new Rect(0, 0, midX, height), new Rect(0, 0, midX, height)));
                                    HomeFragment2.cornerIconFour.setImageBitmap(HomeFragment2.cropBitmap(bmp, new Rect(midX, 0, width, height), new Rect(midX, 0, width, height)));
                                    HomeFragment2.tintOrbitIcons(host.appContext);
                                }
                            } catch (Throwable ex) {
                                if (input != null) {
                                    try { input.close(); } catch (Throwable c) { ex.addSuppressed(c); }
                                }
                                throw ex;
                            }
                            if (input != null) input.close();
                        } catch (IOException ignored) {}
                    }
                }
                return;
        }
    }
}
