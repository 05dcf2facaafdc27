/*
 * Lays out the controls around the home wheel once the views have sizes. Mode 0 passes the wheel's
 * size to HubWheelView.applyScaledLayout. Any other mode hides every icon listed in
 * HomeFragment2.iconIds. It then places the dock chrome and each corner icon on a circle around
 * the wheel's center, working in window coordinates throughout.
 */
package app.home;

import android.view.View;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.customs.DockChromeView;
import zennotec.launcher.evviro.ui.customs.HubWheelView;

import app.solvania.ScreenMetrics;

public final class WheelLayoutTask implements Runnable {

    public final int mode;
    public final View anchor;
    public final View wheel;

    public WheelLayoutTask(View anchor, View wheel, int mode) {
        this.mode = mode;
        this.anchor = anchor;
        this.wheel = wheel;
    }

    @Override
    public final void run() {
        View wheel = this.wheel;
        View anchor = this.anchor;
        int screenWidth = HomeFragment2.screenWidth;
        if (this.mode != 0) {
            if (anchor != null && wheel != null) {
                int width = wheel.getWidth();
                int height = wheel.getHeight();
                // Nothing happens until both views exist, the wheel has been measured, and
                // clampToRatio returns a positive radius.
                if (width > 0 && height > 0) {
                    int radius = ScreenMetrics.clampToRatio(anchor.getContext(), width, height);
                    if (radius > 0) {
                        int[] iconIds = HomeFragment2.iconIds;
                        int count = iconIds.length;

                        int index;
                        View child;
                        for (index = 0; index < count; ++index) {
                            child = anchor.findViewById(iconIds[index]);
                            if (child != null) {
                                // Hides each icon listed in iconIds (8 is View.GONE); ids that are
                                // not found under anchor are skipped.
                                child.setVisibility(8);
                            }
                        }

                        int[] wheelLocation = new int[2];
                        wheel.getLocationInWindow(wheelLocation);
                        // The wheel's center in window coordinates, the same frame that
                        // getLocationInWindow uses for the children below.
                        float centerX = width / 2.0F + wheelLocation[0];
                        float centerY = height / 2.0F + wheelLocation[1];
                        // Icons sit just inside the radius: a radius of 500 gives an orbit of 470.
                        float orbitRadius = radius * 0.94F;
                        child = anchor.findViewById(R.id.dock_chrome);
                        if (child instanceof DockChromeView
                                && child.getVisibility() == 0
                                && child.getWidth() > 0
                                && child.getHeight() > 0) {
                            float chromeWidth = child.getWidth();
                            float arcAngle = DockChromeView.ARC_ANGLE;
                            int[] chromeLocation = new int[2];
                            // Translation is reset before the location is read, so the location is
                            // the untranslated layout position. The new translation is then the
                            // target minus that position.
                            child.setTranslationX(0.0F);
                            child.setTranslationY(0.0F);
                            child.getLocationInWindow(chromeLocation);
                            float chromeLeft = chromeLocation[0];
                            // Places the chrome's center orbitRadius minus 0.18950021 of its width
                            // to the right of the wheel center, level with it vertically. For
                            // example, a center x of 540, an orbit of 470 and a width of 200 put
                            // its center at about 972.1.
                            child.setTranslationX(orbitRadius - chromeWidth * 0.18950021F + centerX - (child.getWidth() / 2.0F + chromeLeft));
                            float chromeTop = chromeLocation[1];
                            child.setTranslationY(centerY - (child.getHeight() / 2.0F + chromeTop));
                        }

                        for (index = 0; index < HomeFragment2.cornerIconIds.length; ++index) {
                            child = anchor.findViewById(HomeFragment2.cornerIconIds[index]);
                            if (child != null && child.getWidth() > 0) {
                                // dockAngles holds an angle in degrees for each corner icon by
                                // index, so it needs at least as many entries as cornerIconIds. An
                                // angle of 0 puts the icon straight above the center and 90
                                // straight to the left. With an orbit of 470 at 90 degrees, the
                                // icon's center lands 470 px left of the wheel's center.
                                double angle = Math.toRadians(HomeFragment2.dockAngles[index]);
                                double sin = Math.sin(angle);
                                double distance = orbitRadius;
                                float targetX = centerX - (float) (sin * distance) - child.getWidth() / 2.0F;
                                float targetY = centerY - (float) (Math.cos(angle) * distance) - child.getHeight() / 2.0F;
                                int[] location = new int[2];
                                // As with the chrome, translation is cleared first so the measured
                                // location leaves out any earlier placement.
                                child.setTranslationX(0.0F);
                                child.setTranslationY(0.0F);
                                child.getLocationInWindow(location);
                                child.setTranslationX(targetX - location[0]);
                                child.setTranslationY(targetY - location[1]);
                            }
                        }
                    }
                }
            }
        } else {
            HubWheelView.applyScaledLayout(anchor, wheel.getWidth(), wheel.getHeight());
        }
    }
}
