/*
 * Runs one item-level FreeformFragment action, chosen by kind and bound to a HomeGridItem captured
 * at construction. Kinds 0, 4, 6, 7, 9 and 10 and every unlisted value remove the item. Kinds 5
 * and 8 call updateWidgetSize, kind 3 opens the add menu, and kinds 1 and 2 open the reorder
 * overlay.
 */
package app.home;

import app.icon.HomeGridItem;

public final class FragmentTask implements Runnable {
    public final FreeformFragment fragment;
    public final HomeGridItem item;
    public final int kind;

    public FragmentTask(FreeformFragment refreshFragment, HomeGridItem item, int i) {
        this.kind = i;
        this.fragment = refreshFragment;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                fragment.removeItem(item);
                return;
            case 1:
                FreeformFragment drawerFragmentController = fragment;
                // Kind 1 rechecks state when it runs. It opens nothing if the fragment is
                // detached, an overlay is already open, or the item has left the items list since
                // the task was created; kind 2 opens it without these checks.
                if (drawerFragmentController.isAdded() && drawerFragmentController.previewOverlay == null
                        && drawerFragmentController.items.contains(item)) {
                    drawerFragmentController.showReorderOverlay(item);
                    return;
                }
                return;
            case 2:
                fragment.showReorderOverlay(item);
                return;
            case 3:
                fragment.showAddMenu(item);
                return;
            case 4:
                fragment.removeItem(item);
                return;
            case 5:
                fragment.updateWidgetSize(item);
                return;
            case 6:
                fragment.removeItem(item);
                return;
            case 7:
                fragment.removeItem(item);
                return;
            case 8:
                fragment.updateWidgetSize(item);
                return;
            case 9:
                fragment.removeItem(item);
                return;
            case 10:
                fragment.removeItem(item);
                return;
            default:
                fragment.removeItem(item);
                return;
        }
    }
}
