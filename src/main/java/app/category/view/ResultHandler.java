/*
 * Receives the result of an activity launched for a category and hands the returned selection on
 * for that category. It consumes the fragment's pendingCategory, so a result that arrives with
 * nothing pending is ignored. Every other outcome except a usable selection reloads the
 * categories.
 */
package app.category.view;

import android.content.Intent;

import app.drag.sections.CategoryDragListener;
import app.launcher.premium.UiTask;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;
import java.util.HashSet;

public final class ResultHandler implements ActivityResultCallback, CategoryDragListener {
    public final CategoriesFragment fragment;

    public ResultHandler(CategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object result) {
        ActivityResult data = (ActivityResult) result;
        final CategoriesFragment fragment = this.fragment;
        String catName = fragment.pendingCategory;
        // Cleared before the null check, so each pending name is used by at most one result.
        fragment.pendingCategory = null;
        if (catName == null) return;
        // -1 is Activity.RESULT_OK; any other code, such as a cancel, only reloads.
        if (data.getResultCode() == -1) {
            Intent intent = data.getData();
            if (intent != null) {
                ArrayList selected = intent.getStringArrayListExtra("freeform_selected");
                if (selected != null && fragment.storage != null) {
                    // Copying the list into a HashSet collapses duplicate keys; UiTask code 10
                    // then gets catName and the set on loadExecutor.
                    HashSet keysToAssign = new HashSet(selected);
                    fragment.loadExecutor.execute(new UiTask(fragment, catName, keysToAssign, 10));
                } else {
                    fragment.reloadCategories();
                    return;
                }
            } else {
                fragment.reloadCategories();
            }
        } else {
            fragment.reloadCategories();
        }
        return;
    }
}
