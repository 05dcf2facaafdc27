package app.home;

import app.category.view.SelectionCallback;

import zennotec.launcher.evviro.ui.homefrags.MultiAppPickerActivity;

/**
 * Told by an app picker's category filter which category the user picked (null for all). Kind 0:
 * the multi-app picker filters its list again with the search text and the new category.
 */
public final class PickerCallback implements SelectionCallback {
    public final int kind;
    public final Object target;

    public PickerCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSelected(String value) {
        ((MultiAppPickerActivity) target).applyFilters();
    }
}
