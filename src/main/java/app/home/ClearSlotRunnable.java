/*
 * Empties one home-screen slot. Kind 0 writes the placeholder "tag_empty@tag_empty" at the
 * position in the stored "home_apps_list" and then rebuilds the home screen; any other kind hands
 * the position to HomeFragment.clearSlot.
 */
package app.home;

import java.util.ArrayList;

import app.db.ObjectWrapper;

public final class ClearSlotRunnable implements Runnable {

    public final int kind;
    public final HomeFragment owner;
    public final int position;

    public ClearSlotRunnable(HomeFragment fragment, int position, int kind) {
        this.kind = kind;
        this.owner = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                HomeFragment fragment = owner;
                ObjectWrapper prefs = new ObjectWrapper(fragment.context);
                ArrayList<String> slots = prefs.getStringList("home_apps_list");
                // set keeps the list length, so the other slots keep their indexes; a position
                // outside the list throws IndexOutOfBoundsException.
                slots.set(position, "tag_empty@tag_empty");
                prefs.putStringList("home_apps_list", slots);
                fragment.rebuildHomeScreen();
                break;
            default:
                owner.clearSlot(position);
                break;
        }
    }
}
