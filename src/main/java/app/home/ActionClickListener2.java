/*
 * Routes clicks from many unrelated screens through one listener. The constructor stores an action
 * code, a target object and a payload, and onClick switches on the code. Each branch casts target
 * and payload to the types it expects, then runs its own behaviour. Branches return results to
 * picker activities, write preferences and send broadcasts, launch activities, dismiss dialogs and
 * popups, log analytics events, and update news, keyboard, vault PIN and theme screens. Whoever
 * creates a listener must pair an action code with the exact target and payload types its branch
 * casts to, or the click throws ClassCastException; action codes outside 0 to 28 fall to the
 * default branch.
 */
package app.home;

import android.app.Dialog;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.housead.HouseAd;
import zennotec.launcher.evviro.housead.HouseAdDialog;
import zennotec.launcher.evviro.housead.HouseAdsCarouselView;
import zennotec.launcher.evviro.housead.HouseAdsManager;
import zennotec.launcher.evviro.housead.MultiTypeAdapter;
import zennotec.launcher.evviro.iconpacks.IconPackShowcaseActivity;
import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.HiddenAppsActivity;
import zennotec.launcher.evviro.ui.IconStudioActivity;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.NewBillingPage;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemesActivity;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import zennotec.launcher.evviro.ui.customs.CustomEditText;
import zennotec.launcher.evviro.ui.homefrags.AppPickerActivity;
import zennotec.launcher.evviro.ui.homefrags.FontsActivity;
import zennotec.launcher.evviro.ui.homefrags.IconPickerActivity;
import zennotec.launcher.evviro.ui.keyboard.OrbitKeyboardActivity;
import zennotec.launcher.evviro.ui.news.NewsActivity;
import zennotec.launcher.evviro.ui.pages.PageManagerActivity;
import zennotec.launcher.evviro.ui.security.VaultPinActivity;
import zennotec.launcher.evviro.ui.settings.ArcReactorActivity;

import app.badge2.AppItem;
import app.badge2.BadgeViewHolder;
import app.util.AppUtilsKt;
import app.db.ObjectWrapper;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.icon.AppItemView;
import app.icon.BubbleMenuView;
import app.icon.HomeGridItem;
import app.icons.IconBadge;
import app.evviro.callbacks.BadgeClickListener;
import app.evviro.callbacks.PremiumThemesCallback;
import app.core.CountryAdapter;
import app.news.CountryEntry;
import core.BottomWidget;
import app.core.NewsLocalePrefs;
import app.orbit.ui.WidgetPresets;
import app.vault.VaultPinVerifier;
import teldaren.showcase.ShowcaseHelper;
import teldaren.showcase.ShowcaseView;
import app.tasks.TaskDispatcher;
import app.launcher.premium.AppEntryBuilder;
import app.launcher.premium.PremiumThemeHelper;
import app.launcher.premium.ThemeCatalogAdapter;
import app.backup.BillingManager;
import app.util.DispatchRunnable;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Locale;

/**
 * All three fields are final, so one instance always runs the same branch against the same target
 * and payload on every click.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // Nothing follows the switch, so within a branch return and break both simply end the
        // click.
        switch (this.action) {
            case 0: {
                final AppPickerAdapter adapterPopup = (AppPickerAdapter) this.target;
                // The bare getClass() calls here and in later branches have no effect beyond
                // throwing NullPointerException when the object is null.
                adapterPopup.getClass();
                // Returns the chosen app's package, activity class and user handle as extras;
                // result code -1 is Activity.RESULT_OK, and the picker then finishes.
                Intent intent = new Intent();
                final app.color2.AppListLoader item = (app.color2.AppListLoader) this.payload;
                intent.putExtra("package_name", item.packageName);
                intent.putExtra("activity_name", item.className);
                intent.putExtra("user_handle", item.user);
                final AppPickerActivity activity = (AppPickerActivity) adapterPopup.activity;
                activity.setResult(-1, intent);
                activity.finish();
                break;
            }
            case 1: {
                final home.BottomWidget dockWidgetFragment = (home.BottomWidget) this.target;
                app.color2.OrbitUtils.playSoundEffect(dockWidgetFragment.context);
                final SharedPreferences prefs = (SharedPreferences) this.payload;
                // The defaults name the launcher's own package and its VoiceAssistant class, so
                // with nothing stored the built-in assistant opens.
                final String preferenceString2 = prefs.getString("pref_voice_assistant_pkg", "zennotec.launcher.evviro");
                final String preferenceString3 = prefs.getString("pref_voice_assistant_cls", "zennotec.launcher.evviro.ui.activities.VoiceAssistant");
                // The built-in assistant is started directly after
                // HomeFragment2.setHomeVisible(false); any other stored package goes to
                // AssistLauncher along with the stored class name.
                if ("zennotec.launcher.evviro".equals(preferenceString2)) {
                    HomeFragment2.setHomeVisible(false);
                    dockWidgetFragment.startActivity(new Intent(dockWidgetFragment.context, VoiceAssistant.class));
                    return;
                }
                // A null package makes the click do nothing.
                if (preferenceString2 != null) {
                    app.launcher.recent.AssistLauncher.launchAssistant(dockWidgetFragment.context, preferenceString2, preferenceString3);
                    return;
                }
                break;
            }
            case 2: {
                final PagesAdapter pagesAdapter = (PagesAdapter) this.target;
                final FontsActivity fontsActivity = (FontsActivity) pagesAdapter.owner;
                final SharedPreferences.Editor edit = MainActivity.getPrefs(fontsActivity.activity).edit();
                final String fontPrefKey = app.color2.OrbitUtils.fontPrefKey;
                final app.launcher.recent.FontEntry fontEntry = (app.launcher.recent.FontEntry) this.payload;
                // Saves the family under the shared font key and stores it in the adapter's extra
                // field, so notifyDataSetChanged rebinds the list with the new selection.
                edit.putString(fontPrefKey, fontEntry.family).apply();
                pagesAdapter.extra = fontEntry.family;
                pagesAdapter.notifyDataSetChanged();
                // Five broadcasts ask the weather, home icons, top/bottom bars, page info and app
                // search to reload before the restart below.
                app.launcher.recent.OrbitUtils.sendLoadWeatherFullBroadcast(fontsActivity.activity);
                app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(fontsActivity.activity);
                app.launcher.recent.OrbitUtils.sendLoadTopBottomBroadcast(fontsActivity.activity);
                app.launcher.recent.OrbitUtils.sendRedoPinfoBroadcast(fontsActivity.activity);
                app.launcher.recent.OrbitUtils.sendSearchAppsUpdateBroadcast(fontsActivity.activity);
                Toast.makeText(fontsActivity.activity, R.string.font_requires_restart_toast, 0).show();
                // Restarts into MainActivity with the given flag value and closes the font screen;
                // the toast above tells the user a restart is needed.
                final Intent intent2 = new Intent(fontsActivity, MainActivity.class);
                intent2.addFlags(335577088);
                fontsActivity.startActivity(intent2);
                fontsActivity.finish();
                break;
            }
            case 3: {
                ((FreeformFragment) this.target).showReorderOverlay((HomeGridItem) this.payload);
                break;
            }
            case 4: {
                final IconPickerActivity iconPickerActivity = (IconPickerActivity) ((HomeItemAdapter) this.target).host;
                app.color2.OrbitUtils.playSoundEffect(iconPickerActivity);
                // Plays a sound, then returns the picked icon's unicode, brand flag and name to
                // the caller with RESULT_OK and finishes.
                final Intent intent3 = new Intent();
                final IconItem iconItem = (IconItem) this.payload;
                intent3.putExtra("icon_unicode", iconItem.unicode);
                intent3.putExtra("icon_is_brand", iconItem.brand);
                intent3.putExtra("icon_name", iconItem.name);
                iconPickerActivity.setResult(-1, intent3);
                iconPickerActivity.finish();
                break;
            }
            case 5: {
                final CustomEditText value = SearchFragment.searchEditText;
                final FragmentActivity activity2 = ((SearchFragment) this.target).getActivity();
                // With no attached activity the click is ignored, and transitionPending is left
                // unchanged.
                if (activity2 != null) {
                    // Hides the keyboard and clears search focus, then sets the static
                    // HomeFragment2.transitionPending flag before opening the chosen settings
                    // entry.
                    app.color2.OrbitUtils.hideKeyboard(activity2);
                    final View value2 = SearchFragment.searchEditText;
                    if (value2 != null) {
                        value2.clearFocus();
                    }
                    HomeFragment2.transitionPending = true;
                    app.pulse.controls.SettingsSearchIndex.openEntry(activity2, ((app.pulse.controls.SearchResult) this.payload).info);
                    return;
                }
                break;
            }
            case 6: {
                final TaskDispatcher taskDispatcher = (TaskDispatcher) ((MultiModeAdapter) this.target).extra;
                taskDispatcher.getClass();
                final WidgetEntry item2 = (WidgetEntry) this.payload;
                final String label = item2.label;
                final Dialog value3 = (Dialog) taskDispatcher.payload;
                // A labelled entry is a preset: the dialog is dismissed and the label is looked up
                // in WidgetPresets.presets. An entry without a label instead passes its
                // AppWidgetProviderInfo to the WidgetInfoCallback.
                if (label != null) {
                    final ResultCallback resultCallback = (ResultCallback) taskDispatcher.target;
                    value3.dismiss();
                    final String key = item2.label;
                    app.orbit.ui.CountryEntry onResult = null;
                    if (key == null) {
                        Object value4 = WidgetPresets.presets;
                    }
                    else {
                        final Object iterator = WidgetPresets.presets.iterator();
                        // Linear scan in which onResult is reset to null each pass and set only on
                        // a key match. For example, presets keyed a and b with label b yield the b
                        // entry, and a label matching no key passes null to the callback.
                        while (true) {
                            final boolean hasNext = ((Iterator) iterator).hasNext();
                            onResult = null;
                            Object value4 = null;
                            if (!hasNext){
                                break;
                            }
                            value4 = ((Iterator<Object>) iterator).next();
                            if (((app.orbit.ui.CountryEntry) value4).key.equals(key)) {
                                onResult = (app.orbit.ui.CountryEntry) value4;
                                break;
                            }
                        }
                    }
                    resultCallback.onResult(onResult);
                    return;
                }
                value3.dismiss();
                final AppWidgetProviderInfo info = item2.info;
                ((WidgetInfoCallback) taskDispatcher.extra).accept(info);
                break;
            }
            case 7: {
                final BubbleMenuView bubbleMenuView = (BubbleMenuView) this.target;
                // Closes the bubble menu first, then removes the payload item from the
                // FreeformFragment held as the menu owner's target.
                bubbleMenuView.dismiss();
                ((FreeformFragment) bubbleMenuView.owner.target).removeItem((HomeGridItem) this.payload);
                break;
            }
            case 8: {
                final PopupWindow popupWindow = (PopupWindow) ((app.net.CacheHelper) this.target).value;
                // The popup is dismissed only if still showing; the menu action's callback then
                // runs only when it is non-null.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                final Runnable callback = ((app.icon.MenuAction) this.payload).callback;
                if (callback != null) {
                    callback.run();
                    return;
                }
                break;
            }
            case 9: {
                final AppItemView view2 = (AppItemView) this.target;
                final HomeGridItem boundItem = view2.boundItem;
                // Clicks on a view with no bound item are ignored. Otherwise the app is launched
                // by package and resolved activity name, with the clicked view passed along. The
                // user handle is this process's own when the item stores none, else one resolved
                // from the stored string.
                if (boundItem != null) {
                    final String packageName = boundItem.getPackageName();
                    final HomeGridItem boundItem2 = view2.boundItem;
                    final Context context = (Context) this.payload;
                    final String activityName = AppItemView.resolveActivityName(context, boundItem2);
                    final String userHandle = view2.boundItem.userHandle;
                    q4.OrbitUtils.launchAppShortcut(context, packageName, activityName, userHandle == null ? android.os.Process.myUserHandle() : app.color2.OrbitUtils.resolveUserHandle(context, userHandle), v);
                    return;
                }
                break;
            }
            case 10: {
                final int no_OPTIONS = OrbitKeyboardActivity.NO_OPTIONS;
                final OrbitKeyboardActivity orbitKeyboardActivity = (OrbitKeyboardActivity) this.target;
                orbitKeyboardActivity.getClass();
                final app.orbit.callbacks.KeyboardTheme keyboardTheme = (app.orbit.callbacks.KeyboardTheme) this.payload;
                final String label2 = keyboardTheme.label;
                final boolean tinted = keyboardTheme.tinted;
                // A tinted skin while isTopWidgetAllowed is false is only previewed: it is held in
                // pendingSkin and a preview event is logged, but nothing is saved. Otherwise
                // pendingSkin is cleared, the label is saved to keyboard prefs, a config-change
                // broadcast goes out, and a set event with is_pro_skin is logged.
                if (tinted && !app.color2.OrbitUtils.isTopWidgetAllowed(orbitKeyboardActivity)) {
                    orbitKeyboardActivity.pendingSkin = keyboardTheme;
                    final Bundle bundle = new Bundle();
                    bundle.putString("skin", label2);
                    app.orbit.OrbitHelper.logAnalyticsEvent(orbitKeyboardActivity, "keyboard_skin_preview", bundle);
                }
                else {
                    orbitKeyboardActivity.pendingSkin = null;
                    IconBadge.getKeyboardPrefs(orbitKeyboardActivity).edit().putString("orbit_keyboard_skin", label2).apply();
                    IconBadge.broadcastConfigChanged(orbitKeyboardActivity);
                    final Bundle bundle2 = new Bundle();
                    bundle2.putString("skin", label2);
                    bundle2.putString("is_pro_skin", app.orbit.OrbitHelper.toYesNo(tinted));
                    app.orbit.OrbitHelper.logAnalyticsEvent(orbitKeyboardActivity, "keyboard_skin_set", bundle2);
                    app.orbit.OrbitHelper.logKeyboardState(orbitKeyboardActivity);
                }
                // Both paths rebuild the skin options and refresh the preview afterwards.
                orbitKeyboardActivity.buildSkinOptions();
                orbitKeyboardActivity.refreshKeyboardPreview();
                break;
            }
            case 11: {
                final int no_OPTIONS2 = OrbitKeyboardActivity.NO_OPTIONS;
                final OrbitKeyboardActivity orbitKeyboardActivity2 = (OrbitKeyboardActivity) this.target;
                orbitKeyboardActivity2.getClass();
                // Saves the layout string, broadcasts the change, then logs it. is_auto is "yes"
                // only when the layout is exactly "auto", and language_has_layout reports
                // IconBadge.isLocaleSupported for the current locale.
                IconBadge.getKeyboardPrefs(orbitKeyboardActivity2).edit().putString("orbit_keyboard_layout", (String) this.payload).apply();
                IconBadge.broadcastConfigChanged(orbitKeyboardActivity2);
                final Bundle bundle3 = new Bundle();
                final Object payload = this.payload;
                bundle3.putString("keymap", (String) payload);
                bundle3.putString("is_auto", app.orbit.OrbitHelper.toYesNo("auto".equals(payload)));
                bundle3.putString("language", app.orbit.OrbitHelper.getLanguageCode(orbitKeyboardActivity2));
                bundle3.putString("language_has_layout", app.orbit.OrbitHelper.toYesNo(IconBadge.isLocaleSupported(orbitKeyboardActivity2)));
                app.orbit.OrbitHelper.logAnalyticsEvent(orbitKeyboardActivity2, "keyboard_layout_set", bundle3);
                orbitKeyboardActivity2.buildLayoutOptions();
                orbitKeyboardActivity2.refreshKeyboardPreview();
                break;
            }
            case 12: {
                final CountryAdapter countryAdapter = (CountryAdapter) this.target;
                final CallbackDispatcher2 listener = countryAdapter.listener;
                // The CallbackDispatcher2's target supplies the Context for the NewsLocalePrefs
                // instance; its payload is the bottom sheet dismissed at the end.
                final NewsLocalePrefs instance = NewsLocalePrefs.getInstance((Context) listener.target);
                final CountryEntry countryEntry = (CountryEntry) this.payload;
                final String countryCode = countryEntry.countryCode;
                // Locale.ENGLISH keeps case conversion independent of the device locale; for
                // example, Turkish rules would map i to a dotted capital. Region fallback is set
                // to false alongside the explicit choice.
                instance.prefs.edit().putString("news_country_code", countryCode.toUpperCase(Locale.ENGLISH)).putString("news_language_code", countryEntry.languageCode.toLowerCase(Locale.ENGLISH)).putBoolean("news_region_fallback", false).apply();
                instance.getCountryCode();
                instance.getLanguageCode();
                // Walks the weak listener references: cleared ones are removed through the
                // iterator, which avoids ConcurrentModificationException, and inactive news
                // screens are skipped.
                final Iterator<WeakReference<BottomWidget>> iterator2 = instance.listeners.iterator();
                while (iterator2.hasNext()) {
                    final BottomWidget newsListener = iterator2.next().get();
                    if (newsListener == null) {
                        iterator2.remove();
                    }
                    else {
                        // Every live listener is cast to NewsActivity. Any other BottomWidget
                        // implementation would throw ClassCastException here.
                        final NewsActivity newsActivity = (NewsActivity) newsListener;
                        if (!newsActivity.isActive()) {
                            continue;
                        }
                        // Each active news screen hides its status view, refreshes its location
                        // label and relabels both "local" tabs. It then clears all three item
                        // lists, cancels its tasks and reloads its current category.
                        final View statusView = newsActivity.statusView;
                        if (statusView != null) {
                            statusView.setVisibility(8);
                        }
                        newsActivity.updateLocationLabel(true);
                        final String categoryLabel = newsActivity.getCategoryLabel("local");
                        final TextView textView = (TextView) newsActivity.primaryTabLabels.get("local");
                        final TextView textView2 = (TextView) newsActivity.secondaryTabLabels.get("local");
                        if (textView != null) {
                            textView.setText(categoryLabel);
                        }
                        if (textView2 != null) {
                            textView2.setText(categoryLabel);
                        }
                        newsActivity.carouselItems.clear();
                        newsActivity.listItems.clear();
                        newsActivity.gridItems.clear();
                        newsActivity.cancelTasks();
                        newsActivity.loadCategory(newsActivity.currentCategory, false);
                    }
                }
                ((BottomSheetDialog) listener.payload).dismiss();
                break;
            }
            case 13: {
                final NewsActivity newsActivity2 = (NewsActivity) this.target;
                final String currentCategory = newsActivity2.currentCategory;
                final String s = (String) this.payload;
                // Tapping the tab that is already selected does nothing.
                if (s.equals(currentCategory)) {
                    return;
                }
                // The old category is captured before currentCategory changes so that switchTab
                // can restyle both tab rows from the old tab to the new one.
                final String currentCategory2 = newsActivity2.currentCategory;
                newsActivity2.currentCategory = s;
                newsActivity2.switchTab(currentCategory2, s, newsActivity2.primaryTabLabels, newsActivity2.primaryTabIndicators, newsActivity2.primaryTabBackgrounds);
                newsActivity2.switchTab(currentCategory2, s, newsActivity2.secondaryTabLabels, newsActivity2.secondaryTabIndicators, newsActivity2.secondaryTabBackgrounds);
                newsActivity2.carouselItems.clear();
                newsActivity2.listItems.clear();
                newsActivity2.gridItems.clear();
                // When animations are off, or contentLayout is null or not VISIBLE (0), the new
                // category loads at once. Otherwise auto-scroll and tasks are cancelled, and the
                // content fades to alpha 0 over 150 ms; a DispatchTask with code 9 and the new
                // category runs when the fade ends.
                if (!app.launcher.recent.BubbleAnimUtils.animationsEnabled(newsActivity2) || newsActivity2.contentLayout == null || newsActivity2.contentLayout.getVisibility() != 0) {
                    newsActivity2.cancelTasks();
                    newsActivity2.loadCategory(s, false);
                    break;
                }
                newsActivity2.cancelAutoScroll();
                newsActivity2.cancelTasks();
                newsActivity2.contentLayout.animate().alpha(0.0f).setDuration(150L).withEndAction(new DispatchTask(newsActivity2, 9, s)).start();
                break;
            }
            case 14: {
                final int default_SLOT = PageManagerActivity.DEFAULT_SLOT;
                final PageManagerActivity pageManagerActivity = (PageManagerActivity) this.target;
                pageManagerActivity.getClass();
                final SwitchCompat switchCompat = (SwitchCompat) this.payload;
                // The switch is flipped here and !checked is saved. The analytics value is the new
                // state, so a switch that was off gives enabled=yes.
                final boolean checked = switchCompat.isChecked();
                switchCompat.setChecked(!checked);
                zennotec.launcher.evviro.ui.MainActivity.getPrefs(pageManagerActivity).edit().putBoolean("orbit_classic_home_enabled", !checked).apply();
                final Bundle bundle4 = new Bundle();
                bundle4.putString("enabled", checked ? "no" : "yes");
                AppUtilsKt.logAnalyticsEvent(pageManagerActivity, "classic_home_toggle", bundle4);
                break;
            }
            case 15: {
                ((PopupWindow) this.target).dismiss();
                ((Runnable) this.payload).run();
                break;
            }
            case 16: {
                final int unset = VaultPinActivity.UNSET;
                final VaultPinActivity vaultPinActivity = (VaultPinActivity) this.target;
                // Haptic feedback fires on every press, including presses ignored below.
                v.performHapticFeedback(3);
                // In state 2, presses are ignored while a cooldown time remains.
                if (vaultPinActivity.state == 2 && app.helpers.AppHelper.getVaultCooldownRemaining(vaultPinActivity) > 0L) {
                    return;
                }
                final StringBuilder entered = vaultPinActivity.entered;
                // Entry is capped at four digits. The fourth digit schedules a VaultPinVerifier on
                // the UI handler 120 ms later, and the length check drops any presses made before
                // it runs.
                if (entered.length() >= 4) {
                    return;
                }
                entered.append((String) this.payload);
                vaultPinActivity.updateDots();
                // Each accepted digit clears any previous status message.
                vaultPinActivity.statusView.setText("");
                if (entered.length() == 4) {
                    vaultPinActivity.uiHandler.postDelayed(new VaultPinVerifier(vaultPinActivity, 1), 120L);
                    break;
                }
                break;
            }
            case 17: {
                ((BottomSheetDialog) this.target).dismiss();
                final Context context2 = (Context) this.payload;
                context2.startActivity(new Intent(context2, HiddenAppsActivity.class));
                break;
            }
            case 18: {
                final ArcReactorActivity arcReactorActivity = (ArcReactorActivity) this.target;
                final ArcReactorActivity activity3 = arcReactorActivity.activity;
                final String s2 = (String) this.payload;
                // A locked style is only previewed: currentStyle and stylePending are set and the
                // preview updates, and "monogram" still opens its dialog. An unlocked style clears
                // stylePending and is applied directly, except "monogram", which opens its dialog
                // instead.
                if (app.power.ArcReactorStyles.isStyleLocked(activity3, s2)) {
                    arcReactorActivity.currentStyle = s2;
                    arcReactorActivity.stylePending = true;
                    arcReactorActivity.updatePreview();
                    if ("monogram".equals(s2)) {
                        arcReactorActivity.showMonogramDialog();
                    }
                }
                else {
                    arcReactorActivity.stylePending = false;
                    if ("monogram".equals(s2)) {
                        arcReactorActivity.showMonogramDialog();
                    }
                    else {
                        arcReactorActivity.applyStyle(s2);
                    }
                }
                break;
            }
            case 19: {
                final Context context3 = (Context) this.target;
                // Opens a colour picker seeded with the current pulse colour; a
                // CallbackDispatcher2 with code 9, holding the context and payload view, is passed
                // as its callback.
                final int pulseColor = app.color2.OrbitUtils.getPulseColor(context3);
                final View view3 = (View) this.payload;
                AppUtilsKt.showColorPickerDialog(context3, pulseColor, new CallbackDispatcher2(context3, 9, view3));
                break;
            }
            case 20: {
                final ShowcaseView showcaseView = (ShowcaseView) this.target;
                showcaseView.getClass();
                // Hides the showcase under the payload key using the clicked view's context, then
                // runs onClose when it is set.
                ShowcaseHelper.hideShowcase(v.getContext(), (String) this.payload);
                final Runnable onClose = showcaseView.onClose;
                if (onClose != null) {
                    onClose.run();
                    return;
                }
                break;
            }
            case 21: {
                final HouseAdsCarouselView houseAdsCarouselView = (HouseAdsCarouselView) ((MultiTypeAdapter) this.target).data;
                // Logs a preview_open event for the ad before showing its dialog.
                HouseAdsManager.getInstance(houseAdsCarouselView.getContext()).logEvent("preview_open", (HouseAd) this.payload, null);
                final Context context4 = houseAdsCarouselView.getContext();
                new HouseAdDialog(context4, (HouseAd) this.payload).show();
                break;
            }
            case 22: {
                final BadgeViewHolder badgeViewHolder = (BadgeViewHolder) this.target;
                // Passes the clicked item to the ObjectWrapper stored as the holder's adapter
                // host, which updates its badge.
                final ObjectWrapper adapter = (ObjectWrapper) badgeViewHolder.adapter.host;
                final AppItem appItem = (AppItem) this.payload;
                adapter.updateBadge(appItem);
                break;
            }
            case 23: {
                final ThemeCatalogAdapter themeCatalogAdapter = (ThemeCatalogAdapter) this.target;
                themeCatalogAdapter.getClass();
                // The press animation always plays; nothing more happens when the adapter has no
                // host or the theme is not shareable.
                app.color2.OrbitUtils.animatePress(v);
                final PremiumThemesActivity activity2 = themeCatalogAdapter.host;
                if (activity2 != null) {
                    final OrbitServerTheme orbitServerTheme = (OrbitServerTheme) this.payload;
                    if (PremiumThemeHelper.isShareableTheme(orbitServerTheme)) {
                        // The default theme opens a dialog built from an AppEntryBuilder; any
                        // other shareable theme opens PremiumThemePreviewActivity with the theme
                        // as extra_theme.
                        if ("default_theme".equals(orbitServerTheme.getId())) {
                            // A null theme name becomes an empty string.
                            final String defaultName = orbitServerTheme.getName() != null ? orbitServerTheme.getName() : "";
                            final AppEntryBuilder appEntryBuilder = new AppEntryBuilder(defaultName);
                            // When isWallpaperOrBack is true, the entry shows a label using the
                            // default theme title and carries a gradient drawable as its tag.
                            // Otherwise the label is hidden and the entry is enabled.
                            if (app.color2.OrbitUtils.isWallpaperOrBack(activity2)) {
                                final ThemeManager instance2 = ThemeManager.instance;
                                // A top-to-bottom gradient from #4BA1D0 at full alpha, scaled by
                                // 0.15f, to opaque black (-16777216 is 0xFF000000).
                                final int[] colors = { app.color2.OrbitUtils.scaleColor(app.color2.OrbitUtils.withAlpha(Color.parseColor("#4BA1D0"), 255), 0.15f), -16777216 };
                                final GradientDrawable.Orientation top_BOTTOM = GradientDrawable.Orientation.TOP_BOTTOM;
                                final GradientDrawable drawable = new GradientDrawable(top_BOTTOM, colors);
                                appEntryBuilder.showLabel = true;
                                appEntryBuilder.titleRes = R.string.deafult_theme_name;
                                appEntryBuilder.tag = drawable;
                            }
                            else {
                                appEntryBuilder.showLabel = false;
                                appEntryBuilder.enabled = true;
                            }
                            // Both variants are configured with the "default_app" key and the
                            // current icon pack name before the dialog opens with a
                            // PremiumThemesCallback.
                            appEntryBuilder.configure("default_app", -1, null, app.color2.OrbitUtils.getIconPackName(activity2), -1);
                            PremiumThemeHelper.showThemeDialog(activity2, appEntryBuilder, new PremiumThemesCallback(activity2));
                        }
                        else {
                            final PremiumThemesActivity activity3 = activity2;
                            final Intent intent4 = new Intent(activity3, PremiumThemePreviewActivity.class);
                            intent4.putExtra("extra_theme", orbitServerTheme);
                            activity2.startActivity(intent4);
                        }
                        break;
                    }
                }
                break;
            }
            case 24: {
                final com.google.android.material.snackbar.Snackbar actionHolder = (com.google.android.material.snackbar.Snackbar) this.target;
                ((BadgeClickListener) this.payload).onClick(v);
                actionHolder.dismiss();
                break;
            }
            case 25: {
                // Logs the upgrade click, dismisses the dialog, then opens NewBillingPage.
                final Bundle bundle5 = new Bundle();
                bundle5.putString("action", "upgrade_clicked");
                final Context context5 = (Context) this.target;
                FirebaseAnalytics.getInstance(context5).logEvent("prime_dialog_okay_clicked", bundle5);
                ((Dialog) this.payload).dismiss();
                context5.startActivity(new Intent(context5, NewBillingPage.class));
                break;
            }
            case 26: {
                final String[] iconKeys = IconStudioActivity.iconKeys;
                final IconStudioActivity iconStudioActivity = (IconStudioActivity) this.target;
                iconStudioActivity.getClass();
                final int defaultIndex = IconPackShowcaseActivity.DEFAULT_INDEX;
                final String key2 = ((app.iconpacks.PackInfo) this.payload).packageName;
                // Starts the icon pack showcase for the pack's package name through
                // pickerLauncher, so its result returns to the launcher registered in
                // IconStudioActivity.
                iconStudioActivity.pickerLauncher.launch(new Intent(iconStudioActivity, IconPackShowcaseActivity.class).putExtra("pack_key", key2));
                break;
            }
            case 27: {
                final String[] iconKeys2 = IconStudioActivity.iconKeys;
                final String key3 = (String) this.payload;
                final IconStudioActivity iconStudioActivity2 = (IconStudioActivity) this.target;
                iconStudioActivity2.getClass();
                // Preloads page 0. Any key that BillingManager.isDefaultApp accepts becomes
                // "default_app"; others pass through unchanged.
                iconStudioActivity2.preloadPage(0, BillingManager.isDefaultApp(key3) ? "default_app" : key3);
                break;
            }
            case 28: {
                final SettingsCategoryActivity settingsCategoryActivity = (SettingsCategoryActivity) this.target;
                // When isTopWidgetAllowed is false, the prime dialog is shown and the switch is
                // left as it was; otherwise the payload switch is toggled.
                if (!app.color2.OrbitUtils.isTopWidgetAllowed(settingsCategoryActivity.activity)) {
                    app.color2.OrbitUtils.showPrimeDialog(settingsCategoryActivity.activity, 0);
                    return;
                }
                final Object payload2 = this.payload;
                ((SwitchCompat)payload2).setChecked(!((SwitchCompat)payload2).isChecked());
                break;
            }
            default: {
                final int default_VALUE = SettingsCategoryActivity.DEFAULT_VALUE;
                final SettingsCategoryActivity settingsCategoryActivity2 = (SettingsCategoryActivity) this.target;
                settingsCategoryActivity2.getClass();
                // Posts a DispatchRunnable with code 28 and the payload class to the main looper,
                // to run 150 ms after the click.
                new Handler(Looper.getMainLooper()).postDelayed(new app.util.DispatchRunnable(settingsCategoryActivity2, 28, (Class) this.payload), 150L);
                break;
            }
        }
    }

    /**
     * Branch selector, read on every click.
     */
    public final int action;
    /**
     * Cast per branch to an adapter, fragment, activity, dialog, popup, view or context.
     */
    public final Object target;
    /**
     * Per-click data cast per branch, such as the picked entry, a preference store, a switch or a
     * key string.
     */
    public final Object payload;

    /**
     * Argument order differs from field order: the target comes first, then the action code, then
     * the payload.
     */
    public ActionClickListener2(final Object target, final int action, final Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }
}
