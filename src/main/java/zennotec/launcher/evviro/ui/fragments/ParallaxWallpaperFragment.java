/*
 * A fragment that downloads a JSON list of parallax wallpapers, turns each entry into a
 * ParallaxWallpaper, shows them in a grid filtered by a row of category tags, and opens
 * ParallaxPreviewActivity when one is tapped. onCreateView binds the views and then either calls
 * fetchWallpapers or showError. The Volley response goes to parseWallpapers, which rebuilds
 * allWallpapers and then runs setupCategories and filterList with currentCategory. A tag click
 * changes currentCategory and runs filterList again. The colour-sync checkbox follows the
 * "wallpaper_color_sync" preference through a listener registered in onCreateView and removed in
 * onDestroyView, and onResume checks it again.
 */
package zennotec.launcher.evviro.ui.fragments;

import app.home.HomeFragment2;

import app.badge3.WallpaperPickUtils;

import app.color2.OrbitUtils;

import model.ParallaxWallpaper;

import app.launcher.util.LauncherHelpers;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import androidx.core.graphics.Insets;

import util.ColorMath;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;



import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.ParallaxPreviewActivity;
import zennotec.launcher.evviro.ui.customs.BoltWaveProgressView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParallaxWallpaperFragment extends Fragment {
    /**
     * The same websiteUrl base is put in front of relative paths in parseWallpapers.
     */
    private static final String PARALLAX_LIST_URL = OrbitUtils.websiteUrl + "api/parallax/list";
    /**
     * This private preferences file holds "last_parallax_thumb", which is read in onCreateView and
     * onResume and written in onWallpaperClicked.
     */
    private static final String PREF_NAME_UNLOCK = "orbit_parallax_unlocks";

    private RecyclerView recyclerView;
    private LottieAnimationView loadingLottie;
    private TextView errorText;
    private BoltWaveProgressView progressBar;
    private LinearLayout catLin;
    /**
     * allWallpapers is the full list from the latest response and is cleared and rebuilt on each
     * parse. displayList is the filtered subset given to the adapter, and filterList clears and
     * refills it.
     */
    private ArrayList<ParallaxWallpaper> allWallpapers = new ArrayList<>();
    private ArrayList<ParallaxWallpaper> displayList = new ArrayList<>();
    private ParallaxAdapter adapter;
    /**
     * currentCategory holds the text of the selected tag. It starts as "#all" and is kept across
     * reloads, so the same filter is applied again after a new parse. updateCategoryStyles
     * compares it with each tag's text.
     */
    private String currentCategory = "#all";
    private CheckBox checkboxSyncColor;
    /**
     * The context is captured in onCreateView, and every later method and static helper uses this
     * field, so they all expect onCreateView to have run first.
     */
    private Context context;
    private String lastThumbUrl = null;
    private Typeface typeface;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

    public ParallaxWallpaperFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parallax_wallpaper_list, container, false);

        this.context = requireContext();
        this.typeface = OrbitUtils.getAppTypeface(context);

        ConstraintLayout rootLayout = view.findViewById(R.id.mainLayout);
        // Pad the root with the system bar insets, using only half of the top inset
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            Insets systemBars = insets.getInsets(7);
            v.setPadding(systemBars.left, systemBars.top / 2, systemBars.right, systemBars.bottom);
            // Returning CONSUMED stops the insets from reaching child views, so only the root is
            // padded.
            return WindowInsetsCompat.CONSUMED;
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        loadingLottie = view.findViewById(R.id.loadingLottie);
        errorText = view.findViewById(R.id.customErrorText);
        progressBar = view.findViewById(R.id.bolt_progress);

        progressBar.setWaveColor(context.getColor(R.color.car_accent));

        catLin = view.findViewById(R.id.catLin);
        errorText.setTypeface(typeface);

        checkboxSyncColor = view.findViewById(R.id.checkbox_sync_wallpaper_color);
        // All of the sync-checkbox code sits behind this null check, so a layout without the
        // checkbox skips it, and onDestroyView then has no listener to remove.
        if (checkboxSyncColor != null) {
            checkboxSyncColor.setTypeface(typeface);
            // The checkbox is only ever checked here; if sync is off, it keeps its state from the
            // layout until onResume compares it with the preference.
            if (OrbitUtils.isWallpaperColorSync(context)) {
                checkboxSyncColor.setChecked(true);
            }
            // The change listener is attached after the initial setChecked, so loading the stored
            // state does not write it back through onSwitchToggled.
            checkboxSyncColor.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> onSwitchToggled(this, buttonView, isChecked));

            // This listener copies changes made elsewhere into the checkbox and only calls
            // setChecked when the two differ. A missing key reads as enabled because the default
            // is true.
            preferenceChangeListener = (prefs, key) -> {
                if ("wallpaper_color_sync".equals(key)) {
                    boolean currentState = prefs.getBoolean(key, true);
                    if (checkboxSyncColor.isChecked() != currentState) {
                        checkboxSyncColor.setChecked(currentState);
                    }
                }
            };
            // SharedPreferences keeps only a weak reference to its listeners, so the field keeps
            // this one alive until onDestroyView unregisters it.
            MainActivity.getPrefs(context).registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        // The column count comes from a resource integer, so it can differ between configurations.
        GridLayoutManager layoutManager = new GridLayoutManager(context, getResources().getInteger(R.integer.grid_columns));
        layoutManager.setSpanSizeLookup(new ModuloSpanLookup(0));
        recyclerView.setLayoutManager(layoutManager);

        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_UNLOCK, Context.MODE_PRIVATE);
        lastThumbUrl = prefs.getString("last_parallax_thumb", null);
        // With no network, no request is made and the error text is shown; nothing in this class
        // retries later.
        if (OrbitUtils.isNetworkConnected(context)) {
            fetchWallpapers();
        } else {
            showError();
        }
        return view;
    }

    private void fetchWallpapers() {
        // The loading animation is shown and any earlier error is hidden before the request goes
        // out.
        loadingLottie.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);

        JsonObjectRequest requestJson = new JsonObjectRequest(
                0,
                PARALLAX_LIST_URL,
                null,
                response -> {
                    // A response can arrive after the fragment has been detached, and this check
                    // skips all UI work in that case.
                    if (isAdded() && getContext() != null) {
                        try {
                            // Any response with a "data" array is parsed, even when "success" is
                            // false or missing. For example, {"success":false,"data":[...]} still
                            // fills the grid, and {"success":true} without data throws from
                            // getJSONArray and reaches showError.
                            if (response.has("success") && response.getBoolean("success")) {
                                parseWallpapers(response.getJSONArray("data"));
                            } else if (response.has("data")) {
                                parseWallpapers(response.getJSONArray("data"));
                            } else {
                                showError();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showError();
                        }
                    }
                },
                error -> {
                    if (isAdded() && getContext() != null) {
                        showError();
                    }
                });
        // The request uses a 5000 ms initial timeout, 2 retries and Volley's default backoff
        // multiplier, which grows the timeout on each retry.
        requestJson.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        LauncherHelpers.startRequestQueue(context).add(requestJson);
    }

    private void parseWallpapers(JSONArray array) throws JSONException {
        // Clearing first means a second response replaces the list instead of adding to it.
        allWallpapers.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);

            // optString returns an empty string for a missing "_id" or path, while title and
            // category fall back to "Untitled" and "Unknown".
            String id = obj.optString("_id");
            String title = obj.optString("title", "Untitled");
            String category = obj.optString("category", "Unknown");

            String origPath = obj.optString("original_path");
            String depthPath = obj.optString("depth_path");
            // The thumbnail is taken from "thumbnail_path", then "thumbnail", then the original
            // path, and the first non-empty one is used.
            String thumb = obj.optString("thumbnail_path");
            if (thumb.isEmpty())
                thumb = obj.optString("thumbnail");
            if (thumb.isEmpty())
                thumb = origPath;

            // Relative paths get websiteUrl in front of them: "uploads/a.jpg" becomes websiteUrl +
            // "uploads/a.jpg", while anything starting with "http", including "https", is left as
            // it is. An empty original or depth path still gets the prefix, but an empty thumb
            // stays empty.
            if (!origPath.startsWith("http"))
                origPath = OrbitUtils.websiteUrl + origPath;
            if (!depthPath.startsWith("http"))
                depthPath = OrbitUtils.websiteUrl + depthPath;
            if (!thumb.isEmpty() && !thumb.startsWith("http"))
                thumb = OrbitUtils.websiteUrl + thumb;

            // A "wall_price" field overrides "isPaid": only "free", in any letter case, counts as
            // free, so "FREE" is free but "0" is paid.
            boolean isPaid = obj.optBoolean("isPaid", false);
            if (obj.has("wall_price")) {
                String priceStr = obj.getString("wall_price");
                isPaid = !"free".equalsIgnoreCase(priceStr);
            }

            ParallaxWallpaper item = new ParallaxWallpaper();
            item.id = id;
            item.title = title;
            item.category = category;
            item.originalUrl = origPath;
            item.depthUrl = depthPath;
            item.thumbUrl = thumb;
            item.paid = isPaid;
            item.downloads = obj.optInt("downloads", 0);

            allWallpapers.add(item);
        }

        // The tags are rebuilt before filtering so the selected tag is marked, and the loading
        // animation is hidden only after the grid has an adapter.
        setupCategories();
        filterList(currentCategory);
        loadingLottie.setVisibility(View.GONE);
    }

    private void setupCategories() {
        // This method is also reached from the network callback, so it returns early if the
        // fragment is no longer attached.
        if (!isAdded() || getContext() == null)
            return;
        catLin.removeAllViews();

        // A LinkedHashSet keeps the order items were added and drops duplicates. The three fixed
        // tags come first, then the categories in the order they first appear, and a server
        // category named "#all" is not added a second time. This step is case-sensitive, so
        // "Nature" and "nature" become two tags.
        Set<String> cats = new LinkedHashSet<>();
        cats.add("#all");
        cats.add("#shuffle all");
        cats.add("#unlocked");

        for (ParallaxWallpaper item : allWallpapers) {
            if (item.category != null)
                cats.add(item.category);
        }

        for (String cat : cats) {
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tag_item_title, catLin, false);
            tv.setText(cat);
            tv.setTypeface(typeface);
            tv.setSelected(cat.equals(currentCategory));
            // Each listener keeps its own cat value, sets it as the current category, restyles the
            // tags and filters again.
            tv.setOnClickListener(v -> {
                currentCategory = cat;
                updateCategoryStyles();
                filterList(cat);
            });
            catLin.addView(tv);

        }
        updateCategoryStyles();
    }

    private void filterList(String filter) {
        displayList.clear();
        // "#all" and "#shuffle all" both copy every item. The shuffle gives a new order each time
        // that tag is tapped or a new list is parsed while it is selected.
        if (filter.equals("#all") || filter.equals("#shuffle all")) {
            displayList.addAll(allWallpapers);
            if (filter.equals("#shuffle all")) {
                Collections.shuffle(displayList);
            }
        } else if (filter.equals("#unlocked")) {
            for (ParallaxWallpaper item : allWallpapers) {
                if (isUnlocked(item)) {
                    displayList.add(item);
                }
            }
        } else {
            for (ParallaxWallpaper item : allWallpapers) {
                // Categories are matched here without regard to case, so one tag can show both
                // "Nature" and "nature" items.
                if (item.category.equalsIgnoreCase(filter)) {
                    displayList.add(item);
                }
            }
        }

        // A new adapter is built on every call, always over the same displayList object.
        adapter = new ParallaxAdapter(ParallaxWallpaperFragment.this, displayList);
        recyclerView.setAdapter(adapter);
    }

    /** The colour-sync checkbox: whether the home colours follow the wallpaper. */
    public static void onSwitchToggled(ParallaxWallpaperFragment fragment, CompoundButton button, boolean checked) {
        // Saving the value also fires the preference listener registered in onCreateView.
        ColorMath.putBoolean(fragment.context, "wallpaper_color_sync", checked);
    }

    /**
     * These static methods take the fragment as an argument and run the same steps as the instance
     * code, so code outside the fragment can reach its private members. This one repeats the
     * response handling from fetchWallpapers.
     */
    public static void onWallpapersLoaded(ParallaxWallpaperFragment fragment, JSONObject response) {
        if (fragment.isAdded() && fragment.getContext() != null) {
            try {
                if (response.has("success") && response.getBoolean("success")) {
                    fragment.parseWallpapers(response.getJSONArray("data"));
                } else if (response.has("data")) {
                    fragment.parseWallpapers(response.getJSONArray("data"));
                } else {
                    fragment.showError();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                fragment.showError();
            }
        }
    }

    public static void onWallpapersError(ParallaxWallpaperFragment fragment, VolleyError error) {
        if (fragment.isAdded() && fragment.getContext() != null) {
            fragment.showError();
        }
    }

    public static void onPreferenceChanged(ParallaxWallpaperFragment fragment, SharedPreferences prefs, String key) {
        if ("wallpaper_color_sync".equals(key)) {
            boolean currentState = prefs.getBoolean(key, true);
            if (fragment.checkboxSyncColor.isChecked() != currentState) {
                fragment.checkboxSyncColor.setChecked(currentState);
            }
        }
    }

    public static Context contextOf(ParallaxWallpaperFragment fragment) {
        return fragment.context;
    }

    public static boolean isWallpaperUnlocked(ParallaxWallpaperFragment fragment, ParallaxWallpaper item) {
        return fragment.isUnlocked(item);
    }

    public static void handleWallpaperClick(ParallaxWallpaperFragment fragment, ParallaxWallpaper item) {
        fragment.onWallpaperClicked(item);
    }

    /**
     * This runs the same steps as a tag's click listener in setupCategories.
     */
    public static void onCategoryClicked(ParallaxWallpaperFragment fragment, String cat, View view) {
        fragment.currentCategory = cat;
        fragment.updateCategoryStyles();
        fragment.filterList(cat);
    }

    /**
     * An item is unlocked if it is free, if the user is a prime user, or if WallpaperPickUtils has
     * recorded an unlock for it under "parallax" and its id, checked in that order.
     */
    private boolean isUnlocked(ParallaxWallpaper item) {
        if (!item.paid)
            return true;
        if (OrbitUtils.isPrimeUser(context))
            return true;
        return WallpaperPickUtils.isIconUnlocked(context, "parallax", item.id);
    }

    private void onWallpaperClicked(ParallaxWallpaper item) {
        // A locked item still opens the preview when hasPicksRemaining is true. Only without that
        // access is the prime dialog shown and navigation stopped.
        if (!isUnlocked(item)) {
            if (!WallpaperPickUtils.hasPicksRemaining(context)) {
                WallpaperPickUtils.logPickBlocked(context, "parallax");
                OrbitUtils.showPrimeDialog(context, R.string.unlock_all_wallpapers);
                return;
            }
        }

        // The thumbnail, or the original URL when the thumbnail is empty, is saved as
        // "last_parallax_thumb" before the preview starts, so onResume can read it after
        // returning.
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_UNLOCK, Context.MODE_PRIVATE);
        String previewFilterThumb = item.thumbUrl;
        if (previewFilterThumb == null || previewFilterThumb.isEmpty()) {
            previewFilterThumb = item.originalUrl;
        }
        prefs.edit().putString("last_parallax_thumb", previewFilterThumb).apply();

        // The extras carry the item's fields; "thumb" uses the same fallback to the original URL.
        Intent intent = new Intent(context, ParallaxPreviewActivity.class);
        intent.putExtra("id", item.id);
        intent.putExtra("title", item.title);
        intent.putExtra("original", item.originalUrl);
        intent.putExtra("depth", item.depthUrl);
        String thumb = item.thumbUrl;
        if (thumb == null || thumb.isEmpty()) {
            thumb = item.originalUrl;
        }
        intent.putExtra("thumb", thumb);
        intent.putExtra("isPaid", item.paid);
        startActivity(intent);
    }

    private void updateCategoryStyles() {
        // Every child of catLin is a TextView inflated by setupCategories, and a tag is selected
        // only when its text equals currentCategory exactly.
        for (int i = 0; i < catLin.getChildCount(); i++) {
            TextView tv = (TextView) catLin.getChildAt(i);
            tv.setSelected(tv.getText().toString().equals(currentCategory));
        }
    }

    private void showError() {
        // Only the loading and error views change; rows already in the grid stay in place.
        loadingLottie.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // The listener is removed with the context captured in onCreateView, matching where it was
        // registered.
        if (preferenceChangeListener != null) {
            MainActivity.getPrefs(context).unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The checkbox is set to the stored sync preference again, and setChecked is called only
        // when the two differ.
        if (checkboxSyncColor != null) {

            boolean syncEnabled = OrbitUtils.isWallpaperColorSync(context);
            if (checkboxSyncColor.isChecked() != syncEnabled) {
                checkboxSyncColor.setChecked(syncEnabled);
            }
        }

        // Every row is bound again when the fragment returns to the foreground, for example after
        // the preview activity closes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_UNLOCK, Context.MODE_PRIVATE);
        // If this check reports a new unlock, a toast is shown and lastThumbUrl is reloaded from
        // the thumbnail saved in onWallpaperClicked.
        boolean justUnlocked = q4.OrbitUtils.checkParallaxUnlock(context);
        if (justUnlocked) {
            Toast.makeText(context, getString(R.string.wallpaper_unlocked), Toast.LENGTH_SHORT).show();

            boolean currentSync = OrbitUtils.adaptiveIconsOn;
            lastThumbUrl = prefs.getString("last_parallax_thumb", null);
        }
    }

    /**
     * The home overlay is refreshed, then a run of broadcasts goes out: some through helper
     * methods, and three sent directly through LocalBroadcastManager under fixed action names.
     */
    private void applyChangesAll() {
        try {
            // Any exception from refreshing the overlay is swallowed, so the broadcasts below are
            // still sent.
            HomeFragment2.refreshOverlay(context);

        } catch (Exception ignored) {
        }

        app.launcher.recent.OrbitUtils.sendLoadWeatherFullBroadcast(context);
        app.launcher.recent.OrbitUtils.sendLoadTopBottomBroadcast(context);

        app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(context);
        app.launcher.recent.OrbitUtils.sendReloadCategoriesBroadcast(context);
        Intent intent2 = new Intent("widget_apply_change");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
        Intent intent = new Intent("apply_theme_widget_page");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Intent ia2 = new Intent("contacts_broadcast");
        LocalBroadcastManager.getInstance(context).sendBroadcast(ia2);
        app.launcher.recent.OrbitUtils.sendSearchAppsUpdateBroadcast(context);
        app.launcher.recent.OrbitUtils.sendMainActivityChangesBroadcast(context);

    }

}
