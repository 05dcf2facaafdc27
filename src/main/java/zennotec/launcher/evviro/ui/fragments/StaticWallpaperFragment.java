/*
 * Shows a grid of static wallpapers. A Volley POST fetches the catalog into wallListSingles, and
 * category chips are built from it. Each chip choice sets shownCatalog and calls refreshGrid,
 * which rebuilds the adapter's tile list from header tiles, imported photos, catalog items, a
 * showcase row and an error tile. Photo imports and the none-wallpaper task run on a single-thread
 * executor; photo copies are posted back through the main-thread handler. The busy flag is set
 * when either starts, and it makes the tap handlers return early until onPhotoImported or
 * onNoneResult clears it.
 */
package zennotec.launcher.evviro.ui.fragments;

import app.home.BackgroundTask2;
import app.home.FolderClickListener;
import app.home.TaskRunnable;
import app.home.ViewAnimationTask;

import app.pulse.controls.ConfigurableCallbacks;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.recent.LiveWallItem;
import teldaren.showcase.ShowcaseHelper;
import teldaren.showcase.ShowcaseItem;
import app.color2.OrbitUtils;
import app.launcher.util.LauncherHelpers;
import app.badge3.WallpaperPickUtils;
import util.ColorMath;


import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.StaticWallpaperPreviewActivity;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticWallpaperFragment extends Fragment {
    /**
     * Passed to startActivityForResult when the preview opens, and matched in onActivityResult to
     * decide whether to finish the host activity.
     */
    private static final int REQUEST_PREVIEW = 3101;
    LinearLayout cat_lin;
    WallpaperAdapter wallpaperAdapter;
    RecyclerView recyler_view;
    Context context;
    CheckBox checkboxSyncColor, checkboxBlur;
    Typeface typeface;
    LottieAnimationView progressBar;
    TextView unableToGetWallpaper;
     /**
      * Catalog endpoint, formed by appending "api/get" to the site URL.
      */
     private String WALL_URL = ColorMath.concat(new StringBuilder(), OrbitUtils.websiteUrl, "api/get") ;

    /**
     * Full parsed catalog, cleared at the start of every fetch; filters copy from it and never
     * change it.
     */
    ArrayList<LiveWallItem> wallListSingles = new ArrayList<>();
    /**
     * Either CAT_ALL or a chip label; refreshGrid adds the header tiles, photos and showcase row
     * only on an exact match with CAT_ALL.
     */
    String CURRENT_CAT = "";
    RelativeLayout root_layout;
    SeekBar seekbarDim;
    TextView labelDimValue;
    SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

    /**
     * Filtered subset that refreshGrid lists. filterWallpapersByCategory replaces it with a new
     * list instead of editing it.
     */
    private List<LiveWallItem> shownCatalog = new ArrayList<>();

    /**
     * Grid span count from resources. It is also the index where the showcase row is inserted, so
     * that row starts on the second line.
     */
    private int columns;

    private static final String TAG = "StaticWallpaperFrag";
    private static final String CAT_ALL = "#all";

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment is started.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> photoPicker =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), this::onPhotoPicked);

    /**
     * A single thread runs photo copies and none-wallpaper tasks one at a time, off the main
     * thread; it is shut down in onDestroy.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Set by importPhoto and onNoneTapped, and cleared by onPhotoImported and onNoneResult. It
     * blocks a second import or apply while one is running.
     */
    private boolean busy = false;
    /**
     * True after a failed or unparsable fetch. refreshGrid adds the error tile only while this is
     * true and wallListSingles is empty.
     */
    private boolean catalogFailed = false;
    /**
     * Empty until showcase items are delivered; an empty list keeps the showcase row out of the
     * grid.
     */
    private List<ShowcaseItem> showcaseItems = Collections.emptyList();
    /**
     * Chip currently highlighted, kept so onCategoryClick can unselect it when another chip is
     * tapped.
     */
    private TextView selectedCategoryTextView=null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        context = requireContext();
        recyler_view = view.findViewById(R.id.wallSyncLay);
        cat_lin = view.findViewById(R.id.cat_lin);
        checkboxSyncColor = view.findViewById(R.id.checkboxSyncColor);
        checkboxBlur = view.findViewById(R.id.checkboxBlur);
        seekbarDim = view.findViewById(R.id.seekbarDim);
        labelDimValue = view.findViewById(R.id.labelDimValue);
        typeface = OrbitUtils.getAppTypeface(context);
        progressBar = view.findViewById(R.id.lottieLoader);
        unableToGetWallpaper = view.findViewById(R.id.unableToGetWallpaper);

        root_layout = view.findViewById(R.id.root_layout);

        if (root_layout != null) {
            ViewCompat.setOnApplyWindowInsetsListener(root_layout, new ConfigurableCallbacks(28));
        }

        // Read before the layout manager is built because refreshGrid also uses it as the showcase
        // insert position.
        columns = getResources().getInteger(R.integer.wallpaper_grid_columns);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columns);
        wallpaperAdapter = new WallpaperAdapter(this);

        gridLayoutManager.setSpanSizeLookup(new StaticSpanLookup(this));
        recyler_view.setLayoutManager(gridLayoutManager);
        recyler_view.setAdapter(wallpaperAdapter);
        CURRENT_CAT = CAT_ALL;
        // Builds the grid before the network call, so the header tiles and imported photos appear
        // before the catalog arrives.
        refreshGrid();
        vollyGetWallpapers();

        // cached showcase items are shown at once, then reloaded in the background
        Context vmContext = context;
        StaticCallbacks vmCallback =new StaticCallbacks(this);
        ExecutorService vmExecutor = ShowcaseHelper.executor;
        Context vmAppContext = vmContext.getApplicationContext();
        List<ShowcaseItem> cachedItems = ShowcaseHelper.cachedItems;
        // With no cache, nothing is delivered here and the row stays hidden until items arrive.
        if (cachedItems != null) {
            vmCallback.deliver(cachedItems);
        }
        vmExecutor.execute(
                new BackgroundTask2(vmAppContext,
                        cachedItems, vmCallback, 24));
        // Only a true value is applied; otherwise the checkbox keeps its layout default.
        if (OrbitUtils.isWallpaperColorSync(context)) checkboxSyncColor.setChecked(true);

        if (MainActivity.getPrefs(context).getBoolean("wallpaper_blurr_sync", false))
            checkboxBlur.setChecked(true);

        // Listeners are attached after the initial setChecked calls, so restoring the saved state
        // does not write the preference back.
        checkboxSyncColor.setOnCheckedChangeListener(new WallpaperCheckedListener(this, 0));

        // Keeps the sync checkbox in step with the preference when it changes elsewhere; it is
        // unregistered in onDestroyView.
        preferenceChangeListener = new FragmentPreferenceListener(this, 2);
        MainActivity.getPrefs(context)
                .registerOnSharedPreferenceChangeListener(preferenceChangeListener);

        checkboxBlur.setOnCheckedChangeListener(new WallpaperCheckedListener(this, 1));
        checkboxBlur.setTypeface(typeface);
        checkboxSyncColor.setTypeface(typeface);







        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resyncs the checkbox with the preference, which may have changed while the screen was
        // paused.
        if (checkboxSyncColor != null) {
            boolean prime = OrbitUtils.isWallpaperColorSync(context);
            if (checkboxSyncColor.isChecked() != prime) {
                checkboxSyncColor.setChecked(prime);
            }
        }
        // Rebuilds the tiles so that photos added or removed while paused are listed.
        refreshGrid();
    }

    @Override
    public void onDestroy() {
        // Stops accepting tasks; a copy already queued still finishes, and its callback checks
        // isAdded before touching views.
        io.shutdown();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the same preferences used at registration, so the fragment is not
        // called after its views are gone.
        if (preferenceChangeListener != null) {
            SharedPreferences sharedPrefs = MainActivity.getPrefs(context);
            if (sharedPrefs != null) {
                sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
            }
        }
        super.onDestroyView();
    }

    /**
     * Clears the old catalog and chips and shows the loader before fetching again. The response
     * goes to onWallpapersLoaded and failures to onCatalogError, through StaticCallbacks.
     */
    public void vollyGetWallpapers() {
        wallListSingles.clear();
        cat_lin.removeAllViews();
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("myval", "YOUR_API_KEY");
        JSONObject body = new JSONObject(params);

        // A JsonObjectRequest with a non-null body is sent as a POST.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(WALL_URL, body,
                new StaticCallbacks(this), new StaticCallbacks(this));

        // Sets a 3000 ms timeout with one retry. With the default multiplier of 1, the retry waits
        // 3000 + 3000 × 1 = 6000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        LauncherHelpers.startRequestQueue(context).add(jsonObjectRequest);

    }

    private void onWallpapersLoaded(JSONObject response) {
        // The response can arrive after the fragment is detached; views and context are not
        // touched then.
        if (!isAdded() || getContext() == null) return;
        try {
            boolean wall_1 = response.getBoolean("success");
            if (wall_1) {

                JSONArray jsonArray = response.getJSONArray("msg");
                // A missing field throws JSONException partway through. Items parsed before it
                // stay in wallListSingles and are still used by the catch block.
                for (int count = 0; count < jsonArray.length(); count++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(count);
                    String wall_path = jsonObject.getString("wall_path");
                    String wall_category = jsonObject.getString("wall_category");
                    String wall_thum = jsonObject.getString("wall_thum");
                    String wall_size = jsonObject.getString("wall_size");
                    String wall_price = jsonObject.getString("wall_price");

                    // When this check passes, every item is stored as "free", which also makes
                    // isAvailable true for it.
                    if(OrbitUtils.isTopWidgetAllowed(context)){
                        wall_price="free";
                    }

                    LiveWallItem orca = new LiveWallItem(wall_path, wall_category, wall_thum,wall_price);
                    // A missing downloads count becomes 0 instead of failing the item.
                    orca.downloads = jsonObject.optInt("downloads", 0);

                    wallListSingles.add(orca);
                }//for loop end
                progressBar.setVisibility(View.GONE);
                catalogFailed = false;
                // Builds the chips, then filters to All, which refreshes the grid.
                setupCategoriesFromWallpapers(wallListSingles);
            } else {
                progressBar.setVisibility(View.GONE);
                catalogFailed = true;
                refreshGrid();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            catalogFailed = true;
            // A partly parsed catalog is still shown. Because the list is not empty, no error tile
            // is added.
            setupCategoriesFromWallpapers(wallListSingles);

        }
    }

    private void onCatalogError(VolleyError error) {
        if (!isAdded() || getContext() == null) return;
        progressBar.setVisibility(View.GONE);
        catalogFailed = true;
        refreshGrid();

        // A response body exists only when the server answered; a timeout or no connection leaves
        // networkResponse null. The body is decoded with the default charset.
        if (error != null && error.networkResponse != null) {
            Log.e("server_error", new String(error.networkResponse.data));
        }
    }
    
//refresh------------------------------------

    private void refreshGrid() {
        // Called from onCreateView before the network call and again on every data change. It
        // returns early only if the adapter or context are not set yet.
        if (wallpaperAdapter == null || context == null) return;

        ArrayList<StaticWallpaperItem> tiles = new ArrayList<>();

        // "All" only: two header tiles, then the user's own imported photos
        if (CAT_ALL.equals(CURRENT_CAT)) {
            tiles.add(new StaticWallpaperItem(
                    1, null, null));
            tiles.add(new StaticWallpaperItem(
                    2, null, null));
            // Lists the imported photos again on every refresh, with one tile per File returned.
            for (java.io.File photo : (ArrayList<File>) com.bumptech.glide.c_2.t(context)) {
                tiles.add(new StaticWallpaperItem(
                        3, null, photo));
            }
        }
        for (LiveWallItem wall : shownCatalog) {
            tiles.add(new StaticWallpaperItem(
                    0, wall, null));
        }
        // showcase row, right under "All" (needs one full row of items first)
        if (CAT_ALL.equals(CURRENT_CAT) && !showcaseItems.isEmpty()
                && tiles.size() >= columns && !ShowcaseHelper.isHidden(context, "wallpaper_row")) {
            // Inserted at index columns so the row begins the second line. For example, with 3
            // columns, two header tiles and one photo, it goes in at index 3. With fewer tiles
            // than columns, it is left out.
            tiles.add(columns, new StaticWallpaperItem(
                    5, null, null));
        }
        // A partial catalog shows no error tile; it appears only when the fetch failed and nothing
        // was parsed.
        if (catalogFailed && wallListSingles.isEmpty()) {
            tiles.add(new StaticWallpaperItem(
                    4, null, null));
        }
        // Fills the adapter's own list in place, then notifies for the whole set, since positions
        // can shift when the showcase row is inserted.
        ArrayList<StaticWallpaperItem> adapterItems = wallpaperAdapter.items;
        adapterItems.clear();
        adapterItems.addAll(tiles);
        wallpaperAdapter.notifyDataSetChanged();
    }

//Refresh Category

    private void setupCategoriesFromWallpapers(List<LiveWallItem> wallpapers) {
        // Can run from a late network callback, so it checks attachment first.
        if (!isAdded() || getContext() == null) return;

        // Extract unique categories
        Set<String> categoriesSet = new LinkedHashSet<>();
        // LinkedHashSet keeps categories in first-seen order and drops exact duplicates. Names
        // that differ only in case stay separate chips, although the filter matches them without
        // regard to case.
        for (LiveWallItem live_wallpaper : wallpapers) {
            categoriesSet.add(live_wallpaper.category);
        }

        // Prepare category list for UI
        ArrayList<String> categoryList = new ArrayList<>();
        // The count in this label is the full catalog size; onCategoryClick maps this label back
        // to CAT_ALL because it contains "#all".
        categoryList.add("#all (" + wallpapers.size() + ")");
        categoryList.add("#shuffle all");
        categoryList.add("#unlocked");

        categoryList.addAll(categoriesSet);

        int itemCount = categoryList.size();
        // Reset to All along with the chips, so a refetch never leaves an older filter active.
        CURRENT_CAT = CAT_ALL;
        for (int i = 0; i < itemCount; i++) {
            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.object_single_text_view, cat_lin, false);
            textView.setText(categoryList.get(i));
            textView.setTypeface(typeface);
            boolean selected=(i == 0);
            textView.setSelected(selected);
            if (selected) { // Select "All" by default
                selectedCategoryTextView=textView;
            }

            int finalI = i;
            // Each chip gets the whole label list and its own index, so a tap can look up its
            // label.
            textView.setOnClickListener(new FolderClickListener(this, categoryList, finalI, textView, 3));

            cat_lin.addView(textView);
        }

        // Default selection = All
        filterWallpapersByCategory(CAT_ALL);
    }

    // Rebuilds the shown catalog for a category, refreshes the grid and scrolls to the top.
    private void filterWallpapersByCategory(String category) {
        // Every branch builds a fresh list, so wallListSingles keeps its order even after
        // shuffling.
        ArrayList<LiveWallItem> filteredList = new ArrayList<>();
        if (category.equalsIgnoreCase(CAT_ALL)) {
            filteredList.addAll(wallListSingles);
        } else if (category.equalsIgnoreCase("#shuffle all")) {
            filteredList.addAll(wallListSingles);
            // Each tap on the shuffle chip gives a new random order.
            Collections.shuffle(filteredList);
        } else if (category.equalsIgnoreCase("#unlocked")) {
            // Keeps items that are free, available through the allowance check in isAvailable, or
            // unlocked for their path.
            for (LiveWallItem item : wallListSingles) {
                if (isAvailable(item)) {
                    filteredList.add(item);
                }
            }
        }  else {
            // Server categories are compared without regard to case.
            for (LiveWallItem wallpaper : wallListSingles) {
                if (wallpaper.category.equalsIgnoreCase(category)) {
                    filteredList.add(wallpaper);
                }
            }
        }
        shownCatalog = filteredList;
        refreshGrid();

        // Jumps to the top so the new list is not shown from an old scroll offset.
        recyler_view.scrollToPosition(0);
    }

    /**
     * Ignores the pick while another import or apply runs, or when the fragment is detached. It
     * shows the loader and hands the copy to the io thread with the application context.
     */
    private void importPhoto(Uri uri) {
        if (busy || !isAdded()) return;
        busy = true;
        progressBar.setVisibility(View.VISIBLE);

        Context app = context.getApplicationContext();
        io.execute(new BackgroundTask2(this, app, uri, 26));
    }

    // Runs on the io executor: copies the picked photo, then continues on the main thread.
    private void copyImportedPhoto(Context appContext, Uri uri) {
        File file;
        try {
            // Any exception, not only I/O, becomes a null file, which onPhotoImported reports with
            // a toast.
            file = com.bumptech.glide.c_2.r(appContext, uri);
        } catch (Exception e) {
            Log.w(TAG, "photo import failed", e);
            file = null;
        }
        // Copied to a final local so the lambda can capture it.
        File copiedFile = file;
        // Posted to the main looper because onPhotoImported changes views.
        main.post(() -> onPhotoImported(copiedFile));
    }

    private void onPhotoImported(File file) {
        // Cleared before the attachment check, so a fragment detached mid-copy does not keep busy
        // set.
        busy = false;
        if (!isAdded() || getContext() == null) return;
        progressBar.setVisibility(View.GONE);
        if (file == null) {
            Toast.makeText(context, R.string.wall_err_photo_import_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Refreshes first, so the new photo tile is already in the grid when the preview closes.
        refreshGrid();
        Intent intent = new Intent(context, StaticWallpaperPreviewActivity.class);
        intent.putExtra("wall_local", file.getAbsolutePath());
        // Marks the photo as free, since it is the user's own image.
        intent.putExtra("wall_free", true);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    private void onPhotoPicked(Uri uri) {
        if (uri != null) importPhoto(uri);
    }

    /**
     * Pads the view by the requested insets but halves the top one. For example, a 48 px top inset
     * gives 24 px of padding.
     */
    public static WindowInsetsCompat applyWindowInsetsPadding(View v, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets sb = insets.getInsets(7);
        // CONSUMED stops the insets from reaching child views.
        v.setPadding(sb.left, sb.top / 2, sb.right, sb.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Checks price, then the allowance check, then the per-path unlock under "static"; the first
     * true result wins.
     */
    private boolean isAvailable(LiveWallItem item) {
        if ("free".equalsIgnoreCase(item.price)) {
            return true;
        }
        if (OrbitUtils.isTopWidgetAllowed(context)) {
            return true;
        }
        return WallpaperPickUtils.isIconUnlocked(context, "static", item.path);
    }

    private void onAddPhotoTapped() {
        if (busy) return;
        // without prime only one own photo can be kept
        if (!OrbitUtils.isTopWidgetAllowed(context)) {
            // One saved photo is enough to hit the cap, so a second import shows the prime dialog
            // instead.
            if (com.bumptech.glide.c_2.t(context).size() >= 1) {
                OrbitUtils.showPrimeDialog(context,R.string.prime_dialog_title_wallpaper_cap);
                return;
            }
        }
        try {
            photoPicker.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.wall_err_photopicker_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the loader and starts the none-wallpaper task on the io thread. busy stays set until
     * onNoneResult.
     */
    private void onNoneTapped() {
        if (busy) return;
        busy = true;
        progressBar.setVisibility(View.VISIBLE);

        int[] size = new int[2];
        Context vmContext = context;
        StaticCallbacks vmCallback = new StaticCallbacks(this);
        Context appContext = vmContext.getApplicationContext();
        Drawable drawable = OrbitUtils.getNoneWallpaperDrawable(appContext);
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        // Keeps both sizes at least 1, so a display reporting 0 px gives a 1 px size instead of
        // zero.
        size[0] = Math.max(1, displayMetrics.widthPixels);
        size[1] = Math.max(1, displayMetrics.heightPixels);
        io.execute(new TaskRunnable(appContext, drawable, size, vmCallback, 6));
    }

    // Entry points for the listeners, tasks and adapter of this screen, which live in other
    // classes and cannot reach the private handlers below.
    public static int getColumns(StaticWallpaperFragment fragment) { return fragment.columns; }

    public static List<ShowcaseItem> getShowcaseItems(StaticWallpaperFragment fragment) { return fragment.showcaseItems; }

    public static boolean callIsAvailable(StaticWallpaperFragment fragment, LiveWallItem item) { return fragment.isAvailable(item); }

    public static void callRefreshGrid(StaticWallpaperFragment fragment) { fragment.refreshGrid(); }

    public static void callWallpapersLoaded(StaticWallpaperFragment fragment, JSONObject response) { fragment.onWallpapersLoaded(response); }

    public static void callCatalogError(StaticWallpaperFragment fragment, VolleyError error) { fragment.onCatalogError(error); }

    public static void callShowcaseLoaded(StaticWallpaperFragment fragment, List items) { fragment.onShowcaseLoaded(items); }

    public static void callPhotoPicked(StaticWallpaperFragment fragment, Uri uri) { fragment.onPhotoPicked(uri); }

    /**
     * Despite its name, this runs copyImportedPhoto, the io-thread step, not importPhoto.
     */
    public static void callImportPhoto(StaticWallpaperFragment fragment, Context appContext, Uri uri) { fragment.copyImportedPhoto(appContext, uri); }

    public static void callOnAddPhotoTapped(StaticWallpaperFragment fragment) { fragment.onAddPhotoTapped(); }

    public static void callOnNoneTapped(StaticWallpaperFragment fragment) { fragment.onNoneTapped(); }

    public static void callAnimateButtonPress(StaticWallpaperFragment fragment, View view) { fragment.animateButtonPress(view); }

    public static void callCategoryClick(StaticWallpaperFragment fragment, ArrayList<String> categoryList, int index, TextView textView, View view) { fragment.onCategoryClick(categoryList, index, textView, view); }

    public static void callSyncColorChanged(StaticWallpaperFragment fragment, CompoundButton button, boolean checked) { fragment.onSyncColorChanged(button, checked); }

    public static void callBlurChanged(StaticWallpaperFragment fragment, CompoundButton button, boolean checked) { fragment.onBlurChanged(button, checked); }

    public static void callPreferenceChanged(StaticWallpaperFragment fragment, SharedPreferences prefs, String key) { fragment.onPreferenceChanged(prefs, key); }

    private void animateButtonPress(View view) {
        // Shrinks the view to 90% over 150 ms, then hands the end action to ViewAnimationTask.
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(150).withEndAction(new ViewAnimationTask(view, 5)).start();
    }

    /**
     * Restores full scale over the same 150 ms.
     */
    public static void resetButtonScale(View view) {
        view.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
    }

    private void onCategoryClick(ArrayList<String> categoryList, int finalI, TextView textView, View view) {
        // The tapped label becomes the key. The "#all (N)" label maps to CAT_ALL, so refreshGrid's
        // exact comparison matches it. "#shuffle all" does not contain "#all", so it keeps its own
        // key.
        CURRENT_CAT = categoryList.get(finalI);
        if (categoryList.get(finalI).contains(CAT_ALL)){
            CURRENT_CAT = CAT_ALL;
        }
        filterWallpapersByCategory(CURRENT_CAT);

        if (selectedCategoryTextView != null) {
            selectedCategoryTextView.setSelected(false);
        }
        textView.setSelected(true);
        selectedCategoryTextView = textView;
    }

    /**
     * Writes the checkbox state straight to the preference.
     */
    private void onSyncColorChanged(CompoundButton buttonView, boolean isChecked) {
        Context vmContext = context;
        boolean vmPrime = OrbitUtils.adaptiveIconsOn;
        ColorMath.putBoolean(vmContext, "wallpaper_color_sync", isChecked);
    }

    private void onBlurChanged(CompoundButton buttonView, boolean isChecked) {
        Context vmContext = context;
        boolean vmPrime = OrbitUtils.adaptiveIconsOn;
        ColorMath.putBoolean(vmContext, "wallpaper_blurr_sync", isChecked);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful preview closes the host activity; a cancelled preview leaves this screen
        // open.
        if (requestCode == REQUEST_PREVIEW && resultCode == Activity.RESULT_OK
                && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("wallpaper_color_sync".equals(key)) {
            // A removed key reads as true.
            boolean prime = sharedPreferences.getBoolean(key, true);
            // The comparison avoids calling setChecked when the box already matches, so the
            // checked-change listener is not fired again.
            if (checkboxSyncColor.isChecked() != prime) {
                checkboxSyncColor.setChecked(prime);
            }
        }
    }

    private void onShowcaseLoaded(List<ShowcaseItem> items) {
        if (!isAdded() || getContext() == null) return;
        // Replaces the list; refreshGrid then decides whether the row has room to appear.
        showcaseItems = items;
        refreshGrid();
    }

    public void onNoneResult(boolean success) {
        // busy is cleared even when detached, so a later tap is not blocked.
        busy = false;
        if (!isAdded() || getContext() == null) return;
        progressBar.setVisibility(View.GONE);
        Toast.makeText(context, success ? R.string.wall_none_applied : R.string.wall_none_apply_failed,
                Toast.LENGTH_SHORT).show();
        // Only a successful apply closes the host activity; on failure the screen stays open after
        // the toast.
        if (success && getActivity() != null && !getActivity().isFinishing()) getActivity().finish();
    }

}
