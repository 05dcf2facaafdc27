/*
 * Tests four premium-theme pieces: PlateDecoder's size checks on a stored plate file, and
 * IconResultPoster filling the icon rows of the theme confirm sheet. It also covers the preview
 * activity sending an unpaid paid theme to billing, and a parallax theme apply that completes
 * although its layer downloads fail. Tests that open the preview activity first reset statics the
 * app keeps across tests, such as MainActivity.prefs and ThemeManager.instance.
 */
package app.launcher.premium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.evviro.callbacks.ThemeInstallRunnable;
import app.evviro.callbacks.WallpaperApplyRunnable;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.Screens;
import zennotec.launcher.evviro.ui.NewBillingPage;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

@RunWith(RobolectricTestRunner.class)
public class PremiumThemeTest {

    /**
     * Passes only if readPlate throws IOException; any other outcome, a normal return included,
     * fails the test.
     */
    private static void assertRefused(File file) {
        try {
            PlateDecoder.readPlate(file);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void storedPlateIsReadWithinItsSizeLimit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = PlateDecoder.plateFile(context, 1 << 30);
        // The plate's folder may not exist yet, and Files.write would fail without it.
        file.getParentFile().mkdirs();
        byte[] full = new byte[256 * 1024];
        // A non-zero last byte makes the array comparison prove that the whole file was read, not
        // just a prefix of zeros.
        full[full.length - 1] = 7;
        Files.write(file.toPath(), full);
        // A file of exactly 256 KiB is accepted.
        assertArrayEquals(full, PlateDecoder.readPlate(file));
        Files.write(file.toPath(), new byte[0]);
        // An empty file is refused.
        assertRefused(file);
        Files.write(file.toPath(), new byte[256 * 1024 + 1]);
        // One byte over 256 KiB is refused, so the limit includes 256 KiB itself.
        assertRefused(file);
        // isOverLimit is true at 1 << 30 and false one below it.
        assertTrue(PlateDecoder.isOverLimit(1 << 30));
        assertFalse(PlateDecoder.isOverLimit((1 << 30) - 1));
    }


    /**
     * Builds a mutable list from the varargs, keeping any null entries.
     */
    private static ArrayList<Drawable> icons(Drawable... icons) {
        return new ArrayList<>(Arrays.asList(icons));
    }

    @Test
    public void loadedIconsFillBothRowsOnlyWhileTheDialogShows() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light);
        // The sheet's real layout supplies the icon rows with their strips and checkmarks.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_theme_confirm, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        IconItemHolder theme = new IconItemHolder(view.findViewById(R.id.iconTheme));
        IconItemHolder current = new IconItemHolder(view.findViewById(R.id.iconCurrent));
        // The dialog is shown first, since the poster fills the rows only while it is showing.
        dialog.show();
        // Three theme icons with a null in the middle, and one current icon.
        new IconResultPoster(dialog, theme, icons(new ColorDrawable(1), null, new ColorDrawable(2)), 48, 4,
                current, icons(new ColorDrawable(3))).run();
        // The null icon adds no view, so two of the three become children; the strip shows and the
        // checkmark is hidden.
        assertEquals(2, theme.iconStrip.getChildCount());
        assertEquals(View.VISIBLE, theme.iconStrip.getVisibility());
        assertEquals(View.GONE, theme.checkmark.getVisibility());
        assertEquals(1, current.iconStrip.getChildCount());
        dialog.dismiss();
        // After dismiss the poster changes nothing, so the two icons from before remain.
        new IconResultPoster(dialog, theme, icons(), 48, 4, current, icons()).run();
        assertEquals(2, theme.iconStrip.getChildCount());
    }

    /** Unpaid, a paid theme's Apply and Download open the billing page and download nothing. */
    @Test
    public void paidThemeApplyOpensBillingWhileUnpaid() {
        // Dropping the static preferences makes the activity load them afresh rather than reuse a
        // previous test's.
        MainActivity.prefs = null;
        OrbitServerTheme theme = new OrbitServerTheme();
        theme.setId("forest-trail");
        theme.setName("Forest Trail");
        // The price marks the theme as paid for the preview activity.
        theme.setPrice("1.49");
        // As the theme list opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumThemePreviewActivity.class).putExtra("extra_theme", theme);
        PremiumThemePreviewActivity activity = Robolectric.buildActivity(PremiumThemePreviewActivity.class, intent).setup().get();

        activity.applyButton.performClick();

        Intent billing = shadowOf(activity).getNextStartedActivity();
        // Mapping a missing start to null turns it into an assertion failure rather than a
        // NullPointerException.
        assertEquals(NewBillingPage.class.getName(), billing == null ? null : billing.getComponent().getClassName());
        // So does its download button.
        activity.actionButton.performClick();
        billing = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewBillingPage.class.getName(), billing == null ? null : billing.getComponent().getClassName());
        // No download-started toast and no theme folder under orbit_themes show that nothing was
        // fetched.
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.theme_download_started)));
        assertFalse(new File(activity.getFilesDir(), "orbit_themes/forest-trail").exists());
    }

    @Test
    public void parallaxLayersThatFailToDownloadStillLeaveTheThemeInstalled() throws Exception {
        // The app keeps its preferences, theme manager and local broadcasts in statics: start
        // them afresh here.
        MainActivity.prefs = null;
        ThemeManager.instance = null;
        // LocalBroadcastManager keeps its singleton in mInstance; nulling it by reflection gives
        // the activity a fresh one.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Context context = RuntimeEnvironment.getApplication();
        // The theme folder exists before the apply so the install step has somewhere to work.
        File themeDir = new File(context.getFilesDir(), "orbit_themes/depth_theme");
        themeDir.mkdirs();
        // A parallax theme whose layers live where nothing answers, so their download fails.
        JSONObject theme = new JSONObject().put("_id", "depth_theme").put("name", "Depth")
                .put("wallpaper_type", "parallax")
                .put("wallpaper_src", new JSONObject().put("original", "http://127.0.0.1:1/o.png")
                        .put("depth", "http://127.0.0.1:1/d.png").toString());
        // Created only: laying out its screenshot strip stops at item_home_theme, whose themeThumbnail
        // is not the RoundedImageView MultiModeAdapter mode 1 casts it to.
        Intent intent = new Intent(context, PremiumThemePreviewActivity.class).putExtra("theme_json", theme.toString());
        PremiumThemePreviewActivity activity = Robolectric.buildActivity(PremiumThemePreviewActivity.class, intent).create().get();
        assertFalse(activity.isFinishing());
        // Before the apply, the stored premium theme is some other one.
        assertFalse("depth_theme".equals(ThemeManager.getInstance(activity).loadPremiumThemeId()));

        // The apply's wallpaper stage hands over to the parallax stage with the theme's install step.
        new WallpaperApplyRunnable(activity, new ThemeInstallRunnable(activity, themeDir, 2), 1).run();
        // Returns once the activity finishes, which happens after the install step has run
        // following the failed layer downloads.
        Screens.waitFor(activity::isFinishing);
        // The apply finished (back to the home screen) with the theme installed.
        assertTrue(activity.isFinishing());
        // The theme id is stored even though both layer downloads failed.
        assertEquals("depth_theme", ThemeManager.getInstance(activity).loadPremiumThemeId());
    }
}
