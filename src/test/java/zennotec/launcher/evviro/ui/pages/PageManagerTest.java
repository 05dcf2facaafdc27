package zennotec.launcher.evviro.ui.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.solvania.PageOrder;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PageManagerTest {

    @Before
    public void forgetEarlierTests() {
        MainActivity.prefs = null;
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // The page order is cached process-wide.
        PageOrder.cached = null;
    }

    private static CharSequence name(PageManagerActivity a, int slot) {
        return ((TextView) a.slotViews[slot].findViewById(R.id.slotName)).getText();
    }

    @Test
    public void swapButtonSwapsTwoPagesOnOneSideAndSavesTheOrder() {
        // The settings row opens it with a plain intent.
        PageManagerActivity a = Robolectric.buildActivity(PageManagerActivity.class).setup().get();
        // Default order: widgets, freeform | home | categories, all apps.
        assertEquals(a.getString(R.string.mesh_hub_page_outer_left), name(a, 0));
        assertEquals(a.getString(R.string.mesh_hub_page_top), name(a, 1));
        // A slot's name is the page in it; its role line says where the slot is.
        assertEquals("Widgets", name(a, 0).toString());
        assertEquals("Home", name(a, 2).toString());
        assertEquals("Centre page", ((TextView) a.slotViews[2].findViewById(R.id.slotRole)).getText().toString());
        for (int i = 0; i < 5; i++)
            assertNotEquals(name(a, i).toString(), ((TextView) a.slotViews[i].findViewById(R.id.slotRole)).getText().toString());
        // The hub slot is locked: no swap button.
        assertEquals(View.VISIBLE, a.slotViews[2].findViewById(R.id.slotActiveLock).getVisibility());
        assertEquals(View.GONE, a.slotViews[2].findViewById(R.id.slotSwapBtn).getVisibility());

        a.slotViews[0].findViewById(R.id.slotSwapBtn).performClick();
        assertEquals(a.getString(R.string.mesh_hub_page_top), name(a, 0));
        assertEquals(a.getString(R.string.mesh_hub_page_outer_left), name(a, 1));
        assertEquals("freeform,widgets,home,categories,all_apps",
                a.getSharedPreferences("Mypref", Context.MODE_PRIVATE).getString("orbit_page_order", null));

        // The classic-home row flips its switch (on by default) and saves the new state.
        a.findViewById(R.id.pageManagerClassicRow).performClick();
        assertFalse(((SwitchCompat) a.findViewById(R.id.pageManagerClassicSwitch)).isChecked());
        assertFalse(MainActivity.getPrefs(a).getBoolean("orbit_classic_home_enabled", true));
    }
}
