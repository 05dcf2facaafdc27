/*
 * Checks page-slot ordering and slot band widths against the app's shared preferences. PageOrder
 * keeps a five-entry ring of page kinds, with HOME at the hero index, and saves and reparses it as
 * a comma-separated string. SlotBands turns stored dp widths into pixels. Both classes hold static
 * state, the cached order and the defaults flag, which the tests reset by hand so that each read
 * comes from preferences rather than from an earlier call.
 */
package app.solvania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageSlotsTest {

    @Test
    public void swappedPagesAreKeptAcrossRestarts() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the cached instance makes getInstance read the order afresh instead of
        // returning one left by an earlier test.
        PageOrder.cached = null;
        PageOrder order = PageOrder.getInstance(context);
        assertEquals(PageKind.HOME, order.pageAt(SlotPosition.HERO.index));
        // the swap as the page manager does it
        PageKind[] swapped = order.slots.clone();
        swapped[3] = order.slots[4];
        swapped[4] = order.slots[3];
        new PageOrder(swapped).save(context);
        // Cleared again so the reload has to parse what save wrote. pageAt(3) is then the former
        // slot 4, and CATEGORIES sits at OUTER_RIGHT.
        PageOrder.cached = null;
        PageOrder reloaded = PageOrder.getInstance(context);
        assertEquals(PageKind.ALL_APPS, reloaded.pageAt(3));
        assertEquals(SlotPosition.OUTER_RIGHT, reloaded.slotOf(PageKind.CATEGORIES));
    }

    @Test
    public void slotBandsUseStoredWidthsAfterClearingOldOnes() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        prefs.edit().putInt("slot_band_INNER_LEFT_far", 30).commit();
        // With the flag reset, the first farBand call applies the current defaults. The old width
        // of 30 is dropped, 0 comes back and defaults version 4 is stored.
        SlotBands.defaultsApplied = false;
        assertEquals(0, SlotBands.farBand(context, SlotPosition.INNER_LEFT));
        assertEquals(4, prefs.getInt("slot_band_defaults_version", 0));
        prefs.edit().putInt("slot_band_INNER_LEFT_far", 30).commit();
        // Version 4 is now stored, so this pass keeps the rewritten 30 dp and scales it by
        // density: at density 1.5 that is 45 px.
        SlotBands.defaultsApplied = false;
        float density = context.getResources().getDisplayMetrics().density;
        int far = SlotBands.farBand(context, SlotPosition.INNER_LEFT);
        assertEquals(Math.round(30 * density), far);
        int hub = Math.round(14 * density);
        assertEquals(hub, SlotBands.hubBand(context, SlotPosition.INNER_LEFT));
        // The remainder is the total minus the far band, the hub band (14 dp) and 130 dp. With
        // only 10 px those bands add up to more, and 0 is returned rather than a negative width.
        assertEquals(1000 - far - hub - Math.round(130 * density),
                SlotBands.computeRemainder(context, SlotPosition.INNER_LEFT, 1000));
        assertEquals(0, SlotBands.computeRemainder(context, SlotPosition.INNER_LEFT, 10));
    }

    @Test
    public void storedOrdersThatBreakTheRingFallBackToDefaults() {
        PageKind[] defaults = PageOrder.defaultOrderCopy().slots;
        assertArrayEquals(new PageKind[]{PageKind.FREEFORM, PageKind.WIDGETS, PageKind.HOME,
                PageKind.CATEGORIES, PageKind.ALL_APPS},
                PageOrder.parse(" freeform , widgets,home,categories,all_apps").slots);
        // The rejected strings are: empty, only four names, a trailing empty sixth entry, a
        // duplicate, HOME off the middle, CATEGORIES and WIDGETS on swapped sides, and an unknown
        // name.
        for (String bad : new String[]{"", "widgets,freeform,home,categories",
                "widgets,freeform,home,categories,all_apps,", "widgets,widgets,home,categories,all_apps",
                "widgets,home,freeform,categories,all_apps", "categories,freeform,home,widgets,all_apps",
                "widgets,freeform,home,categories,drawer"}) {
            assertArrayEquals(bad, defaults, PageOrder.parse(bad).slots);
        }
        // A pair on one side of the hub gives true. A pair across or touching index 2, the same
        // index twice, or index 5 past the ring gives false.
        assertTrue(PageOrder.onSameSide(0, 1));
        assertFalse(PageOrder.onSameSide(1, 3));
        assertFalse(PageOrder.onSameSide(1, 2));
        assertFalse(PageOrder.onSameSide(4, 4));
        assertFalse(PageOrder.onSameSide(4, 5));
    }
}
