/*
 * Shows a grid of live wallpapers from a remote catalog, plus videos the user imported, with
 * category chips that filter the grid. onCreateView builds the views and an empty grid, then
 * starts a Volley request whose reply fills wallListSingles. Category clicks narrow
 * wallListSingles into shownCatalog, and refreshGrid turns that into adapter cells. The sync
 * checkbox mirrors the "wallpaper_color_sync" preference both ways. onResume finishes applying a
 * live wallpaper when a stored flag asks for it.
 */
package zennotec.launcher.evviro.ui.fragments;

import app.home.HomeFragment2;
import app.home.SortComparator;

import app.badge3.WallpaperPickUtils;

import app.helpers.AppHelper;

import app.launcher.recent.LiveWallItem;

import app.color2.OrbitUtils;

import app.wallpaper.StaticWallpaperStore;

import util.ColorMath;

import app.launcher.util.LauncherHelpers;

import render.FileSet;

import filters.IconFileFilter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.VideoTrimActivity;
import zennotec.launcher.evviro.ui.customs.BoltWaveProgressView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveWallpaperFragment extends Fragment {

    private Context context;
    /**
     * Public flag, true from construction; read and written only through the static isSingleTap
     * and setSingleTap helpers here.
     */
    public boolean singleTap = true;
    /**
     * Full parsed catalog from the last fetch; it is emptied at the start of each fetch and on a
     * parse error.
     */
    private ArrayList<LiveWallItem> wallListSingles = new ArrayList<>();
    private RecyclerView recyler_view;
    private SharedPreferences sharedPreferences;
    private TextView unableToGetWallpaper;
    private LottieAnimationView circleProgressBar;
    private BoltWaveProgressView boltWaveProgressView;
    private LinearLayout cat_lin;
    private Typeface typeface;
    private int screenWidth;
    /**
     * Selected category label; it holds either a chip's text or one of the "#..." special labels.
     */
    private String CURRENT_CAT = "";
    private CheckBox checkboxSyncColor;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;
    private Dialog introDialog;

    /**
     * Shown as the first chip's text and also compared against CURRENT_CAT, so the label and the
     * key must stay identical.
     */
    private static final String CAT_ALL = "#all";
    /**
     * Read from the unlock preferences in onCreateView; it is null when nothing was stored under
     * "last_live_thumb".
     */
    public String lastThumbUrl = null;
    /**
     * Catalog items after the current category filter; refreshGrid turns these into one cell each.
     */
    private List<LiveWallItem> shownCatalog = new ArrayList<>();
    private static final String LIVE_WALL_URL = OrbitUtils.websiteUrl + "api/get/livewall";
    /**
     * One preferences file holds the intro-seen flag, the last thumbnail and the one-shot set flag
     * read in onResume.
     */
    private static final String PREF_NAME_UNLOCK = "orbit_live_wall_unlocks";

    public LiveWallpaperFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_wallpaper, container, false);

        context = requireContext();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        sharedPreferences = MainActivity.getPrefs(context);
        typeface = OrbitUtils.getAppTypeface(context);

        recyler_view = view.findViewById(R.id.recyler_view);

        // Only half of the top system-bar inset is used as padding, so a 48px status bar gives
        // 24px of top padding. Returning CONSUMED stops child views from applying the insets
        // again.
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.live_wall_root), (v, insets) -> {
            Insets i = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(i.left, i.top / 2, i.right, i.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        unableToGetWallpaper = view.findViewById(R.id.unableToGetWallpaper);
        unableToGetWallpaper.setTypeface(typeface);

        circleProgressBar = view.findViewById(R.id.circleProgressBar);
        boltWaveProgressView = view.findViewById(R.id.boltWaveProgressView);
        boltWaveProgressView.setWaveColor(context.getColor(R.color.colorPrimary));

        cat_lin = view.findViewById(R.id.cat_lin);

        checkboxSyncColor = view.findViewById(R.id.checkboxSyncColor);
        if (checkboxSyncColor != null) {
            checkboxSyncColor.setTypeface(typeface);

            // Initial state
            boolean initialSync = OrbitUtils.isWallpaperColorSync(context);
            // The checkbox only turns on here; when the preference is off the layout's default
            // checked state stays.
            if (initialSync) {
                checkboxSyncColor.setChecked(true);
            }
            // Each toggle writes the new state through onSwitchToggled.
            checkboxSyncColor.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onSwitchToggled(this, buttonView, isChecked);
            });

            // Defensive synchronization with the SharedPreferences (source of truth)
            // This keeps the checkbox in sync if the preference is changed elsewhere.
            preferenceChangeListener = (prefs, key) -> {
                if ("wallpaper_color_sync".equals(key)) {
                    // A missing key reads as true, so a cleared preference ticks the box.
                    // setChecked fires the checked-change listener, which writes the value back.
                    boolean current = prefs.getBoolean(key, true);
                    if (checkboxSyncColor.isChecked() != current) {
                        checkboxSyncColor.setChecked(current);
                    }
                }
            };
            // Register listener (unregister in onDestroyView to avoid leaks)
            sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_UNLOCK, Context.MODE_PRIVATE);
        lastThumbUrl = prefs.getString("last_live_thumb", null);
        // Column count comes from a resource, so it can differ by screen configuration.
        int spanCount = getResources().getInteger(R.integer.live_wall_spans);
        GridLayoutManager lm = new GridLayoutManager(context, spanCount);
        // The adapter must exist before the first refreshGrid, which returns early while it is
        // null.
        wallpaperAdapter = new LiveWallpaperAdapter(this);
        // Every cell takes exactly one column, including the leading tile and the failure cell.
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                return 1;
            }
        });
        recyler_view.setLayoutManager(lm);
        recyler_view.setAdapter(wallpaperAdapter);

        // The first grid is built for the all category, so it shows the leading tile and imported
        // videos while the catalog is still loading.
        CURRENT_CAT = CAT_ALL;
        refreshGrid();

        // Offline, no request is sent. The fetch counts as failed at once, so refreshGrid appends
        // the failure cell because wallListSingles is empty.
        if (OrbitUtils.isNetworkConnected(context)) {
             vollyGetWallpapers();
        } else {
            circleProgressBar.setVisibility(View.GONE);

            // Set before refreshGrid, which reads it to decide whether to add the failure cell.
            catalogFailed = true;
            refreshGrid();
        }

        // Show one-time intro dialog
        showIntroDialog();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Prevent possible leaks by unregistering any SharedPreferences listener
        if (preferenceChangeListener != null && sharedPreferences != null) {
            // Unregistering here pairs with the registration in onCreateView, so a recreated view
            // does not leave an old listener pointing at a dead checkbox.
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
        // Dismissing the intro dialog with the view keeps it from outliving the window it was
        // shown in.
        if (introDialog != null) {
            introDialog.dismiss();
            introDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Asks the home screen parts to reload through a series of app broadcasts after a change.
     */
    private void applyChangesAll(){
        // A failure in the overlay refresh is swallowed so the broadcasts below still go out.
        try {
            HomeFragment2.refreshOverlay(context);
        } catch (Exception ignore) {}
        app.launcher.recent.OrbitUtils.sendLoadWeatherFullBroadcast(context);
        app.launcher.recent.OrbitUtils.sendLoadTopBottomBroadcast(context);
        app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(context);
        app.launcher.recent.OrbitUtils.sendReloadCategoriesBroadcast(context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("widget_apply_change"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_theme_widget_page"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("contacts_broadcast"));
        app.launcher.recent.OrbitUtils.sendSearchAppsUpdateBroadcast(context);
        app.launcher.recent.OrbitUtils.sendMainActivityChangesBroadcast(context);
    }

    /**
     * True after an offline start, a failed response, a parse error or a network error; only a
     * successful parse resets it.
     */
    private boolean catalogFailed = false;

    /** Free items are always available; otherwise all items when top widgets are
     * allowed, else only items unlocked one by one. */
    /** The colour-sync checkbox: whether the home colours follow the wallpaper. */
    public static void onSwitchToggled(LiveWallpaperFragment fragment, CompoundButton button, boolean checked) {
        // Writes only the preference. The checkbox itself already shows the new state.
        ColorMath.putBoolean(fragment.context, "wallpaper_color_sync", checked);
    }

    /**
     * Static accessors give other classes read and write access to this fragment's private state.
     */
    public static boolean isSingleTap(LiveWallpaperFragment fragment) {
        return fragment.singleTap;
    }

    public static void setSingleTap(LiveWallpaperFragment fragment, boolean singleTap) {
        fragment.singleTap = singleTap;
    }

    public static Typeface getTypeface(LiveWallpaperFragment fragment) {
        return fragment.typeface;
    }

    /**
     * Applies the same rule as the inline preference listener: react only to the sync key, and
     * only when the box differs.
     */
    public static void onPreferenceChanged(LiveWallpaperFragment fragment, SharedPreferences prefs, String key) {
        if ("wallpaper_color_sync".equals(key)) {
            // A missing key counts as true, matching the default used elsewhere for this key.
            boolean current = prefs.getBoolean(key, true);
            if (fragment.checkboxSyncColor.isChecked() != current) {
                fragment.checkboxSyncColor.setChecked(current);
            }
        }
    }

    /**
     * Only the seen flag and the dismissal happen; the view argument is not read.
     */
    public static void markIntroSeenAndDismiss(SharedPreferences prefs, Dialog dialog, View view) {
        prefs.edit().putBoolean("seen_live_intro", true).apply();
        dialog.dismiss();
    }

    /**
     * Applies the same filtering as a chip click in setupCategoriesForLiveWalls, for a category
     * chosen from outside.
     */
    public static void onCategoryClicked(LiveWallpaperFragment fragment, String cat, View view) {
        fragment.CURRENT_CAT = cat;

        fragment.updateCategoryStyles();

        // Label matching ignores case, so "#ALL" selects everything just as "#all" does.
        ArrayList<LiveWallItem> filtered = new ArrayList<>();

        if (fragment.CURRENT_CAT.equalsIgnoreCase(CAT_ALL)) {
            filtered = new ArrayList<>(fragment.wallListSingles);

        } else if (fragment.CURRENT_CAT.equalsIgnoreCase("#shuffle all")) {
            // Shuffles a copy, so wallListSingles keeps the server order for later filters.
            filtered = new ArrayList<>(fragment.wallListSingles);
            Collections.shuffle(filtered);

        } else if (fragment.CURRENT_CAT.equalsIgnoreCase("#unlocked")) {
            // Keeps the items isAvailable accepts. For example, a free item and an item unlocked
            // by path both stay.
            for (LiveWallItem li : fragment.wallListSingles) {
                if (fragment.isAvailable(li)) filtered.add(li);
            }

        } else {
            // Any other label is compared with each item's category.
            for (LiveWallItem li : fragment.wallListSingles) {
                if (fragment.CURRENT_CAT.equalsIgnoreCase(li.category)) {
                    filtered.add(li);
                }
            }
        }

        // The filtered list replaces shownCatalog. The grid is rebuilt and scrolled back to the
        // top so the new first cell is visible.
        fragment.shownCatalog = filtered;
        fragment.refreshGrid();
        fragment.recyler_view.scrollToPosition(0);
    }

    public static Context getFragmentContext(LiveWallpaperFragment fragment) {
        return fragment.context;
    }

    public static boolean isWallpaperAvailable(LiveWallpaperFragment fragment, LiveWallItem item) {
        return fragment.isAvailable(item);
    }

    public static LiveWallpaperAdapter getWallpaperAdapter(LiveWallpaperFragment fragment) {
        return fragment.wallpaperAdapter;
    }

    /**
     * Checks run from cheapest to most specific, and the first match wins.
     */
    private boolean isAvailable(LiveWallItem item) {
        // A price of "Free" in any letter case is always available, without the later checks.
        if ("free".equalsIgnoreCase(item.price)) return true;
        // When top widgets are allowed, every item is available.
        if (OrbitUtils.isTopWidgetAllowed(context)) return true;
        // Otherwise the item must have been unlocked by itself, keyed by the "live" group and the
        // item's path.
        return WallpaperPickUtils.isIconUnlocked(
                context, "live", item.path);
    }

    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * constructed, before it is created, as the result API requires.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> videoPicker =
            registerForActivityResult(
                    new ActivityResultContracts.PickVisualMedia(),
                    uri -> {
                        // A null uri means the user closed the picker without choosing. A detached
                        // fragment also skips the launch.
                        if (uri == null || !isAdded()) return;
                        // The read grant flag lets the trim screen open the picked video's content
                        // uri.
                        startActivity(new Intent(context, VideoTrimActivity.class)
                                .setData(uri)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    });

    /**
     * Opens the system media picker limited to videos; the chosen video goes to the trim screen.
     */
    public void launchVideoPicker() {
        try {
            videoPicker.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE)
                    .build());
        } catch (ActivityNotFoundException e) {
            // Raised when no picker activity can handle the request; the user gets a short message
            // instead of a crash.
            Toast.makeText(context, R.string.videos_picker_unavailable,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /** Cells: in the all category a leading tile and the imported videos, then the
     *  shown catalog items, then the fetch-failed cell when nothing was loaded. */
    private void refreshGrid() {
        // Calls that arrive before onCreateView has set the adapter and context do nothing.
        if (wallpaperAdapter == null || context == null) return;
        // Cell types used here: 1 is the leading tile, 2 an imported video, 0 a catalog item and 3
        // the failure cell.
        ArrayList<WallpaperItem> flat = new ArrayList<>();
        // For example, the all category with 2 imported videos and 5 shown items gives 1 + 2 + 5 =
        // 8 cells. If the fetch failed with an empty catalog, it gives 1 + 2 + 1 = 4 cells.
        if (CAT_ALL.equals(CURRENT_CAT)) {
            flat.add(new WallpaperItem(1, null, null));
            // imported videos first, above catalog videos
            File[] own = AppHelper.getOwnVideosDir(context).listFiles(
                    new IconFileFilter(4));
            ArrayList<FileSet> ownItems = new ArrayList<>();
            // listFiles returns null when the folder cannot be read, which leaves the imported
            // list empty.
            if (own != null) {
                // Files are sorted before they become cells, so imported videos appear in a fixed
                // order.
                Arrays.sort(own, new SortComparator(19));
                for (File f : own) {
                    if (f.isFile()) ownItems.add(AppHelper.createOwnVideoItem(f));
                }
            }
            for (FileSet fs : ownItems) {
                flat.add(new WallpaperItem(2, null, fs));
            }
        }
        for (LiveWallItem i : shownCatalog)
            flat.add(new WallpaperItem(0, i, null));
        // The failure cell needs both a failed fetch and an empty catalog, so items from an
        // earlier successful fetch are never shown beside it.
        if (catalogFailed && wallListSingles.isEmpty()) {
            flat.add(new WallpaperItem(3, null, null));
        }
        // The adapter's own list is refilled in place instead of being replaced, so the adapter
        // keeps the same list object.
        ArrayList<WallpaperItem> items = wallpaperAdapter.items;
        items.clear();
        items.addAll(flat);
        // Every cell is rebound, because cells can be added, removed and reordered at once.
        wallpaperAdapter.notifyDataSetChanged();
    }

    private LiveWallpaperAdapter wallpaperAdapter;


    /**
     * Rebuilds the chip row from the categories in wallListSingles; it is called after each
     * successful fetch.
     */
    private void setupCategoriesForLiveWalls() {

        // Safety guard
        if (!isAdded() || getContext() == null) return;

        // Old chips are removed first, so a second fetch does not leave duplicate chips.
        cat_lin.removeAllViews();

        ArrayList<String> catListTemp = new ArrayList<>();

        // Collect categories
        for (LiveWallItem item : wallListSingles) {
            catListTemp.add(item.category);
        }

        // Remove duplicates
        LinkedHashSet<String> hs = new LinkedHashSet<>(catListTemp);
        // The LinkedHashSet drops repeated categories and keeps first-seen order.
        ArrayList<String> orderedCatList = new ArrayList<>(hs);

        // Add special categories
        orderedCatList.clear();
        // The final order is the three special chips, then the real categories. Categories
        // "Nature", "City", "Nature" give "#all", "#shuffle all", "#unlocked", "Nature", "City".
        orderedCatList.add(CAT_ALL);
        orderedCatList.add("#shuffle all");

        orderedCatList.add("#unlocked");
        orderedCatList.addAll(hs); // actual categories

        // Default
        CURRENT_CAT = CAT_ALL;

        // Each chip's text is its category key, which updateCategoryStyles later matches against
        // CURRENT_CAT.
        for (String cat : orderedCatList) {

            View row = LayoutInflater.from(context)
                    .inflate(R.layout.row_cat_view, cat_lin, false);

            // The cast assumes the row layout's root view is a TextView.
            TextView tv = (TextView) row;
            tv.setText(cat);
            tv.setTypeface(typeface);

            // Selected state
            tv.setSelected(cat.equals(CURRENT_CAT));

            cat_lin.addView(row);

            // Each listener captures its own cat value, so a click selects that chip's category.
            tv.setOnClickListener(v -> {

                CURRENT_CAT = cat;

                updateCategoryStyles();

                ArrayList<LiveWallItem> filtered = new ArrayList<>();

                if (CURRENT_CAT.equalsIgnoreCase(CAT_ALL)) {
                    filtered = new ArrayList<>(wallListSingles);

                } else if (CURRENT_CAT.equalsIgnoreCase("#shuffle all")) {
                    filtered = new ArrayList<>(wallListSingles);
                    Collections.shuffle(filtered);

                } else if (CURRENT_CAT.equalsIgnoreCase("#unlocked")) {
                    for (LiveWallItem li : wallListSingles) {
                        if (isAvailable(li)) filtered.add(li);
                    }

                } else {
                    for (LiveWallItem li : wallListSingles) {
                        if (CURRENT_CAT.equalsIgnoreCase(li.category)) {
                            filtered.add(li);
                        }
                    }
                }

                shownCatalog = filtered;
                refreshGrid();
                recyler_view.scrollToPosition(0);
            });
        }

        // Apply initial selection state
        updateCategoryStyles();
    }

    /**
     * Marks as selected the chip whose text exactly equals CURRENT_CAT, and clears all others.
     */
    private void updateCategoryStyles() {
        for (int i = 0; i < cat_lin.getChildCount(); i++) {
            View child = cat_lin.getChildAt(i);

            if (child instanceof TextView) {
                TextView tv = (TextView) child;

                // This comparison is case-sensitive, unlike the category filtering, which ignores
                // case.
                boolean isSelected = tv.getText().toString().equals(CURRENT_CAT);

                tv.setSelected(isSelected);
            }
        }
    }


    /**
     * Shows the intro dialog unless the "seen_live_intro" flag is set in the unlock preferences.
     */
    private void showIntroDialog() {
        // The dialog is created each time the view is created, until the button sets the seen
        // flag. Closing it by back or an outside touch leaves the flag unset.
        SharedPreferences prefs = context.getSharedPreferences(
                PREF_NAME_UNLOCK,
                Context.MODE_PRIVATE
        );
        // Show only once per device
        if (prefs.getBoolean("seen_live_intro", false)) {
            return;
        }

        Context dialogContext = requireContext();
        final Dialog dialog = new Dialog(dialogContext);
        introDialog = dialog;
        // The title feature must be requested before setContentView, or the window throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_live_intro);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The dialog takes 80% of each screen dimension, truncated to whole pixels: 1080x2400
        // gives 864x1920.
        int dialogWidth = (int) (dm.widthPixels * 0.80);
        int dialogHeight = (int) (dm.heightPixels * 0.80);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(dialogWidth, dialogHeight);
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }


        LinearLayout root = (LinearLayout) dialog.findViewById(R.id.root);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvBody = (TextView) dialog.findViewById(R.id.tvBody);
        TextView tvGotIt = (TextView) dialog.findViewById(R.id.tvGotIt);
        dialog.findViewById(R.id.frame);

        // Null checks let the layout leave out any of these views without a crash.
        if (root != null) {
            GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    new int[]{
                            context.getColor(R.color.card_color1),
                            context.getColor(R.color.card_color2)
                    });
            gradientDrawable.setCornerRadius(0f);
            root.setBackground(gradientDrawable);
        }

        // Apply font to title, body and button
        if (tvTitle != null) tvTitle.setTypeface(typeface);
        if (tvBody != null)  tvBody.setTypeface(typeface);
        if (tvGotIt != null) {
            tvGotIt.setTypeface(typeface);
            // The button background is the primary colour passed through OrbitUtils.withAlpha with
            // 50.
            final int secondaryColor = context.getColor(R.color.colorPrimary);

            int colorWithAlpha = OrbitUtils.withAlpha(secondaryColor, 50);

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(colorWithAlpha);
            // Integer arithmetic: a 1080px-wide screen gives a 162px corner radius.
            gd.setCornerRadius(screenWidth * 15 / 100);
            tvGotIt.setBackground(gd);

            // Only this button sets the seen flag, and it does so before dismissing.
            tvGotIt.setOnClickListener(v -> {
                prefs.edit().putBoolean("seen_live_intro", true).apply();
                dialog.dismiss();
            });
        }
        dialog.show();
    }

    /**
     * Sends the "wallpaper_refresh" broadcast limited by setPackage to this app's own receivers.
     */
    public static void reloadWallService(Context context) {
        Intent restartWall = new Intent("wallpaper_refresh");
        restartWall.setPackage(context.getPackageName());
        context.sendBroadcast(restartWall);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reflect the current preference before rebuilding the grid
        if (checkboxSyncColor != null) {
            // Re-reads the preference, since it may have changed while the fragment was paused.
            boolean pref = OrbitUtils.isWallpaperColorSync(context);
            if (checkboxSyncColor.isChecked() != pref) {
                checkboxSyncColor.setChecked(pref);
            }
        }
        // refreshGrid rescans the imported videos folder, so videos added while the fragment was
        // paused appear on return.
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_UNLOCK, Context.MODE_PRIVATE);
        refreshGrid();
        // The flag is cleared before anything else is applied, so each time it is set the
        // wallpaper is applied once.
        if (prefs.getBoolean("live_wall_set_flag", false)) {
            prefs.edit().putBoolean("live_wall_set_flag", false).apply();
            // Switches the home background to live mode, turns off the static wallpaper store,
            // then tells the main activity to reload.
            OrbitUtils.setWallpaperBackground(context, true);
            MainActivity.saveBackgroundMode(context, 2);
            StaticWallpaperStore.deactivate(context);
            Toast.makeText(
                    context, getString( R.string.livewall_applied), Toast.LENGTH_SHORT).show();
            app.launcher.recent.OrbitUtils.sendMainActivityChangesBroadcast(context);
        }

    }


    /**
     * Fetches the live wallpaper catalog; all outcomes are handled in the Volley callbacks on
     * return.
     */
    public void vollyGetWallpapers() {
        // Emptied now, so until the reply arrives the filters and the failure-cell check see no
        // items.
        wallListSingles.clear();

        // The map becomes the JSON request body. Because the body is not null, Volley sends this
        // request as a POST.
        Map<String, String> map = new HashMap<>();
        map.put("myval", "YOUR_API_TOKEN");
        JSONObject apiMapping = new JSONObject(map);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(LIVE_WALL_URL, apiMapping,
                response -> {
                    // Skips the reply when the fragment is gone, since every view and the context
                    // used below belong to it.
                    if(!isAdded() || getContext() == null) return;
                    try {
                        boolean err = response.getBoolean("success");
                        // Only a true success flag replaces the catalog. Otherwise the progress
                        // view is hidden and the fetch counts as failed.
                        if (err) {
                            JSONArray jsonArray = response.getJSONArray("msg");
                            wallListSingles.clear();
                            // Each entry must contain all five string fields. "downloads" is
                            // optional and defaults to 0.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject apiObject = jsonArray.getJSONObject(i);
                                // getString throws on a missing field, which ends parsing for the
                                // whole response, and the fetch is then treated as failed.
                                String wall_path = apiObject.getString("wall_path");
                                String wall_category = apiObject.getString("wall_category");
                                String wall_thum = apiObject.getString("wall_thum");
                                String wall_price = apiObject.getString("wall_price");
                                String wall_size = apiObject.getString("wall_size");
                                LiveWallItem li = new LiveWallItem(
                                        wall_path,
                                        wall_category,
                                        wall_thum,
                                        wall_price
                                );
                                li.size = wall_size;
                                li.downloads = apiObject.optInt("downloads", 0);
                                wallListSingles.add(li);
                            }
                            // On success the progress view is hidden and the failure flag cleared.
                            // The full list is then shown as the all category.
                            circleProgressBar.setVisibility(View.GONE);
                            catalogFailed = false;
                            // shownCatalog gets a copy of the list, so later filters never change
                            // wallListSingles.
                            shownCatalog = new ArrayList<>(wallListSingles);
                            refreshGrid();
                            // Chips are built after the grid. This call also resets CURRENT_CAT to
                            // the all category, which matches the full list just shown.
                            setupCategoriesForLiveWalls();
                        } else {
                            circleProgressBar.setVisibility(View.GONE);
                            catalogFailed = true;
                            refreshGrid();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Items parsed before the error are dropped. The catalog is then empty,
                        // which lets the failure cell appear.
                        wallListSingles.clear();
                        circleProgressBar.setVisibility(View.GONE);
                        catalogFailed = true;
                        refreshGrid();
                    }

                }, error -> {
                    // Defensive check in case fragment is detached
                    if(!isAdded() || getContext() == null) return;
                    // Network and server errors end the same way as a false success flag.
                    circleProgressBar.setVisibility(View.GONE);
                    catalogFailed = true;
                    refreshGrid();
                });
        // Each attempt waits 3000 ms at first; retries and their timeout growth use Volley's
        // default count and multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the shared queue from LauncherHelpers and runs asynchronously.
        LauncherHelpers.startRequestQueue(context).add(jsonObjReq);
    }

}
