/*
 * Handles taps on the categories screen's action buttons by choosing a behavior from the action
 * code fixed at construction and delegating to the shared CategoriesFragment. Codes 0 and 1 shrink
 * the tapped view to 0.7 scale over 100 ms, ending with a ViewAnimationTask, and then open the
 * category picker or toggle edit mode. Code 2 opens SettingsPage, and any other code shows the
 * action sheet.
 */
package app.category.view;

import android.content.Intent;
import android.view.HapticFeedbackConstants;
import android.view.View;

import app.home.ViewAnimationTask;
import zennotec.launcher.evviro.ui.SettingsPage;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final CategoriesFragment fragment;

    public ActionClickListener(CategoriesFragment f, int action) {
        this.action = action; this.fragment = f;
    }

    @Override public final void onClick(View v) {
        switch (action) {
            case 0: {
                final CategoriesFragment fragment = this.fragment;
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                // The shrink is not awaited: showCategoryPicker runs in the same click while the
                // animation plays.
                v.animate().scaleX(0.7f).scaleY(0.7f)
                        .withEndAction(new ViewAnimationTask(v, 9)).setDuration(100);
                fragment.showCategoryPicker();
                break;
            }
            case 1: {
                final CategoriesFragment fragment = this.fragment;
                v.animate().scaleX(0.7f).scaleY(0.7f)
                        .withEndAction(new ViewAnimationTask(v, 9)).setDuration(100);
                // Passes the negation of isEditing, so each tap flips edit mode.
                fragment.setEditMode(!fragment.isEditing());
                break;
            }
            case 2: {
                final CategoriesFragment fragment = this.fragment;
                fragment.startActivity(new Intent(fragment.context, SettingsPage.class));
                break;
            }
            // Any code outside 0 to 2, for example 3, shows the action sheet without haptics or
            // animation.
            default: fragment.showActionSheet(); break;
        }
    }
}
