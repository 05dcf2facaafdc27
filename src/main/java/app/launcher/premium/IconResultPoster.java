/*
 * Hands icon lists loaded off the main thread to the two holders of a bottom sheet dialog, and
 * does nothing once the dialog is no longer showing.
 */
package app.launcher.premium;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public final class IconResultPoster implements Runnable {
   public final BottomSheetDialog dialog;
   public final IconItemHolder primary;
   public final ArrayList primaryItems;
   public final int offset;
   public final int count;
   public final IconItemHolder secondary;
   public final ArrayList secondaryItems;

   public IconResultPoster(BottomSheetDialog dialog, IconItemHolder primary, ArrayList primaryItems, int offset, int count, IconItemHolder secondary, ArrayList secondaryItems) {
      this.dialog = dialog;
      this.primary = primary;
      this.primaryItems = primaryItems;
      this.offset = offset;
      this.count = count;
      this.secondary = secondary;
      this.secondaryItems = secondaryItems;
   }

   @Override
   public final void run() {
      // Both holders get the same offset and count, which kind 0 of IconLoadTask fills with its
      // request id and size.
      if (this.dialog.isShowing()) {
         this.primary.showIcons(this.primaryItems, this.offset, this.count);
         this.secondary.showIcons(this.secondaryItems, this.offset, this.count);
      }
   }
}
