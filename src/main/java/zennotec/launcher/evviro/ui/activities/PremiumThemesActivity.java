/*
 * Lists premium themes in a grid with category tabs. onCreate sets up the grid and a single "All"
 * tab, restores the chosen category from saved state or the intent, and sends a themes request
 * tagged "PremiumThemes". PremiumThemesCallback handles both the response and the error. allThemes
 * holds the full list and filteredThemes is the list the adapter shows. filterThemes rebuilds
 * filteredThemes from allThemes and selectedCategory, and collectCategories rebuilds the tab
 * labels from allThemes. onResume marks the currently active theme again.
 */
package zennotec.launcher.evviro.ui.activities;

import zennotec.launcher.evviro.R;

import app.launcher.util.LauncherHelpers;

import app.pulse.controls.OrientationViews;

import app.color2.ClickActionListener;
import app.color2.OrbitUtils;

import app.launcher.premium.PremiumThemeCache;
import app.launcher.premium.ThemeCatalogAdapter;

import app.evviro.callbacks.PremiumThemesCallback;

import app.core.TypedHolder;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.housead.HouseAdsManager;
import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.fragments.LiveWallpaperSpanLookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;

public class PremiumThemesActivity extends AppCompatActivity {

    /**
     * Same URL as PremiumThemeCache uses.
     */
    public static final String THEMES_ENDPOINT = PremiumThemeCache.THEMES_URL;

    public PremiumThemesActivity self;
    public RequestQueue repository;
    public View rootView;
    public RecyclerView gridView, featuredList;
    public ProgressBar progressBar;
    public TextView emptyText;
    public ThemeCatalogAdapter adapter;
    public LinearLayout categoryContainer;
    /**
     * Tab labels, always starting with "All"; categoryViews holds the matching tab views in the
     * same order.
     */
    public final ArrayList categories = new ArrayList();
    public final ArrayList categoryViews = new ArrayList();
    /**
     * filterThemes matches this case-insensitively, except "All", which must match exactly to show
     * everything.
     */
    public String selectedCategory = "All";
    public final ArrayList allThemes = new ArrayList();
    /**
     * This same list instance is handed to the adapter, so filterThemes clears and refills it
     * instead of replacing it.
     */
    public final ArrayList filteredThemes = new ArrayList();



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);


        self = this;
        setContentView(R.layout.activity_premium_themes);


        if (getSupportActionBar() != null) getSupportActionBar().hide();

        repository = LauncherHelpers.startRequestQueue(this);
        rootView = findViewById(R.id.rootView);
        gridView = findViewById(R.id.gridView);
        featuredList = findViewById(R.id.featuredList);
        progressBar = findViewById(R.id.progressBar);
        emptyText = findViewById(R.id.emptyText);
        categoryContainer = findViewById(R.id.categoryContainer);

        String title = getString(R.string.hamburger_premiium_themes);
        OrientationViews.setToolbarTitle(this, title, null);

        int columns = getResources().getInteger(R.integer.orbit_hub_grid_columns);
        GridLayoutManager lm = new GridLayoutManager(this, columns);

        adapter = new ThemeCatalogAdapter(self, filteredThemes, OrbitUtils.websiteUrl, this);
        // Span size lookup for the grid
        lm.setSpanSizeLookup(new LiveWallpaperSpanLookup(this, columns, 1));
        gridView.setLayoutManager(lm);
        gridView.setAdapter(adapter);

        featuredList.setVisibility(View.GONE);

        // Load house ads
        if (!OrbitUtils.isTopWidgetAllowed(this)) {
            // House ads load only when isTopWidgetAllowed is false.
            HouseAdsManager.getInstance(this).loadAds(new TypedHolder(18, this));
        }

        OrientationViews.applyInsetsListener(this.rootView);

        // Restore the selected category
        String extra;
        // Saved state wins over the intent extra, and "All" is used when neither has a value. Only
        // "All" exists as a tab at this point, so a restored category other than "All" leaves
        // every tab unselected.
        boolean osState = savedInstanceState != null;
        if (osState) {
            extra = savedInstanceState.getString("premium_category", "All");
        } else {
            extra = getIntent().getStringExtra("premium_category");
        }
        selectedCategory = extra != null ? extra : "All";
        // Setup static tabs
        categories.add("All");
        buildCategoryTabs();

        // Initial UI state
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);

        // Fetch themes
        try {
            JSONObject boldColV = new JSONObject();
            // Request body with the single myval field; the tag lets onDestroy cancel the request.
            boldColV.put("myval", "API_KEY_PLACEHOLDER");
            JsonObjectRequest booleanVal = new JsonObjectRequest(
                    THEMES_ENDPOINT,
                    boldColV,
                    new PremiumThemesCallback(this),
                    new PremiumThemesCallback(this)
            );
            booleanVal.setTag("PremiumThemes");

            repository.add(booleanVal);
        } catch (Exception e) {
            // If building the request fails, the grid shows only the built-in default theme.
            progressBar.setVisibility(View.GONE);
            Log.e("PremiumThemes", "Request error: " + e.getMessage());

            // Fallback: show at least default theme
            allThemes.clear();
            allThemes.add(createDefaultTheme());
            filterThemes();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancel the pending themes request
        if (repository != null) {
            // cancelAll compares each request's tag by identity; the tag set in onCreate is this
            // same interned string literal.
            repository.cancelAll("PremiumThemes");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adapter != null) {
            ThemeManager tm = ThemeManager.getInstance(self);
            String activeId = tm.loadPremiumThemeId();
            // A stored id of "default" becomes null as the active id; refresh redraws with the
            // current value each time the screen comes back.
            adapter.activeThemeId = "default".equals(activeId) ? null : activeId;
            adapter.refresh();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saved so that recreation reopens the same tab.
        outState.putString("premium_category", selectedCategory);
        super.onSaveInstanceState(outState);
    }

    /**
     * Rebuilds every tab from categories. A tab is selected only on an exact, case-sensitive label
     * match, unlike the case-insensitive filtering. Each tab passes its label to
     * ClickActionListener code 6.
     */
    public final void buildCategoryTabs() {
        // Inflate each item from tab_item.xml
        categoryContainer.removeAllViews();
        categoryViews.clear();
        for (String cat : (ArrayList<String>) this.categories) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.tab_item, categoryContainer, false);
            tab.setText(cat);
            tab.setTypeface(OrbitUtils.getAppTypeface(self));
            tab.setSelected(cat.equals(selectedCategory));
            tab.setOnClickListener(new ClickActionListener(this, 6, cat));
            categoryContainer.addView(tab);
            categoryViews.add(tab);
        }
    }

    /**
     * Keeps distinct non-empty categories, drops any case of "All" and sorts the rest in natural
     * string order, with "All" placed first. For example, Neon, abstract, Dark and Neon become
     * All, Dark, Neon, abstract, because uppercase letters sort before lowercase. Names that
     * differ only in case stay as separate tabs.
     */
    public final void collectCategories() {
        HashSet catSet = new HashSet();
        for (OrbitServerTheme t : (ArrayList<OrbitServerTheme>) allThemes) {
            String cat = t.getCategory();
            if (cat != null && !cat.isEmpty() && !"All".equalsIgnoreCase(cat)) {
                catSet.add(cat);
            }
        }
        categories.clear();
        categories.add("All");
        ArrayList sorted = new ArrayList(catSet);
        Collections.sort(sorted);
        categories.addAll(sorted);
    }

    /**
     * Example: with "dark" selected, a theme in "Dark" matches. A theme with a null category
     * appears only under "All". An empty result hides the grid and shows "No <category> themes
     * available".
     */
    public final void filterThemes() {
        filteredThemes.clear();
        if (selectedCategory.equals("All")) {
            filteredThemes.addAll(allThemes);
        } else {
            for (OrbitServerTheme t : (ArrayList<OrbitServerTheme>) allThemes) {
                if (selectedCategory.equalsIgnoreCase(t.getCategory())) {
                    filteredThemes.add(t);
                }
            }
        }
        adapter.themes = filteredThemes;
        adapter.refresh();
        if (filteredThemes.isEmpty()) {
            String msg = "No " + selectedCategory + " themes available";
            emptyText.setText(msg);
            emptyText.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fallback entry. It looks the drawable up by name and uses the compiled id if the lookup
     * returns 0, then exposes the thumbnail as an android.resource URI. Its "All" category is
     * skipped by collectCategories.
     */
    public final OrbitServerTheme createDefaultTheme() {
        OrbitServerTheme defaultTheme = new OrbitServerTheme();
        defaultTheme.setId("default_theme");
        defaultTheme.setName("Default Theme");
        defaultTheme.setPrice("free");
        defaultTheme.setCategory("All");
        int resId = getResources().getIdentifier("theme_def", "drawable", getPackageName());
        if (resId == 0) resId = R.drawable.theme_def;
        defaultTheme.setThumbPath("android.resource://" + getPackageName() + "/" + resId);
        return defaultTheme;
    }
}
