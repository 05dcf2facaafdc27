/*
 * Reacts to broadcasts for a FreeformFragment, with kind picking one of five reactions. Kinds 0
 * and 1 schedule a refresh, and kind 1 also marks the screen as small. Kind 2 rebuilds the items,
 * kind 3 schedules a relayout, and any other kind prunes grid items after a removal broadcast.
 * Refresh and relayout use the fragment's mainHandler and shared runnables, so the fragment must
 * set these before any broadcast arrives.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;

import app.icons.TaggedHolder;
import app.icon.BubbleMenuView;
import app.icon.HomeGridItem;
import app.icon.ItemFilter;

public final class SettingsChangeReceiver extends BroadcastReceiver {

    public final int kind;
    public final FreeformFragment owner;

    public SettingsChangeReceiver(FreeformFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0: {
                this.owner.smallScreen = this.owner.smallScreen;
                Handler handler = this.owner.mainHandler;
                DispatchRunnable2 refresh = this.owner.refreshRunnable;
                // Removing before posting debounces the refresh: broadcasts that arrive within 60
                // ms of each other end in one refresh, 60 ms after the last one.
                handler.removeCallbacks(refresh);
                handler.postDelayed(refresh, 60L);
                break;
            }
            case 1: {
                // Marks the screen as small before scheduling the same delayed refresh, so the
                // refresh sees the new value.
                this.owner.smallScreen = true;
                Handler handler = this.owner.mainHandler;
                DispatchRunnable2 refresh = this.owner.refreshRunnable;
                handler.removeCallbacks(refresh);
                handler.postDelayed(refresh, 60L);
                break;
            }
            case 2:
                // Rebuilds only while the fragment is attached and its grid exists.
                if (this.owner.isAdded() && this.owner.gridLayout != null)
                    this.owner.rebuildItems();
                break;
            case 3: {
                Handler handler = this.owner.mainHandler;
                FragmentAction layout = this.owner.layoutRunnable;
                handler.removeCallbacks(layout);
                handler.postDelayed(layout, 60L);
                break;
            }
            default:
                // Only broadcasts whose removed extra is true do anything; a missing extra counts
                // as false.
                if (intent.getBooleanExtra("removed", false)) {
                    FreeformFragment fragment = this.owner;
                    Context fragmentContext = fragment.getContext();
                    if (fragmentContext != null && fragment.gridLayout != null) {
                        ArrayList items = fragment.items;
                        if (!items.isEmpty()) {
                            TaggedHolder index = com.bumptech.glide.d_2.B(fragmentContext);
                            boolean removed;
                            // With no index, nothing is removed and the page is left unchanged.
                            if (index != null) {
                                ItemFilter filter = new ItemFilter(0, index);
                                removed = HomeGridItem.removeMatching(items, filter);
                            } else {
                                removed = false;
                            }

                            // The page is saved, the preview overlay closed and the items rebuilt
                            // only when something was actually removed.
                            if (removed) {
                                fragment.savePage();
                                BubbleMenuView overlay = fragment.previewOverlay;
                                if (overlay != null)
                                    overlay.dismiss();

                                fragment.rebuildItems();
                                View grid = fragment.gridLayout;
                                if (grid != null)
                                    grid.post(new FragmentAction(fragment, 2));
                            }
                        }
                    }
                }
        }
    }

}
