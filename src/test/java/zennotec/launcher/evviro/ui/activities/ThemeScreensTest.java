/*
 * Drives the theme screens under Robolectric: ThemesActivity with its collection bar and theme
 * grid, ThemeCatalogActivity with a premium row above one row per collection, and
 * PremiumThemesActivity fed a server reply by hand through PremiumThemesCallback. Before each test
 * the static MainActivity.prefs, the LocalBroadcastManager singleton, com.bumptech.glide.d_2.a_3
 * and PremiumThemeCache.cachedThemes are cleared, so a theme list cached by one test does not show
 * in another. The graffiti test follows a theme tap to the home screen and on into its icon pack
 * dialog.
 */
package zennotec.launcher.evviro.ui.activities;

import zennotec.launcher.evviro.themes.OrbitServerTheme;
import android.view.ViewGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.evviro.callbacks.PremiumThemesCallback;
import app.launcher.premium.PremiumThemeCache;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

/** The theme screens: the catalog, one collection's grid and the premium list. */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetEarlierTests() {
        MainActivity.prefs = null;
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        com.bumptech.glide.d_2.a_3 = null;
        PremiumThemeCache.cachedThemes = null;
    }

    @Test
    public void collectionTileShowsThatCollectionAndIsRememberedForTheNextStart() {
        // createIntent names the collection to open; the grid gets one child per theme that
        // themesForCollection returns for it.
        ThemesActivity activity = Robolectric.buildActivity(ThemesActivity.class,
                ThemesActivity.createIntent(context, "dawn")).setup().get();
        assertEquals(ThemesActivity.themesForCollection("dawn").size(),
                activity.themeGrid.getChildCount());

        // Collection chips in the bar are found by their tag, which is the collection id.
        activity.collectionBar.findViewWithTag("pixel").performClick();

        int pixelThemes = ThemesActivity.themesForCollection("pixel").size();
        // pixelThemes must be above zero, or the equal-count check below would pass on an empty
        // grid.
        assertTrue(pixelThemes > 0);
        assertEquals(pixelThemes, activity.themeGrid.getChildCount());
        assertEquals(context.getString(R.string.themes_collection_pixel_header),
                activity.headerText.getText().toString());
        assertTrue(activity.collectionBar.findViewWithTag("pixel").isSelected());
        // The chosen id is kept in the activity's private preferences under
        // themes_last_collection_id, where the next start can read it.
        assertEquals("pixel", activity.getPreferences(Context.MODE_PRIVATE)
                .getString("themes_last_collection_id", null));
    }

    @Test
    public void catalogShowsEveryCollectionRowAndOpensOneFromItsHeader() {
        ThemeCatalogActivity activity = Robolectric.buildActivity(ThemeCatalogActivity.class)
                .setup().get();

        // The premium row first, then one row per collection, each with its chip in the tab strip.
        assertEquals(activity.premiumView, activity.rowContainer.getChildAt(0));
        // With N collection ids both containers hold N + 1 children: the premium row and N
        // collection rows, and the premium chip and N collection chips.
        assertEquals(1 + ThemesActivity.THEME_COLLECTION_IDS.length,
                activity.rowContainer.getChildCount());
        assertEquals(1 + ThemesActivity.THEME_COLLECTION_IDS.length,
                activity.sectionContainer.getChildCount());

        ((View) activity.rowViews.get("dawn")).findViewById(R.id.tabStripView).performClick();
        // Tapping a row's header starts ThemesActivity with that collection id in the
        // theme_collection extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dawn", next.getStringExtra("theme_collection"));
    }

    @Test
    public void premiumListShowsServerCategoriesAndFiltersByTheTabTapped() throws Exception {
        PremiumThemesActivity activity = Robolectric.buildActivity(PremiumThemesActivity.class)
                .setup().get();
        // Three items, the third repeating the neon1 id under another name and the Neon category.
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("_id", "neon1").put("name", "Neon").put("category", "Neon"))
                .put(new JSONObject().put("_id", "retro1").put("name", "Retro").put("category", "Retro"))
                .put(new JSONObject().put("_id", "neon1").put("name", "Copy").put("category", "Neon"));
        // The reply is handed straight to the callback's onResponse, with success true and the
        // themes under msg.
        new PremiumThemesCallback(activity).onResponse(
                new JSONObject().put("success", true).put("msg", list));

        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < activity.categoryContainer.getChildCount(); i++) {
            tabs.add(((TextView) activity.categoryContainer.getChildAt(i)).getText().toString());
        }
        // The repeated Neon category adds no second tab, so All plus two category tabs.
        assertEquals(List.of("All", "Neon", "Retro"), tabs);
        // The default theme leads the list; the duplicate id is dropped.
        assertEquals(3, activity.adapter.getItemCount());

        // Tab 1 is Neon; with the copy dropped only neon1 has that category, so one item remains.
        activity.categoryContainer.getChildAt(1).performClick();
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.gridView.getVisibility());
        assertTrue(activity.categoryContainer.getChildAt(1).isSelected());
    }

    @Test
    public void catalogShowsTheFetchedPremiumThemesFirst() {
        OrbitServerTheme aurora = new OrbitServerTheme();
        aurora.setId("aurora");
        aurora.setName("Aurora");
        PremiumThemeCache.cachedThemes = new ArrayList<>(List.of(aurora));
        // The cached list and a cacheTime of now are set together; the catalog is expected to show
        // exactly that one theme as a premium tile.
        PremiumThemeCache.cacheTime = System.currentTimeMillis();

        ThemeCatalogActivity activity = Robolectric.buildActivity(ThemeCatalogActivity.class)
                .setup().get();

        ViewGroup premiumTiles = activity.premiumView.findViewById(R.id.tileContainer);
        assertEquals(1, premiumTiles.getChildCount());
        assertEquals("Aurora", ((TextView) premiumTiles.getChildAt(0)
                .findViewById(R.id.themeLabel)).getText().toString());
    }

    /** A graffiti theme's Apply on the home offers the icon pack: its wall and six sample icons show. */
    @Test
    public void graffitiThemeApplyOffersTheIconPackWithItsPictures() {
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class,
                ThemesActivity.createIntent(context, "graffiti")).setup().get();
        themes.themeGrid.getChildAt(0).performClick();
        // The started home intent is read from the application's shadow and replayed into a new
        // MainActivity, whose promo action opens the icon pack dialog.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        main.findViewById(R.id.promoAction).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(picture(dialog.findViewById(R.id.graffitiWall)));
        ViewGroup icons = dialog.findViewById(R.id.graffitiStrip);
        // The strip holds exactly six icon views, and each must show a bitmap.
        assertEquals(6, icons.getChildCount());
        for (int i = 0; i < 6; i++) assertNotNull(picture(icons.getChildAt(i)));
    }

    /** The bitmap an image view shows (setImageBitmap(null) still leaves it a BitmapDrawable). */
    private static Bitmap picture(View image) {
        // Casts through ImageView and BitmapDrawable, so a view showing another drawable type
        // fails with ClassCastException and one with no drawable fails with NullPointerException
        // at getBitmap.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }
}
