/*
 * Broadcast receiver bound to a CategoriesFragment and an action code chosen at construction.
 * Codes 0 to 3 act only with a non-null context and an added fragment. Code 0 re-themes and
 * reloads categories. Code 1 recomputes and rebuilds the drag controller's views, reapplies the
 * theme, and applies the category theme when a theme is active and the view exists. Codes 2 and 3
 * only reload. Other codes post a TaskRunnable carrying this receiver to the UI thread.
 */
package app.category.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.drag.sections.CategoryDragController;
import zennotec.launcher.evviro.themes.ThemeManager;
import launcher.tasks.TaskRunnable;

public final class ActionReceiver extends BroadcastReceiver {
    public final int action;
    public final CategoriesFragment fragment;

    public ActionReceiver(CategoriesFragment f, int action) {
        this.action = action;
        this.fragment = f;
    }

    @Override public final void onReceive(Context ctx, Intent intent) {
        switch (action) {
            case 0:
                if (ctx == null) break;
                CategoriesFragment f1 = this.fragment;
                // The isAdded check means a receiver that is still registered after the fragment
                // left its activity does nothing.
                if (f1.isAdded()) {
                    f1.applyTheme();
                    f1.reloadCategories();
                }
                break;
            case 1:
                if (ctx == null) break;
                CategoriesFragment f2 = this.fragment;
                if (f2.isAdded()) {
                    CategoryDragController arc = f2.arcController;
                    // arcController may be null, in which case only the theme steps run.
                    if (arc != null) {
                        arc.computeSizes();
                        arc.rebuildViews();
                    }
                    f2.applyTheme();
                    // Both checks must pass: an active theme alone is not enough if the fragment
                    // has no view yet.
                    if (ThemeManager.getInstance(ctx).isThemeActive())
                        if (f2.getView() != null) {
                            ThemeManager.getInstance(ctx).applyCategoryTheme(f2, null);
                        }
                }
                break;
            case 2:
                if (ctx == null) break;
                CategoriesFragment f3 = this.fragment;
                if (f3.isAdded())
                    f3.reloadCategories();
                break;
            case 3:
                if (ctx == null) break;
                CategoriesFragment f4 = this.fragment;
                if (f4.isAdded())
                    f4.reloadCategories();
                break;
            default:
                // Unlike codes 0 to 3, there is no context check here; it needs both a drag
                // controller and a live activity, then posts TaskRunnable code 14 with this
                // receiver.
                if (fragment.arcController != null)
                    if (fragment.getActivity() != null)
                        fragment.getActivity().runOnUiThread(new TaskRunnable(14, this));
                break;
        }
    }
}
