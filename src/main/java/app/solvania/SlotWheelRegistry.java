package app.solvania;

import android.content.Context;
import android.widget.ImageView;

import zennotec.launcher.evviro.ui.pages.SlotChromeView;

import java.util.EnumMap;

/**
 * Registries of the live chrome of each page and of the wheel inside it.
 */
public abstract class SlotWheelRegistry {
    public static final EnumMap<PageKind, SlotChromeView> slotViews =
            new EnumMap<>(PageKind.class);
    public static final EnumMap<PageKind, ImageView> wheelViews =
            new EnumMap<>(PageKind.class);

    /**
     * Registers (or, with {@code null}, forgets) the chrome alive for {@code page}, together
     * with its wheel when it has one.
     */
    public static void register(PageKind page, SlotChromeView chrome) {
        // Null drops both the chrome and its wheel for the page.
        if (chrome == null) {
            slotViews.remove(page);
            wheelViews.remove(page);
        } else {
            slotViews.put(page, chrome);
            ImageView wheel = chrome.getWheel();
            // A chrome without a wheel must clear any wheel left by the previous chrome of this
            // page.
            if (wheel == null) {
                wheelViews.remove(page);
            } else {
                wheelViews.put(page, wheel);
            }
        }
        refreshWheels();
    }

    /**
     * Rebuilds the wheel snapshot from the wheel map.
     */
    public static void refreshWheels() {
        // EnumMap iterates in declaration order, so the snapshot runs FREEFORM to CATEGORIES. A
        // new array replaces the old one, so earlier snapshots stay as they were.
        wheels = wheelViews.values().toArray(new ImageView[0]);
    }

    /**
     * Snapshot of the registered wheels.
     */
    public static ImageView[] wheels = new ImageView[0];

    /**
     * Forgets {@code page}, but only while {@code chrome} is the one registered for it.
     */
    public static void unregister(PageKind page, SlotChromeView chrome) {
        // Identity check: an older chrome going away after a newer one registered leaves the newer
        // entry in place.
        if (chrome != null && slotViews.get(page) == chrome) {
            slotViews.remove(page);
            wheelViews.remove(page);
            refreshWheels();
        }
    }

    /**
     * The wheel of the page in that slot, or {@code null} for an outer or invalid slot or
     * when no wheel is registered.
     */
    public static ImageView getWheelForSlot(Context c, int slot) {
        if (!SlotPosition.isValidIndex(slot)) {
            return null;
        }
        SlotPosition position = SlotPosition.fromIndex(slot);
        // Only the hub and the two inner slots look up a wheel. Outer slots return null even when
        // their page has one.
        if (position == SlotPosition.INNER_LEFT
                || position == SlotPosition.HERO
                || position == SlotPosition.INNER_RIGHT) {
            return wheelViews.get(PageOrder.getInstance(c).pageAt(slot));
        }
        return null;
    }
}
