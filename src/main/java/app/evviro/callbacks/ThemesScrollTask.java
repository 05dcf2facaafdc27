/*
 * Runs posted work for ThemesActivity, chosen by type code. Code 0 scrolls the collection scroller
 * so that the chip whose tag equals selectedCollection sits in the middle. Any other code rebuilds
 * the collection bar and shows the selected collection.
 */
package app.evviro.callbacks;

import android.view.View;

import zennotec.launcher.evviro.ui.activities.ThemesActivity;

public final class ThemesScrollTask implements Runnable {
   public final int type;
   public final ThemesActivity activity;

   public ThemesScrollTask(ThemesActivity activity, int type) {
      this.type = type;
      this.activity = activity;
   }

   @Override
   public final void run() {
      ThemesActivity activity = this.activity;
      switch(this.type) {
      case 0:
         for(int i = 0; i < activity.collectionBar.getChildCount(); ++i) {
            View child = activity.collectionBar.getChildAt(i);
            // Chips are matched with selectedCollection.equals, so selectedCollection must be
            // non-null. The loop stops at the first chip that matches.
            if(activity.selectedCollection.equals(child.getTag())) {
               // Center the selected chip inside the scroller
               int left = child.getLeft();
               int center = left + child.getWidth() / 2;
               int halfWidth = activity.collectionScroller.getWidth() / 2;
               // Example: a chip with left 300 and width 100 has its centre at 350; a 400-wide
               // scroller has half-width 200, so it scrolls to 150. Chips near the start give a
               // negative value, which is clamped to 0.
               int scrollX = center - halfWidth;
               scrollX = Math.max(0, scrollX);
               activity.collectionScroller.smoothScrollTo(scrollX, 0);
               break;
            }
         }
         break;
      default:
         String[] ids = ThemesActivity.THEME_COLLECTION_IDS;
         activity.rebuildCollectionBar();
         activity.showCollection(activity.selectedCollection);
      }

   }
}
