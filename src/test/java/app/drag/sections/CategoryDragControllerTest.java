/*
 * Tests CategoryDragController outside any activity. A fragment with real storage and a controller
 * over bare layouts, 1080 pixels wide, are built, and controller.categories is filled directly.
 * moveCategory swaps a category with its neighbour and saves MAIN_CAT_LIST, where each app entry
 * gains a "##label" part only when its label is not null. A move past either end changes nothing
 * and saves nothing. hasConflict reports a package already present in a category unless the given
 * index is that app's own slot.
 */
package app.drag.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.category.view.AppInfo;
import app.category.view.CategoriesFragment;
import app.category.view.PendingResult;
import app.db.ObjectWrapper;
import zennotec.launcher.evviro.ui.categories.arc.ArcSectionLayout;

@RunWith(RobolectricTestRunner.class)
public class CategoryDragControllerTest {

    /**
     * Builds a category with a mutable copy of the apps, because Arrays.asList alone would give a
     * fixed-size list.
     */
    private static PendingResult category(String title, AppInfo... apps) {
        PendingResult cat = new PendingResult();
        cat.title = title;
        cat.items = new ArrayList<>(Arrays.asList(apps));
        return cat;
    }

    /** Moving a category (the section's up/down buttons) reorders it and saves MAIN_CAT_LIST. */
    @Test
    public void movedCategoryIsSavedInItsNewPlaceWithItsApps() {
        Context context = RuntimeEnvironment.getApplication();
        CategoriesFragment fragment = new CategoriesFragment();
        fragment.storage = new ObjectWrapper(context);
        CategoryDragController controller = new CategoryDragController(context,
                new ArcSectionLayout(context, null), new RelativeLayout(context), fragment, 1080);
        fragment.arcController = controller;
        controller.categories.add(category("Games", new AppInfo("com.g", "com.g.Main", null, null)));
        controller.categories.add(category("Tools", new AppInfo("com.t", "com.t.Main", "T", null)));

        // Games, at index 0, moves down by one and swaps places with Tools.
        controller.moveCategory(1, "Games");
        // Tools' app has the label "T" and so gets a third "##T" part, while Games' app, whose
        // label is null, has none.
        assertEquals(Arrays.asList("CAT_NAME//Tools", "APP_PACK//com.t##com.t.Main##T",
                "CAT_NAME//Games", "APP_PACK//com.g##com.g.Main"),
                new ObjectWrapper(context).getStringList("MAIN_CAT_LIST"));

        // Past either end nothing moves and nothing is saved.
        new ObjectWrapper(context).putStringList("MAIN_CAT_LIST", new ArrayList<>());
        // Games is now last, so moving it down runs past the end, and Tools is first, so moving it
        // up runs past the start.
        controller.moveCategory(1, "Games");
        controller.moveCategory(-1, "Tools");
        assertEquals("Tools", controller.categories.get(0).title);
        assertTrue(new ObjectWrapper(context).getStringList("MAIN_CAT_LIST").isEmpty());
    }

    /** An app dropped into a category that already holds its package conflicts, except at its own slot. */
    @Test
    public void dropConflictsOnSamePackageOutsideTheAppsOwnSlot() {
        PendingResult cat = category("Games", new AppInfo("com.g", "com.g.Main", null, null),
                new AppInfo("com.h", "com.h.Main", null, null));
        AppInfo otherActivity = new AppInfo("com.h", "com.h.Other", null, null);
        // Index -1 matches no slot, so com.h conflicts even though its activity differs: only the
        // package is compared.
        assertTrue(CategoryDragController.hasConflict(cat, otherActivity, -1));
        // Index 1 is where com.h already sits, so dropping back into its own slot is allowed.
        assertFalse(CategoryDragController.hasConflict(cat, otherActivity, 1));
        // A package the category does not hold never conflicts.
        assertFalse(CategoryDragController.hasConflict(cat, new AppInfo("com.x", "com.x.Main", null, null), -1));
    }
}
