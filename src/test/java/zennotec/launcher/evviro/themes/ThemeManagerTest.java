package zennotec.launcher.evviro.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennotec.launcher.evviro.ui.MainActivity;

/** The premium theme picked in settings: loaded from its folder at start, its assets and palette. */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    @Test
    public void storedThemeLoadsFromItsFolderAndResetGoesBackToDefault() throws Exception {
        MainActivity.prefs = null;
        Context context = RuntimeEnvironment.getApplication();
        // The theme id neon is the folder name under orbit_themes. Its assets sit in the huds
        // subfolder.
        File huds = new File(context.getFilesDir(), "orbit_themes/neon/huds");
        huds.mkdirs();
        Files.write(new File(huds, "widget_palette.json").toPath(),
                "{\"version\":1,\"top_text\":\"#4BA1D0\",\"dock_icons\":\"#804BA1D0\"}".getBytes(StandardCharsets.UTF_8));
        // One byte is enough, because only the file's presence is checked.
        Files.write(new File(huds, "orbit_ring_master.png").toPath(), new byte[1]);
        // commit writes synchronously, so the constructor below sees the stored id.
        MainActivity.getPrefs(context).edit().putString("premium_theme_id", "neon").commit();

        ThemeManager manager = new ThemeManager(context);
        assertTrue(manager.isThemeActive());
        assertEquals(Integer.valueOf(Color.parseColor("#4BA1D0")), manager.theme.topWidgetTextColor);
        assertNull(manager.theme.dockIconColor);
        assertTrue(manager.hasOrbitRings());
        assertEquals("file://" + huds.getAbsolutePath() + "/orbit_ring_master.png",
                manager.getAssetUrl("orbit_ring_master.png"));
        // A file that is not in the folder gives null rather than a URL.
        assertNull(manager.getAssetUrl("chakka_naya.png"));

        // A theme folder without huds/ takes its assets from the folder itself.
        File plain = new File(context.getFilesDir(), "orbit_themes/plain");
        plain.mkdirs();
        // setTheme also stores the id, which is why new managers created below load plain.
        manager.setTheme(ThemeManager.loadThemeFromDir(plain, "plain", null));
        assertFalse(manager.hasOrbitRings());
        // The file is written after the theme was set, and a new manager still finds it.
        Files.write(new File(plain, "chakka_naya.png").toPath(), new byte[1]);
        assertEquals("plain", new ThemeManager(context).theme.id);
        assertTrue(new ThemeManager(context).hasAsset("chakka_naya.png"));

        manager.setTheme(null);
        assertFalse(new ThemeManager(context).isThemeActive());
        // A stored id whose folder is gone also means the default look.
        MainActivity.getPrefs(context).edit().putString("premium_theme_id", "removed").commit();
        assertFalse(new ThemeManager(context).isThemeActive());
    }
}
