/*
 * Holds a LaunchRequest plus optional enter and exit transitions, each with its own view list.
 * accept passes this binding to the callback's visit. runTransition registers each non-null
 * transition's views as targets through LaunchRequest.addTargets, enter before exit, with null as
 * the third argument.
 */
package app.util;

import java.util.ArrayList;

public final class TransitionBinding extends BoundItem {
    public final LaunchRequest transitionManager;
    public final Object enterTransition;
    public final ArrayList enterViews;
    public final Object exitTransition;
    public final ArrayList exitViews;

    public TransitionBinding(LaunchRequest transitionManager, Object enterTransition, ArrayList enterViews, Object exitTransition, ArrayList exitViews) {
        this.transitionManager = transitionManager;
        this.enterTransition = enterTransition;
        this.enterViews = enterViews;
        this.exitTransition = exitTransition;
        this.exitViews = exitViews;
    }

    @Override
    public final void accept(WallpaperCallback callback) {
        callback.visit(this);
    }

    @Override
    public final void runTransition(WallpaperCallback callback) {
        LaunchRequest transitionManager = this.transitionManager;
        Object enterTransition = this.enterTransition;
        // A null transition is skipped, so its view list is never passed to addTargets.
        if (enterTransition != null) {
            transitionManager.addTargets(enterTransition, this.enterViews, null);
        }
        Object exitTransition = this.exitTransition;
        if (exitTransition != null) {
            transitionManager.addTargets(exitTransition, this.exitViews, null);
        }
    }
}
