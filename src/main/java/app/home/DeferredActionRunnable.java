/*
 * Performs one of four deferred HomeFragment actions chosen by a code fixed at construction:
 * closing the app menu, dismissing the bubble, freezing widget drawables, or rebuilding the home
 * screen for any other code.
 */
package app.home;

import java.util.ArrayList;
import java.util.Iterator;

import app.orbit.themes.WeakSetRegistry;
import app.power.BaseReactorDrawable;

public final class DeferredActionRunnable implements Runnable {

    public final int action;
    public final HomeFragment target;

    public DeferredActionRunnable(HomeFragment target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                target.closeAppMenu();
                break;
            case 1:
                target.dismissBubble(true, true);
                break;
            case 2:
                // Ring animators are cancelled first, then the drawables are switched to static
                // mode, and the registry's frozen flag is raised last.
                target.cancelRingAnimators();
                Iterator<BaseReactorDrawable> it_drawables = ((ArrayList<BaseReactorDrawable>) HomeFragment.collectWidgetDrawables()).iterator();
                while (it_drawables.hasNext()) {
                    it_drawables.next().setStaticMode(true);
                }
                WeakSetRegistry.frozen = true;
                break;
            default:
                target.rebuildHomeScreen();
                break;
        }
    }
}
