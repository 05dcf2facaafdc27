/*
 * Applies a badge style or color choice on the badge settings screen, with the behavior chosen by
 * type code. Code 0 saves the style under NOTI_BADGE_STYLE and then refreshes the radios, badges,
 * preview and options in turn. Any other code treats the string as a color choice. Named presets
 * go straight to selectBadgeColor, while custom builds and shows a color picker dialog seeded with
 * the saved custom color, with lightness and alpha sliders and a swatch row. The dialog's positive
 * button goes through ColorPresetListener with a TaggedHandler, and its negative button through
 * BadgeStyleDialogListener.
 */
package app.evviro.callbacks;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge;

import app.badge2.BadgeSettings;
import app.color.ClickHandler;
import androidx.appcompat.app.AlertDialog;
import app.helpers.AppHelper;
import app.home.MultiTextWatcher;
import app.home.TaggedHandler;
import picker.ColorPresetListener;
import picker.ColorPresetState;
import app.color2.OrbitUtils;

import com.bumptech.glide.c_2;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;

public final class BadgeStyleTask implements Runnable {
   public final int type;
   public final UnreadNotificationBadge badge;
   public final String style;

   public BadgeStyleTask(UnreadNotificationBadge badge, String style, int type) {
      this.type = type;
      this.badge = badge;
      this.style = style;
   }

   @Override
   public final void run() {
      String style = this.style;
      UnreadNotificationBadge badge = this.badge;
      switch(this.type) {
      case 0:
         int[] styles = UnreadNotificationBadge.previewBadgeStyles;
         badge.updateStyleRadios(style);
         // apply updates the in-memory preferences at once, so the refresh calls below already see
         // the new style even though the disk write happens later.
         MainActivity.getPrefs(badge.activity).edit().putString("NOTI_BADGE_STYLE", style).apply();
         badge.refreshBadges();
         badge.resetPreview();
         badge.updatePreviewStyles();
         badge.populateOptions();
         break;
      default:
         int[] badgeStyles = UnreadNotificationBadge.previewBadgeStyles;
         // Only the exact string custom opens the picker. Any other string, including an unknown
         // one, is passed to selectBadgeColor.
         if("custom".equals(style)) {
            UnreadNotificationBadge activity = badge.activity;
            int color = BadgeSettings.DEFAULT_BADGE_COLOR;
            // A stored custom color takes priority. When none is stored, the fallback is the color
            // returned by getColor1 for the activity.
            color = MainActivity.getPrefs(activity).getInt("NOTI_BADGE_CUSTOM_COLOR_INT", OrbitUtils.getColor1(activity));
            ColorPresetState state = new ColorPresetState();
            state.showExtraRow = false;
            // Five empty preset slots; only slot 0 is filled later, with the color found above.
            Integer[] colors = new Integer[]{null, null, null, null, null};
            // Adding 0.5 before the int cast rounds the pixel size to the nearest whole number:
            // 15.6 becomes 16 and 15.4 becomes 15.
            int horizontalPadding = (int)(activity.getResources().getDimension(2131165959) + 0.5F);
            int topPadding = (int)(activity.getResources().getDimension(2131165952) + 0.5F);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, 2132017726);
            LinearLayout layout = new LinearLayout(activity);
            // Builds a vertical, horizontally centred column that holds, from top to bottom, the
            // picker, the lightness slider, the alpha slider and the swatch row.
            layout.setOrientation(1);
            layout.setGravity(1);
            layout.setPadding(horizontalPadding, topPadding, horizontalPadding, 0);
            // With width MATCH_PARENT, height 0 and weight 1, the picker takes whatever height the
            // sliders below leave free.
            LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(-1, 0);
            pickerParams.weight = 1.0F;
            ColorPickerView picker = new ColorPickerView(activity);
            picker.v = 8;
            picker.w = 1.0F;
            picker.x = 1.0F;
            picker.y = new Integer[]{null, null, null, null, null};
            picker.z = 0;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0);
            picker.C = paint;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0);
            picker.D = paint;
            picker.E = new Paint(Paint.ANTI_ALIAS_FLAG);
            picker.G = new ArrayList();
            ArrayList listeners = new ArrayList();
            // listeners is the same list object the picker holds, so the AppTouchListener added to
            // it further down still reaches the picker.
            picker.H = listeners;
            picker.L = new MultiTextWatcher(8, picker);
            picker.c(activity, null);
            state.pickerView = picker;
            layout.addView(picker, pickerParams);
            builder.setView(layout);
            builder.setTitle(badge.getString(2131952111));
            // Slot 0 receives the saved or fallback color before the selection index is computed.
            colors[0] = color;
            state.showExtraRow = true;
            picker.setRenderer(AppHelper.createWheelDrawable(1));
            picker.setDensity(12);
            listeners.add(new AppTouchListener());
            String positiveText = badge.getString(2131951730);
            // On confirm, ColorPresetListener receives the shared state, which holds the picker,
            // the sliders and the row, together with this handler for the badge.
            TaggedHandler handler = new TaggedHandler(15, badge);
            ColorPresetListener positiveListener = new ColorPresetListener(state, handler);
            builder.setPositiveButton(positiveText, positiveListener);
            String negativeText = badge.getString(2131951972);
            BadgeStyleDialogListener negativeListener = new BadgeStyleDialogListener(badge);
            builder.setNegativeButton(negativeText, negativeListener);
            // The same index serves both as the picker's selection and as the position of the
            // initial color.
            int selected = ColorPresetState.indexOfSelected(colors);
            picker.y = colors;
            picker.z = selected;
            Integer initialColor = colors[selected];
            // A null slot falls back to -1, which as an ARGB int is opaque white.
            picker.d(initialColor == null ? -1 : initialColor, true);
            picker.setShowBorder(true);
            // The sliders are built with the builder's themed context, so they follow the dialog
            // theme rather than the activity's.
            Context dialogContext = builder.getContext();
            LinearLayout.LayoutParams lightnessParams = new LinearLayout.LayoutParams(-1,
                    (int)(dialogContext.getResources().getDimension(2131165958) + 0.5F));
            LightnessSlider lightnessSlider = new LightnessSlider(dialogContext);
            lightnessSlider.B = new Paint(Paint.ANTI_ALIAS_FLAG);
            lightnessSlider.C = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            clearPaint.setColor(-1);
            // CLEAR mode makes this paint erase whatever pixels it draws over.
            PorterDuff.Mode mode = PorterDuff.Mode.CLEAR;
            clearPaint.setXfermode(new PorterDuffXfermode(mode));
            lightnessSlider.D = clearPaint;
            state.lightnessSlider = lightnessSlider;
            lightnessSlider.setLayoutParams(lightnessParams);
            layout.addView((LightnessSlider)state.lightnessSlider);
            // Each slider is attached to the picker before its color is set, and both sliders
            // start from the same selected slot as the picker.
            picker.setLightnessSlider((LightnessSlider)state.lightnessSlider);
            ((LightnessSlider)state.lightnessSlider).setColor(colors[ColorPresetState.indexOfSelected(colors).intValue()]);
            ((LightnessSlider)state.lightnessSlider).setShowBorder(true);
            LinearLayout.LayoutParams alphaParams = new LinearLayout.LayoutParams(-1,
                    (int)(dialogContext.getResources().getDimension(2131165958) + 0.5F));
            AlphaSlider alphaSlider = new AlphaSlider(dialogContext);
            alphaSlider.B = new Paint(Paint.ANTI_ALIAS_FLAG);
            alphaSlider.C = new Paint(Paint.ANTI_ALIAS_FLAG);
            alphaSlider.D = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint alphaClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            alphaClearPaint.setColor(-1);
            alphaClearPaint.setXfermode(new PorterDuffXfermode(mode));
            alphaSlider.E = alphaClearPaint;
            alphaSlider.F = new Paint(Paint.ANTI_ALIAS_FLAG);
            state.alphaSlider = alphaSlider;
            alphaSlider.setLayoutParams(alphaParams);
            layout.addView((AlphaSlider)state.alphaSlider);
            picker.setAlphaSlider((AlphaSlider)state.alphaSlider);
            ((AlphaSlider)state.alphaSlider).setColor(colors[ColorPresetState.indexOfSelected(colors).intValue()]);
            ((AlphaSlider)state.alphaSlider).setShowBorder(true);
            // showExtraRow was set to true above, so the swatch row is always built on this path.
            if(state.showExtraRow) {
               View row = (LinearLayout)View.inflate(dialogContext, 2131558494, null);
               state.extraRow = row;
               // The row stays hidden while swatches are added and is shown once it has been
               // filled.
               row.setVisibility(8);
               layout.addView((LinearLayout)state.extraRow);

               // The i < 1 bound admits only index 0, so at most one swatch is added, and only
               // when slot 0 is non-null, which it always is here.
               for(int i = 0; i < 5 && i < 1 && colors[i] != null; ++i) {
                  View item = (LinearLayout)View.inflate(dialogContext, 2131558495, null);
                  ((ImageView)item.findViewById(2131362605)).setImageDrawable(new ColorDrawable(colors[i].intValue()));
                  ((LinearLayout)state.extraRow).addView(item);
               }

               ((LinearLayout)state.extraRow).setVisibility(0);
               LinearLayout extraRow = (LinearLayout)state.extraRow;
               Integer selectedIndex = ColorPresetState.indexOfSelected(colors);
               if(extraRow != null) {
                  picker.M = extraRow;
                  int childCount = extraRow.getChildCount();
                  // The row must have children and be VISIBLE. It was made visible just above, so
                  // only an empty row skips this step. The selected swatch gets a white
                  // background, and each swatch image is made clickable, tagged with its index and
                  // given a ClickHandler bound to the picker.
                  if(childCount != 0 && extraRow.getVisibility() == 0) {
                     for(int i = 0; i < childCount; ++i) {
                        View child = extraRow.getChildAt(i);
                        if(child instanceof LinearLayout) {
                           View item = (LinearLayout)child;
                           if(i == selectedIndex.intValue()) {
                              item.setBackgroundColor(-1);
                           }

                           View swatch = (ImageView)item.findViewById(2131362605);
                           swatch.setClickable(true);
                           swatch.setTag(Integer.valueOf(i));
                           swatch.setOnClickListener(new ClickHandler(0, picker));
                        }
                     }
                  }
               }
            }

            // The dialog is created and shown only after every view has been added to the layout.
            builder.create().show();
         } else {
            // Named presets skip the dialog and are applied directly.
            badge.selectBadgeColor(style);
         }
      }

   }
}
