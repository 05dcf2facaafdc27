package app.drag.sections;

import android.view.View;

import app.category.view.AppInfo;
import app.category.view.PendingResult;

import java.util.List;

/**
 * Clicks inside one category's section. In edit mode the header buttons remove the category (0),
 * add apps to it (1) or move it up (2) or down (3); an empty category's row also opens the app
 * picker (5). Outside edit mode the header (4), the "+N" cell (6) and a row's free space (7) open
 * the category's full view.
 */
public final class SectionClickListener implements View.OnClickListener {
    public final CategoryDragController controller;
    public final PendingResult category;
    public final int kind;

    public SectionClickListener(CategoryDragController controller, PendingResult category, int kind) {
        this.controller = controller;
        this.category = category;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                controller.categoryListener.removeCategory(category.title);
                break;
            case 1:
            case 5:
                controller.categoryListener.openAppPicker(category.title, (List<AppInfo>) category.items);
                break;
            case 2:
                controller.moveCategory(-1, category.title);
                break;
            case 3:
                controller.moveCategory(1, category.title);
                break;
            default:
                controller.categoryListener.openCategory(category, v);
                break;
        }
    }
}
