/*
 * Lists theme collections as a row of selectable chips above a grid of theme cards, and shows the
 * chosen collection's themes in that grid. onCreate picks the starting collection from the intent,
 * then from saved state or preferences, and hands it to rebuildCollectionBar and showCollection.
 * showCollection is the single place that resolves an id, stores it in selectedCollection and
 * preferences, and rebuilds the header and grid. onResume repeats both calls. The favourites
 * collection is offered only while the favourites store is non-empty, and it appends premium
 * server themes after its tone-theme cards.
 */
package zennotec.launcher.evviro.ui.activities;

import app.home.LayoutChangeListener;
import app.home.ViewClickListener;

import app.core.AppDataHandler;

import app.launcher.util.LauncherHelpers;

import app.pulse.controls.OrientationViews;

import app.orbit.themes.ColorTheme;
import app.orbit.themes.ThemePreviewHelper;
import app.orbit.themes.ThemeRegistry;

import app.color2.ClickActionListener;
import app.color2.OrbitUtils;

import app.launcher.premium.PremiumThemeHelper;

import app.evviro.callbacks.ThemesScrollTask;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.themes.tone.ToneThemeTileView;


import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ThemesActivity extends AppCompatActivity {

    /**
     * Parallel to COLLECTION_TITLE_IDS and COLLECTION_HEADER_IDS: the ten entries must stay in the
     * same order, because collectionIndex results index all three arrays.
     */
    public static final String[] THEME_COLLECTION_IDS = {
            "night", "dawn", "day", "synthwave", "pixel",
            "graffiti", "precision", "orrery", "letterpress", "comic"
    };

    /**
     * Only the first three collection ids have a type here; themesForCollection and
     * defaultCollection treat every index at or past this length as a family name instead.
     */
    public static final int[] COLLECTION_TYPES = {0, 1, 2};

    public static final int[] COLLECTION_TITLE_IDS = {
            R.string.themes_collection_night_title,
            R.string.themes_collection_dawn_title,
            R.string.themes_collection_day_title,
            R.string.themes_collection_synthwave_title,
            R.string.themes_collection_pixel_title,
            R.string.themes_collection_graffiti_title,
            R.string.themes_collection_precision_title,
            R.string.themes_collection_orrery_title,
            R.string.themes_collection_letterpress_title,
            R.string.themes_collection_comic_title
    };

    public static final int[] COLLECTION_HEADER_IDS = {
            R.string.themes_collection_night_header,
            R.string.themes_collection_dawn_header,
            R.string.themes_collection_day_header,
            R.string.themes_collection_synthwave_header,
            R.string.themes_collection_pixel_header,
            R.string.themes_collection_graffiti_header,
            R.string.themes_collection_precision_header,
            R.string.themes_collection_orrery_header,
            R.string.themes_collection_letterpress_header,
            R.string.themes_collection_comic_header
    };

    private static final String EXTRA_COLLECTION = "theme_collection";
    private static final String KEY_COLLECTION_ID = "theme_collection_id";
    private static final String PREFS_COLLECTION_ID = "themes_last_collection_id";
    /**
     * An older int-indexed preference, read only when the string key below is absent.
     */
    private static final String PREFS_LEGACY_COLLECTION = "themes_last_collection";
    private static final String FAVOURITES_COLLECTION_ID = "favourites";

    public LinearLayout collectionBar;
    public HorizontalScrollView collectionScroller;
    public ScrollView scrollView;
    public GridLayout themeGrid;
    public TextView headerText;
    public AppDataHandler favouritesStore;
    /**
     * Current collection id; it is written back to preferences by showCollection and to the
     * instance state by onSaveInstanceState.
     */
    public String selectedCollection;

    /** Collection index for {@code theme_collection_id}, or -1 for favourites/unknown. */
    public static int collectionIndex(String collectionId) {
        // Linear scan with equals, so a null id matches nothing and yields -1.
        for (int i = 0; i < THEME_COLLECTION_IDS.length; i++) {
            if (THEME_COLLECTION_IDS[i].equals(collectionId))
                return i;
        }
        return -1;
    }

    public static Intent createIntent(Context ctx, String collectionId) {
        Intent next = new Intent(ctx, ThemesActivity.class);
        // Read back in onCreate only on a fresh start; on recreation the saved bundle wins.
        next.putExtra(EXTRA_COLLECTION, collectionId);
        return next;
    }

    public static List themesForCollection(String collectionId) {
        // Indices 0 to 2 map through COLLECTION_TYPES: type 0 gives CORE_DARK_THEMES, 1 gives
        // LIGHT_THEMES and 2 gives INK_THEMES. For example "dawn" is index 1, which is type 1, so
        // it gives LIGHT_THEMES. Later ids such as "pixel" (index 4) go to getThemesByFamily with
        // the id itself.
        int index = collectionIndex(collectionId);
        if (index < 0)
            return Collections.emptyList();
        return index < COLLECTION_TYPES.length
                ? Collections.unmodifiableList(Arrays.asList(
                        COLLECTION_TYPES[index] == 2
                                ? ThemeRegistry.INK_THEMES
                                : COLLECTION_TYPES[index] == 1
                                        ? ThemeRegistry.LIGHT_THEMES
                                        : ThemeRegistry.CORE_DARK_THEMES))
                : ThemeRegistry.getThemesByFamily(collectionId);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);
        int savedCollection = -1;
        String savedCollectionId = null;

        setContentView(R.layout.activity_orbit_themes);
        OrientationViews.applyInsetsListener(findViewById(R.id.themes_root));
        OrientationViews.setToolbarTitle(this, getString(R.string.menu_themes), null);

        collectionBar = findViewById(R.id.theme_collection_bar);
        collectionScroller = findViewById(R.id.theme_collection_scroller);
        scrollView = findViewById(R.id.theme_collection_scroll_view);
        themeGrid = findViewById(R.id.theme_grid);
        headerText = findViewById(R.id.theme_collection_header);

        favouritesStore = new AppDataHandler(this);
        headerText.setTypeface(OrbitUtils.getAppTypeface(this));

        TextView descriptionText = findViewById(R.id.theme_collection_description);
        descriptionText.setTypeface(OrbitUtils.getAppTypeface(this));

        // The intent extra counts only when the activity is not being restored, so a recreated
        // screen keeps the user's later choice.
        if (savedInstanceState == null) {
            Intent startIntent = getIntent();
            savedCollectionId = startIntent.getStringExtra(EXTRA_COLLECTION);
        }

        if (savedCollectionId == null) {
            if (savedInstanceState == null) {
                SharedPreferences prefs = getPreferences(MODE_PRIVATE);
                // Legacy int mapping: 0 to 2 become the matching ids, 4, 5 and 6 become
                // "precision", "orrery" and "letterpress", and anything else (including 3 and the
                // -1 default) becomes defaultCollection(). That fallback is computed even when the
                // string preference exists.
                savedCollection = prefs.getInt(PREFS_LEGACY_COLLECTION, -1);
                savedCollectionId = prefs.getString(PREFS_COLLECTION_ID,
                        savedCollection >= 0 && savedCollection < COLLECTION_TYPES.length
                                ? THEME_COLLECTION_IDS[savedCollection]
                                : savedCollection == 4
                                        ? "precision"
                                        : savedCollection == 5 ? "orrery" : savedCollection == 6 ? "letterpress" : defaultCollection());
            } else {
                savedCollectionId = savedInstanceState.getString(KEY_COLLECTION_ID, defaultCollection());
            }
        }
        // The id may still be unknown here; showCollection replaces an unknown id with the default
        // before using it.
        selectedCollection = savedCollectionId;

        rebuildCollectionBar();
        showCollection(selectedCollection);

        themeGrid.addOnLayoutChangeListener(new LayoutChangeListener(3, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the bar and grid are built twice on first start,
        // and favourite and active-theme state is re-read on each return.
        if (themeGrid != null) {
            rebuildCollectionBar();
            showCollection(selectedCollection);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_COLLECTION_ID, selectedCollection);
        super.onSaveInstanceState(outState);
    }

    public final String defaultCollection() {
        // A custom active style is returned as the collection id unchanged. Otherwise the first
        // collection whose type equals the current tone is used, falling back to index 0
        // ("night"). For example, tone 2 matches index 2, which is "day".
        String currentTheme = ThemePreviewHelper.getActiveThemeStyle(this);
        if (ThemePreviewHelper.isCustomStyle(currentTheme))
            return currentTheme;

        int index = -1;

        for (int i = 0; i < COLLECTION_TYPES.length; i++) {
            if (COLLECTION_TYPES[i] == OrbitUtils.getOrbitTone(this)) {
                index = i;
                break;
            }
        }

        if (index < 0)
            index = 0;

        return THEME_COLLECTION_IDS[index];
    }

    public final void addCollectionTile(int titleId, String collectionId) {
        int tilePadding = getResources().getDimensionPixelSize(R.dimen.home_menu_list_footer_padding);
        int tileGap = getResources().getDimensionPixelSize(R.dimen.favourite_theme_button_inset_top);
        TextView tile = new TextView(this);

        // The tag is what showCollection compares against to mark the selected chip.
        tile.setTag(collectionId);
        tile.setText(titleId);
        tile.setTypeface(OrbitUtils.getAppTypeface(this));
        tile.setBackgroundResource(R.drawable.color2_selectable_chip);
        tile.setTextColor(ContextCompat.getColorStateList(this, R.color.color2_chip_text));
        tile.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.color2_button_text_size));
        tile.setGravity(Gravity.CENTER);
        tile.setSingleLine(true);
        tile.setPaddingRelative(tilePadding, tileGap, tilePadding, tileGap);
        tile.setMinHeight(getResources().getDimensionPixelSize(R.dimen.app_lock_header_icon_size));
        tile.setFocusable(true);
        tile.setSelected(collectionId.equals(selectedCollection));
        tile.setOnClickListener(new ClickActionListener(this, 12, collectionId));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only an end margin, so chips are spaced in reading direction without a leading gap.
        lp.setMarginEnd(tileGap);
        collectionBar.addView(tile, lp);
    }

    public final void updateFavouriteButton(ImageButton button, ColorTheme theme) {
        Set<String> noFavourites = Collections.emptySet();
        // Favourites are stored as a string set under "ids" and matched on theme.name. A missing
        // key reads as the empty set, so nothing is starred.
        boolean favourite = ((SharedPreferences) favouritesStore.target)
                .getStringSet("ids", noFavourites).contains(theme.name);
        button.setSelected(favourite);
        button.setImageResource(favourite
                ? R.drawable.ic_star_custom
                : R.drawable.ic_star_border_custom);
        button.setImageTintList(ContextCompat.getColorStateList(this,
                favourite ? R.color.color2_mode_toggle_text : R.color.color2_button_text));
        button.setContentDescription(getString(
                favourite ? R.string.theme_unfavourite_action : R.string.theme_favourite_action,
                theme.label));
    }

    public final void rebuildCollectionBar() {
        collectionBar.removeAllViews();
        // The favourites chip goes first and only while favourites exist; showCollection applies
        // the same condition, so the chip and the collection appear together.
        if (!favouritesStore.isEmpty())
            addCollectionTile(R.string.themes_collection_favourites_title,
                    FAVOURITES_COLLECTION_ID);
        for (int i = 0; i < THEME_COLLECTION_IDS.length; i++) {
            String collectionId = THEME_COLLECTION_IDS[i];
            addCollectionTile(COLLECTION_TITLE_IDS[i], collectionId);
        }
    }

    public final void showCollection(String collectionId) {
        // Favourites are valid only while the store is non-empty; an empty store makes
        // "favourites" resolve to -1 and fall back to the default like any unknown id.
        boolean favourites = FAVOURITES_COLLECTION_ID.equals(collectionId)
                && !favouritesStore.isEmpty();
        int collection = collectionIndex(collectionId);
        if (!favourites && collection < 0) {
            collectionId = defaultCollection();
            collection = collectionIndex(collectionId);
        }
        selectedCollection = collectionId;
        // The resolved id is stored, not the requested one, so a bad id is not persisted.
        getPreferences(MODE_PRIVATE).edit().putString(PREFS_COLLECTION_ID, collectionId).apply();

        for (int i = 0; i < collectionBar.getChildCount(); i++) {
            View child = collectionBar.getChildAt(i);
            child.setSelected(collectionId.equals(child.getTag()));
        }

        // The collection index must be non-negative here, which holds whenever the id is one of
        // THEME_COLLECTION_IDS.
        headerText.setText(favourites
                ? R.string.themes_collection_favourites_header
                : COLLECTION_HEADER_IDS[collection]);

        List themes = favourites
                ? favouritesStore.getFavouriteThemes()
                : themesForCollection(collectionId);

        themeGrid.removeAllViews();
        boolean canUseTopWidget = OrbitUtils.isTopWidgetAllowed(this);
        // Without the top widget, featured themes are moved ahead in two stable passes: [A, B*, C,
        // D*] becomes [B*, D*, A, C].
        if (!canUseTopWidget) {
            List featuredThemes = new ArrayList(themes.size());
            for (int i = 0; i < themes.size(); i++) {
                ColorTheme theme = (ColorTheme) themes.get(i);
                if (ThemeRegistry.isFeatured(theme.name))
                    featuredThemes.add(theme);
            }
            for (int i = 0; i < themes.size(); i++) {
                ColorTheme theme = (ColorTheme) themes.get(i);
                if (!ThemeRegistry.isFeatured(theme.name))
                    featuredThemes.add(theme);
            }
            themes = featuredThemes;
        }
        int columns = getResources().getInteger(R.integer.premium_collection_grid_columns);
        themeGrid.setColumnCount(columns);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.widget_preview_container_padding);
        int gap = getResources().getDimensionPixelSize(R.dimen.color_swatch_size) / 2;
        // Before the grid's first layout its width is 0, so the screen width minus both side
        // paddings is used instead. For example, 1080 px with no padding and 2 columns gives 540
        // px per cell, and each card is that minus two gaps.
        int cardWidth = (themeGrid.getWidth() > 0
                ? themeGrid.getWidth()
                : screenWidth - horizontalPadding * 2) / columns;

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < themes.size(); i++) {
            ColorTheme theme = (ColorTheme) themes.get(i);
            View card = inflater.inflate(R.layout.item_tone_theme, themeGrid, false);
            ToneThemeTileView preview = card.findViewById(R.id.theme_preview);
            TextView name = card.findViewById(R.id.theme_name);
            ImageView check = card.findViewById(R.id.theme_check);
            TextView topWidgetText = card.findViewById(R.id.top_widget_theme_badge_text);
            ImageView topWidgetIcon = card.findViewById(R.id.top_widget_theme_badge_icon);
            ImageButton favouriteButton = card.findViewById(R.id.theme_favourite_button);

            updateFavouriteButton(favouriteButton, theme);
            favouriteButton.setOnClickListener(new ViewClickListener(this, favouriteButton, theme, 11));
            preview.setTheme(theme);
            name.setText(theme.label);
            name.setTypeface(OrbitUtils.getAppTypeface(this));
            topWidgetText.setTypeface(OrbitUtils.getAppTypeface(this));
            boolean topWidgetTheme = ThemeRegistry.isFeatured(theme.name);
            // The badge text marks featured themes and the icon marks the rest; both are hidden
            // when the top widget is allowed.
            topWidgetText.setVisibility(
                    !canUseTopWidget && topWidgetTheme ? View.VISIBLE : View.GONE);
            topWidgetIcon.setVisibility(
                    !canUseTopWidget && !topWidgetTheme ? View.VISIBLE : View.GONE);

            boolean active = ThemePreviewHelper.isThemeActive(this, theme);
            preview.setChecked(active);
            check.setVisibility(active ? View.VISIBLE : View.GONE);
            card.setOnClickListener(new ClickActionListener(this, 14, theme));

            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = cardWidth - gap * 2;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.setMargins(gap, gap, gap, gap);
            // Cells fill row by row: with 2 columns, item 5 lands at row 2, column 1.
            lp.rowSpec = GridLayout.spec(i / columns);
            lp.columnSpec = GridLayout.spec(i % columns);
            themeGrid.addView(card, lp);
        }

        if (favourites) {
            // Holds the column count, not an item position; premium cards use it both as the
            // divisor for width and for row/column placement.
            int itemIndex = themeGrid.getColumnCount();
            int widgetGap = getResources().getDimensionPixelSize(R.dimen.color_swatch_size) / 2;
            int itemWidth = themeGrid.getWidth() > 0
                    ? themeGrid.getWidth()
                    : getResources().getDisplayMetrics().widthPixels
                            - getResources().getDimensionPixelSize(R.dimen.widget_preview_container_padding) * 2;
            for (OrbitServerTheme theme : (ArrayList<OrbitServerTheme>) favouritesStore.getPremiumThemes()) {
                View card = getLayoutInflater().inflate(
                        R.layout.item_premium_theme_server, themeGrid, false);
                ((TextView) card.findViewById(R.id.premium_theme_item_name)).setText(theme.getName());
                com.bumptech.glide.Glide.with(this)
                        .load(theme.getFullThumbUrl(OrbitUtils.websiteUrl))
                        .placeholder(R.drawable.app_background_scrim)
                        .error(R.drawable.app_background_scrim)
                        .into((ImageView) card.findViewById(R.id.premium_theme_item_preview));
                card.findViewById(R.id.premium_theme_item_paid_badge)
                        .setVisibility(theme.isPaid() && !OrbitUtils.isTopWidgetAllowed(this)
                                ? View.VISIBLE : View.GONE);
                card.findViewById(R.id.premium_theme_item_test_badge)
                        .setVisibility(theme.isTestMode() ? View.VISIBLE : View.GONE);
                // Marks the card whose id matches the premium theme id saved by ThemeManager.
                card.setSelected(theme.getId().equals(ThemeManager.getInstance(this).loadPremiumThemeId()));
                PremiumThemeHelper.bindPremiumButton(
                        (ImageButton) card.findViewById(R.id.premium_theme_item_button),
                        theme,
                        new ThemesScrollTask(this, 1));
                card.setOnClickListener(new ClickActionListener(
                        this, 13, theme));
                // Placement continues from the current child count, so premium cards follow the
                // tone cards. For example, after 3 tone cards in 2 columns the first premium card
                // goes to row 1, column 1.
                int themeIndex = themeGrid.getChildCount();
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.width = itemWidth / itemIndex - widgetGap * 2;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.setMargins(widgetGap, widgetGap, widgetGap, widgetGap);
                lp.rowSpec = GridLayout.spec(themeIndex / itemIndex);
                lp.columnSpec = GridLayout.spec(themeIndex % itemIndex);
                themeGrid.addView(card, lp);
                OrientationViews.setTypefaceKeepStyle(card, OrbitUtils.getAppTypeface(this));
            }
        }
        // Posted rather than run inline, so it executes on the main thread after this rebuild has
        // returned.
        collectionScroller.post(new ThemesScrollTask(this, 0));
    }
}
