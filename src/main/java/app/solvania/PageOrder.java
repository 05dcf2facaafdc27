package app.solvania;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class PageOrder {

    /** The page kind occupying each slot, indexed by {@link SlotPosition#index}. */
    public final PageKind[] slots;

    /**
     * Index is the slot: WIDGETS and FREEFORM left of the hub, HOME in it, CATEGORIES and ALL_APPS
     * right. parse keeps each page on this side.
     */
    public static final List<PageKind> defaultOrder = Collections.unmodifiableList(
            Arrays.asList(PageKind.WIDGETS, PageKind.FREEFORM, PageKind.HOME, PageKind.CATEGORIES, PageKind.ALL_APPS));

    public PageOrder(PageKind[] slots) {
        this.slots = slots;
    }

    public PageKind pageAt(int slot) {
        if (!SlotPosition.isValidIndex(slot)) {
            throw new IllegalArgumentException("no slot " + slot);
        }
        return slots[slot];
    }

    /** The slot position this page currently holds. */
    public SlotPosition slotOf(PageKind page) {
        return SlotPosition.fromIndex(indexOfPage(page));
    }

    public int indexOfPage(PageKind page) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == page) {
                return i;
            }
        }
        // Reachable only for an order that lacks a page. Orders from parse and defaultOrderCopy
        // always hold all five.
        throw new AssertionError("page " + page + " missing from a validated order");
    }

    /**
     * Whether two distinct valid slots lie on the same side of the hub.
     */
    public static boolean onSameSide(int slotA, int slotB) {
        if (!(SlotPosition.isValidIndex(slotA) && SlotPosition.isValidIndex(slotB))
                || slotA == slotB) {
            return false;
        }
        int sideA = SlotPosition.fromIndex(slotA).direction;
        int sideB = SlotPosition.fromIndex(slotB).direction;
        // Example: slots 0 and 1 share side +1 and may swap. Slots 1 and 3 do not, and the hub
        // (side 0) never matches.
        return sideA != 0 && sideA == sideB;
    }

    public void save(Context ctx) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < slots.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(slots[i].label);
        }
        // commit() writes synchronously, so the order is stored before the cache points at it.
        ctx.getApplicationContext().getSharedPreferences("Mypref", Context.MODE_PRIVATE)
                .edit().putString("orbit_page_order", sb.toString()).commit();
        synchronized (PageOrder.class) {
            cached = this;
        }
    }

    /** Cached order, loaded lazily and replaced on each {@link #save}. */
    public static volatile PageOrder cached;

    public static PageOrder getInstance(Context ctx) {
        // Double-checked locking on the volatile field. The fast path reads it once without
        // locking.
        PageOrder instance = cached;
        if (instance != null) {
            return instance;
        }
        synchronized (PageOrder.class) {
            if (cached == null) {
                String raw = ctx.getApplicationContext()
                        .getSharedPreferences("Mypref", Context.MODE_PRIVATE)
                        .getString("orbit_page_order", null);
                cached = parse(raw);
            }
            return cached;
        }
    }

    /**
     * Parses a stored order. Falls back to the default order when the value is empty, does not
     * have five known pages, repeats a page, does not put HOME in the hub slot, or moves a page
     * to the other side of the hub.
     */
    public static PageOrder parse(String raw) {
        if (raw == null || raw.trim().isEmpty()) {
            return defaultOrderCopy();
        }
        // Limit −1 keeps trailing empty entries, so "a,b,c,d," counts five and then fails as an
        // unknown page.
        String[] names = raw.split(",", -1);
        if (names.length != 5) {
            Log.w("SolvaNia", "stored order has " + names.length
                    + " entries, expected 5; using defaults.");
            return defaultOrderCopy();
        }
        List<PageKind> parsed = new ArrayList<>(5);
        EnumSet<PageKind> seen = EnumSet.noneOf(PageKind.class);
        for (String name : names) {
            PageKind kind = null;
            // Entries are trimmed, so spaces around commas are accepted.
            String key = name.trim();
            for (PageKind page : PageKind.values()) {
                if (page.label.equals(key)) {
                    kind = page;
                    break;
                }
            }
            if (kind == null) {
                Log.w("SolvaNia", "stored order names unknown page '" + name
                        + "'; using defaults.");
                return defaultOrderCopy();
            }
            if (!seen.add(kind)) {
                Log.w("SolvaNia", "stored order repeats " + kind + "; using defaults.");
                return defaultOrderCopy();
            }
            parsed.add(kind);
        }
        if (parsed.get(SlotPosition.HERO.index) != PageKind.HOME) {
            Log.w("SolvaNia", "stored order puts " + parsed.get(SlotPosition.HERO.index)
                    + " in the hub slot; using defaults.");
            return defaultOrderCopy();
        }
        // Every page must stay on the side of the hub it has in the default order.
        for (int i = 0; i < SlotPosition.values().length; i++) {
            if (i == SlotPosition.HERO.index) {
                continue;
            }
            PageKind kind = parsed.get(i);
            // Example: "freeform,widgets,home,all_apps,categories" passes. Putting categories in
            // slot 0 fails, since its default side is −1.
            int side = SlotPosition.isValidIndex(defaultOrder.indexOf(kind))
                    ? SlotPosition.fromIndex(defaultOrder.indexOf(kind)).direction : 0;
            if (side != SlotPosition.fromIndex(i).direction) {
                Log.w("SolvaNia", "stored order has " + kind
                        + " on the far side of the hub from where it belongs; using defaults.");
                return defaultOrderCopy();
            }
        }
        // An array of length 5 matches the parsed list, so toArray fills it in place.
        return new PageOrder(parsed.toArray(new PageKind[PageKind.values().length]));
    }

    /**
     * A fresh instance holding the default order.
     */
    public static PageOrder defaultOrderCopy() {
        return new PageOrder(defaultOrder.toArray(new PageKind[PageKind.values().length]));
    }

    @Override
    public String toString() {
        return "SolvaNia" + Arrays.toString(slots);
    }
}
