/*
 * Handles long presses on launcher items, with the behavior chosen by kind. Kinds 0 to 4 start a
 * drag of a HomeGridItem through a DragController, using the press point recorded by the item view
 * passed as extra; the bubble menu variants dismiss the menu first. The default kind opens an app
 * context menu in the category full view. It reads the stored main category list, finds this app's
 * entry inside the current category's section, builds menu items whose add action carries that
 * index, and then starts an ItemTouchHelper drag on the view holder. Every branch returns true,
 * which consumes the long press.
 */
package app.home;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import app.category.view.AppEntry;
import app.category.view.AppGridAdapter;
import app.category.view.CategoryViewHolder;
import app.icon.AppItemView;
import app.icon.BadgedItemView;
import app.icon.BubbleMenuView;
import app.icon.DragController;
import app.icon.GridItemView2;
import app.icon.HomeGridItem;
import app.launcher.recent.ContextMenuItem;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;

import com.bumptech.glide.c_2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import androidx.recyclerview.widget.ItemTouchHelper;

public final class LongClickHandler implements View.OnLongClickListener {

    // 0 = FreeformFragment drag (HomeGridItem / AppItemView)
    // 1 = FreeformFragment drag (HomeGridItem / GridItemView2)
    // 2 = FreeformFragment drag (HomeGridItem / BadgedItemView)
    // 3 = BubbleMenuView drag (HomeGridItem / AppItemView)
    // 4 = BubbleMenuView drag (HomeGridItem / BadgedItemView)
    // other = AppGridAdapter app menu
    public final int kind;

    /**
     * owner, item and extra are cast per kind as listed above; mismatched types fail with
     * ClassCastException when the press happens.
     */
    public final Object owner;
    public final Object item;
    public final Object extra;

    public LongClickHandler(Object owner, Object item, Object extra, int kind) {
        this.kind  = kind;
        this.owner = owner;
        this.item  = item;
        this.extra = extra;
    }
        
    @Override public final boolean onLongClick(View view) {
        switch (kind) {
            
            // =========================================================================
            // case 0 — FreeformFragment (HomeGridItem / AppItemView)
            // =========================================================================
            case 0: {
                DragController drag = ((FreeformFragment) owner).dragController;
                AppItemView itemView = (AppItemView) extra;
                // The item view's recorded down coordinates, not the long-pressed view's position,
                // are handed to startDrag as the drag origin.
                float lastDownRawX = itemView.getLastDownRawX();
                float lastDownRawY = itemView.getLastDownRawY();
                drag.startDrag((HomeGridItem) item, view, lastDownRawX, lastDownRawY);
                return true;
            }

            // =========================================================================
            // case 1 — FreeformFragment (HomeGridItem / GridItemView2)
            // =========================================================================
            case 1: {
                DragController drag = ((FreeformFragment) owner).dragController;
                GridItemView2 itemView = (GridItemView2) extra;
                float lastDownRawX = itemView.getLastDownRawX();
                float lastDownRawY = itemView.getLastDownRawY();
                drag.startDrag((HomeGridItem) item, view, lastDownRawX, lastDownRawY);
                return true;
            }

            // =========================================================================
            // case 2 — FreeformFragment (HomeGridItem / BadgedItemView)
            // =========================================================================
            case 2: {
                DragController drag = ((FreeformFragment) owner).dragController;
                BadgedItemView itemView = (BadgedItemView) extra;
                float lastDownRawX = itemView.getLastDownRawX();
                float lastDownRawY = itemView.getLastDownRawY();
                drag.startDrag((HomeGridItem) item, view, lastDownRawX, lastDownRawY);
                return true;
            }

            // =========================================================================
            // case 3 — BubbleMenuView (HomeGridItem / AppItemView)
            // =========================================================================
            case 3: {
                BubbleMenuView menu = (BubbleMenuView) owner;
                // The menu is dismissed before the drag starts, and the menu's own dragController
                // is used rather than a fragment's.
                menu.dismiss();
                AppItemView itemView = (AppItemView) extra;
                float lastDownRawX = itemView.getLastDownRawX();
                float lastDownRawY = itemView.getLastDownRawY();
                menu.dragController.startDrag((HomeGridItem) item, view, lastDownRawX, lastDownRawY);
                return true;
            }

            // =========================================================================
            // case 4 — BubbleMenuView (HomeGridItem / BadgedItemView)
            // =========================================================================
            case 4: {
                BubbleMenuView menu = (BubbleMenuView) owner;
                menu.dismiss();
                BadgedItemView itemView = (BadgedItemView) extra;
                float lastDownRawX = itemView.getLastDownRawX();
                float lastDownRawY = itemView.getLastDownRawY();
                menu.dragController.startDrag((HomeGridItem) item, view, lastDownRawX, lastDownRawY);
                return true;
            }

            // =========================================================================
            // other — AppGridAdapter app menu
            // =========================================================================
            default: {
                AppGridAdapter a2 = (AppGridAdapter) owner;
                CategoryFullViewActivity act = a2.activity;

                // Load the saved main category list, if any
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(act);
                sp.edit();

                ArrayList<String> mainCats = new ArrayList<String>();
                // NOPREFSAVED is the sentinel default for "nothing stored". It and unparseable
                // JSON both leave an empty list, even if parsing failed partway, so no target can
                // be found.
                String saved = sp.getString("MAIN_CAT_LIST", "NOPREFSAVED");
                if ("NOPREFSAVED".equals(saved)) {
                    mainCats = new ArrayList<String>();
                } else {
                    try {
                        JSONArray array = new JSONArray(saved);
                        for (int i = 0; i < array.length(); i++) mainCats.add(array.getString(i));
                    } catch (JSONException e) { mainCats = new ArrayList<String>(); }
                }
                int targetIndex = -1;
                String categoryTag = act.categoryTag;
                AppEntry app = (AppEntry) item;
                if (categoryTag != null) {
                    // Looks up the exact tag first. Failing that, it looks for a CAT_NAME entry
                    // whose text after the first "//" matches the category name, ignoring case and
                    // surrounding spaces; for example, "CAT_NAME// Games " matches "games".
                    int categoryIndex = mainCats.indexOf(categoryTag);
                    if (categoryIndex == -1) {
                        for (int i = 0; i < mainCats.size(); i++) {
                            String p = mainCats.get(i);
                            if (p != null && p.startsWith("CAT_NAME")) {
                                String title = p.split("//", 2).length > 1 ? p.split("//", 2)[1].trim() : "";
                                if (act.categoryName.trim().equalsIgnoreCase(title)) { categoryIndex = i; break; }
                            }
                        }
                    }

                    if (categoryIndex != -1) {
                        // Entries after a category header, up to the next CAT_NAME entry, form
                        // that category's section, and both searches stop at that boundary. For
                        // example, with the header at index 4 and the next one at 8, only indices
                        // 5 to 7 are checked.
                        int start = categoryIndex + 1;
                        // Prefer the exact entry within this category's section
                        for (int i = start; i < mainCats.size(); i++) {
                            String p = mainCats.get(i);
                            if (p.startsWith("CAT_NAME")) break;
                            // An exact match of the app's entry key is preferred over the package
                            // fallback.
                            if (p.equals(app.entryKey())) { targetIndex = i; break; }
                        }

                        // Otherwise fall back to an APP_PACK entry of the same package
                        if (targetIndex == -1 && app.packageName != null) {
                            for (int i = start; i < mainCats.size(); i++) {
                                String p = mainCats.get(i);
                                if (p.startsWith("CAT_NAME")) break;
                                // The fallback takes the first APP_PACK entry whose text contains
                                // the package name anywhere, so it is a substring match, not an
                                // exact one.
                                if (p.startsWith("APP_PACK") && p.contains(app.packageName)) {
                                    targetIndex = i; break;
                                }
                            }
                        }
                    }
                }
                // targetIndex stays -1 when there is no category tag, no matching header or no
                // matching entry, and it is passed unchanged to the add action's BackgroundTask
                // with code 16.
                final int finalTargetIndex = targetIndex;
                BackgroundTask addAction = new BackgroundTask(a2, finalTargetIndex, 16);
                String pkg = app.packageName;
                // Without a package name no menu is built, but the drag below still starts.
                if (pkg != null) {
                    String cls = app.className;
                    // The list from c_2.I gets two more items, the last being the add-to-page
                    // entry wired to addAction, and is then passed to c_2.H with the pressed view.
                    ArrayList<ContextMenuItem> items = c_2.I(act, pkg, cls);
                    items.add(c_2.a(act, app.packageName, cls, app.userSerial));
                    String addLabel = act.getString(R.string.menu_add_to_page);
                    items.add(new ContextMenuItem(R.drawable.appicon50, addLabel, addAction, true));
                    c_2.H(a2.activity, view, app.packageName, app.userSerial, items, true);
                }
                ItemTouchHelper th = act.touchHelper;
                // The drag starts even after the menu is shown; extra must be the
                // CategoryViewHolder of the pressed row.
                if (th != null) th.startDrag((CategoryViewHolder) extra);

                return true;
            }
        }
    }
}
