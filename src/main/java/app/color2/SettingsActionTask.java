/*
 * Runs one settings action, picked by the option code given at construction, so a single Runnable
 * type can be run directly, posted to a handler or handed to a loading step. Depending on the
 * option it opens bottom sheets or dialogs, starts other screens, sends local broadcasts, writes
 * preferences, or rebuilds the category list. Option 4 passes a new task with option 20 to
 * AppUtils.showLoadingThenRun, and SettingsToggleListener posts option 21 one second after contact
 * search changes. Every branch works through the held SettingsCategoryActivity and its views, so
 * run belongs on the main thread.
 */
package app.color2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import app.home.HomeFragment2;
import app.home.PagesAdapter;
import app.home.RadioGroupCheckHandler;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.LocaleList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;
import zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge;
import zennotec.launcher.evviro.ui.homefrags.MultiAppPickerActivity;
import zennotec.launcher.evviro.ui.keyboard.OrbitKeyboardActivity;
import zennotec.launcher.evviro.ui.settings.ArcReactorActivity;
import zennotec.launcher.evviro.ui.settings.ScreenOrientationActivity;
import zennotec.launcher.evviro.ui.settings.StatusBarActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.pulse.controls.OrientationViews;
import app.pulse.controls.PreferenceRadioListener;
import app.pulse.controls.SettingsRadioListener;
import app.badge2.BadgeSettings;
import app.icons.IconBadge;
import app.backup.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class SettingsActionTask implements Runnable {

    /**
     * Values 0 to 22 each pick a case. Any other value, negative ones included, falls to the
     * language chooser in the default branch.
     */
    public final int option; // 0=voice assistant

    public final SettingsCategoryActivity activity;

    public SettingsActionTask(SettingsCategoryActivity a, int option) {
        this.option = option;
        activity = a;
    }

    @Override
    public final void run() {
        SettingsCategoryActivity a = activity;
        int i;
        switch (option) {
            case 0: i = SettingsCategoryActivity.DEFAULT_VALUE;
                Intent settingsIntent = new Intent(a.activity, MainActivity.class);
                settingsIntent.setAction("open_voice_assistant_chooser");
                // CLEAR_TOP with SINGLE_TOP removes activities above an existing MainActivity and
                // delivers the intent to that instance instead of creating a new one. finish then
                // closes this settings screen.
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                a.startActivity(settingsIntent);
                a.finish();
                break;
            case 1: {
                BottomSheetDialog tfd = OrientationViews.createSheetFromLayout(a.activity, R.layout.time_format);
                tfd.show();
                TextView tfdTitle = (TextView) tfd.findViewById(R.id.time_format_title);
                RadioGroup tfdOptions = (RadioGroup) tfd.findViewById(R.id.time_format_options);
                RadioButton tfdOption1 = (RadioButton) tfd.findViewById(R.id.toOption1);
                RadioButton tfdOption2 = (RadioButton) tfd.findViewById(R.id.toOption2);
                LinearLayout tfdRootLayout = (LinearLayout) tfd.findViewById(R.id.rootLayout);
                // Only the root layout is null-checked here; the title and both radio buttons must
                // exist in the time_format layout.
                if (tfdRootLayout != null) tfdRootLayout.setBackgroundColor(Color.TRANSPARENT);
                tfdTitle.setTypeface(a.typeface);
                tfdOption1.setTypeface(a.typeface);
                tfdOption2.setTypeface(a.typeface);
                // Option 1 stands for twelve-hour and option 2 for 24-hour, which matches
                // TimeFormatListener storing true only for toOption1.
                if (OrbitUtils.isTwelveHour(a.activity)) tfdOption1.setChecked(true);
                else tfdOption2.setChecked(true);
                // The listener is attached after the initial check, so preselecting an option does
                // not write the preference back.
                tfdOptions.setOnCheckedChangeListener(new TimeFormatListener(a));
                break;
            }
            case 2:
                // The share intent is sent as a local broadcast inside this process, and then
                // openHome returns to the home screen.
                LocalBroadcastManager.getInstance(a.activity).sendBroadcast(new Intent("zennotec.launcher.evviro.SHARE_SETUP"));
                a.openHome();
                break;
            case 3: {
                BottomSheetDialog searchComponentDialog = OrientationViews.createSheetFromLayout(a.activity, R.layout.search_component_dialog);
                searchComponentDialog.show();
                View rootLayout = searchComponentDialog.findViewById(R.id.rootLayout);
                if (rootLayout != null) rootLayout.setBackgroundColor(Color.TRANSPARENT);
                TextView title = (TextView) searchComponentDialog.findViewById(R.id.search_component_dialog_title);
                TextView tvPlayStore = (TextView) searchComponentDialog.findViewById(R.id.search_component_dialog_tv_play_store);
                title.setTypeface(a.typeface);
                tvPlayStore.setTypeface(a.typeface);
                tvPlayStore.setBackground(OrbitUtils.createPanelBackground(a.activity));
                // SettingsClickListener has no case for 7, so a tap here reaches its default
                // branch, which restarts the app.
                tvPlayStore.setOnClickListener(new SettingsClickListener(a, 7));
                break;
            }
            case 4: i = SettingsCategoryActivity.DEFAULT_VALUE;
                // The list is not rebuilt here. The loading step receives a new task with option
                // 20, which clears and repopulates the category.
                AppUtils.showLoadingThenRun(a, new SettingsActionTask(a, 20));
                break;
            case 5:
                // Opens the store listing for this package name with ".prime" appended. Option 6
                // uses the bare package name.
                OrbitUtils.openPlayStore(a.activity, a.activity.getPackageName() + ".prime");
                break;
            case 6:
                OrbitUtils.openPlayStore(a.activity, a.activity.getPackageName());
                break;
            case 7: i = SettingsCategoryActivity.DEFAULT_VALUE;
                // Sets the static addedToHome flag and clears HomeFragment2.transitionPending
                // before returning home. Option 9 follows the same steps with pendingHomeShowcase.
                OrbitUtils.addedToHome = true;
                HomeFragment2.transitionPending = false;
                a.openHome();
                break;
            case 8:
                int i1 = ArcReactorActivity.DEFAULT_FLAGS;
                a.activity.startActivity(new Intent(a.activity, ArcReactorActivity.class));
                break;
            case 9: i = SettingsCategoryActivity.DEFAULT_VALUE;
                OrbitUtils.pendingHomeShowcase = true;
                HomeFragment2.transitionPending = false;
                a.openHome();
                break;
            case 10: {
                SettingsCategoryActivity ctx = a.activity;
                boolean adaptive = OrbitUtils.adaptiveIconsOn;
                BottomSheetDialog settingsDialog = OrientationViews.createSheetFromLayout(ctx, R.layout.voice_assistant_settings_dialog);
                settingsDialog.show();
                Typeface typeface = OrbitUtils.getAppTypeface(ctx);
                TextView vtTv = (TextView) settingsDialog.findViewById(R.id.voice_assistant_settings_dialog_title);
                Switch vtSwitch = (Switch) settingsDialog.findViewById(R.id.voice_assistant_settings_dialog_switch);
                RadioGroup vtRadioGroup = (RadioGroup) settingsDialog.findViewById(R.id.voice_assistant_settings_dialog_radioGroup);
                RadioButton maleRb = (RadioButton) settingsDialog.findViewById(R.id.toOption1);
                RadioButton femaleRb = (RadioButton) settingsDialog.findViewById(R.id.toOption2);
                vtTv.setTypeface(typeface);
                vtSwitch.setTypeface(typeface);
                maleRb.setTypeface(typeface);
                femaleRb.setTypeface(typeface);
                SharedPreferences vtSharedPreferences = MainActivity.getPrefs(ctx);
                // A missing key counts as sound on. The switch state and the radio group's
                // visibility are both set from this value before the toggle listener is attached,
                // so the initial setup does not fire it.
                boolean isVoiceAssistantSoundOn = vtSharedPreferences.getBoolean("isVoiceAssistantSoundOn", true);
                if (isVoiceAssistantSoundOn) {
                    vtSwitch.setChecked(true);
                    vtRadioGroup.setVisibility(View.VISIBLE);
                } else {
                    vtSwitch.setChecked(false);
                    vtRadioGroup.setVisibility(View.GONE);
                }
                vtSwitch.setOnCheckedChangeListener(new VoiceAssistantToggleListener(ctx, vtRadioGroup));
                // A missing key counts as male, so a fresh install checks toOption1.
                boolean isVoiceAssistantMale = vtSharedPreferences.getBoolean("isVoiceAssistantMale", true);
                if (isVoiceAssistantMale) maleRb.setChecked(true);
                else femaleRb.setChecked(true);
                vtRadioGroup.setOnCheckedChangeListener(new RadioGroupCheckHandler(1, ctx));
                break;
            }
            case 11: {
                // Read before the flag is written, so fromBadge is true only on the first visit
                // and false on every later one.
                boolean fromBadge = !IconBadge.getKeyboardPrefs(a.activity).getBoolean("orbit_keyboard_row_visited", false);
                IconBadge.getKeyboardPrefs(a.activity).edit().putBoolean("orbit_keyboard_row_visited", true).apply();
                TextView keyboardNewBadge = a.keyboardRow.findViewById(R.id.keyboard_new_badge);
                // The new badge on the keyboard row is hidden at once because the visited flag is
                // now set. a.keyboardRow must be non-null here.
                keyboardNewBadge.setVisibility(View.GONE);
                a.activity.startActivity(new Intent(a.activity, OrbitKeyboardActivity.class).putExtra("from_badge", fromBadge));
                break;
            }
            case 12: {
                i = BadgeSettings.DEFAULT_BADGE_COLOR;
                // The new tag is marked dismissed before the badge screen opens, so it is
                // dismissed even if the user backs out right away.
                MainActivity.getPrefs(a.activity).edit().putBoolean("NOTI_BADGE_SETTINGS_NEW_TAG_DISMISSED", true).apply();
                a.startActivity(new Intent(a.activity, UnreadNotificationBadge.class));
                break;
            }
            case 13: {
                SettingsCategoryActivity ctx = a.activity;
                // Inflated without a parent; the view then gets its container from the sheet built
                // by createSheet.
                View dialogView = LayoutInflater.from(ctx).inflate(R.layout.select_from_multiple_option, null);
                Dialog dialog = OrientationViews.createSheet(ctx, dialogView);
                Typeface typeface = OrbitUtils.getAppTypeface(ctx);
                TextView dialogTitle = dialogView.findViewById(R.id.select_from_multiple_option_title);
                dialogTitle.setText(R.string.cell_text_preferred_theme);
                dialogTitle.setTypeface(typeface);
                TextView dialogSubtitle = dialogView.findViewById(R.id.select_from_multiple_option_info);
                dialogSubtitle.setText(R.string.cell_text_preferred_theme_description);
                dialogSubtitle.setTypeface(typeface);
                dialogSubtitle.setVisibility(View.VISIBLE);
                // The current theme is read through MainActivity.getSavedTransformerName, while
                // the new choice goes to PreferenceRadioListener together with the Mypref file.
                SharedPreferences themePrefs = ctx.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
                String currentTransformer = MainActivity.getSavedTransformerName(ctx);
                RadioGroup radioGroup = dialogView.findViewById(R.id.themes_radio_group);
                for (NavItem opt : MainActivity.themeTransformers) {
                    String label = ctx.getString(opt.resId);
                    String value = opt.name;
                    // Names are compared ignoring case, so a saved name that differs from an entry
                    // only in letter case still checks that entry.
                    OrientationViews.addRadioOption(radioGroup, typeface, label, value, value.equalsIgnoreCase(currentTransformer));
                }
                // Attached after every option is added and preselected, so building the group does
                // not trigger a save.
                radioGroup.setOnCheckedChangeListener(new PreferenceRadioListener(themePrefs, ctx, dialog, 0));
                dialog.show();
                break;
            }
            case 14: {
                SettingsCategoryActivity ctx = a.activity;
                View dialogView = LayoutInflater.from(ctx).inflate(R.layout.select_from_multiple_option, null);
                BottomSheetDialog dialog = OrientationViews.createSheet(ctx, dialogView);
                Typeface typeface = OrbitUtils.getAppTypeface(ctx);
                TextView title = dialogView.findViewById(R.id.select_from_multiple_option_title);
                title.setText(R.string.return_anim);
                title.setTypeface(typeface);
                // The position in this array is the radio value. Entry 0 is the generic
                // set_return_anim label, and entries 1 to 7 are the individual animations.
                int[] animNameIds = {
                        R.string.set_return_anim,
                        R.string.sdk_return_anim_zoom_in,
                        R.string.sdk_return_anim_zoom_out,
                        R.string.sdk_return_anim_wave,
                        R.string.sdk_return_anim_of_cards,
                        R.string.sdk_return_anim_spread,
                        R.string.sdk_return_anim_gallery,
                        R.string.sdk_return_anim_swirl_gallery
                };
                SharedPreferences prefs = MainActivity.getPrefs(ctx);
                // A missing key defaults to 7, which is the last entry, the swirl gallery label.
                int selected = prefs.getInt("which_return_anim", 7);
                RadioGroup group = dialogView.findViewById(R.id.themes_radio_group);
                // The bound of 8 must stay equal to animNameIds.length. Each option's value is its
                // index, compared with which_return_anim to find the checked one.
                for (int i2 = 0; i2 < 8; i2++) {
                    OrientationViews.addRadioOption(group, typeface, ctx.getString(animNameIds[i2]), i2, selected == i2);
                }
                group.setOnCheckedChangeListener(new SettingsRadioListener(ctx, dialog, 0));
                dialog.show();
                break;
            }
            case 15: i = SettingsCategoryActivity.DEFAULT_VALUE;
                // Options 15 and 16 share showChoiceDialog. They differ in layout, switch id,
                // preference key and the final flag, which is false here for click sounds and true
                // below for util sounds.
                a.showChoiceDialog(R.layout.click_sound_dialog, R.id.click_sound_dialog_switch,
                        "click_sound_effect", false);
                break;
            case 16: i = SettingsCategoryActivity.DEFAULT_VALUE;
                a.showChoiceDialog(R.layout.util_sound_dialog, R.id.util_sound_dialog_switch,
                        "util_sound_effect", true);
                break;
            case 17: i = SettingsCategoryActivity.DEFAULT_VALUE;
                a.startActivity(new Intent(a.activity, ScreenOrientationActivity.class));
                break;
            case 18: i = SettingsCategoryActivity.DEFAULT_VALUE;
                // The toggle_weather broadcast carries force_home=true. After it is sent, the app
                // picker opens and this screen finishes.
                Intent weatherIntent = new Intent("toggle_weather");
                weatherIntent.putExtra("force_home", true);
                LocalBroadcastManager.getInstance(a.activity).sendBroadcast(weatherIntent);
                a.startActivity(new Intent(a.activity, MultiAppPickerActivity.class));
                a.finish();
                break;
            case 19:
                StatusBarActivity.launch(a.activity);
                break;
            case 20: { i = SettingsCategoryActivity.DEFAULT_VALUE;
                // This case normally runs after a loading step, so the activity may have closed in
                // the meantime. The rebuild is skipped in that case and also when contentLayout is
                // null.
                if (a.isFinishing() || a.isDestroyed()) break;
                ViewGroup cl = a.contentLayout;
                if (cl == null) break;
                // All views are removed, entryViews is cleared and each cached row field is set to
                // null before populateCategory rebuilds them, so no field is left pointing at a
                // detached view.
                cl.removeAllViews();
                a.entryViews.clear();
                a.topWidgetText = null;
                a.dockStyleText = null;
                a.centreFaceText = null;
                a.contactSearchSwitch = null;
                a.contactSearchRow = null;
                a.notificationsRow = null;
                a.notificationToggleRow = null;
                a.notificationToggle = null;
                a.populateCategory();
                break;
            }
            case 21:
                // Posted by SettingsToggleListener option 3 one second after contact search is
                // switched.
                LocalBroadcastManager.getInstance(a.activity).sendBroadcast(new Intent("contacts_broadcast"));
                break;
            case 22: i = SettingsCategoryActivity.DEFAULT_VALUE;
                a.requestNotificationPermission();
                break;
            default:
                i = SettingsCategoryActivity.DEFAULT_VALUE;

                SettingsCategoryActivity acc = a;
                // Build labels and language codes
                String[] languageNames = {"System Default", "English", "Español", "Euskara", "Français", "Italiano",
                        "Deutsch", "Português", "P\u0443\u0441\u0441\u043a\u0438\u0439", "Türkçe", "हिंदी", "中文 (Simplified)",
                        "日本語", "한국어", "العربية", "فارسی", "עברית", "Tiếng Việt", "Bahasa Indonesia", "Polski", "Română", "Ελληνικά", "Magyar", "Čeština", "Svenska"};
                // Parallel to languageNames: entry j of one array labels entry j of the other, so
                // both must keep the same length and order.
                String[] languageCodes = {"", "en", "es", "eu", "fr", "it", "de", "pt", "ru", "tr", "hi", "zh", "ja", "ko", "ar", "fa", "iw", "vi", "in", "pl", "ro", "el", "hu", "cs", "sv"};
                ArrayList<LanguageItem> list = new ArrayList<>();

                // Current app locales: from the platform locale manager on API 33+, else the stored requested locales
                LocaleListCompat currentLocales = AppCompatDelegate.getApplicationLocales();
                String currentLocaleTag = "";
                // Only the first app locale decides which row is checked.
                if (!currentLocales.isEmpty()) {
                    currentLocaleTag = currentLocales.get(0).toLanguageTag();
                }

                // Rows are matched by language tag prefix, so a forced "pt-BR" checks Português.
                // The codes iw and in also match the current tags he and id.
                for (int j = 0; j < languageNames.length; j++) {
                    String code = languageCodes[j];
                    boolean isChecked;

                    if (code.isEmpty()) {
                        isChecked = currentLocales.isEmpty(); // Checked if no specific locales are forced (System Default)
                    } else {
                        // Check if the forced locale language code matches ("en", etc.)
                        isChecked = !currentLocales.isEmpty() && (currentLocaleTag.startsWith(code)
                                || (code.equals("iw") && currentLocaleTag.startsWith("he"))
                                || (code.equals("in") && currentLocaleTag.startsWith("id")));
                    }

                    list.add(new LanguageItem(languageNames[j], code, isChecked));
                }

                Dialog dialog = new Dialog(acc.activity, R.style.AppTheme_Dialog);
                dialog.setContentView(R.layout.dialog_choose_language);
                ((TextView) dialog.findViewById(R.id.dialog_title)).setTypeface(acc.typeface);
                ((RelativeLayout) dialog.findViewById(R.id.dialog_container)).setBackgroundResource(R.drawable.bg_dialog_round_corner);
                RecyclerView rv = dialog.findViewById(R.id.rv_language_list);
                // 1 is LinearLayoutManager.VERTICAL, and false keeps the normal top-to-bottom
                // order.
                rv.setLayoutManager(new LinearLayoutManager(acc.activity, 1, false));
                // The adapter receives the list and the dialog; the list already carries the
                // checked state computed above.
                rv.setAdapter(new PagesAdapter(acc.activity, list, dialog));
                dialog.show();
                break;
        }
    }
}
