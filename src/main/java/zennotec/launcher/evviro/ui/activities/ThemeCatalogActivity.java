/*
 * Builds a theme store page with a premium row fed from a server catalog, then an optional
 * favourites row and one row per bundled colour-theme collection, plus tilted hero thumbnails, tab
 * chips and a footer. onCreate binds the views, reads the tile sizes and takes the shared cached
 * catalog if it is at most ten minutes old. onResume calls refreshUi, and calls fetchThemes when
 * no catalog is held and no failure is recorded. refreshUi rebuilds every row from scratch through
 * bindPremiumCard and addSection, which share the tile, header and layout-parameter helpers.
 * fetchThemes either takes the cache and refreshes, or queues a Volley request on a lazily created
 * shared queue and hands the result to callback objects.
 */
package zennotec.launcher.evviro.ui.activities;

import app.home.LayoutChangeListener;
import app.home.ViewClickListener;

import app.core.AppDataHandler;
import app.core.NotificationParams;

import app.launcher.util.LauncherHelpers;

import app.pulse.controls.OrientationViews;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.themes.tone.ToneThemeTileView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import app.launcher.premium.PremiumThemeCache;
import app.launcher.premium.PremiumThemeHelper;
import app.launcher.premium.ThemeCatalogCallback;

import app.orbit.themes.ColorTheme;
import app.orbit.themes.ThemePreviewHelper;
import app.orbit.themes.ThemeRegistry;

import app.color2.ClickActionListener;
import app.color2.OrbitUtils;

import app.icon.RunnableClickListener;

import app.evviro.callbacks.ThemeCatalogClickListener;
import app.evviro.callbacks.ThemeCatalogTask;
import app.evviro.callbacks.UiTaskRunnable;

import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;

public class ThemeCatalogActivity extends AppCompatActivity {

    public static final int NO_FLAGS = 0;

    public View contentRoot;
    public ScrollView scrollView;
    public LinearLayout sectionContainer;
    public LinearLayout rowContainer;
    public FrameLayout heroLayout;
    /**
     * Inflated once and kept across refreshUi calls; it is detached by rowContainer.removeAllViews
     * and then re-added as the first row.
     */
    public View premiumView;
    /**
     * Hidden whenever top widgets are allowed.
     */
    public View footerView;

    public LayoutInflater inflater;
    /**
     * Holds the favourites; its target is read as SharedPreferences for the favourite id set, and
     * it also supplies the saved premium themes.
     */
    public AppDataHandler themeStore;

    // one row per visible section, keyed by "premium", "favourites" or a collection id,
    // in on-screen order
    public final LinkedHashMap rowViews = new LinkedHashMap<>();

    /**
     * Tile sizes in pixels, read once in onCreate; they set the tile layout params, hero tile
     * size, skeleton height and hero spread.
     */
    public int tileWidth;
    public int tileMargin;
    public int tileHeight;

    /**
     * Premium catalog of OrbitServerTheme entries, or null until loaded; bindPremiumCard chooses
     * real tiles, an error box or skeletons by whether this is null and by loadFailed.
     */
    public List themes;
    /**
     * Re-entry guard for fetchThemes; the cache path in fetchThemes sets it back to false.
     */
    public boolean loading;
    /**
     * Selects the error box in bindPremiumCard and stops onResume from fetching again; fetchThemes
     * clears it when a load starts.
     */
    public boolean loadFailed;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_theme_catalog);
        contentRoot = findViewById(R.id.contentRoot);
        OrientationViews.applyInsetsListener(contentRoot);
        scrollView = findViewById(R.id.scrollView);
        sectionContainer = findViewById(R.id.sectionContainer);
        rowContainer = findViewById(R.id.rowContainer);
        heroLayout = findViewById(R.id.heroLayout);
        footerView = findViewById(R.id.footerView);

        inflater = LayoutInflater.from(this);
        themeStore = new AppDataHandler(this);
        tileWidth = getResources().getDimensionPixelSize(R.dimen.theme_store_tile_width);
        tileMargin = getResources().getDimensionPixelSize(R.dimen.theme_store_tile_margin);
        tileHeight = getResources().getDimensionPixelSize(R.dimen.theme_store_tile_height);

        (findViewById(R.id.previousMenuIcon)).setOnClickListener(new ThemeCatalogClickListener(this, 0));
        // refreshUi can only spread the hero images once heroLayout has a width, so this listener
        // is registered on the container's layout changes.
        heroLayout.addOnLayoutChangeListener(new LayoutChangeListener(2, this));

        // reuse the cached catalog if it is at most ten minutes old
        themes = (PremiumThemeCache.cachedThemes != null && System.currentTimeMillis() - PremiumThemeCache.cacheTime <= 600000L) ? PremiumThemeCache.cachedThemes : null;
    }

    /**
     * refreshUi runs first, so skeletons or the cached catalog appear before any network request
     * starts.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // After a failed load, loadFailed stays true, so coming back to the activity shows the
        // error box again and does not refetch.
        refreshUi();
        // fetch only while nothing is loaded and no earlier attempt has failed
        if (themes == null && !loadFailed) {
            fetchThemes();
        }
    }

    // Builds the whole page: header, hero images, section rows, tab chips and footer.
    public final void refreshUi() {
        // This flag switches the header text, hero label colour, badges, featured-first ordering,
        // tile descriptions and footer visibility.
        boolean topWidgetAllowed = OrbitUtils.isTopWidgetAllowed(this);

        // total number of themes over all collections
        String[] collectionIds = ThemesActivity.THEME_COLLECTION_IDS;
        int themeCount = 0;
        // Reads exactly the first ten collection ids; an id array shorter than ten throws
        // ArrayIndexOutOfBoundsException, and entries past ten are ignored.
        for (int i = 0; i < 10; i++) {
            themeCount += ThemesActivity.themesForCollection(collectionIds[i]).size();
        }
        // With top widgets allowed the description is fixed; otherwise it embeds the theme count
        // summed above.
        OrientationViews.setToolbarTitle(this, getString(R.string.catalog_title),
                topWidgetAllowed ? getString(R.string.catalog_desc) : getString(R.string.catalog_desc_app, themeCount));

        TextView heroLabel = findViewById(R.id.heroLabel);
        heroLabel.setTextColor(getColor(topWidgetAllowed ? R.color.orbitHighlightColor : R.color.textColorTertiary));
        TextView heroSubtitle = findViewById(R.id.heroSubtitle);
        heroSubtitle.setText(getString(R.string.catalog_hero_subtitle, themeCount));

        // three tilted thumbnails: the first fetched premium themes if available,
        // otherwise the bundled images
        heroLayout.removeAllViews();
        // Parallel arrays for the left, right and centre tiles. The centre tile is added last, so
        // the FrameLayout draws it over the two side tiles.
        int[] heroRes = {R.drawable.loaderl, R.drawable.loaderr, R.drawable.loaderc};
        int[] heroTilt = {-1, 1, 0};
        for (int i = 0; i < heroRes.length; i++) {     // l, r, c
            RoundedImageView tile = new RoundedImageView(this);
            tile.setCornerRadius(getResources().getDimension(R.dimen.theme_store_rounded_corner_radius));
            tile.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The tag stores the tilt (-1, 1 or 0), which positionHeroImages multiplies by its
            // shift. The side tiles are rotated -7 and +7 degrees and scaled to 0.9.
            tile.setTag(heroTilt[i]);
            tile.setRotation(heroTilt[i] * 7f);
            tile.setScaleX(heroTilt[i] == 0 ? 1f : 0.9f);
            tile.setScaleY(heroTilt[i] == 0 ? 1f : 0.9f);
            // Holds either an Integer drawable id or a String URL, and Glide loads either. For
            // example, with two fetched themes, tiles 0 and 1 get URLs and the centre tile keeps
            // loaderc.
            Object thumb = heroRes[i];
            if (themes != null && themes.size() > i) {
                String url = ((OrbitServerTheme) themes.get(i)).getFullThumbUrl(OrbitUtils.websiteUrl);
                if (url != null) {
                    thumb = url;
                }
            }
            // The bundled drawable also serves as the placeholder and the error image, so a failed
            // download still shows a thumbnail.
            Glide.with(this).load(thumb).placeholder(heroRes[i]).error(heroRes[i]).into(tile);
            heroLayout.addView(tile, new FrameLayout.LayoutParams(tileWidth, tileHeight, Gravity.CENTER_HORIZONTAL));
        }
        // Before the first layout the width is 0, so the sideways spread is skipped here.
        if (heroLayout.getWidth() > 0) {
            positionHeroImages(heroLayout.getWidth());
        }

        // Both are cleared so repeated refreshUi calls do not stack duplicate rows; rowViews order
        // later drives the chip order.
        rowContainer.removeAllViews();
        rowViews.clear();

        // --- Premium — always first ---
        if (premiumView == null) {
            premiumView = inflater.inflate(R.layout.section_theme_store, rowContainer, false);
        }
        rowContainer.addView(premiumView);
        // Insertion order in the LinkedHashMap keeps premium as the first chip.
        rowViews.put("premium", premiumView);
        bindPremiumCard();

        // --- Favourites — only when something is saved ---
        if (!themeStore.isEmpty()) {
            // The favourites row is added only when the store holds something, and it comes before
            // the collection rows.
            addSection("favourites", themeStore.getFavouriteThemes());
        }
        // --- One row per theme collection ---
        for (int i = 0; i < 10; i++) {
            String page = collectionIds[i];
            addSection(page, ThemesActivity.themesForCollection(page));
        }

        // --- Tab row: one chip per row, in the same order as the rows ---
        sectionContainer.removeAllViews();
        // One chip per entry in rowViews, in the order the rows were added.
        for (Object page : rowViews.keySet()) {
            String pageId = (String) page;
            TextView chip = (TextView) inflater.inflate(R.layout.item_tab_strip_view, sectionContainer, false);
            // Any id for which collectionIndex is negative, other than "premium", gets the
            // uncategorized title.
            int chipIdx = ThemesActivity.collectionIndex(pageId);
            chip.setText("premium".equals(pageId) ? getString(R.string.orbit_premium_themes)
                    : getString(chipIdx < 0 ? R.string.orbit_uncategorized_title : ThemesActivity.COLLECTION_TITLE_IDS[chipIdx]));
            chip.setOnClickListener(new ClickActionListener(this, 10, pageId));
            sectionContainer.addView(chip);
        }

        // --- Footer: count of themes that are not featured ---
        footerView.setVisibility(topWidgetAllowed ? View.GONE : View.VISIBLE);
        TextView footerTitle = findViewById(R.id.footerTitle);
        // Counts themes that are not featured across the ten collections; for example, two
        // collections of 5 themes with 2 featured in each give 6.
        int freeCount = 0;
        for (int i = 0; i < 10; i++) {
            for (ColorTheme t : (List<ColorTheme>) ThemesActivity.themesForCollection(collectionIds[i])) {
                if (!ThemeRegistry.isFeatured(t.name)) {
                    freeCount++;
                }
            }
        }
        footerTitle.setText(getString(R.string.orbit_theme_store_footer, freeCount));

        // The typeface is applied to the whole tree last, so rows and chips inflated above get it
        // too.
        OrientationViews.setTypefaceKeepStyle(contentRoot, OrbitUtils.getAppTypeface(this));
    }

    /**
     * Adds one row titled from the collection tables, falling back to the uncategorized strings
     * for a negative index, and fills it with up to eight colour-theme tiles plus an overflow
     * tile.
     */
    public final void addSection(final String pageId, final List sectionThemes) {
        int collIdx = ThemesActivity.collectionIndex(pageId);
        String title = getString(collIdx < 0 ? R.string.orbit_uncategorized_title : ThemesActivity.COLLECTION_TITLE_IDS[collIdx]);
        String desc = getString(collIdx < 0 ? R.string.orbit_uncategorized_desc : ThemesActivity.COLLECTION_HEADER_IDS[collIdx]);
        // Unlike premiumView, a new row view is inflated on every call.
        final View section = inflater.inflate(R.layout.section_theme_store, rowContainer, false);
        ((TextView) section.findViewById(R.id.sectionTitle)).setText(title);
        ((TextView) section.findViewById(R.id.sectionDesc)).setText(desc);
        rowContainer.addView(section);
        rowViews.put(pageId, section);

        // the favourites row also counts the saved premium themes
        Runnable showAll = new UiTaskRunnable(this, 4, pageId);
        // For favourites, saved premium themes add to the count; for example, 5 favourite colour
        // themes and 4 premium themes give 9.
        int shown = sectionThemes.size() + ("favourites".equals(pageId) ? themeStore.getPremiumThemes().size() : 0);
        bindHeader(section, getString(R.string.orbit_show_all_themes, shown), showAll);

        LinearLayout tileContainer = section.findViewById(R.id.tileContainer);

        boolean topWidgetAllowed = OrbitUtils.isTopWidgetAllowed(this);
        // Paid markers are shown only when top widgets are not allowed.
        boolean showPaid = !topWidgetAllowed;

        // featured themes lead the row unless top widgets are allowed
        List sorted = new ArrayList<>(sectionThemes.size());
        // A stable two-pass partition puts featured themes first and keeps the input order within
        // each group. For example, [A, B(featured), C] becomes [B, A, C].
        if (!topWidgetAllowed) {
            for (Object t : sectionThemes) {
                if (ThemeRegistry.isFeatured(((ColorTheme) t).name)) {
                    sorted.add((ColorTheme) t);
                }
            }
            for (Object t : sectionThemes) {
                if (!ThemeRegistry.isFeatured(((ColorTheme) t).name)) {
                    sorted.add((ColorTheme) t);
                }
            }
        } else {
            sorted.addAll(sectionThemes);
        }
        // lift the applied theme to the front when it sits past the 8 shown
        for (int i = 8; i < sorted.size(); i++) {
            if (ThemePreviewHelper.isThemeActive(this, (ColorTheme) sorted.get(i))) {
                sorted.add(0, (ColorTheme) sorted.remove(i));
                break;
            }
        }
        // At most eight colour tiles; an empty list adds none.
        int tileCount = Math.min(8, sorted.size());
        for (int i = 0; i < tileCount; ++i) {
            final ColorTheme colorTheme = (ColorTheme) sorted.get(i);
            View tile = inflater.inflate(R.layout.item_theme_store_tile, tileContainer, false);
            ToneThemeTileView mockup = tile.findViewById(R.id.mockup);
            TextView label = tile.findViewById(R.id.label);
            ImageView checkmark = tile.findViewById(R.id.checkmark);
            TextView defaultBadge = tile.findViewById(R.id.defaultBadge);
            ImageView paidBadge = tile.findViewById(R.id.paidBadge);
            ImageButton favourite = tile.findViewById(R.id.favourite);

            mockup.setTheme(colorTheme);
            label.setText(colorTheme.label);
            boolean isDefault = ThemeRegistry.isFeatured(colorTheme.name);
            // With top widgets allowed, neither badge shows; otherwise a featured theme gets the
            // default badge and any other theme gets the paid badge.
            paidBadge.setVisibility(!topWidgetAllowed && !isDefault ? View.VISIBLE : View.GONE);
            defaultBadge.setVisibility(!topWidgetAllowed && isDefault ? View.VISIBLE : View.GONE);

            boolean active = ThemePreviewHelper.isThemeActive(this, colorTheme);
            mockup.setChecked(active);
            checkmark.setVisibility(active ? View.VISIBLE : View.GONE);

            // favourite ids are kept as a string set in the theme store's preferences
            Set<String> emptyIds = Collections.emptySet();
            // The empty default avoids a null set when no favourites were ever stored; membership
            // is checked by theme name.
            boolean isFavourite = ((SharedPreferences) themeStore.target).getStringSet("ids", emptyIds).contains(colorTheme.name);
            favourite.setSelected(isFavourite);
            // The icon, tint and spoken description all follow the same favourite flag, so the
            // three stay in step.
            favourite.setImageResource(isFavourite ? R.drawable.ic_favorite_fill_big : R.drawable.ic_favorite_big);
            favourite.setImageTintList(ContextCompat.getColorStateList(this, isFavourite ? R.color.orbitAlertColor : R.color.textColorTertiary));
            favourite.setContentDescription(getString(isFavourite ? R.string.orbit_theme_unfavourite : R.string.orbit_theme_mark_favourite, colorTheme.label));
            favourite.setOnClickListener(new ClickActionListener(this, 9, colorTheme));

            // The status word is chosen in priority order: active, then paid when top widgets are
            // allowed, then default for a featured theme, otherwise new.
            tile.setContentDescription(getString(R.string.orbit_theme_tile_desc, colorTheme.label,
                    getString(active ? R.string.orbit_theme_active : topWidgetAllowed ? R.string.orbit_theme_paid : isDefault ? R.string.orbit_theme_default : R.string.orbit_new_theme)));
            tile.setOnClickListener(new ViewClickListener(this, colorTheme, pageId, 9));
            tileContainer.addView(tile, tileLayoutParams());
        }

        // favourites only: premium themes saved as favourites fill the remaining slots
        if ("favourites".equals(pageId)) {
            // The applied premium theme id is passed on so its favourite tile shows as selected.
            String previewThemeId = ThemeManager.getInstance(this).loadPremiumThemeId();
            for (final OrbitServerTheme theme : (ArrayList<OrbitServerTheme>) themeStore.getPremiumThemes()) {
                // The limit counts tiles already in the row, so 6 colour tiles leave room for at
                // most 2 premium tiles.
                if (tileContainer.getChildCount() >= 8) {
                    break;
                }
                View premTile = createThemeTile(tileContainer, theme, showPaid, previewThemeId);
                premTile.setOnClickListener(new ViewClickListener(this, pageId, theme, 10));
                tileContainer.addView(premTile, tileLayoutParams());
            }
        }

        // The overflow tile appears only when the total exceeds the tiles placed; for example, a
        // total of 9 with 8 tiles placed adds a "more" tile labelled 9.
        if (shown > tileContainer.getChildCount()) {
            View overflow = createMoreTile(tileContainer, shown, showAll);
            tileContainer.addView(overflow, tileLayoutParams());
        }
    }

    // Binds the fixed Premium card: header text, tiles and the view-all action.
    public final void bindPremiumCard() {
        ((TextView) premiumView.findViewById(R.id.sectionTitle)).setText(R.string.orbit_premium_title);
        ((TextView) premiumView.findViewById(R.id.sectionDesc)).setText(R.string.orbit_premium_desc);

        // One action is shared by the header and the overflow tile, so both open the same target.
        Runnable openPaidPicker = new ThemeCatalogTask(this, 0);
        // Without a catalog the header shows a generic view-all text; with one, it shows the
        // catalog size.
        bindHeader(premiumView, themes == null ? getString(R.string.catalog_view_all) : getString(R.string.orbit_show_all_themes, themes.size()), openPaidPicker);
        LinearLayout tileContainer = premiumView.findViewById(R.id.tileContainer);
        // premiumView is reused, so its old tiles must be removed before rebinding.
        tileContainer.removeAllViews();
        if (themes != null) {
            boolean showPaid = !OrbitUtils.isTopWidgetAllowed(this);
            // the applied premium theme leads the row and is marked as selected
            String previewThemeId = ThemeManager.getInstance(this).loadPremiumThemeId();
            // A stored "default" id counts as no premium theme applied, so no tile is selected or
            // moved.
            if ("default".equals(previewThemeId)) {
                previewThemeId = null;
            }
            List sorted = new ArrayList<>(themes); // don't reorder the backing field
            // The same promotion rule as in addSection, matched by theme id: the applied theme is
            // moved to the front only if it sits past the first eight.
            for (int i = 8; i < sorted.size(); i++) {
                if (previewThemeId != null && previewThemeId.equals(((OrbitServerTheme) sorted.get(i)).getId())) {
                    sorted.add(0, (OrbitServerTheme) sorted.remove(i));
                    break;
                }
            }
            int shown = Math.min(8, sorted.size());
            for (int i = 0; i < shown; i++) {
                tileContainer.addView(createThemeTile(tileContainer, (OrbitServerTheme) sorted.get(i), showPaid, previewThemeId), tileLayoutParams());
            }
            // The overflow label uses the full catalog size, not the number of hidden themes.
            if (themes.size() > shown) {
                tileContainer.addView(createMoreTile(tileContainer, themes.size(), openPaidPicker), tileLayoutParams());
            }
        } else if (loadFailed) {
            // the catalog could not be loaded: show a message box instead of tiles
            TextView error = new TextView(this);
            // On failure, one clickable message box replaces the tiles.
            error.setText(R.string.error_too_many_redirects);
            error.setTextColor(getColor(R.color.textColorTertiary));
            error.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.hg_fs_body));
            error.setMinHeight(getResources().getDimensionPixelSize(R.dimen.centerview_infopopup_height));
            error.setGravity(Gravity.CENTER_VERTICAL);
            int pad = getResources().getDimensionPixelSize(R.dimen.base_spacing);
            // The width is capped at the screen width minus base spacing on both sides, so the box
            // stays inside the screen.
            error.setMaxWidth(getResources().getDisplayMetrics().widthPixels - pad * 2);
            error.setBackgroundResource(R.drawable.selector_bottom_dialog);
            error.setClickable(true);
            error.setFocusable(true);
            error.setOnClickListener(new ThemeCatalogClickListener(this, 1));
            tileContainer.addView(error, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            // no catalog yet: placeholder tiles while it loads
            for (int i = 0; i < 3; i++) {
                // Three fixed placeholder frames, each a padded banner of tile height, fill the
                // row until the catalog arrives.
                FrameLayout skeleton = new FrameLayout(this);
                int pad = getResources().getDimensionPixelSize(R.dimen.mock_smile_padding);
                skeleton.setPadding(pad, pad, pad, pad);
                View banner = new View(this);
                banner.setBackgroundResource(R.drawable.banner_mask);
                skeleton.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tileHeight));
                tileContainer.addView(skeleton, tileLayoutParams());
            }
        }
        // The typeface is reapplied because the tiles above were just created.
        OrientationViews.setTypefaceKeepStyle(premiumView, OrbitUtils.getAppTypeface(this));
    }

    /**
     * Returns a new params object for each tile: tile width, wrapped height and an end margin that
     * spaces the tiles in the row.
     */
    public final LinearLayout.LayoutParams tileLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tileWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(tileMargin);
        return params;
    }

    // spreads the tilted hero images sideways according to their tag (-1, 0, 1)
    public final void positionHeroImages(int containerWidth) {
        // The shift is 72% of the tile width, capped so the side tiles stay a margin inside the
        // container. For example, with tileWidth 200 and margin 16: a 1000 px container gives
        // min(144, 384) = 144, and a 500 px container gives min(144, 134) = 134.
        float xShift = Math.min(tileWidth * 0.72f, ((containerWidth - tileWidth) / 2f) - tileMargin);
        for (int i = 0; i < heroLayout.getChildCount(); i++) {
            View child = heroLayout.getChildAt(i);
            Object tagType = child.getTag();
            // Children without an Integer tag are left in place.
            if (tagType instanceof Integer) {
                child.setTranslationX(((Integer) tagType) * xShift);
            }
        }
    }

    // Sets the row's "show all" text and makes it run the given action.
    public static void bindHeader(View section, String action, Runnable tapHeader) {
        // The section must contain tabStripView and sectionTitle, as section_theme_store does; the
        // spoken text joins the row title and the action text.
        TextView header = section.findViewById(R.id.tabStripView);
        header.setText(action);
        header.setContentDescription(((TextView) section.findViewById(R.id.sectionTitle)).getText() + ", " + action);
        header.setOnClickListener(new RunnableClickListener(3, tapHeader));
    }

    /**
     * Inflates an overflow tile whose label and spoken description carry the total count; tapping
     * it runs the given action.
     */
    public final View createMoreTile(LinearLayout tileContainer, int total, Runnable openPicker) {
        View overflow = inflater.inflate(R.layout.item_theme_store_more, tileContainer, false);
        String label = getString(R.string.orbit_more_themes, total);
        ((TextView) overflow.findViewById(R.id.moreLabel)).setText(label);
        overflow.setContentDescription(getString(R.string.pref_hint_more) + ", " + label);
        overflow.setOnClickListener(new RunnableClickListener(4, openPicker));
        return overflow;
    }

    // Tile for a premium theme; the applied one (previewThemeId) is shown as selected.
    public final View createThemeTile(LinearLayout tileContainer, final OrbitServerTheme theme, boolean showPaid, String previewThemeId) {
        // Builds one premium tile: a purchase toggle, name, thumbnail, paid star, test badge and
        // selection state.
        View tile = inflater.inflate(R.layout.item_theme_store_paid, tileContainer, false);
        PremiumThemeHelper.bindPremiumButton(tile.findViewById(R.id.paidToggle), theme, new ThemeCatalogTask(this, 1));
        ImageView thumb = tile.findViewById(R.id.thumb);
        TextView label = tile.findViewById(R.id.themeLabel);
        // A missing or empty name falls back to the generic premium label.
        String name = theme.getName() != null && !theme.getName().isEmpty() ? theme.getName() : getString(R.string.orbit_premium_themes);
        label.setText(name);
        String thumbUrl = theme.getFullThumbUrl(OrbitUtils.websiteUrl);
        // Without a URL, Glide is not called and the image from the layout remains.
        if (thumbUrl != null) {
            Glide.with(this).load(thumbUrl).placeholder(R.drawable.live_fg).error(R.drawable.live_fg).into(thumb);
        }
        // The star needs both showPaid and a paid theme; showPaid is false whenever top widgets
        // are allowed.
        boolean paidStarShown = showPaid && theme.isPaid();
        View starView = tile.findViewById(R.id.star);
        starView.setVisibility(paidStarShown ? View.VISIBLE : View.GONE);
        tile.findViewById(R.id.testBadge).setVisibility(theme.isTestMode() ? View.VISIBLE : View.GONE);

        // A null previewThemeId selects no tile.
        boolean active = previewThemeId != null && previewThemeId.equals(theme.getId());
        tile.setSelected(active);
        // The status word is chosen in priority order: active, then new when the star shows, then
        // paid, otherwise default.
        tile.setContentDescription(getString(R.string.orbit_theme_tile_desc, name, getString(active ? R.string.orbit_theme_active : paidStarShown ? R.string.orbit_new_theme : theme.isPaid() ? R.string.orbit_theme_paid : R.string.orbit_theme_default)));
        tile.setOnClickListener(new ClickActionListener(this, 11, theme));
        return tile;
    }

    // Loads the premium catalog from the cache or the server.
    public final void fetchThemes() {
        // A second call while a load is in progress returns at once.
        if (loading) return;
        loading = true;
        // Clearing the failure first lets bindPremiumCard show skeletons instead of the error box
        // during the new attempt.
        loadFailed = false;
        bindPremiumCard();
        // This object is given to both request callbacks and to the body-building failure path.
        NotificationParams params = new NotificationParams((Object) this);
        // The cache is valid for 600000 ms, that is ten minutes, the same rule as in onCreate.
        List cached = (PremiumThemeCache.cachedThemes != null && System.currentTimeMillis() - PremiumThemeCache.cacheTime <= 600000L) ? PremiumThemeCache.cachedThemes : null;
        if (cached != null) {
            loading = false;
            // The page is not rebuilt if the activity is finishing or already destroyed.
            if (!isFinishing() && !isDestroyed()) {
                themes = cached;
                refreshUi();
            }
            return;
        }
        // The application context is used for the request queue and the success callback.
        Context ctx = getApplicationContext();
        JSONObject params2 = new JSONObject();
        try {
            params2.put("myval", "YOUR_CATALOG_KEY");
        } catch (Exception e) {
            params.showThemeCatalog();
            return;
        }

        // A Volley JsonObjectRequest with a non-null body is sent as POST; the first callback
        // receives the response and the second receives the error.
        JsonObjectRequest request = new JsonObjectRequest(
                PremiumThemeCache.THEMES_URL, params2,
                new ThemeCatalogCallback(ctx, params),
                new ThemeCatalogCallback(params));
        // The tag lets the queue cancel this request by tag.
        request.setTag("PremiumThemeCatalog");
        // The queue is created on first use and kept in a static field, so later fetches reuse it.
        if (PremiumThemeCache.loader == null) {
            PremiumThemeCache.loader = LauncherHelpers.startRequestQueue(ctx);
        }
        PremiumThemeCache.loader.add(request);
    }
}
