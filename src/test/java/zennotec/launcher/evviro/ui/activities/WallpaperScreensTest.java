/*
 * Robolectric tests drive the wallpaper picker and its tabs, the static, parallax and live
 * previews, the video trim screen and the live background settings, reading results from their
 * public fields, views, preferences and broadcasts. A server is started once per class and its
 * base address is kept in standIn. useStandInServer rewrites the instrumented address fields and
 * reports an internet-capable network, so the live and parallax tabs fetch their lists from that
 * server. Before each test, the preferences cache, the LocalBroadcastManager singleton and one
 * more static are cleared. The previews are opened over files written beforehand into the app's
 * files directory, which they read as their cache.
 */
package zennotec.launcher.evviro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.opengl.GLUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import app.aurora.ParallaxRenderer;
import app.color2.OrbitUtils;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.Screens;
import zennotec.launcher.evviro.ui.fragments.BackgroundSettingsFragment;
import zennotec.launcher.evviro.ui.fragments.LiveWallpaperFragment;
import zennotec.launcher.evviro.ui.fragments.LiveWallpaperViewHolder;
import zennotec.launcher.evviro.ui.fragments.ParallaxViewHolder;
import zennotec.launcher.evviro.ui.fragments.ParallaxWallpaperFragment;
import zennotec.launcher.evviro.ui.fragments.StaticCallbacks;
import zennotec.launcher.evviro.ui.fragments.StaticWallpaperFragment;

/**
 * The wallpaper screens: the tabbed picker, the previews, the trim and the live backgrounds. The
 * classes holding the wallpaper server's addresses are instrumented, which leaves their fields
 * settable: the lists are pointed at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.color2.OrbitUtils", "zennotec.launcher.evviro.ui.fragments.LiveWallpaperFragment",
        "zennotec.launcher.evviro.ui.fragments.ParallaxWallpaperFragment"})
public class WallpaperScreensTest {

    // Base address returned when the server starts, shared by every test. Addresses are built by
    // appending paths such as orbit/api/get to it, so it has to end with a slash for them to form.
    private static String standIn;

    // The Robolectric application. It is used to build intents, read preferences and locate files,
    // and every activity in these tests runs under it.
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once, before any activity is built, so its address is ready for useStandInServer
        // and Screens.answer.
        standIn = Screens.startStandInServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Screens.stopStandInServer();
    }

    @Before
    public void forgetEarlierTests() {
        // MainActivity.prefs is static and outlives a test, so it is emptied here and each test
        // starts without it.
        MainActivity.prefs = null;
        // LocalBroadcastManager keeps a process-wide singleton in mInstance that holds its context
        // and registered receivers; nulling it makes the next getInstance build a fresh one.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Reset for the same reason: a static left set by one test would otherwise carry into the
        // next.
        com.bumptech.glide.d_2.a_3 = null;
    }

    /** Runs the main looper until the condition holds: the screens post from worker threads. */
    private static void await(BooleanSupplier done) {
        Screens.waitFor(done);
        // If waitFor returns while the condition is still false, this assertion fails the test
        // here, before later steps run on a screen that has not finished loading.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pickerOpensOnTheTabAskedForAndReopensOnTheLastPageShown() {
        // start_tab picks the first page shown. In these tests 0 holds StaticWallpaperFragment, 1
        // LiveWallpaperFragment and 2 ParallaxWallpaperFragment.
        ActivityController<WallpaperContainerActivity> first = Robolectric.buildActivity(
                WallpaperContainerActivity.class,
                new Intent(context, WallpaperContainerActivity.class).putExtra("start_tab", 2)).setup();
        ViewPager2 pager = first.get().findViewById(R.id.wallpaper_container_view_pager_create);
        assertEquals(2, pager.getCurrentItem());
        // page looks the fragment up by class among all attached fragments, not by the current
        // item, so the photos fragment is found even while tab 2 shows.
        View photos = page(first.get(), StaticWallpaperFragment.class).getView();
        assertEquals("Blur wallpaper", ((CheckBox) photos.findViewById(R.id.checkboxBlur)).getText().toString());
        assertEquals("Sync colours with wallpaper", ((CheckBox) photos.findViewById(R.id.checkboxSyncColor)).getText().toString());

        // Moving to page 1 without animation, just before teardown, makes it the last page shown.
        pager.setCurrentItem(1, false);
        // The whole pause, stop and destroy sequence runs, so every teardown callback the activity
        // has gets its turn.
        first.pause().stop().destroy();

        // Built with no start_tab extra, so the page it opens on can only come from what the first
        // activity left behind.
        WallpaperContainerActivity second = Robolectric.buildActivity(
                WallpaperContainerActivity.class).setup().get();
        assertEquals(1, ((ViewPager2) second.findViewById(R.id.wallpaper_container_view_pager_create)).getCurrentItem());
    }

    @Test
    public void photosTabTurnedDownByTheServerStopsLoadingAndShowsTheFailedTile() throws Exception {
        WallpaperContainerActivity activity = Robolectric.buildActivity(WallpaperContainerActivity.class,
                new Intent(context, WallpaperContainerActivity.class).putExtra("start_tab", 0)).setup().get();
        StaticWallpaperFragment photos = page(activity, StaticWallpaperFragment.class);
        // The list is asked for, and the server turns the request down.
        photos.vollyGetWallpapers();
        // The callback is handed the server's answer to an empty JSON body directly, with no wait
        // on the request made above; Screens.answer returns that answer as a string.
        new StaticCallbacks(photos).onResponse(new JSONObject(Screens.answer(standIn + "orbit/api/get", "{}")));

        // After the refusal the loader animation must be gone, not left running.
        assertEquals(View.GONE, photos.getView().findViewById(R.id.lottieLoader).getVisibility());
        // The adapter is taken from the grid so the view type at its last position, count minus
        // one, can be checked.
        RecyclerView.Adapter<?> tiles = ((RecyclerView) photos.getView().findViewById(R.id.wallSyncLay)).getAdapter();
        // The last tile is the failed one.
        assertEquals(4, tiles.getItemViewType(tiles.getItemCount() - 1));
    }

    @Test
    public void ownPhotoPreviewSetsItAsTheWallpaper() throws Exception {
        File photo = new File(com.bumptech.glide.c_2.l(context), "mine.png");
        // A 60 by 120 RGB PNG is written with ImageIO, so the preview gets a real, decodable image
        // at the wall_local path.
        ImageIO.write(new BufferedImage(60, 120, BufferedImage.TYPE_INT_RGB), "png", photo);
        StaticWallpaperPreviewActivity activity = Robolectric.buildActivity(
                StaticWallpaperPreviewActivity.class,
                new Intent(context, StaticWallpaperPreviewActivity.class)
                        .putExtra("wall_local", photo.getAbsolutePath())
                        .putExtra("wall_free", true)).setup().get();
        // Waiting for the button to enable keeps the click from landing before the preview is
        // ready.
        await(() -> activity.setButton.isEnabled());

        activity.setButton.performClick();
        // Setting the wallpaper ends the activity only later, so the result code and preference
        // are read only once isFinishing is true.
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default here is false, so this passes only if the set step wrote true.
        assertTrue(MainActivity.getPrefs(context).getBoolean("static_wallpaper_active", false));
    }

    @Test
    public void parallaxPreviewOfDownloadedLayersSetsTheParallaxWallpaper() throws Exception {
        // The helper writes p1_orig.png and p1_depth.png, which the preview reads instead of
        // fetching these two addresses.
        ParallaxPreviewActivity activity = openParallaxPreviewOfCachedLayers("p1",
                "https://example.invalid/p1.png", "https://example.invalid/p1_depth.png");

        // The status view acts as the set action. The finish it causes is checked at once, with no
        // wait.
        activity.statusView.performClick();

        assertTrue(activity.isFinishing());
        // Every intent sent through the application is scanned; sent is OR-ed, so any single match
        // with the update action is enough.
        boolean sent = false;
        for (Intent sentIntent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent |= "parallax_wallpaper_paths_update".equals(sentIntent.getAction());
        }
        assertTrue(sent);
        // The unlocks store is its own preferences file, and the test expects parallax_set_flag in
        // it to be true.
        assertTrue(activity.getSharedPreferences("orbit_parallax_unlocks", 0)
                .getBoolean("parallax_set_flag", false));
    }

    @Test
    public void parallaxLayersWhoseAddressesNameNoExtensionAreReadAsPng() throws Exception {
        // These addresses end with no extension, yet the helper wrote p2_orig.png and
        // p2_depth.png. The preview stays open only if it finds the layers under those names.
        ParallaxPreviewActivity activity = openParallaxPreviewOfCachedLayers("p2",
                "https://example.invalid/layers/p2/original", "https://example.invalid/layers/p2/depth");

        // the cached layers are found under the .png names and the preview stays open
        assertFalse(activity.isFinishing());
    }

    // UploadRecorder replaces GLUtils.texImage2D for this test only, so no GL context is needed
    // and the width of each uploaded bitmap is recorded.
    @Test
    @Config(shadows = UploadRecorder.class)
    public void parallaxLayersLoadedWhileAFrameUploadsTheLastOnesAreUploadedByTheNextFrame() throws Exception {
        // Both p3 layers are 60 pixels wide, so a frame that uploads them adds 60 twice to widths.
        ParallaxRenderer renderer = openParallaxPreviewOfCachedLayers("p3",
                "https://example.invalid/p3.png", "https://example.invalid/p3_depth.png").renderer;
        // Drawing is held back until the renderer's dirty flag is set.
        await(() -> renderer.dirty);
        File newer = new File(context.getFilesDir(), "parallax_images/p4_orig.png");
        // One 30 by 40 image serves as both newer layers, so their uploads show up as 30 in
        // widths.
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", newer);
        // Newer layers finish loading while the frame uploads the first ones.
        UploadRecorder.duringUpload = () -> {
            // Cleared before anything else, so uploads made by later frames do not load images
            // again from inside the hook.
            UploadRecorder.duringUpload = null;
            // The load runs from inside the first upload, and waitFor blocks until pendingImage is
            // set. That places the new pair in the middle of the first frame's uploads.
            renderer.loadImages(newer.getAbsolutePath(), newer.getAbsolutePath());
            Screens.waitFor(() -> renderer.pendingImage != null);
        };
        // Trace: the first frame uploads 60 and 60 while the hook loads the 30-wide pair, and the
        // second frame must then upload 30 and 30. If the pair loaded mid-upload were dropped,
        // widths would hold only 60 and 60.
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);

        assertEquals(List.of(60, 60, 30, 30), UploadRecorder.widths);
    }

    /** GLUtils, keeping the widths of the bitmaps uploaded; an upload can run a step of its own. */
    @Implements(GLUtils.class)
    public static class UploadRecorder {
        /**
         * Run from inside texImage2D when it is set. The field is static because the shadowed
         * method is static.
         */
        static Runnable duringUpload;
        /**
         * Holds widths in call order. It is read only by the one test that installs this shadow.
         */
        static final List<Integer> widths = new ArrayList<>();

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // The width is recorded before the hook runs, so the upload that triggers the hook is
            // listed ahead of any upload the hook causes.
            widths.add(bitmap.getWidth());
            if (duringUpload != null) duringUpload.run();
        }
    }

    /** The preview of item id, whose two layers an earlier visit downloaded: it reads them from its cache. */
    private ParallaxPreviewActivity openParallaxPreviewOfCachedLayers(String id, String original, String depth) throws Exception {
        // Writes two 60 by 120 images into files/parallax_images, the photo in RGB and the depth
        // map in grey, named id_orig.png and id_depth.png.
        File cache = new File(context.getFilesDir(), "parallax_images");
        cache.mkdirs();
        ImageIO.write(new BufferedImage(60, 120, BufferedImage.TYPE_INT_RGB), "png", new File(cache, id + "_orig.png"));
        ImageIO.write(new BufferedImage(60, 120, BufferedImage.TYPE_BYTE_GRAY), "png", new File(cache, id + "_depth.png"));
        // The id has to match the file names written above. The original and depth addresses vary
        // from test to test to probe how the cached names are derived from them.
        ParallaxPreviewActivity activity = Robolectric.buildActivity(ParallaxPreviewActivity.class,
                new Intent(context, ParallaxPreviewActivity.class).putExtra("id", id)
                        .putExtra("original", original)
                        .putExtra("depth", depth)
                        .putExtra("thumb", "https://example.invalid/" + id + "_t.png")
                        .putExtra("isPaid", false)).setup().get();
        // Returns only after the progress view has gone, so callers start from a preview that has
        // finished loading.
        await(() -> activity.progressView.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void livePreviewOfADownloadedFreeClipSetsItAsTheLiveWallpaper() throws Exception {
        // The clip was downloaded by an earlier visit: the preview plays it from its cache.
        File clip = new File(new File(context.getFilesDir(), "live_wallpapers"), "live_" + "w9".hashCode() + ".mp4");
        // The clip is named live_ plus the String.hashCode of the id plus .mp4, and the preview
        // must work out the same name to find it. Four bytes are enough, since only the file's
        // presence under that name matters here.
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
        LiveWallpaperPreviewActivity activity = Robolectric.buildActivity(LiveWallpaperPreviewActivity.class,
                new Intent(context, LiveWallpaperPreviewActivity.class).putExtra("id", "w9")
                        .putExtra("path", "https://example.invalid/w9.mp4")
                        .putExtra("isPaid", false)).setup().get();
        // The test waits until waveProgress is hidden before it presses actionButton.
        await(() -> activity.waveProgress.getVisibility() == View.GONE);

        // The result and preferences are checked right after this click, so setting the clip takes
        // effect without a wait.
        activity.actionButton.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // live_path must hold the absolute path of the cached file, not the remote address passed
        // as path.
        assertEquals(clip.getAbsolutePath(), MainActivity.getPrefs(context).getString("live_path", null));
        assertTrue(activity.getSharedPreferences("orbit_live_wall_unlocks", 0)
                .getBoolean("live_wall_set_flag", false));
    }

    @Test
    public void trimScreenOffersAtMostFifteenSecondsOfThePickedVideo() throws Exception {
        Uri video = Uri.parse("content://media/external/video/media/7");
        // The metadata shadow answers for this content URI with a duration of 40000 ms, 40
        // seconds, with no real media behind it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, video),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "40000");
        VideoTrimActivity activity = Robolectric.buildActivity(VideoTrimActivity.class,
                new Intent(context, VideoTrimActivity.class).setData(video)).setup().get();
        // The test waits for saveButton to enable before it reads the range and its label.
        await(() -> activity.saveButton.isEnabled());

        // 40 s is longer than the 15 s allowed, so the range runs from 0 to 15000 ms.
        assertEquals(0L, activity.rangeView.getStartMs());
        assertEquals(15000L, activity.rangeView.getEndMs());
        // 15000 ms is shown as minutes and seconds, giving 0:15.
        assertTrue(activity.rangeLabel.getText().toString().contains("0:15"));
    }

    @Test
    public void liveBackgroundsShowAsAScreenOfTheirOwnThatBackCloses() {
        LiveBackgroundActivity activity = Robolectric.buildActivity(LiveBackgroundActivity.class)
                .setup().get();
        // The cast fails the test if the container holds any fragment other than
        // BackgroundSettingsFragment.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        BackgroundSettingsFragment settings = (BackgroundSettingsFragment) shown;
        // The top bar must be visible when the fragment fills a screen of its own.
        assertEquals(View.VISIBLE, settings.topBar.getVisibility());

        // The back button must end the hosting activity, not just the fragment.
        settings.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void matrixRainSheetAppliesTheTypedTextAndResetClearsIt() {
        LiveBackgroundActivity activity = Robolectric.buildActivity(LiveBackgroundActivity.class).setup().get();
        BackgroundSettingsFragment settings = (BackgroundSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The custom section's row opens the matrix rain options sheet.
        settings.customSection.getChildAt(0).performClick();
        // The row's click shows the sheet at once, so the latest dialog is that sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText text = sheet.findViewById(R.id.matrixTextInput);

        text.setText("NEO");
        // btnMinus resets the field: it ends up empty even with text typed in it.
        sheet.findViewById(R.id.btnMinus).performClick();
        assertEquals("", text.getText().toString());
        text.setText("TRINITY");
        // btnPlus saves the typed text under matrix_rain_text in orbit_live_bg and dismisses the
        // sheet.
        sheet.findViewById(R.id.btnPlus).performClick();
        assertEquals("TRINITY", context.getSharedPreferences("orbit_live_bg", 0).getString("matrix_rain_text", null));
        assertFalse(sheet.isShowing());
    }

    // On a 400 by 1000 dp screen the cap is 0.9 of the height, 900 dp, so options shorter than
    // that set the sheet's height on their own.
    @Test
    @Config(qualifiers = "w400dp-h1000dp")
    public void matrixRainSheetIsAsTallAsItsOptions() {
        LiveBackgroundActivity activity = Robolectric.buildActivity(LiveBackgroundActivity.class).setup().get();
        BackgroundSettingsFragment settings = (BackgroundSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        settings.customSection.getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Idling runs the posted layout pass, so heights are measured before they are read.
        ShadowLooper.idleMainLooper();
        // design_bottom_sheet is the bottom sheet's container, and its first child holds the
        // options.
        View body = sheet.findViewById(R.id.design_bottom_sheet);
        View options = ((ViewGroup) body).getChildAt(0);
        // The options are shorter than the cap of 0.9 of the screen (sheet_max_height_ratio): the
        // sheet ends where they end.
        assertTrue(options.getHeight() > 0 && options.getHeight() < 0.9f * activity.getResources().getDisplayMetrics().heightPixels);
        assertEquals(options.getHeight(), body.getHeight());
    }

    /**
     * Points the app's wallpaper server at the stand-in server's, as orbit.server.url does (the app
     * reads it once, as its classes load, so the addresses made from it are set here), and brings
     * a network with internet up: the lists ask the server only then.
     */
    private void useStandInServer() {
        // Every address is built under orbit/, the same prefix the tests pass to Screens.answer.
        String server = standIn + "orbit/";
        // Written through ReflectionHelpers, which the class's instrumentedPackages setting
        // allows. Callers run this before building the activity, so the tabs' first requests use
        // these addresses.
        ReflectionHelpers.setStaticField(OrbitUtils.class, "websiteUrl", server);
        ReflectionHelpers.setStaticField(LiveWallpaperFragment.class, "LIVE_WALL_URL", server + "api/get/livewall");
        ReflectionHelpers.setStaticField(ParallaxWallpaperFragment.class, "PARALLAX_LIST_URL", server + "api/parallax/list");
        // The INTERNET capability is attached to whatever network getActiveNetwork reports, which
        // is the network the app would check.
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    // Returns the first attached fragment of the type, or null if none is attached, in which case
    // the caller's next call on it fails.
    private <T extends Fragment> T page(WallpaperContainerActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The holders of the laid-out list's rows of the given class. */
    private static <T> List<T> rows(RecyclerView list, Class<T> type) {
        // Layout creates the child views; before it runs, getChildCount would be 0.
        Screens.layOut(list);
        List<T> found = new ArrayList<>();
        // Only children actually laid out are visited, and holders of other classes, such as a
        // header, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (type.isInstance(holder)) found.add(type.cast(holder));
        }
        return found;
    }

    @Test
    public void liveWallpaperTabShowsARowPerWallpaperOfTheServersList() throws Exception {
        // Must run before the activity exists, so the tab's first request goes to this test's
        // server.
        useStandInServer();
        WallpaperContainerActivity activity = Robolectric.buildActivity(WallpaperContainerActivity.class,
                new Intent(context, WallpaperContainerActivity.class).putExtra("start_tab", 1)).setup().get();
        LiveWallpaperFragment live = page(activity, LiveWallpaperFragment.class);
        assertEquals("Sync colours with wallpaper",
                ((CheckBox) live.getView().findViewById(R.id.checkboxSyncColor)).getText().toString());
        // The test fetches the same list itself, with a small JSON body, to learn what the tab
        // should show; the entries sit under msg.
        JSONArray listed = new JSONObject(Screens.answer(standIn + "orbit/api/get/livewall", "{\"myval\":\"test\"}"))
                .getJSONArray("msg");
        // The header tile, then one cell per wallpaper of the answer.
        await(() -> LiveWallpaperFragment.getWallpaperAdapter(live).getItemCount() == listed.length() + 1);

        // rows skips the header tile, so the cells line up with the answer one for one.
        List<LiveWallpaperViewHolder> cells = rows(live.getView().findViewById(R.id.recyler_view), LiveWallpaperViewHolder.class);
        assertEquals(listed.length(), cells.size());
        for (int i = 0; i < cells.size(); i++) {
            JSONObject wallpaper = listed.getJSONObject(i);
            // wall_size is shown unchanged as the cell's size text.
            assertEquals(wallpaper.getString("wall_size"), cells.get(i).sizeView.getText().toString());
            // A paid one carries the lock badge until it is unlocked.
            assertEquals("free".equals(wallpaper.getString("wall_price")) ? View.GONE : View.VISIBLE,
                    cells.get(i).badge.getVisibility());
            // Each thumbnail must carry a click listener.
            assertTrue(cells.get(i).thumbnail.hasOnClickListeners());
        }
    }

    @Test
    public void parallaxTabShowsARowPerWallpaperOfTheServersList() throws Exception {
        useStandInServer();
        WallpaperContainerActivity activity = Robolectric.buildActivity(WallpaperContainerActivity.class,
                new Intent(context, WallpaperContainerActivity.class).putExtra("start_tab", 2)).setup().get();
        ParallaxWallpaperFragment parallax = page(activity, ParallaxWallpaperFragment.class);
        RecyclerView list = parallax.getView().findViewById(R.id.recyclerView);
        assertEquals("Sync colours with wallpaper",
                ((CheckBox) parallax.getView().findViewById(R.id.checkbox_sync_wallpaper_color)).getText().toString());
        // The parallax list is asked for with no body, and its entries sit under data rather than
        // msg.
        JSONArray listed = new JSONObject(Screens.answer(standIn + "orbit/api/parallax/list", null)).getJSONArray("data");
        // The adapter is checked for null first, since it may not be set yet. This list has no
        // header, so the counts must match exactly.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == listed.length());

        List<ParallaxViewHolder> cells = rows(list, ParallaxViewHolder.class);
        assertEquals(listed.length(), cells.size());
        for (int i = 0; i < cells.size(); i++) {
            JSONObject wallpaper = listed.getJSONObject(i);
            // Every parallax cell is titled 3D, and its size view shows the downloads count as a
            // plain integer.
            assertEquals("3D", cells.get(i).titleView.getText().toString());
            assertEquals(String.valueOf(wallpaper.getInt("downloads")), cells.get(i).sizeView.getText().toString());
            assertEquals("free".equals(wallpaper.getString("wall_price")) ? View.GONE : View.VISIBLE,
                    cells.get(i).badge.getVisibility());
        }
    }
}
