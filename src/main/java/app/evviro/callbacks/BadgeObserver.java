/*
 * Observes data for the badge settings screen, with the type code picking the stream. Code 0
 * receives the list of option items and replaces the adapter's contents. Any other code receives a
 * loading flag and shows either the loading indicator or the options list.
 */
package app.evviro.callbacks;

import android.view.View;

import androidx.lifecycle.Observer;

import zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge;

import app.home.HomeItemAdapter;

import java.util.ArrayList;
import java.util.List;

public final class BadgeObserver implements Observer {
   public final int type;
   public final UnreadNotificationBadge badge;

   public BadgeObserver(UnreadNotificationBadge badge, int type) {
      this.type = type;
      this.badge = badge;
   }

   @Override
   public final void onChanged(Object value) {
      UnreadNotificationBadge badge = this.badge;
      switch(this.type) {
      case 0:
         // A null list empties the adapter instead of leaving stale items.
         List list = (List)value;
         HomeItemAdapter adapter = badge.optionsAdapter;
         if(adapter != null) {
            ArrayList items = adapter.items;
            items.clear();
            if(list != null) {
               items.addAll(list);
            }

            // The whole list is replaced, so a full data-set refresh is used.
            adapter.notifyDataSetChanged();
         }
         break;
      default:
         Boolean loading = (Boolean)value;
         int[] styles = UnreadNotificationBadge.previewBadgeStyles;
         // A null flag counts as not loading.
         boolean isLoading = Boolean.TRUE.equals(loading);
         View view = badge.loadingIndicator;
         if(view != null) {
            int visibility;
            if(isLoading) {
               visibility = 0;
            } else {
               visibility = 8;
            }

            view.setVisibility(visibility);
         }

         view = badge.optionsRecycler;
         if(view != null) {
            int visibility;
            if(isLoading) {
               // While loading, INVISIBLE keeps the list's space in the layout, and when loading
               // ends the indicator becomes GONE.
               visibility = 4;
            } else {
               visibility = 0;
            }

            view.setVisibility(visibility);
         }
      }

   }
}
