/*
 * Click handler for EditIconActivity's pickers, where the int given as color is a list position in
 * mode 0 and a color value in any other mode. Mode 0 moves the icon selection. Other modes save
 * the color for the app's package in IconColorStore, then refresh the selection marks, the swatch
 * and the preview. Nothing happens unless activity.ensurePrime() returns true.
 */
package app.launcher.recent;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Toast;

import app.icon2.IconColorStore;
import zennotec.launcher.evviro.ui.customs.EditIconActivity;
import theme.ThemeColors;

public final class ColorPickListener implements View.OnClickListener {
   public final int mode;
   public final EditIconActivity activity;
   public final int color;

   public ColorPickListener(EditIconActivity activity, int color, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.color = color;
   }

   @Override
   public final void onClick(View view) {
      int color = this.color;
      EditIconActivity activity = this.activity;
      int[] presetColors;
      switch (this.mode) {
         case 0: {
            presetColors = EditIconActivity.ICON_COLORS;
            if (activity.ensurePrime()) {
               activity.selectedPosition = color;
               activity.updateSelection();
            }

            return;
         }
         default: {
            presetColors = EditIconActivity.ICON_COLORS;
            if (activity.ensurePrime()) {
               // Non-Orbit icons get a short toast (duration 0) and keep their stored color.
               if (!activity.isOrbit) {
                  Toast.makeText(activity.activity, "Colors apply to Orbit icons only", 0).show();
                  return;
               }

               activity.selectedColor = color;
               IconColorStore colorStore = activity.colorStore;
               String colorKey = activity.packageName;
               // A null or empty package name skips the save, yet the screen below still shows the
               // pick.
               if (colorKey != null && !colorKey.isEmpty()) {
                  colorStore.prefs.edit().putInt("color_".concat(colorKey), color).apply();
                  colorStore.notifyColorChanged(colorKey);
               }
               activity.updateColorSelection();
               // 8 is View.GONE. Shape 1 below is GradientDrawable.OVAL, so the swatch becomes a
               // circle filled with the value ThemeColors.findThemeIndex gives for the package.
               activity.emptyIcon.setVisibility(8);
               View swatch = activity.colorDot;
               int swatchColor = ThemeColors.findThemeIndex(activity.activity, activity.packageName);
               GradientDrawable background = new GradientDrawable();
               background.setShape(1);
               background.setColor(swatchColor);
               swatch.setBackground(background);
               activity.loadPreviewIcon();
            }

         }
      }
   }
}
