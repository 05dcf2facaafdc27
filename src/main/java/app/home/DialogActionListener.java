/*
 * Handles clicks for several dialogs and rows: kind picks the action, and four untyped slots hold
 * whatever that action needs, cast when used. Kind 0 cycles a widget's size label and saves the
 * page. Kind 1 logs a prompt event and closes its dialog, and kind 2 saves or removes a premium
 * theme. Kind 3 reloads the weather settings, and any other kind applies a city typed into a
 * weather dialog.
 */
package app.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import app.cache.ui.ConfigHolder;
import app.color2.OrbitUtils;
import app.launcher.premium.PremiumThemeHelper;
import app.media.LocationPrompt;
import app.media.MediaTrimUtils;
import app.core.AppDataHandler;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.OrbitServerTheme;

import com.google.gson.Gson;

public final class DialogActionListener implements android.view.View.OnClickListener {

    public final int kind;
    public final java.lang.Object primary;
    public final java.lang.Object secondary;
    public final java.lang.Object tertiary;
    public final java.lang.Object callback;

    public DialogActionListener(android.app.Activity activity, java.lang.String str, android.app.Dialog dialog, java.lang.Runnable runnable) {
        this.kind = 1;
        this.primary = activity;
        this.secondary = str;
        this.tertiary = dialog;
        this.callback = runnable;
    }

    /**
     * Takes its slots in the order primary, tertiary, secondary, callback: obj2 becomes tertiary
     * and obj3 becomes secondary, and each branch's casts depend on this order.
     */
    public DialogActionListener(java.lang.Object obj, java.lang.Object obj2, java.lang.Object obj3, java.lang.Object obj4, int i) {
        this.kind = i;
        this.primary = obj;
        this.tertiary = obj2;
        this.secondary = obj3;
        this.callback = obj4;
    }

    @Override
    public final void onClick(android.view.View v) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                PagesAdapter owner = (PagesAdapter) this.primary;
                v.performHapticFeedback(1);
                int position = ((ItemViewHolder) this.tertiary).getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, which means the holder is no longer bound to an
                // item, so nothing is changed.
                if (position != -1) {
                    // Size labels cycle from medium to large to extra large and back to medium,
                    // and any other or null label becomes medium. For example, a current label of
                    // large stores TAG_ORBIT_WIDGET//name//extra large.
                    String sizeLabel = "medium";
                    String creatorName = (String) this.secondary;
                    if ("medium".equalsIgnoreCase(creatorName)) {
                        sizeLabel = "large";
                    } else if ("large".equalsIgnoreCase(creatorName)) {
                        sizeLabel = "extra large";
                    }
                    WidgetPageFragment frag = (WidgetPageFragment) owner.owner;
                    frag.widgetIds.set(position, "TAG_ORBIT_WIDGET//" + ((String) this.callback) + "//" + sizeLabel);
                    // The whole id list is written back to the store before the one changed row is
                    // redrawn.
                    frag.widgetStore.putStringList("widget_page", frag.widgetIds);
                    frag.widgetAdapter.notifyItemChanged(position);
                }
                break;
            }
            case 1: {
                Activity activity = (Activity) this.primary;
                String promptId = (String) this.secondary;
                LocationPrompt.logPromptEvent(activity, promptId + "_action");
                Dialog dialog = (Dialog) this.tertiary;
                // The dialog closes before the callback runs, so the callback always sees it
                // dismissed.
                dialog.dismiss();
                Runnable callback = (Runnable) this.callback;
                callback.run();
                break;
            }
            case 2: {
                AppDataHandler manager = (AppDataHandler) this.primary;
                OrbitServerTheme theme = (OrbitServerTheme) this.tertiary;
                boolean isFavorite = false;
                // Only shareable themes are stored. For other themes nothing is written and
                // isFavorite stays false, which selects the removed message below.
                if (PremiumThemeHelper.isShareableTheme(theme)) {
                    String key = "premium:" + theme.getId();
                    SharedPreferences prefs = (SharedPreferences) manager.target;
                    // The stored key works as a toggle: if it is present, this click removes it;
                    // if it is absent, the theme is saved as Gson JSON under premium: followed by
                    // its id.
                    boolean alreadySaved = prefs.contains(key);
                    isFavorite = !alreadySaved;
                    SharedPreferences.Editor editor = prefs.edit();
                    if (!alreadySaved) {
                        String themeJson = new Gson().toJson(theme);
                        editor.putString(key, themeJson);
                    } else {
                        editor.remove(key);
                    }
                    editor.apply();
                }
                ImageButton btn = (ImageButton) this.secondary;
                Runnable callback2 = (Runnable) this.callback;
                // The button is rebound after the preference write so it reflects the new state;
                // callback2 may be null, which is why the later run is guarded.
                PremiumThemeHelper.bindPremiumButton(btn, theme, callback2);
                int messageResId = isFavorite ? R.string.saved_to_themes_fmt : R.string.removed_from_themes_fmt;
                String message = btn.getContext().getString(messageResId, theme.getName());
                btn.announceForAccessibility(message);
                if (callback2 != null) callback2.run();
                break;
            }
            case 3: {
                AppListHolder holder = (AppListHolder) this.secondary;
                AutoCompleteTextView input = (AutoCompleteTextView) this.tertiary;
                Context ctx = (Context) this.primary;
                MediaTrimUtils.loadAsync(ctx, new ConfigHolder(input, ctx, holder, 14));
                ImageView prefetchButton = (ImageView) this.callback;
                // Hides the button (8 is View.GONE) once the reload has started, then shows the
                // default-weather string in a long toast.
                prefetchButton.setVisibility(8);
                Context context = (Context) this.primary;
                String toastMessage = context.getString(R.string.orbit_default_weather);
                Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
                break;
            }
            default: {
                AutoCompleteTextView input2 = (AutoCompleteTextView) this.primary;
                // A null input is treated the same as a blank city.
                String city = input2 != null ? input2.getText().toString().trim() : "";
                boolean isBlank = city.isEmpty();
                AppListHolder owner2 = (AppListHolder) this.secondary;
                Context ctx2 = (Context) this.tertiary;
                // A blank entry, or one equal to the saved city when case and surrounding spaces
                // are ignored, only reloads the current settings. For example, a saved Paris and a
                // typed entry of paris with extra spaces just reloads. A new city is recorded, the
                // location prompt is marked done, and a forecast is fetched for it.
                if (isBlank || city.equalsIgnoreCase(OrbitUtils.getWeatherCity(ctx2).trim())) {
                    MediaTrimUtils.loadAsync(ctx2, new ConfigHolder(input2, ctx2, owner2, 14));
                } else {
                    com.google.android.gms.internal.play_billing.i.z(ctx2, city, city);
                    LocationPrompt.markPromptDone(ctx2);
                    app.launcher.recent.OrbitUtils.fetchWeatherForecast(ctx2, city, new ConfigHolder(input2, ctx2, owner2, 14));
                }
                // The suggestion dropdown and the dialog both close on every path through this
                // branch.
                if (input2 != null) input2.dismissDropDown();
                Dialog popup = (Dialog) this.callback;
                popup.dismiss();
                break;
            }
        }
    }
}
