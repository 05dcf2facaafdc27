/*
 * Runnable form of the category actions, without animation or haptics. Code 0 opens the category
 * picker, 1 toggles edit mode, 2 opens SettingsPage, and any other code updates the arc layout.
 */
package app.category.view;

import android.content.Intent;

import zennotec.launcher.evviro.ui.SettingsPage;

public final class ActionRunnable implements Runnable {
    public final int action;
    public final CategoriesFragment fragment;

    public ActionRunnable(CategoriesFragment f, int action) {
        this.action = action;
        this.fragment = f;
    }

    @Override public final void run() {
        switch (action) {
            case 0: fragment.showCategoryPicker(); break;
            case 1: fragment.setEditMode(!fragment.isEditing()); break;
            case 2: {
                CategoriesFragment fragment = this.fragment;
                // Because this may run after the fragment is gone, settings opens only while the
                // fragment is added and has a context.
                if (fragment.isAdded() && fragment.context != null)
                    fragment.startActivity(new Intent(fragment.context, SettingsPage.class));
                break;
            }
            default: fragment.updateArcLayout(); break;
        }
    }
}
