package zennotec.launcher.evviro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zennotec.launcher.evviro.R;

/** The settings hub: each category tile opens its settings screen, which lists its rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    @Test
    public void everyCategoryTileOpensAFilledCategoryScreen() {
        MainActivity.prefs = null;
        SettingsPage page = Robolectric.buildActivity(SettingsPage.class).setup().get();
        ViewGroup tiles = page.findViewById(R.id.tile_container);
        int opened = 0;
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (!tiles.getChildAt(i).hasOnClickListeners()) continue; // a divider
            tiles.getChildAt(i).performClick();
            Intent intent = shadowOf(page).getNextStartedActivity();
            assertEquals(SettingsCategoryActivity.class.getName(), intent.getComponent().getClassName());
            SettingsCategoryActivity category = Robolectric.buildActivity(SettingsCategoryActivity.class, intent)
                    .setup().get();
            String name = intent.getStringExtra("category");
            assertFalse(name, category.isFinishing());
            assertTrue(name, category.contentLayout.getChildCount() > 0);
            opened++;
        }
        assertEquals(6, opened);
    }
}
