/*
 * Stores a loaded drawable into its IconEntry and refreshes EditIconActivity, doing nothing once
 * the activity is finishing. Mode 0 rebuilds the whole icon list and the selection marks. Any
 * other mode touches only the large preview and the ORBIT row, and only while the ORBIT entry is
 * the one selected.
 */
package app.launcher.recent;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.customs.EditIconActivity;

public final class IconApplyTask implements Runnable {
   public final int mode;
   public final EditIconActivity activity;
   public final IconEntry item;
   public final Drawable drawable;

   public IconApplyTask(EditIconActivity activity, IconEntry item, Drawable drawable, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.item = item;
      this.drawable = drawable;
   }

   @Override
   public final void run() {
      Drawable drawable = this.drawable;
      IconEntry item = this.item;
      EditIconActivity activity = this.activity;
      switch (this.mode) {
         case 0: {
            int[] presetColors = EditIconActivity.ICON_COLORS;
            if (!activity.isFinishing()) {
               item.icon = drawable;
               activity.populateIconList();
               activity.updateSelection();
            }
            return;
         }
         default: {
            int[] presetColors = EditIconActivity.ICON_COLORS;
            if (!activity.isFinishing()) {
               item.icon = drawable;
               if (activity.selectedPosition == activity.findTypeIndex("ORBIT")) {
                  activity.iconPreview.setImageDrawable(drawable);
                  int orbitIndex = activity.findTypeIndex("ORBIT");
                  // List children are taken to line up with entries by index, so the ORBIT entry's
                  // index picks its row. An index outside the child range leaves the row
                  // untouched.
                  ImageView iconView = orbitIndex >= 0 && orbitIndex < activity.iconListContainer.getChildCount() ? (ImageView)activity.iconListContainer.getChildAt(orbitIndex).findViewById(R.id.all_icons_layout) : null;
                  if (iconView != null) {
                     iconView.setImageDrawable(drawable);
                  }
               }

            }
         }
      }
   }
}
