/*
 * Runs whole screens and services against a local HTTP server: the weather screen and widget, the
 * second-city picker, news, web search suggestions, the voice assistant, theme pushes and the
 * wallpaper showcase. A single server is started for the class, and its base address goes into a
 * system property before each test and is removed after. Each test drives the UI through
 * Robolectric and blocks on Screens.waitInRealTime while background requests finish. It then
 * fetches the server's own answer through get() and compares that with what the screen shows.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.color2.OrbitUtils;
import app.db.ObjectWrapper;
import app.home.ItemViewHolder;
import app.home.SearchFragment;
import app.home.WidgetPageFragment;
import app.news.NewsItem;
import app.weather.widget.WeatherData;
import app.weather.widget.WeatherWidgetView;
import orbit.timezone.PlaceResult;
import orbit.timezone.TimeZonePicker;
import teldaren.showcase.ShowcaseHelper;
import teldaren.showcase.ShowcaseView;
import teldaren.showcase.ThumbnailViewHolder;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.Screens;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;
import zennotec.launcher.evviro.ui.activities.WallpaperContainerActivity;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import zennotec.launcher.evviro.ui.customs.MyFirebaseMessagingService;
import zennotec.launcher.evviro.ui.news.NewsActivity;
import zennotec.launcher.evviro.ui.news.NewsScreenTest;
import zennotec.launcher.evviro.ui.orbitwidgets.weather.OrbitWeatherActivity;
import zennotec.launcher.evviro.wallpapers.teldaren.TeldarenShowcasePreviewActivity;

/**
 * The jobs that call outside services, run against the stand-in server (stubs/server), which each
 * run starts on a free port of this machine: orbit.standin.url points the outside addresses at it.
 * Each answer is checked against what the server computed for the same input.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {

    /**
     * Base address returned when the server starts; every test builds its URLs from it. Paths are
     * appended directly, so it ends with a slash.
     */
    private static String standIn;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, so every test talks to the same server.
        standIn = Screens.startStandInServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Screens.stopStandInServer();
    }

    @Before
    public void pointAtServer() {
        // Set again before each test because clear() removes it after every test.
        System.setProperty("orbit.standin.url", standIn);
        // Frames follow the clock, so the screens' endless animations leave the looper idle.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void clear() {
        // The news address is cleared here too, since only the news test sets it and it must not
        // reach later tests.
        System.clearProperty("orbit.standin.url");
        System.clearProperty("orbit.news.url");
    }

    /** What the server answers for path, as the app's own request would get it. */
    private static String get(String path) throws Exception {
        // The path carries host and path without a scheme, exactly as the screen's request would
        // reach the server.
        return Screens.answer(standIn + path, null);
    }

    /**
     * Climbs from the given view to its nearest clickable ancestor, since a view found by its text
     * may be a label inside a clickable row. Some ancestor must be clickable.
     */
    private static void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    @Test
    public void weatherScreenShowsThePlacePickedInItsSearch() throws Exception {
        OrbitWeatherActivity screen = Robolectric.buildActivity(OrbitWeatherActivity.class).setup().get();
        // Waits for the first load, so the place change below does not race the screen's initial
        // request.
        Screens.waitInRealTime(() -> screen.weatherData != null);
        screen.locationView.performClick();
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        AutoCompleteTextView place = picker.findViewById(R.id.weatherPlaceInput);
        place.requestFocus();
        place.setText("Berlin");
        // Waits until the server's suggestions have reached the field's adapter.
        Screens.waitInRealTime(() -> place.getAdapter() != null && place.getAdapter().getCount() > 0);
        place.showDropDown();
        // A few frames lay the suggestion list out, so it has a row to select.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Selecting row 0 and completing stands for a tap on the first suggestion.
        place.setListSelection(0);
        place.performCompletion();
        // Waits until the chosen place has been applied to the screen.
        Screens.waitInRealTime(() -> "Berlin".contentEquals(screen.locationView.getText()));

        // Repeats the lookup the screen is expected to make: search for the name, then ask for the
        // forecast at the first match's lat,lon.
        JSONObject found = new JSONArray(get("api.weatherapi.com/v1/search.json?key=test&q=Berlin")).getJSONObject(0);
        JSONObject forecast = new JSONObject(get("api.weatherapi.com/v1/forecast.json?key=test&q="
                + found.getDouble("lat") + "," + found.getDouble("lon") + "&days=5&aqi=yes"));
        assertEquals("Berlin", screen.locationView.getText().toString());
        // The server's double is cast to float and compared within 0.01.
        assertEquals((float) forecast.getJSONObject("current").getDouble("temp_c"), screen.weatherData.temperature, 0.01f);
    }

    @Test
    public void secondCitySearchListsThePlaceAndStoresItsZone() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // What a tap on the dual clock's right half does.
        TimeZonePicker.show(activity);
        TimeZonePicker picker = (TimeZonePicker) TimeZonePicker.instance.get();
        picker.searchField.setText("Tokyo");
        // Waits until the server's search results have filled the picker.
        Screens.waitInRealTime(() -> picker.searchResults != null && !picker.searchResults.isEmpty());
        assertEquals("Tokyo", ((PlaceResult) picker.searchResults.get(0)).name);

        // The list is laid out first so that its rows exist as views before the Tokyo row is found
        // and tapped.
        tap(Screens.withText(Screens.layOut(picker.listView), "Tokyo"));
        // Waits for the pick to be written to the shared prefs, and then checks that the stored
        // value names the Tokyo zone.
        Screens.waitInRealTime(() -> MainActivity.getPrefs(activity).getString("orbit_second_city", null) != null);
        assertTrue(MainActivity.getPrefs(activity).getString("orbit_second_city", "").contains("Asia/Tokyo"));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void newsForATopicListsTheServersStories() throws Exception {
        NewsScreenTest.forgetNewsState();
        // Points the news screen at the server's news path.
        System.setProperty("orbit.news.url", standIn + "news-api/");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        Screens.waitInRealTime(() -> !news.listItems.isEmpty());
        tap(Screens.withText(news.primaryTabsLayout, "TECHNOLOGY"));
        // Waits until the tab change has landed and both the primary and secondary loads are done,
        // so both lists hold technology stories.
        Screens.waitInRealTime(() -> "technology".equals(news.currentCategory) && !news.listItems.isEmpty()
                && news.isPrimaryLoaded && news.isSecondaryLoaded);

        // Stories with a picture go to the carousel, the rest to the list.
        List<String> shown = new ArrayList<>();
        for (Object item : news.listItems) shown.add(((NewsItem) item).title);
        for (Object item : news.carouselItems) shown.add(((NewsItem) item).title);
        JSONArray stories = new JSONObject(get("news-api/api/news?country=united%20states&category=technology&language=english"))
                .getJSONArray("articles");
        // Every story the server returns must appear in one of the two lists; the failure message
        // shows what was shown.
        for (int i = 0; i < stories.length(); i++) {
            String title = stories.getJSONObject(i).getString("title");
            assertTrue(title + " is not among " + shown, shown.contains(title));
        }
    }

    @Test
    public void typedSearchListsTheWebSuggestionsForIt() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Contact search allowed: without it the fragment keeps re-sending its contacts broadcast.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The setting is stored as the string "yes".
        MainActivity.getPrefs(activity).edit().putString("isContactSearchEnabled", "yes").commit();
        SearchFragment fragment = new SearchFragment();
        // Added by tag without a container.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "global_search_page").commitNow();
        SearchFragment.searchEditText.setText("weather");
        // The typed text's suggestions land in contactSource; the test waits for it to fill.
        Screens.waitInRealTime(() -> !fragment.contactSource.isEmpty());

        // The second element of the answer array holds the suggestion strings.
        JSONArray answer = new JSONArray(get("duckduckgo.com/ac/?q=weather&type=list")).getJSONArray(1);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < answer.length(); i++) expected.add(answer.getString(i));
        assertEquals(expected, fragment.contactSource);
        assertEquals(View.VISIBLE, fragment.contactsSection.getVisibility());
    }

    @Test
    public void assistantShowsTheFunctionsAnswerToWhatItCannotDoItself() {
        VoiceAssistant assistant = Robolectric.buildActivity(VoiceAssistant.class).setup().get();
        Bundle heard = new Bundle();
        // Recognition results are handed to onResults directly, as if the phrase had just been
        // heard.
        ArrayList<String> matches = new ArrayList<>();
        matches.add("what is 12 times 7");
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, matches);
        assistant.onResults(heard);
        Screens.waitInRealTime(() -> "12 times 7 is 84.".contentEquals(assistant.replyText.getText()));
        assertEquals("12 times 7 is 84.", assistant.replyText.getText().toString());
    }

    @Test
    public void weatherForAnUnknownPlaceSaysSoAndKeepsTheLastGoodPlace() {
        // Drops the cached prefs, so the saved city does not come from an earlier test.
        MainActivity.prefs = null;
        OrbitWeatherActivity screen = Robolectric.buildActivity(OrbitWeatherActivity.class).setup().get();
        Screens.waitInRealTime(() -> screen.weatherData != null);
        // A place the service knows, typed in the place search, then one it doesn't.
        for (String typed : new String[] {"Paris", "Atlantis"}) {
            screen.locationView.performClick();
            ShadowLooper.idleMainLooper();
            Dialog picker = ShadowDialog.getLatestDialog();
            ((AutoCompleteTextView) picker.findViewById(R.id.weatherPlaceInput)).setText(typed);
            // Toast count before pressing Done, so a new toast can be told apart from an older
            // one.
            int toasts = ShadowToast.shownToastCount();
            picker.findViewById(R.id.weatherPlaceDone).performClick();
            // For Paris, the wait ends once it is shown and saved. For Atlantis, it also needs a
            // new toast, while Paris must stay both shown and saved.
            Screens.waitInRealTime(() -> "Paris".contentEquals(screen.locationView.getText()) && "Paris".equals(OrbitUtils.getWeatherCity(screen))
                    && (typed.equals("Paris") || ShadowToast.shownToastCount() > toasts));
        }

        assertEquals("Couldn't get the weather for that place", ShadowToast.getTextOfLatestToast());
        // The home shows the saved city.
        assertEquals("Paris", OrbitUtils.getWeatherCity(screen));
        assertEquals("Paris", screen.locationView.getText().toString());
    }

    /** The home weather widget's refresh icon asks the service again, in place of the forecast kept from before. */
    @Test
    public void weatherWidgetRefreshShowsTheServersForecast() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A forecast for this place loaded a moment ago, which the widget shows as it opens.
        WeatherData kept = new WeatherData();
        kept.location = "Kept";
        com.google.android.gms.internal.play_billing.i.b = kept;
        com.google.android.gms.internal.play_billing.i.d = com.google.android.gms.internal.play_billing.i.query(activity);
        com.google.android.gms.internal.play_billing.i.c = System.currentTimeMillis();
        // One widget-page entry, so the page's only row, at position 0, is the weather widget.
        new ObjectWrapper(activity).putStringList("widget_page", new ArrayList<>(List.of("TAG_ORBIT_WIDGET//orbit_weather//large")));
        WidgetPageFragment page = new WidgetPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // A frame lays the page out, so its widget joins the window.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The recycler is laid out first so that the holder at position 0 exists.
        ItemViewHolder row = (ItemViewHolder) Screens.layOut(page.recyclerView).findViewHolderForAdapterPosition(0);
        WeatherWidgetView widget = (WeatherWidgetView) row.root.getChildAt(0);
        // Before any refresh, the widget shows the kept forecast's place.
        assertEquals("Kept", widget.locationView.getText().toString());

        widget.refreshIcon.performClick();
        // Waits for the server's answer to replace the kept place.
        Screens.waitInRealTime(() -> !"Kept".contentEquals(widget.locationView.getText()));
        // The forecast the server gives for the auto:ip query, whose place name the widget must
        // now show.
        String place = new JSONObject(get("api.weatherapi.com/v1/forecast.json?key=test&q=auto:ip&days=5&aqi=yes"))
                .getJSONObject("location").getString("name");
        assertEquals(place, widget.locationView.getText().toString());
    }

    /**
     * Points the theme and wallpaper server at the stand-in's, as orbit.server.url does: the app
     * reads it once, as its classes load, so the addresses made from it are set here (the tests
     * that call this instrument those classes, which leaves their fields settable).
     */
    private static void useStandInServer() {
        // Both addresses are static fields, so reflection sets them before any screen builds URLs
        // from them.
        ReflectionHelpers.setStaticField(OrbitUtils.class, "websiteUrl", standIn + "orbit/");
        ReflectionHelpers.setStaticField(PremiumThemePreviewActivity.class, "THEMES_API_URL", standIn + "orbit/api/get/orbit_themes");
    }

    @Test
    @Config(instrumentedPackages = {"app.color2.OrbitUtils", "zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity"})
    public void themePushOpensThePreviewOfThatTheme() throws Exception {
        useStandInServer();
        // Push payload of type "theme" carrying the id of the theme to preview.
        Bundle data = new Bundle();
        data.putString("title", "New theme");
        data.putString("type", "theme");
        data.putString("theme_id", "solar-flare");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The messaging library hands messages over on a worker thread.
        Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        worker.start();
        // Joining the worker ensures the notification has been posted before it is read.
        worker.join();
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Recovers from notification 302's pending intent the intent that a tap would start.
        Intent tapped = shadowOf(shadowOf(notifications).getNotification(302).contentIntent).getSavedIntent();

        PremiumThemePreviewActivity preview = Robolectric.buildActivity(PremiumThemePreviewActivity.class, tapped).setup().get();
        // Waits until the theme has loaded or the screen has closed, so a failed load ends the
        // wait instead of timing out.
        Screens.waitInRealTime(() -> preview.theme != null || preview.isFinishing());
        assertFalse(preview.isFinishing());
        // The server's display name for the id "solar-flare".
        assertEquals("Solar Flare", preview.nameText.getText().toString());
    }

    @Test
    @Config(instrumentedPackages = {"app.color2.OrbitUtils", "zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity"})
    public void showcaseRowAndItsPreviewShowTheServersPictures() {
        useStandInServer();
        // Clears the static showcase cache, so the list comes from the server and not from an
        // earlier test.
        ShowcaseHelper.cachedItems = null;
        ShowcaseHelper.cacheTime = 0;
        WallpaperContainerActivity wallpapers = Robolectric.buildActivity(WallpaperContainerActivity.class).setup().get();
        // The showcase row joins the wallpaper grid, under its first row, once the catalogue and
        // the showcase list are in; the grid is scrolled along to it as a user does.
        ShowcaseView[] row = new ShowcaseView[1];
        Screens.waitInRealTime(() -> {
            RecyclerView grid = wallpapers.findViewById(R.id.wallSyncLay);
            // The grid may not exist yet on early passes; the loop stops as soon as the showcase
            // row is found.
            for (int i = 0; grid != null && row[0] == null && i < grid.getAdapter().getItemCount(); i++) {
                // RecyclerView only creates views for laid-out positions, so each position is
                // scrolled to and laid out before its view is looked up.
                grid.scrollToPosition(i);
                View shown = Screens.layOut(grid).getLayoutManager().findViewByPosition(i);
                if (shown instanceof ShowcaseView) row[0] = (ShowcaseView) shown;
            }
            return row[0] != null;
        });
        ThumbnailViewHolder first = (ThumbnailViewHolder) row[0].itemList.findViewHolderForAdapterPosition(0);
        // Waits for the first thumbnail's picture to arrive from the server.
        Screens.waitInRealTime(() -> first.thumbnail.getDrawable() != null);
        assertTrue(first.thumbnail.getDrawable() != null);

        first.itemView.performClick();
        // The click only records the intent it started; the preview is then built from that
        // intent.
        Intent opened = shadowOf(wallpapers).getNextStartedActivity();
        TeldarenShowcasePreviewActivity preview = Robolectric.buildActivity(TeldarenShowcasePreviewActivity.class, opened).setup().get();
        ImageView still = preview.clipView.thumbnail;
        Screens.waitInRealTime(() -> still.getDrawable() != null);
        assertTrue(still.getDrawable() != null);
    }
}
