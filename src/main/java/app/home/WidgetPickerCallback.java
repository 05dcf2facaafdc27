/*
 * Routes results back into a FreeformFragment page. The kind passed at construction selects which
 * activity result is handled, while the drop, widget-info and entry callbacks act the same for any
 * kind. Paths that change the page add or remove HomeGridItem entries in the fragment's items
 * list, then call rebuildItems and savePage in that order. Placement uses the grid layout's
 * free-cell and free-span searches. The fragment's pendingX, pendingY and pendingId hold a target
 * from before the picker opened and are read and reset here.
 */
package app.home;

import android.app.Activity;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Build;
import android.os.UserHandle;
import android.view.View;

import app.color2.AppListLoader;
import app.icon.ArcGridLayout;
import app.icon.DragListener;
import app.icon.GridItemView;
import app.icon.HomeGridItem;
import app.orbit.ui.CountryEntry;

import zennotec.launcher.evviro.ui.homefrags.MultiAppPickerActivity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;

public final class WidgetPickerCallback implements ActivityResultCallback, DragListener, WidgetInfoCallback, ResultCallback {
    /**
     * 0 handles app selection, 1 folder contents, 2 a shortcut, 3 widget configuration; any other
     * value adds or releases the pending widget.
     */
    public final int kind;
    public final FreeformFragment host;

    public WidgetPickerCallback(FreeformFragment fragment, int kind) { this.kind = kind; this.host = fragment; }

    @Override
    public final void onItemDropped(HomeGridItem item, GridItemView view, float touchX, float touchY) {
        switch (kind) {
            // Both branches forward the drop to the fragment's drag controller with identical
            // arguments.
            case 5: this.host.dragController.startDrag(item, view, touchX, touchY); break;
            default: this.host.dragController.startDrag(item, view, touchX, touchY); break;
        }
    }

    @Override
    public final void onResult(CountryEntry w) {
        FreeformFragment fragment = this.host;
        if (w != null) {
            // Without a grid or an attached fragment the entry is dropped silently.
            if (fragment.gridLayout == null || !fragment.isAdded()) {
                return;
            }

            int columns = fragment.gridLayout.getColumns();
            // This always evaluates to 2; together with the column count it is passed to
            // findFreeSpan and stored on the new item.
            int units = Math.max(1, Math.min(2, 2));
            int[] span = fragment.gridLayout.findFreeSpan(columns, units);
            // No free region: the user gets a toast and nothing is added.
            if (span == null) {
                fragment.showToast(2131952405);
                return;
            }

            // Type 5 items store the entry's size and are keyed by a fresh random UUID and stamped
            // with the current time.
            fragment.items.add(new HomeGridItem(UUID.randomUUID().toString(), 5, span[0], span[1], columns, units, w.size, null, System.currentTimeMillis()));
            fragment.rebuildItems();
            fragment.savePage();
        }
    }

    @Override
    public final void accept(AppWidgetProviderInfo info) {
        FreeformFragment fragment = this.host;
        int colspan;
        int rowspan;
        if (fragment.classicStyle) {
            // targetCellWidth and targetCellHeight exist only from API 31; earlier, or with no
            // info, both spans start at 0 and the minimum-size path below is used.
            if (Build.VERSION.SDK_INT >= 31 && info != null) {
                colspan = info.targetCellWidth;
                rowspan = info.targetCellHeight;
            } else {
                colspan = 0;
                rowspan = 0;
            }

            // Target cells given by the provider win only when both are positive.
            if (colspan > 0 && rowspan > 0) {
            } else {
                ArcGridLayout grid = fragment.gridLayout;
                float cellWidth = (grid != null) ? Float.valueOf((float) grid.getCellWidth()) : 0.0F;
                ArcGridLayout heightGrid = fragment.gridLayout;
                float cellHeight = (heightGrid != null) ? Float.valueOf((float) heightGrid.getCellHeight()) : 0.0F;
                // Spans are minimum size over cell size, rounded up; e.g. minWidth 250 with
                // 110-pixel cells gives 3 columns. Without info or a measured grid the fallback is
                // 4 by 2.
                if (info != null && cellWidth > 0.0F && cellHeight > 0.0F) {
                    colspan = (int) Math.ceil((double) ((float) info.minWidth / cellWidth));
                    rowspan = (int) Math.ceil((double) ((float) info.minHeight / cellHeight));
                } else {
                    colspan = 4;
                    rowspan = 2;
                }

            }

            // Width snaps to 2 or 4. A 2-wide widget is forced to 2 rows, and a 4-wide one keeps
            // its row span clamped to 1..4. E.g. colspan 3 and rowspan 5 give 4 by 4, while
            // colspan 1 gives 2 by 2.
            int widthSpan = colspan <= 2 ? 2 : 4;
            int heightSpan = Math.max(1, Math.min(rowspan, 4));
            int[] spans = new int[]{widthSpan, widthSpan == 2 ? 2 : heightSpan};
            int spanX = spans[0];
            int spanY = spans[1];
            fragment.addWidget(info, spanX, spanY);
        } else {
            ArcGridLayout grid = fragment.gridLayout;
            if (grid == null) {
                return;
            }

            // Outside classic style the widget always takes the full grid width.
            colspan = grid.getColumns();
            if (grid != null && info != null) {
                float cellHeight = grid.getCellHeight();
                // A non-positive cell height cannot be divided by, so one row is used.
                if (cellHeight <= 0.0F) {
                    rowspan = 1;
                } else {
                    // E.g. minHeight 300 with 120-pixel cells gives ceil(2.5) = 3, which the clamp
                    // cuts to 2.
                    rowspan = (int) Math.ceil((double) ((float) info.minHeight / cellHeight));
                    rowspan = Math.max(1, Math.min(rowspan, 2));
                }

            } else {
                // Without provider info a single row is used.
                rowspan = 1;
            }

            fragment.addWidget(info, colspan, rowspan);
        }

    }

    // ActivityResultCallbacks
    @Override
    public final void onActivityResult(Object output) {
        FreeformFragment fragment;
        Intent data;
        switch (kind) {
            case 0: {
                ActivityResult result = (ActivityResult) output;
                fragment = this.host;
                // Only a successful result with data is applied; every other outcome falls through
                // to the pending-cell reset after the branch.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    data = result.getData();
                    if (data != null) {
                        // Cleared before any early return, so a stale target never outlives this
                        // result.
                        fragment.pendingY = -1;
                        fragment.pendingX = -1;
                        if (fragment.gridLayout == null) {
                            return;
                        }

                        // The extra holds normalized keys of the apps chosen in the picker;
                        // without it the page is left as is.
                        ArrayList list = data.getStringArrayListExtra("freeform_selected");
                        if (list == null) {
                            return;
                        }

                        // Existing items tick their keys off this set, so whatever remains
                        // afterwards is a newly chosen app.
                        java.util.Set selected = new HashSet(list);
                        java.util.List items = fragment.items;
                        Iterator iter = items.iterator();
                        boolean changed = false;
                        boolean full = false;
                        while (iter.hasNext()) {
                            HomeGridItem item = (HomeGridItem) iter.next();
                            // Only type 1 app items take part; other items are never removed here.
                            if (item.type != 1) {
                                continue;
                            }

                            String pkg = item.getPackageName();
                            boolean keep = false;
                            // An app item is kept if it has no package or its key was selected,
                            // and removing the key stops it being added twice. E.g. the page holds
                            // A and B and the picker returns B and C: A is removed, B kept, and C
                            // added.
                            if (pkg == null || selected.remove(MultiAppPickerActivity.makeNormalizedKey(pkg, item.getClassName(), item.userHandle))) {
                                keep = true;
                            }

                            if (!keep) {
                                fragment.gridLayout.removeItem(item);
                                // The item leaves the grid view first, then the list via the
                                // iterator so the walk stays valid.
                                iter.remove();
                                changed = true;
                            }
                        }

                        java.util.Iterator selectedIter = selected.iterator();
                        while (selectedIter.hasNext()) {
                            String key = (String) selectedIter.next();
                            // Keys with no matching app are skipped.
                            AppListLoader appInfo = fragment.findAppInfo(key);
                            if (appInfo == null) {
                                continue;
                            }

                            // Rebuilding before each search lets findFreeCell account for items
                            // added on earlier passes.
                            fragment.rebuildItems();
                            int[] cell = fragment.gridLayout.findFreeCell();
                            // Once the grid is full, the remaining selections are dropped, and the
                            // toast comes after saving.
                            if (cell == null) {
                                full = true;
                                break;
                            }

                            String packageName = appInfo.packageName;
                            String className = appInfo.className;
                            UserHandle userHandle = appInfo.user;
                            String userKey;
                            // The user handle is stored by its string form, or null when the app
                            // has none.
                            if (userHandle != null) {
                                userKey = userHandle.toString();
                            } else {
                                userKey = null;
                            }

                            items.add(HomeGridItem.create(cell[0], cell[1], packageName, className, userKey));
                            changed = true;
                        }

                        // Nothing is rebuilt or saved when the selection matched the page exactly.
                        if (changed) {
                            fragment.rebuildItems();
                            fragment.savePage();
                        }

                        if (full) {
                            fragment.showToast(2131952410);
                        }

                        return;
                    }
                }

                fragment.pendingY = -1;
                fragment.pendingX = -1;
                break;
            }
            case 1: {
                ActivityResult result = (ActivityResult) output;
                fragment = this.host;
                // The folder id is taken and cleared first, so it cannot be reused even if this
                // result is abandoned.
                String folderId = fragment.pendingId;
                fragment.pendingId = null;
                if (folderId != null) {
                    if (!fragment.isAdded()) {
                        return;
                    }

                    Iterator itemIter = fragment.items.iterator();
                    HomeGridItem multi;
                    // Looks for the type 2 item with that id; multi ends up null when none
                    // matches.
                    do {
                        if (!itemIter.hasNext()) {
                            multi = null;
                            break;
                        }

                        multi = (HomeGridItem) itemIter.next();
                    } while (multi.type != 2 || !folderId.equals(multi.id));

                    if (multi == null) {
                        return;
                    }

                    // The same keep-or-add logic as kind 0 is applied to the folder's own children
                    // and its own free-cell search, without touching the grid view.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        data = result.getData();
                        if (data != null && fragment.gridLayout != null) {
                            ArrayList multiResult = data.getStringArrayListExtra("freeform_selected");
                            if (multiResult != null) {
                                java.util.Set newKeys = new HashSet(multiResult);
                                Iterator it = multi.folderItems.iterator();
                                boolean removed = false;
                                boolean full = false;
                                while (it.hasNext()) {
                                    HomeGridItem child = (HomeGridItem) it.next();
                                    if (child.type != 1) {
                                        continue;
                                    }

                                    String pkg = child.getPackageName();
                                    boolean keep = false;
                                    if (pkg == null || newKeys.remove(MultiAppPickerActivity.makeNormalizedKey(pkg, child.getClassName(), child.userHandle))) {
                                        keep = true;
                                    }

                                    if (!keep) {
                                        it.remove();
                                        removed = true;
                                    }
                                }

                                java.util.Iterator newIt = newKeys.iterator();
                                while (newIt.hasNext()) {
                                    String key = (String) newIt.next();
                                    AppListLoader appInfo = fragment.findAppInfo(key);
                                    if (appInfo == null) {
                                        continue;
                                    }

                                    int[] cell = multi.findFreeCell();
                                    if (cell == null) {
                                        full = true;
                                        break;
                                    }

                                    java.util.List children = multi.folderItems;
                                    String packageName = appInfo.packageName;
                                    String className = appInfo.className;
                                    UserHandle userHandle = appInfo.user;
                                    String userKey;
                                    if (userHandle != null) {
                                        userKey = userHandle.toString();
                                    } else {
                                        userKey = null;
                                    }

                                    children.add(HomeGridItem.create(cell[0], cell[1], packageName, className, userKey));
                                    // The flag also marks additions, so any change triggers a
                                    // rebuild and save.
                                    removed = true;
                                }

                                if (removed) {
                                    fragment.rebuildItems();
                                    fragment.savePage();
                                }

                                if (full) {
                                    fragment.showToast(2131952400);
                                }
                            }
                        }
                    }

                    View grid = fragment.gridLayout;
                    if (grid != null) {
                        // Whatever the result code, once the folder is found a FragmentTask for it
                        // is queued on the grid view's thread instead of running at once.
                        grid.post(new FragmentTask(fragment, multi, 1));
                        break;
                    }

                    return;
                }
                break;
            }
            case 2: {
                ActivityResult result = (ActivityResult) output;
                fragment = this.host;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    data = result.getData();
                    if (data != null) {
                        // The pending target is read, then cleared before the attach check, so it
                        // is reset even when the result is ignored.
                        int targetX = fragment.pendingX;
                        int targetY = fragment.pendingY;
                        fragment.pendingY = -1;
                        fragment.pendingX = -1;
                        if (fragment.gridLayout != null && fragment.isAdded()) {
                            String shortcutUri = data.getStringExtra("shortcut_intent_uri");
                            // A shortcut without an intent URI is not added.
                            if (shortcutUri == null || shortcutUri.isEmpty()) {
                                return;
                            }

                            // The pending cell is used only when both coordinates are non-negative
                            // and the cell is free; otherwise the first free cell is taken. E.g.
                            // after a reset, (-1, -1) always falls back.
                            if (targetX < 0 || targetY < 0 || !fragment.gridLayout.isCellFree(targetX, targetY)) {
                                int[] cell = fragment.gridLayout.findFreeCell();
                                if (cell == null) {
                                    fragment.showToast(2131952406);
                                    return;
                                }

                                targetX = cell[0];
                                targetY = cell[1];
                            }

                            String shortcutLabel = data.getStringExtra("shortcut_label");
                            String shortcutIcon = data.getStringExtra("shortcut_icon");
                            // Type 3 makes a 1 by 1 item holding the URI and label; the icon
                            // string is set on it separately.
                            HomeGridItem item = new HomeGridItem(UUID.randomUUID().toString(), 3, targetX, targetY, 1, 1, shortcutUri, shortcutLabel, System.currentTimeMillis());
                            item.shortcutIcon = shortcutIcon;
                            fragment.items.add(item);
                            fragment.rebuildItems();
                            fragment.savePage();
                        }
                        break;
                    }
                }

                // A cancelled result, or one without data, still clears the pending cell.
                fragment.pendingY = -1;
                fragment.pendingX = -1;
                break;
            }
            case 3: {
                ActivityResult result = (ActivityResult) output;
                fragment = this.host;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // A successful configuration continues the widget setup; otherwise the pending
                    // widget is released.
                    fragment.configureWidget();
                } else {
                    fragment.releasePendingWidget();
                }
                break;
            }
            default: {
                ActivityResult result = (ActivityResult) output;
                fragment = this.host;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // A successful result adds the pending widget; any other result releases it.
                    fragment.addPendingWidget();
                } else {
                    fragment.releasePendingWidget();
                }
                break;
            }
        }
    }
}
