/*
 * Hosts the categories page: it loads categories and their apps on one background thread, shows
 * them on an arc layout run by a drag controller, and writes edits back to storage. Categories are
 * stored as one flat string list under MAIN_CAT_LIST, where each "CAT_NAME//title" entry is
 * followed by that category's "APP_PACK//..." entries. saveCategoryList, removeCategory,
 * showCategoryPicker and collectCategoryApps all read or write this format. Local broadcast
 * receivers are registered in onCreate and unregistered in onDestroy. Edit mode is held on the
 * controller, and leaving it saves the list first, which also happens when the page is paused or
 * hidden.
 */
package app.category.view;

import app.home.BackgroundTask;
import app.home.SortComparator;

import app.orbit.OrbitHelper;

import app.categories.AppCategories;
import app.categories.CategoryCache;
import app.categories.ShortcutInfo2;

import app.color2.AppListLoader;
import app.color2.ClickActionListener;
import app.color2.OrbitUtils;

import app.db.ObjectWrapper;

import app.drag.sections.CategoryDragController;

import app.icons.TaggedHolder;

import app.launcher.recent.BubbleAnimUtils;

import app.solvania.PageKind;
import app.solvania.PageOrder;
import app.solvania.ScreenMetrics;
import app.solvania.SlotAction;
import app.solvania.SlotBands;
import app.solvania.SlotPosition;
import app.solvania.SlotWheelRegistry;

import app.pulse.controls.DialogDismissListener;
import app.pulse.controls.DismissDialogListener;
import app.pulse.controls.OrientationViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;
import zennotec.launcher.evviro.ui.categories.arc.ArcSectionLayout;
import zennotec.launcher.evviro.ui.homefrags.MultiAppPickerActivity;
import zennotec.launcher.evviro.ui.pages.SlotChromeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import util.ColorMath;

public class CategoriesFragment extends Fragment {
    public static final String[] DEFAULT_CATEGORIES = { "social", "music", "shopping" };
    /**
     * Points at the most recently attached fragment; set in onAttach and cleared at the end of
     * onDestroy.
     */
    public static CategoriesFragment instance;
    public Context context;
    public ObjectWrapper storage;
    public ActivityResultLauncher pickerLauncher;
    public CategoryDragController arcController;
    public ArcSectionLayout arcLayout;
    public SlotPosition slotLayout;
    public Dialog categoryDialog;
    /**
     * Name of the category whose app picker was launched last; openAppPicker sets it just before
     * launching.
     */
    public String pendingCategory;
    public SlotChromeView slotChrome;
    public View emptyView;
    public TextView primaryLabel, secondaryLabel;
    public TextView titleView;
    public ImageView sideButton;
    public ImageView mainButton;
    public ImageView overlayView;
    public RelativeLayout backgroundLayout;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so reloads run one at a time in the order they were submitted.
     */
    public final ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Incremented on every reload, and the new value is handed to that load's task as its id.
     */
    public final AtomicInteger loadCounter = new AtomicInteger(0);
    /**
     * onCreateView already starts a load, so the first onResume skips reloading.
     */
    public boolean firstResume = true;

    /**
     * Each receiver is registered in onCreate for one local broadcast action and unregistered in
     * onDestroy; the second constructor argument tells them apart.
     */
    public final ActionReceiver reloadReceiver = new ActionReceiver(this, 0);
    public final ActionReceiver mainChangesReceiver = new ActionReceiver(this, 1);
    public final ActionReceiver homeIconsReceiver = new ActionReceiver(this, 2);
    public final ActionReceiver installedAppsReceiver = new ActionReceiver(this, 3);
    public final ActionReceiver badgesReceiver = new ActionReceiver(this, 4);

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Stored here because onCreate needs the context to register receivers, and onAttach runs
        // before onCreate.
        this.context = context;
        instance = this;
    }

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        // Registered in onCreate because the Activity Result API requires registration before the
        // fragment is started.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this));

        // Receivers are registered only when a context was captured in onAttach.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(reloadReceiver,
                    new IntentFilter("reload_cat"));
            LocalBroadcastManager.getInstance(context).registerReceiver(homeIconsReceiver,
                    new IntentFilter("load_home_icons"));
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    mainChangesReceiver, new IntentFilter("main_activity_changes"));
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    installedAppsReceiver, new IntentFilter("orbit_installed_apps_changed"));
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    badgesReceiver, new IntentFilter("zennotec.launcher.evviro.ACTION_NOTIFICATION_BADGES_CHANGED"));
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_cats, container, false);
        final RelativeLayout root = view.findViewById(R.id.homeRootLayout);

        // Storage exists only from this point on, and reloadCategories returns early until it
        // does, so no load can start before the view is built.
        storage = new ObjectWrapper(context);
        arcLayout = view.findViewById(R.id.idCatarcLayout);
        slotChrome = view.findViewById(R.id.idCategoriesSlotChrome);
        emptyView = view.findViewById(R.id.empty_view_layout);
        primaryLabel = view.findViewById(R.id.empty_text);
        secondaryLabel = view.findViewById(R.id.empty_description);
        titleView = view.findViewById(R.id.lblTitle);
        sideButton = view.findViewById(R.id.viewMore);
        mainButton = view.findViewById(R.id.refresh);
        overlayView = view.findViewById(R.id.overlayView);
        backgroundLayout = view.findViewById(R.id.back);

        mainButton.setOnClickListener(new ActionClickListener(this, 0));
        sideButton.setOnClickListener(new ActionClickListener(this, 1));
        titleView.setOnClickListener(new ActionClickListener(this, 2));

        // Without the arc layout, arcController stays null, and every method that checks it
        // becomes a no-op.
        if (arcLayout != null) {
            // The categories page's slot decides which side the arc faces and how wide its bands
            // are.
            slotLayout = PageOrder.getInstance(context)
                    .slotOf(PageKind.CATEGORIES);
            arcLayout.setLeftSide(slotLayout.facesLeft());
            updateArcLayout();
            SlotBands.runWhenAttached(arcLayout, new ActionRunnable(this, 3));

            if (slotChrome != null) {
                slotChrome.setRole(slotLayout);
                slotChrome.bindMenuClick(R.drawable.ic_ui_actions_plus,
                        new ActionClickListener(this, 3));
                // Unregistered in onDestroyView with this same reference before the field is
                // cleared.
                SlotWheelRegistry.register(PageKind.CATEGORIES, slotChrome);
            }

            arcLayout.setListener(new ResultHandler(this));

            // Same band width that updateArcLayout gives the empty view, so the controller and the
            // empty state cover the same area.
            final int bandWidth = SlotBands.computeRemainder(
                    context, slotLayout, ScreenMetrics.getAvailableWidth(context));

            arcController = new CategoryDragController(
                    context, arcLayout, root, this, bandWidth);
        }
        // Default styling runs first, then the load; an active theme is applied last, on top of
        // the default styling.
        applyTheme();
        reloadCategories();
        if(ThemeManager.getInstance(context).isThemeActive()) {
            ThemeManager.getInstance(context).applyCategoryTheme(this, view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }
        // Reloads on return only when nothing is loaded yet, so a page that already shows
        // categories is not reloaded on every resume.
        if (arcController == null || arcController.categories.isEmpty()) {
            reloadCategories();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving edit mode on pause also saves the list through setEditMode(false).
        if (isEditing()) {
            setEditMode(false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown errors are only printed, so the static instance is still cleared below.
        try{
            if(loadExecutor != null){
                // shutdown lets tasks already queued finish but accepts no new ones.
                loadExecutor.shutdown();
            }
            if (categoryDialog != null && categoryDialog.isShowing()) {
                categoryDialog.dismiss();
                categoryDialog = null;
            }
            if (context != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(badgesReceiver);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(reloadReceiver);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(homeIconsReceiver);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(
                        mainChangesReceiver);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(
                        installedAppsReceiver);
            }
            if (arcController != null) {
                arcController.reset();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        instance = null;
    }

    @Override
    public void onDestroyView() {
        // Must run before slotChrome is nulled, because unregistering needs the same reference
        // that was registered.
        SlotWheelRegistry.unregister(
                PageKind.CATEGORIES, slotChrome);
        slotChrome = null;
        // Drop references to the destroyed view.
        emptyView = null;
        primaryLabel = null;
        secondaryLabel = null;
        super.onDestroyView();
    }

    /**
     * Visibility callback from the pager: hiding the page leaves edit mode, which saves; showing
     * it refreshes the controller's app icons.
     */
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && isEditing()) {
            setEditMode(false);
        }
        if (isVisibleToUser && arcController != null) {
            arcController.refreshAppIcons();
        }
    }

    public boolean isEditing() {
        // False when there is no controller.
        return arcController != null && arcController.editMode;
    }


    public void reloadCategories() {
        // Storage is set in onCreateView, so calls made before that are ignored.
        if (storage == null)
            return;

        // Each call gets a fresh, strictly increasing id before its task is queued on the single
        // load thread.
        final int loadId = loadCounter.incrementAndGet();
        loadExecutor.execute(new BackgroundTask(this, loadId, 15));
    }

    /**
     * True for any string starting with "UserHandle", or for an optional leading minus followed by
     * at least one digit and nothing else: "10" and "-3" pass, while "-", "1a" and "" fail. Length
     * is not checked, so a 30-digit string also passes.
     */
    public static boolean isUserHandleId(final String val) {
        if (val == null || val.isEmpty())
            return false;
        if (val.startsWith("UserHandle"))
            return true;
        int i = 0;
        if (val.charAt(0) == '-')
            i = 1;
        if (i >= val.length())
            return false;
        for (; i < val.length(); i++) {
            final char c = val.charAt(i);
            if (c < '0' || c > '9')
                return false;
        }
        return true;
    }

    /**
     * Linear scan that rebuilds each entry's component key from its package, class and user text
     * (null when there is no user) and returns the first entry whose key equals the given one.
     * Null entries are skipped, null is returned when nothing matches, and the list itself must
     * not be null.
     */
    public static AppListLoader findEntryByKey(final String key,
            final ArrayList<AppListLoader> list) {
        for (AppListLoader entry : list) {
            if (entry == null)
                continue;
            if (MultiAppPickerActivity.makeComponentKey(
                    entry.packageName, entry.className,
                    entry.user != null ? entry.user.toString() : null).equals(key))
                return entry;
        }
        return null;
    }

    // Writes the controller's categories and their apps back to MAIN_CAT_LIST.
    public void saveCategoryList() {
        // Without a controller or storage nothing is written, so the stored list is never
        // overwritten by an empty one.
        if (arcController == null || storage == null)
            return;
        final ArrayList<PendingResult> cats = arcController.categories;
        final ArrayList<String> saved = new ArrayList<>();
        // Order matters: each app entry must follow its category's title entry. For example,
        // category A holding one app p/c with label L and no user becomes "CAT_NAME//A" followed
        // by "APP_PACK//p##c##L".
        for (PendingResult cat : cats) {
            saved.add("CAT_NAME//" + cat.title);
            for (AppInfo app : (ArrayList<AppInfo>) cat.items) {
                String entry = "APP_PACK//" + app.packageName + "##" + app.className;
                // label and user are appended only when non-null, so an entry has two to four "##"
                // fields.
                if (app.label != null)
                    entry = ColorMath.concat(entry, "##", app.label);
                if (app.user != null)
                    entry = ColorMath.concat(entry, "##", app.user);
                saved.add(entry);
            }
        }
        // Replaces the whole stored list, so categories missing from the controller are dropped
        // from storage.
        storage.putStringList("MAIN_CAT_LIST", saved);
    }

    public void setEditMode(final boolean isEdit) {
        if (arcController == null)
            return;
        // Saving happens on every call with false, even when edit mode was already off.
        if (!isEdit) {
            saveCategoryList();
        }
        // Views are rebuilt only when the mode actually changes, but the haptic pulse below fires
        // on every call.
        if (arcController.editMode != isEdit) {
            arcController.editMode = isEdit;
            arcController.rebuildViews();
        }
        if (arcLayout != null)
            arcLayout.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }


    public void refreshCategories() {
        // Saves first so storage matches the controller before the views are rebuilt and the empty
        // state is rechecked.
        saveCategoryList();
        if (arcController != null) {
            arcController.rebuildViews();
        }
        updateEmptyView();
    }

    /**
     * Opens the full-screen category view for one category.
     *
     * @param anchorView the tapped view (optional); its screen bounds are passed
     *                   along as "cat_anchor".
     */
    public void openCategory(final PendingResult cat, final View anchorView) {
        // Does nothing without a context or a category; the anchor's screen bounds are included
        // only when an anchor is given.
        if (context == null || cat == null)
            return;
        final Intent intent = new Intent(context, CategoryFullViewActivity.class);
        intent.putExtra("cat_name", cat.title);
        intent.putExtra("cat_tag", cat.packageName);
        if (anchorView != null) {
            intent.putExtra("cat_anchor",
                    BubbleAnimUtils.screenBounds(anchorView));
        }
        startActivity(intent);
        if (getActivity() != null) {
            // Suppresses the default window transition for the new activity.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    public void showCategoryPicker() {
        // Needs both context and storage, so it may only be called after onCreateView. The dialog
        // is kept in categoryDialog so onDestroy can dismiss it if it is still showing.
        final Dialog dialog = new Dialog(context,R.style.FullScreenDialog);
        dialog.setContentView(R.layout.dialog_draw);
        dialog.setOnDismissListener(new DialogDismissListener(this, 1, dialog));
        categoryDialog = dialog;
        final Typeface face = OrbitUtils.getAppTypeface(context);
        final LinearLayout contentBox = dialog.findViewById(R.id.contentBox);
        OrientationViews.applyInsetsListener(contentBox);

        final TextView title = dialog.findViewById(R.id.dialogTitle);
        title.setText(R.string.add_category);
        title.setTypeface(face);
        dialog.findViewById(R.id.closeBtn).setOnClickListener(new DismissDialogListener(dialog, 7));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        OrientationViews.applyMaxWidth(contentBox);

        // Entry row above the fixed category list.
        final View addCatRow = dialog.findViewById(R.id.rowAddCategory);
        final ImageView addCatIcon = addCatRow.findViewById(2131363402);
        addCatIcon.setImageResource(R.drawable.ic_menu_add);
        final TextView addCatLabel = addCatRow.findViewById(2131363406);
        addCatLabel.setText(2131952976);
        addCatLabel.setTypeface(face);
        addCatRow.setOnClickListener(new ClickActionListener(this, 18, dialog));

        // Names of categories already saved, normalized by trimming, lowercasing and removing
        // spaces, so " Social Media" becomes "socialmedia". Only CAT_NAME entries that contain
        // "//" are counted, and the split limit of 2 keeps any later "//" inside the name.
        final HashSet<String> existing = new HashSet<>();
        final ArrayList<String> existingList = storage.getStringList("MAIN_CAT_LIST");
        for (String item : existingList) {
            if (item.startsWith("CAT_NAME")) {
                final String[] parts = item.split("//", 2);
                if (parts.length > 1) {
                    final String name = parts[1];
                    existing.add(name == null ? "" : name.trim().toLowerCase().replace(" ", ""));
                }
            }
        }

        final LinearLayout container = dialog.findViewById(R.id.categoryContainer);
        container.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(context);
        final String[] allCats = AppCategories.categories;

        // Reads a fixed 15 entries, so AppCategories.categories must hold at least 15 tags or this
        // throws.
        for (int i = 0; i < 15; i++) {
            final String catTag = allCats[i];
            final String catName = AppCategories.getCategoryTitle(context, catTag);
            final String normalized = (catName == null
                    ? ""
                    : catName.trim().toLowerCase().replace(" ", ""));
            // A category is marked as added when its localized title, normalized the same way as
            // the saved names, is already present.
            final boolean isAdded = existing.contains(normalized);
            final View itemView = inflater.inflate(R.layout.item_bottom_row, container, false);
            final ImageView iconView = itemView.findViewById(R.id.itemIcon);
            final TextView nameView = itemView.findViewById(R.id.itemLabel);
            final View checkView = itemView.findViewById(R.id.itemCheck);
            iconView.setImageResource(R.drawable.cat_layer);
            nameView.setText(catName);
            nameView.setTypeface(face);
            itemView.setSelected(isAdded);
            checkView.setVisibility(isAdded ? View.VISIBLE : View.INVISIBLE);
            // Each row's listener receives the shared existing set together with this row's
            // normalized name, title, check view, dialog and tag.
            itemView.setOnClickListener(
                    new ItemClickListener(this,existing, normalized, catName, checkView, dialog, catTag));
            container.addView(itemView);
        }
        // Dividers are added only after every row is in the container.
        OrientationViews.addDividers(container);

        dialog.show();
    }

    public void showActionSheet() {
        final FragmentActivity activity = getActivity();
        // The menu is anchored on slotChrome, so it is not shown when the chrome or the activity
        // is gone.
        if (activity == null || slotChrome == null)
            return;
        final List<SlotAction> actions = Arrays.asList(new SlotAction[] {
                SlotAction.of(
                        R.drawable.ic_menu_add,
                        2131952976,
                        new ActionRunnable(this, 0)),
                SlotAction.of(
                        R.drawable.ic_ui_actions_more,
                        R.string.info,
                        new ActionRunnable(this, 1)),
                new SlotAction(0, 0, null, true),
                SlotAction.of(
                        R.drawable.ic_arc_menu_close,
                        R.string.cancel,
                        new ActionRunnable(this, 2)) });

        OrbitHelper.showPopupMenu(activity, slotChrome, actions);
    }

    public void updateEmptyView() {
        if (emptyView == null)
            return;
        // The empty state shows both when there is no controller and when the controller holds no
        // categories.
        final boolean isEmpty = arcController == null || arcController.categories.isEmpty();
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Appends one category block to out in the MAIN_CAT_LIST format: the category title, then at
     * most 60 apps gathered in three passes. The passes are the category's default keys, then keys
     * the cache assigns to it (sorted), then keys tagged with it that the cache assigns nowhere
     * (sorted). The seen set keeps a key from appearing twice, at its earliest position. For
     * example, a key that is both a default and cache-assigned is written once, among the
     * defaults.
     */
    public void collectCategoryApps(final ArrayList<String> out,
            final String catTag, final TaggedHolder cache) {
        if (context == null || catTag == null)
            return;
        out.add("CAT_NAME//" + AppCategories.getCategoryTitle(context, catTag));

        final CategoryCache catCache = CategoryCache.getInstance(context);
        final ArrayList<ShortcutInfo2> catApps = new ArrayList<>();
        final HashSet<String> seen = new HashSet<>();
        // Default apps of the category, unless the cache assigns them to another one.
        for (String key : (List<String>) com.bumptech.glide.c_2.b(context, catTag)) {
            if (seen.contains(key))
                continue;
            final String assigned = key == null
                    ? null
                    : (String) ((Map) catCache.primary).get(key);
            // A default key is dropped when the cache assigns it to a different category;
            // unassigned keys and keys assigned to this category are kept.
            if (assigned != null && !assigned.equals(catTag))
                continue;
            final ShortcutInfo2 info = cache.findLauncherActivity(key, null);
            // Keys with no matching launcher activity are skipped and not marked as seen, so a
            // later pass may look them up again.
            if (info == null)
                continue;
            seen.add(key);
            catApps.add(new ShortcutInfo2(info.packageName, info.className, info.label, info.user));
        }

        // Apps the cache assigns to this category, sorted.
        final ArrayList<ShortcutInfo2> assignedApps = new ArrayList<>();
        final List<String> assignedKeys = (List<String>) ((Map) catCache.secondary).get(catTag);
        for (String key : assignedKeys == null ? Collections.<String>emptyList() : assignedKeys) {
            if (seen.contains(key))
                continue;
            final ShortcutInfo2 info = cache.findLauncherActivity(key, null);
            if (info == null)
                continue;
            seen.add(key);
            assignedApps.add(new ShortcutInfo2(info.packageName, info.className, info.label, info.user));
        }
        Collections.sort(assignedApps, new SortComparator(27));
        catApps.addAll(assignedApps);

        // Apps tagged with this category that the cache does not assign elsewhere, sorted.
        final ArrayList<ShortcutInfo2> taggedApps = new ArrayList<>();
        final HashMap tagged = (HashMap) cache.second;
        for (Object item : tagged.entrySet()) {
            final Map.Entry entry = (Map.Entry) item;
            final String key = (String) entry.getKey();
            // A tagged key is kept only if its tag equals catTag, it was not already added and the
            // cache assigns it to no category at all.
            if (!catTag.equals(entry.getValue()) || seen.contains(key)
                    || (key == null ? null : (String) ((Map) catCache.primary).get(key)) != null)
                continue;
            final ShortcutInfo2 info = cache.findLauncherActivity(key, null);
            if (info == null)
                continue;
            seen.add(key);
            taggedApps.add(new ShortcutInfo2(info.packageName, info.className, info.label, info.user));
        }
        // The map's iteration order carries no meaning, so sorting gives this pass a stable order.
        Collections.sort(taggedApps, new SortComparator(27));
        catApps.addAll(taggedApps);

        // At most 60 apps per category.
        List<ShortcutInfo2> result = catApps;
        // The cut is taken from the end, so apps from later passes are dropped first: with 75
        // apps, entries 61 to 75 are discarded.
        if (catApps.size() > 60) {
            result = new ArrayList<>(catApps.subList(0, 60));
        }
        for (ShortcutInfo2 e : result) {
            // Unlike saveCategoryList, label and user are always appended, so a null value is
            // written as the text "null".
            out.add("APP_PACK//" + e.packageName + "##" + e.className + "##" + e.label + "##" + e.user);
        }
    }

    public void removeCategory(final String catTitle) {
        final ArrayList<String> all = storage.getStringList("MAIN_CAT_LIST");
        final ArrayList<String> updated = new ArrayList<>();
        // The flag stays set from a matching title until the next CAT_NAME entry, so the title and
        // all its apps are removed together. Entries before the first title are kept because the
        // flag starts false.
        boolean skip = false;
        for (final String item : all) {
            if (item.startsWith("CAT_NAME")) {
                final String[] parts = item.split("//", 2);
                final String title = parts.length > 1 ? parts[1] : "";
                // Case-insensitive, and every matching block is removed. For example, removing
                // "music" from [CAT_NAME//Music, APP_PACK//a, CAT_NAME//Social, APP_PACK//b]
                // leaves [CAT_NAME//Social, APP_PACK//b].
                skip = title.equalsIgnoreCase(catTitle);
            }
            if (skip)
                continue;
            updated.add(item);
        }
        storage.putStringList("MAIN_CAT_LIST", updated);
        Toast.makeText(context, R.string.category_removed, Toast.LENGTH_SHORT).show();
        // The shown page is rebuilt from the updated storage by a fresh load.
        reloadCategories();
    }

    /**
     * Opens the multi-select app picker for a category, preselecting the apps it
     * already holds.
     */
    public void openAppPicker(final String catName, final List<AppInfo> apps) {
        // apps must not be null. Preselected keys use the same makeComponentKey format that
        // findEntryByKey compares against.
        if (context == null)
            return;
        // Set before launching so the name is already stored when the picker returns its result.
        pendingCategory = catName;
        final ArrayList<String> preselected = new ArrayList<>();
        for (AppInfo app : apps) {
            preselected.add(MultiAppPickerActivity.makeComponentKey(app.packageName, app.className, app.user));
        }
        final Intent intent = new Intent(context, MultiAppPickerActivity.class);
        intent.putExtra("freeform_result_mode", true);
        intent.putStringArrayListExtra("freeform_preselected", preselected);
        pickerLauncher.launch(intent);
    }

    /**
     * Applies the active theme to the strip background, the center/corner
     * actions, and the empty-state labels.
     */
    public void applyTheme() {
        // Returns when the fragment is not added, because the resource and view calls below need
        // an attached fragment.
        if (context == null || !isAdded())
            return;
        final Typeface appFont = OrbitUtils.getAppTypeface(context);
        boolean isTheme = ThemeManager.getInstance(context).isThemeActive();

        GradientDrawable circleBg = androidx.datastore.preferences.protobuf.g_2.m(GradientDrawable.OVAL);
        // Used as the stroke width of both oval button backgrounds: 5dp is about 13px at a density
        // of 2.625, after truncation.
        int floatingRadius = dpToPx(5);
        circleBg.setStroke(floatingRadius, OrbitUtils.scaleColor(OrbitUtils.getColor1(context), 0.9f));
        circleBg.setColor(Color.parseColor("#50000000"));
        mainButton.setBackground(circleBg);

        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setStroke(floatingRadius,
                OrbitUtils.scaleColor(OrbitUtils.getColor1(context), 0.9f));
        oval.setColor(Color.parseColor("#50000000"));
        sideButton.setBackground(oval);

        // With a theme active, the button icons are left as they are so the theme's icons stay in
        // place.
        if (!isTheme) {
            mainButton.setImageResource(R.drawable.ic_menu_add);
            sideButton.setImageResource(R.drawable.ic_ui_actions_more);
        }

        titleView.setTextColor(OrbitUtils.getColor4Text(context));
        titleView.setTypeface(appFont);
        titleView.setShadowLayer(15f, 0, 0, OrbitUtils.getColor1(context));

        if (overlayView != null) {
            overlayView.setBackgroundColor(OrbitUtils.withAlpha(OrbitUtils.getColor3(context), 150));
        }

        // The background drawable is tinted by multiplying with accent colour 3 at alpha 150, the
        // same colour as the overlay.
        if (!isTheme && backgroundLayout != null) {
            backgroundLayout.setBackgroundResource(R.drawable.dialog_bg);
            if (backgroundLayout.getBackground() != null) {
                backgroundLayout.getBackground().setColorFilter(
                        OrbitUtils.withAlpha(OrbitUtils.getColor3(context), 150), PorterDuff.Mode.MULTIPLY);
            }
        }

        // Empty-state labels: app font, theme text colour and an accent glow.
        if (context != null) {
            final Typeface font = OrbitUtils.getAppTypeface(context);
            final int accent = OrbitUtils.getColor3(context);
            final int textColor = OrbitUtils.getColor4Text(context);
            // Shadow radii scale with density: at density 2.5 the primary glow is 17.5px and the
            // secondary glow is 11.25px.
            final float dp = getResources().getDisplayMetrics().density;
            if (primaryLabel != null) {
                primaryLabel.setTypeface(font);
                primaryLabel.setTextColor(textColor);
                primaryLabel.setShadowLayer(7f * dp, 0, 0, accent);
            }
            if (secondaryLabel != null) {
                secondaryLabel.setTypeface(font);
                secondaryLabel.setTextColor(textColor);
                secondaryLabel.setShadowLayer(4.5f * dp, 0, 0, accent);
            }
        }
        // The slot chrome picks up the active theme too.
        if (slotChrome != null) {
            slotChrome.invalidate();
            slotChrome.applyTint(context);
        }
    }

    public void updateArcLayout() {
        // Needs the arc layout, the slot and a context; this is called from onCreateView only
        // after slotLayout is set.
        if (arcLayout == null || slotLayout == null || context == null)
            return;
        final int side = SlotBands.hubBand(context, slotLayout);
        final int opp = SlotBands.farBand(context, slotLayout);
        final int bottomPad = getResources().getDimensionPixelSize(R.dimen.arc_label_margin);

        arcLayout.setLeftSide(slotLayout.facesLeft());
        arcLayout.setArcDepthPx(SlotBands.bandCurve(context, slotLayout));

        // The hub band goes on the side the arc faces and the far band on the other: facing left
        // gives left padding opp and right padding side. Top padding is 8dp and bottom padding
        // comes from the arc label margin dimension.
        if (slotLayout.facesLeft()) {
            arcLayout.setPadding(opp, dpToPx(8), side, bottomPad);
        } else {
            arcLayout.setPadding(side, dpToPx(8), opp, bottomPad);
        }

        if (emptyView != null && slotLayout != null && context != null) {
            final ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            // Margins can only be set on margin-aware layout params; otherwise the empty view is
            // left unchanged.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                // Size and place the empty view over the arc band.
                int bandWidth = SlotBands.computeRemainder(
                        context, slotLayout, ScreenMetrics.getAvailableWidth(context));
                lp.width = bandWidth;

                final int outerPad = SlotBands.farBand(context, slotLayout);
                // The inner margin clears the hub band plus the arc's curve depth: a hub band of
                // 100px with a curve of 24.6px gives 125px.
                final int innerMargin =
                        SlotBands.hubBand(context, slotLayout)
                                + Math.round(SlotBands.bandCurve(context, slotLayout));

                final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                // The margins mirror the padding above, with the far band on the outer side and
                // the inner margin on the side the arc faces.
                mlp.leftMargin = slotLayout.facesLeft() ? outerPad : innerMargin;
                mlp.rightMargin = slotLayout.facesLeft() ? innerMargin : outerPad;

                emptyView.setLayoutParams(lp);
            }
        }

    }

    public int dpToPx(final int dp) {
        // Truncates toward zero, so 8dp at a density of 2.625 gives 21px; needs a non-null
        // context.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
