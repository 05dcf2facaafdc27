package app.launcher.recent;

import K.c_2;
import U.o0_2;
import U.q0_2;
import U.s_2;

import android.view.View;
import android.view.ViewGroup;

import zennotec.launcher.evviro.ui.customs.EditIconActivity;

/**
 * Adds window insets to base paddings and a base margin. Because the bases come from the
 * constructor, repeated inset dispatches never pile up.
 */
public final class InsetsPaddingListener implements s_2 {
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
   public final q0_2 o(View view, q0_2 insets) {
      int[] presetColors = EditIconActivity.PRESET_COLORS;
      o0_2 impl = insets.a;
      c_2 barInsets = impl.f(7);
      c_2 cutoutInsets = impl.f(128);
      // On each edge, the larger of the two inset sets wins.
      int top = Math.max(barInsets.b, cutoutInsets.b);
      int left = Math.max(barInsets.a, cutoutInsets.a);
      int right = Math.max(barInsets.c, cutoutInsets.c);
      int bottom = Math.max(barInsets.d, cutoutInsets.d);
      // The bottom inset goes to the target's margin, not to this view's padding, so bottom
      // padding stays at its base.
      view.setPadding(this.paddingLeft + left, this.paddingTop + top, this.paddingRight + right, this.paddingBottom);
      View target = this.target;
      if (target != null && target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
         ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)target.getLayoutParams();
         layoutParams.bottomMargin = this.marginBottom + bottom;
         target.setLayoutParams(layoutParams);
      }

      // The insets are returned unchanged, so children still receive them.
      return insets;
   }
}
