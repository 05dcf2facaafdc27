/*
 * Runs one of several FreeformFragment operations, chosen by a kind code fixed at construction.
 * These are: applying insets, refreshing icons and badges, resizing type 4 items, opening the app,
 * shortcut or widget picker, adding a folder at a pending cell, toggling edit mode, or opening
 * SettingsPage. Each run reads the fragment's state at that moment, so values such as pendingX and
 * pendingY must be set before it runs.
 */
package app.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.icon.AppItemView;
import app.icon.BubbleMenuView;
import app.icon.GridItemView2;
import app.icon.HomeGridItem;
import zennotec.launcher.evviro.ui.SettingsPage;
import zennotec.launcher.evviro.ui.activities.ShortcutPickerActivity;
import zennotec.launcher.evviro.ui.homefrags.MultiAppPickerActivity;

import java.util.ArrayList;
import java.util.UUID;

public final class FragmentAction implements Runnable {
    public final FreeformFragment fragment;
    /**
     * Kinds 7 and 9 behave the same, as do kind 8 and every unlisted kind handled by the default
     * branch.
     */
    public final int kind;

    public FragmentAction(FreeformFragment refreshFragment, int i) {
        this.kind = i;
        this.fragment = refreshFragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                fragment.applyLayoutInsets();
                return;
            case 1: {
                FreeformFragment drawerFragmentController = fragment;
                // Runs only while the fragment is added and its grid exists; otherwise nothing is
                // refreshed.
                if (drawerFragmentController.isAdded() && drawerFragmentController.gridLayout != null) {
                    int c = 0;
                    while (c < drawerFragmentController.gridLayout.getChildCount()) {
                        View v = drawerFragmentController.gridLayout.getChildAt(c);
                        // AppItemView children get their icon refreshed and GridItemView2 children
                        // only their badge count; other children are left as they are.
                        if (v instanceof AppItemView) {
                            ((AppItemView) v).updateIcon();
                        } else if (v instanceof GridItemView2) {
                            ((GridItemView2) v).updateBadgeCount();
                        }
                        c++;
                    }
                    // When a preview overlay is open its grid is refreshed too, but only its
                    // AppItemView children.
                    if (drawerFragmentController.previewOverlay != null) {
                        int i2 = 0;
                        while (true) {
                            BubbleMenuView overlay = drawerFragmentController.previewOverlay;
                            if (i2 >= ((ViewGroup) overlay.grid).getChildCount()) break;
                            ViewGroup grid = overlay.grid;
                            View view = grid.getChildAt(i2);
                            if (view instanceof AppItemView) {
                                ((AppItemView) view).updateIcon();
                            }
                            i2++;
                        }
                    }
                }
                break;
            }
            case 2: {
                FreeformFragment drawerFragmentController = fragment;
                for (HomeGridItem homeGridItem : (ArrayList<HomeGridItem>) drawerFragmentController.items) {
                    int type = homeGridItem.type;
                    // Only items whose type is 4 are resized; every other item is skipped.
                    if (type == 4) {
                        drawerFragmentController.updateWidgetSize(homeGridItem);
                    }
                }
                return;
            }
            case 3: {
                FreeformFragment drawerFragmentController = fragment;
                drawerFragmentController.getClass();
                ArrayList<String> list = new ArrayList<>();
                for (HomeGridItem homeGridItem : (ArrayList<HomeGridItem>) drawerFragmentController.items) {
                    int type = homeGridItem.type;
                    // Preselected keys come only from type 1 items with a package name, built with
                    // MultiAppPickerActivity.makeNormalizedKey so the picker can compare them with
                    // its own entries.
                    if (type != 1) continue;

                    String p = homeGridItem.getPackageName();
                    if (p == null) continue;
                    list.add(MultiAppPickerActivity.makeNormalizedKey(p, homeGridItem.getClassName(), homeGridItem.userHandle));
                }
                Intent intent = new Intent(drawerFragmentController.requireContext(), MultiAppPickerActivity.class);
                intent.putExtra("freeform_result_mode", true);
                intent.putStringArrayListExtra("freeform_preselected", list);
                // Cells already taken by everything that is not an app
                int v = 0;
                for (HomeGridItem homeGridItem : (ArrayList<HomeGridItem>) drawerFragmentController.items) {
                    int type2 = homeGridItem.type;
                    if (type2 != 1) {
                        // Each span counts as at least 1, so an item with a zero span still takes
                        // one cell.
                        int col = Math.max(1, homeGridItem.colSpan);
                        int row = Math.max(1, homeGridItem.rowSpan);
                        v += col * row;
                    }
                }
                int totalCells = drawerFragmentController.gridLayout.getColumns();
                int maxCells = drawerFragmentController.gridLayout.getRows() * totalCells;
                // With 4 columns and 5 rows there are 20 cells; a 2x2 item plus a 1x1 non-app item
                // take 5, so a capacity of 15 is passed. It never goes below 0.
                int free = Math.max(0, maxCells - v);
                intent.putExtra("freeform_capacity", free);
                intent.putExtra("freeform_full_message", drawerFragmentController.getString(2131952410));
                // The picker's result comes back through pickLauncher's callback.
                drawerFragmentController.pickLauncher.launch(intent);
                return;
            }
            case 4: {
                FreeformFragment drawerFragmentController = fragment;
                int pX = drawerFragmentController.pendingX;
                int pY = drawerFragmentController.pendingY;
                // The pending cell is read, then reset to -1 before use, so a later run with no
                // new pending cell searches for a free cell instead of reusing this one.
                drawerFragmentController.pendingY = -1;
                drawerFragmentController.pendingX = -1;
                // An unset or occupied pending cell falls back to findFreeCell.
                if (pX < 0 || pY < 0 || !drawerFragmentController.gridLayout.isCellFree(pX, pY)) {
                    int[] free = drawerFragmentController.gridLayout.findFreeCell();
                    if (free == null) {
                        // With no free cell a toast is shown and no folder is created.
                        drawerFragmentController.showToast(2131952406);
                        return;
                    }
                    pX = free[0];
                    pY = free[1];
                }
                // The new item gets a random UUID id, type 2, a 1x1 span at the chosen cell and
                // the current time.
                HomeGridItem folder = new HomeGridItem(UUID.randomUUID().toString(), 2, pX, pY, 1, 1, null, null, System.currentTimeMillis());
                folder.setFolderName("");
                drawerFragmentController.items.add(folder);
                // The folder is added to items, the grid is rebuilt, the page is saved, and only
                // then is the add menu opened for it.
                drawerFragmentController.rebuildItems();
                drawerFragmentController.savePage();
                drawerFragmentController.showAddMenu(folder);
                return;
            }
            case 5: {
                FreeformFragment drawerFragmentController = fragment;
                if (drawerFragmentController.isAdded()) {
                    Intent i = new Intent(drawerFragmentController.requireContext(), ShortcutPickerActivity.class);
                    i.putExtra("shortcut_result_mode", true);
                    // Runs only while the fragment is added; the chosen shortcut returns through
                    // appPickLauncher.
                    drawerFragmentController.appPickLauncher.launch(i);
                    return;
                }
                return;
            }
            case 6: {
                FreeformFragment drawerFragmentController = fragment;
                if (drawerFragmentController.gridLayout != null && drawerFragmentController.getActivity() != null) {
                    // Needs both the grid and an activity. The two callbacks are
                    // WidgetPickerCallback kinds 7 and 8 bound to this fragment.
                    WidgetPageFragment.showWidgetPicker(drawerFragmentController.getActivity(), null, new WidgetPickerCallback(drawerFragmentController, 7), new WidgetPickerCallback(drawerFragmentController, 8));
                    return;
                }
                return;
            }
            case 7: {
                FreeformFragment drawerFragmentController = fragment;
                // Flips edit mode from its current state, so each run toggles it.
                drawerFragmentController.setEditMode(!drawerFragmentController.isEditActive());
                return;
            }
            case 8: {
                androidx.fragment.app.Fragment f = fragment;
                // Opens SettingsPage only while the fragment is added and has a context.
                if (f.isAdded() && f.getContext() != null) {
                    Intent intent = new Intent(f.getContext(), SettingsPage.class);
                    f.startActivity(intent);
                    return;
                }
                return;
            }
            case 9: {
                FreeformFragment drawerFragmentController = fragment;
                drawerFragmentController.setEditMode(!drawerFragmentController.isEditActive());
                return;
            }
            default: {
                androidx.fragment.app.Fragment f = fragment;
                if (f.isAdded() && f.getContext() != null) {
                    Intent intent = new Intent(f.getContext(), SettingsPage.class);
                    f.startActivity(intent);
                    return;
                }
                return;
            }
        }
    }
}
