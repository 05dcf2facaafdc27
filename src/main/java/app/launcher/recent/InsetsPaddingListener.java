/*
 * Keeps a view clear of system bars and display cutouts by adding the larger of the two insets on
 * each side to fixed base values. Left, top and right inset the view's padding, while the bottom
 * inset goes into a separate target's bottom margin. Insets are returned unchanged.
 */
package app.launcher.recent;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;

import android.view.View;
import android.view.ViewGroup;

import zennotec.launcher.evviro.ui.customs.EditIconActivity;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
   public final int paddingLeft;
   public final int paddingTop;
   public final int paddingRight;
   public final int paddingBottom;
   public final View target;
   public final int marginBottom;

   public InsetsPaddingListener(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int marginBottom, View target) {
      this.paddingLeft = paddingLeft;
      this.paddingTop = paddingTop;
      this.paddingRight = paddingRight;
      this.paddingBottom = paddingBottom;
      this.target = target;
      this.marginBottom = marginBottom;
   }

   @Override
   public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      int[] presetColors = EditIconActivity.ICON_COLORS;
      // Mask 7 is status, navigation and caption bars, and 128 is display cutout. Taking the
      // per-side maximum avoids counting an area twice, e.g. bar top 80 and cutout top 90 give 90.
      Insets barInsets = insets.getInsets(7);
      Insets cutoutInsets = insets.getInsets(128);
      int top = Math.max(barInsets.top, cutoutInsets.top);
      int left = Math.max(barInsets.left, cutoutInsets.left);
      int right = Math.max(barInsets.right, cutoutInsets.right);
      int bottom = Math.max(barInsets.bottom, cutoutInsets.bottom);
      // Base values are reapplied on each pass, so repeated inset dispatches add the inset once
      // instead of accumulating.
      view.setPadding(this.paddingLeft + left, this.paddingTop + top, this.paddingRight + right, this.paddingBottom);
      View target = this.target;
      if (target != null && target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
         ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)target.getLayoutParams();
         layoutParams.bottomMargin = this.marginBottom + bottom;
         target.setLayoutParams(layoutParams);
      }

      return insets;
   }
}
