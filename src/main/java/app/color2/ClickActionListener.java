/*
 * Dispatches a click to one of twenty-five behaviours, chosen by the integer action code given at
 * construction, so one listener class serves many screens. These include language picking,
 * settings search results, wallpaper preview option lists, theme catalogues, category dialogs, the
 * zen-delay sheet and the dialer. Each branch casts owner and argument to the types it expects and
 * then calls into that screen's own fields and methods. The creator must pair each code with
 * matching objects, or the cast throws ClassCastException when the view is clicked. The listener
 * keeps no mutable state of its own; all changes land on the owner object.
 */
package app.color2;

import app.home.MultiModeAdapter;
import app.home.PagesAdapter;
import app.home.TaggedHandler;
import app.home.ViewClickListener;

import androidx.core.os.LocaleListCompat;

import filters.AppFilter;

import androidx.appcompat.app.AppCompatDelegate;


import app.backup.DispatchTask;

import app.orbit.callbacks.OrbitKeyboardController;
import app.orbit.themes.ColorTheme;
import app.orbit.themes.ThemePreviewHelper;

import app.evviro.callbacks.GridItemHolder;
import app.evviro.callbacks.IconEntry;
import app.evviro.callbacks.ListItemHolder;
import app.evviro.callbacks.PreviewViewHolder;

import app.category.view.AppEntry;
import app.category.view.AppInfo;
import app.category.view.CategoriesFragment;
import app.category.view.DismissHandler;
import app.category.view.SelectionCallback;

import app.drag.sections.AppCellView;
import app.drag.sections.CategoryDragController;
import app.drag.sections.PressReleaseAction;

import app.launcher.premium.UiTask;
import app.launcher.recent.ContextMenuItem;
import app.launcher.recent.ItemInfo;

import app.media.MediaTrimUtils;
import app.clockface.CentreFaceSettings;
import app.core.AppDataHandler;

import app.pulse.controls.OrientationViews;
import app.pulse.controls.PreferenceRadioListener;
import app.pulse.controls.ResultStyle;
import app.pulse.controls.SearchResult;
import app.pulse.controls.GridItem;
import app.pulse.controls.SettingsSearchIndex;

import zennotec.launcher.evviro.housead.MultiTypeAdapter;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;
import zennotec.launcher.evviro.ui.SettingsPage;
import zennotec.launcher.evviro.ui.activities.LiveWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.activities.ParallaxPreviewActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemesActivity;
import zennotec.launcher.evviro.ui.activities.ShortcutPickerActivity;
import zennotec.launcher.evviro.ui.activities.StaticWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.activities.ThemeCatalogActivity;
import zennotec.launcher.evviro.ui.activities.ThemesActivity;
import zennotec.launcher.evviro.ui.activities.ToneThemePreviewActivity;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;
import zennotec.launcher.evviro.ui.centre.CentreFacePickerActivity;
import zennotec.launcher.evviro.ui.dialer.DialerActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public final class ClickActionListener implements View.OnClickListener {
    /**
     * Selects the branch of onClick; codes 0 to 23 each have their own case, and any other value
     * falls through to the dialer branch at the end.
     */
    public final int action;
    /**
     * The screen or adapter the branch acts on; its required type differs per action, for example
     * PagesAdapter for 0 and 7 and SettingsPage for 1 to 3.
     */
    public final Object owner;
    /**
     * Per-click data such as the chosen item, view holder or dialog; it may be null only where the
     * branch tolerates it, as action 17 does.
     */
    public final Object argument;

    public ClickActionListener(Object owner, int action, Object argument) {
        this.action = action;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        UserHandle userHandle;
        int action = this.action;
        Object argument = this.argument;
        Object owner = this.owner;
        // i doubles as the loop counter in actions 6 and 21 and as the visibility value in actions
        // 4, 5 and 8, where 0 means View.VISIBLE; only one case runs per click, so it is 0
        // whenever a case starts.
        int i = 0;
        // clear starts at 1, and only action 17 reads or lowers it.
        int clear = 1;
        switch (action) {
            // An empty language tag maps to the empty locale list, which AppCompat treats as
            // following the system languages; any other tag is parsed as a comma-separated BCP 47
            // list.
            case 0:
                LanguageItem languageItem = (LanguageItem) argument;
                PagesAdapter pagesAdapter = (PagesAdapter) owner;
                String languageTag = languageItem.languageTag;
                try {
                    AppCompatDelegate.setApplicationLocales(languageTag.isEmpty() ? LocaleListCompat.getEmptyLocaleList() : LocaleListCompat.forLanguageTags(languageTag));
                } catch (IllegalStateException e) {
                    // A refused change is only logged, and the dialog is still dismissed below
                    // either way.
                    Log.w("SettingsCategory", "Language change refused", e);
                }
                ((Dialog) pagesAdapter.owner).dismiss();
                return;
            case 1:
                SettingsPage settingsPage = (SettingsPage) owner;
                SettingsSearchIndex.openEntry(settingsPage.activity, ((SearchResult) argument).info);
                return;
            case 2:
                SettingsPage settingsPage2 = (SettingsPage) owner;
                // Runs DispatchTask with code 29 for the tapped grid item after 150 ms on the main
                // looper rather than at once.
                new Handler(Looper.getMainLooper()).postDelayed(new DispatchTask(settingsPage2, 29, (GridItem) argument), 150L);
                return;
            case 3:
                Context context = ((SettingsPage) owner).activity;
                String category = ((ResultStyle) argument).name;
                // The name from the tapped result is passed to SettingsCategoryActivity under the
                // extra key category.
                Intent intent = new Intent(context, SettingsCategoryActivity.class);
                intent.putExtra("category", category);
                context.startActivity(intent);
                return;
            case 4:
                MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) owner;
                int position = ((GridItemHolder) argument).getAdapterPosition();
                // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder is
                // being laid out or removed, so such clicks are ignored.
                if (position != -1) {
                    LiveWallpaperPreviewActivity liveWallpaperPreviewActivity = (LiveWallpaperPreviewActivity) multiTypeAdapter.data;
                    int previousIndex = liveWallpaperPreviewActivity.selectedIndex;
                    // Re-tapping the current option does nothing; otherwise both the old and the
                    // new rows are rebound so their selected look swaps, e.g. moving from 0 to 2
                    // notifies rows 0 and 2.
                    if (position != previousIndex) {
                        liveWallpaperPreviewActivity.selectedIndex = position;
                        multiTypeAdapter.notifyItemChanged(previousIndex);
                        multiTypeAdapter.notifyItemChanged(position);
                        View findViewById = liveWallpaperPreviewActivity.findViewById(2131363518);
                        if (findViewById != null) {
                            // Option 1 hides the view with View.INVISIBLE (4), which keeps its
                            // space; every other option leaves i at 0, View.VISIBLE.
                            if (liveWallpaperPreviewActivity.selectedIndex == 1) {
                                i = 4;
                            }
                            findViewById.setVisibility(i);
                        }
                        // applyShader runs last, after the selection and the view's visibility
                        // have been updated.
                        liveWallpaperPreviewActivity.applyShader();
                        return;
                    }
                    return;
                }
                return;
            case 5:
                // Same flow as action 4, applied to the parallax preview's selectedPosition and
                // followed by applyShading.
                MultiTypeAdapter multiTypeAdapter2 = (MultiTypeAdapter) owner;
                int position2 = ((ListItemHolder) argument).getAdapterPosition();
                if (position2 != -1) {
                    ParallaxPreviewActivity parallaxPreviewActivity = (ParallaxPreviewActivity) multiTypeAdapter2.data;
                    int previousPosition = parallaxPreviewActivity.selectedPosition;
                    if (position2 != previousPosition) {
                        parallaxPreviewActivity.selectedPosition = position2;
                        multiTypeAdapter2.notifyItemChanged(previousPosition);
                        multiTypeAdapter2.notifyItemChanged(position2);
                        View findViewById2 = parallaxPreviewActivity.findViewById(2131363518);
                        if (findViewById2 != null) {
                            if (parallaxPreviewActivity.selectedPosition == 1) {
                                i = 4;
                            }
                            findViewById2.setVisibility(i);
                        }
                        parallaxPreviewActivity.applyShading();
                        return;
                    }
                    return;
                }
                return;
            case 6:
                PremiumThemesActivity premiumThemesActivity = (PremiumThemesActivity) owner;
                // Plays the press animation on the tapped tab before the selection changes.
                OrbitUtils.animatePress(view);
                premiumThemesActivity.selectedCategory = (String) argument;
                // categoryViews and categories are read at the same index, so categories must
                // hold at least as many entries as categoryViews. Only tabs whose key equals the
                // chosen category are marked selected.
                while (true) {
                    int index = i;
                    if (index < premiumThemesActivity.categoryViews.size()) {
                        ((TextView) premiumThemesActivity.categoryViews.get(index)).setSelected(((String) premiumThemesActivity.categories.get(index)).equals(premiumThemesActivity.selectedCategory));
                        i = index + 1;
                    } else {
                        // Filtering runs once, after every tab's selected state has been set.
                        premiumThemesActivity.filterThemes();
                        return;
                    }
                }
            case 7:
                PagesAdapter pagesAdapter2 = (PagesAdapter) owner;
                // The adapter's owner must be the ShortcutPickerActivity, and the picker's result
                // returns to it under request code 1001.
                ShortcutPickerActivity shortcutPickerActivity = (ShortcutPickerActivity) pagesAdapter2.owner;
                // Targets the chosen app's shortcut-creation activity explicitly by package and
                // class name.
                Intent intent2 = new Intent("android.intent.action.CREATE_SHORTCUT");
                IconEntry iconEntry = (IconEntry) argument;
                intent2.setClassName(iconEntry.packageName, iconEntry.activityName);
                try {
                    shortcutPickerActivity.startActivityForResult(intent2, 1001);
                    return;
                } catch (Exception e) {
                    // Any failure to start it, such as a missing or non-exported activity, shows a
                    // short toast instead of propagating.
                    Toast.makeText(shortcutPickerActivity, "Could not open shortcut picker", 0).show();
                    return;
                }
            case 8:
                // Same flow as action 4; here the adapter position is stored as the static
                // preview's layoutMode, so layout modes are numbered by row.
                MultiTypeAdapter multiTypeAdapter3 = (MultiTypeAdapter) owner;
                int position3 = ((PreviewViewHolder) argument).getAdapterPosition();
                if (position3 != -1) {
                    StaticWallpaperPreviewActivity staticWallpaperPreviewActivity = (StaticWallpaperPreviewActivity) multiTypeAdapter3.data;
                    int previousMode = staticWallpaperPreviewActivity.layoutMode;
                    if (position3 != previousMode) {
                        staticWallpaperPreviewActivity.layoutMode = position3;
                        multiTypeAdapter3.notifyItemChanged(previousMode);
                        multiTypeAdapter3.notifyItemChanged(position3);
                        View findViewById3 = staticWallpaperPreviewActivity.findViewById(2131363518);
                        if (findViewById3 != null) {
                            if (staticWallpaperPreviewActivity.layoutMode == 1) {
                                i = 4;
                            }
                            findViewById3.setVisibility(i);
                        }
                        staticWallpaperPreviewActivity.applyEffects();
                        return;
                    }
                    return;
                }
                return;
            case 9:
                ThemeCatalogActivity themeCatalogActivity = (ThemeCatalogActivity) owner;
                AppDataHandler appDataHandler = themeCatalogActivity.themeStore;
                ColorTheme colorTheme = (ColorTheme) argument;
                // toggleFavourite returns the new state, which picks which of two accessibility
                // strings is announced with the theme label after the UI refresh.
                boolean isFavourite = appDataHandler.toggleFavourite(colorTheme.name);
                themeCatalogActivity.refreshUi();
                themeCatalogActivity.rowContainer.announceForAccessibility(themeCatalogActivity.getString(isFavourite ? 2131953653 : 2131953655, colorTheme.label));
                return;
            case 10:
                ThemeCatalogActivity themeCatalogActivity2 = (ThemeCatalogActivity) owner;
                View view2 = (View) themeCatalogActivity2.rowViews.get((String) argument);
                // An unknown key gives null from the map and leaves the scroll position unchanged.
                if (view2 != null) {
                    // The scroll target is the row's top inside rowContainer plus the container's
                    // top, minus tileMargin, clamped at 0; e.g. 300 + 120 - 16 = 404, while 0 + 10
                    // - 16 = -6 becomes 0.
                    themeCatalogActivity2.scrollView.smoothScrollTo(0, Math.max(0, view2.getTop() + themeCatalogActivity2.rowContainer.getTop() - themeCatalogActivity2.tileMargin));
                    return;
                }
                return;
            case 11:
                ThemeCatalogActivity themeCatalogActivity3 = (ThemeCatalogActivity) owner;
                OrbitUtils.animatePress(view);
                OrbitServerTheme orbitServerTheme = (OrbitServerTheme) argument;
                // startActivities places the premium list for the theme's category beneath its
                // preview, so going back from the preview lands on that category.
                themeCatalogActivity3.startActivities(new Intent[]{new Intent(themeCatalogActivity3, PremiumThemesActivity.class).putExtra("premium_category", orbitServerTheme.getCategory()), new Intent(themeCatalogActivity3, PremiumThemePreviewActivity.class).putExtra("extra_theme", orbitServerTheme)});
                return;
            case 12:
                ThemesActivity themesActivity = (ThemesActivity) owner;
                String collection = themesActivity.selectedCollection;
                String chosen = (String) argument;
                // Switching to another collection scrolls back to the top first; re-tapping the
                // current one keeps the scroll position, but showCollection runs in both cases.
                // The argument must not be null.
                if (!chosen.equals(collection)) {
                    themesActivity.scrollView.scrollTo(0, 0);
                }
                themesActivity.showCollection(chosen);
                return;
            case 13:
                ThemesActivity themesActivity2 = (ThemesActivity) owner;
                String origin = themesActivity2.selectedCollection;
                OrbitServerTheme orbitServerTheme2 = (OrbitServerTheme) argument;
                Intent previewIntent = new Intent(themesActivity2, PremiumThemePreviewActivity.class).putExtra("extra_theme", orbitServerTheme2);
                // The origin collection extra is added only when a collection is selected.
                if (origin != null) {
                    previewIntent.putExtra("theme_origin_collection", origin);
                }
                themesActivity2.startActivity(previewIntent);
                return;
            case 14:
                ThemesActivity themesActivity3 = (ThemesActivity) owner;
                ThemePreviewHelper.startThemePreview(themesActivity3, (ColorTheme) argument, themesActivity3.selectedCollection);
                return;
            case 15:
                ToneThemePreviewActivity toneThemePreviewActivity = (ToneThemePreviewActivity) owner;
                // The toast naming the theme appears whether or not applyTheme returned true, and
                // the apply button is updated before the branch.
                boolean applied = ThemePreviewHelper.applyTheme(toneThemePreviewActivity, toneThemePreviewActivity.previewTheme);
                Toast.makeText(toneThemePreviewActivity, toneThemePreviewActivity.getString(2131953613, new Object[]{toneThemePreviewActivity.previewTheme.label}), 0).show();
                TextView textView = (TextView) argument;
                toneThemePreviewActivity.updateApplyButton(textView);
                // On true the activity stays open and ThemeManager.refreshOnMain is called; on
                // false the preview activity finishes.
                if (applied) {
                    ThemeManager.refreshOnMain(toneThemePreviewActivity);
                    return;
                } else {
                    toneThemePreviewActivity.finish();
                    return;
                }
            case 16:
                VoiceAssistant voiceAssistant = (VoiceAssistant) owner;
                // Haptic feedback fires before the dialog passed as the argument is dismissed.
                voiceAssistant.hapticTap();
                ((Dialog) argument).dismiss();
                return;
            case 17:
                AppFilter appFilter = (AppFilter) owner;
                String filterKey = (String) argument;
                // Tapping the already selected key clears the selection
                if (filterKey == null || !filterKey.equals((String) appFilter.selectedKey)) {
                    clear = 0;
                }
                if (clear != 0) {
                    filterKey = null;
                }
                // Worked cases: with selectedKey games, tapping games stores null and tapping
                // tools stores tools; a null argument always stores null.
                appFilter.selectedKey = filterKey;
                view.performHapticFeedback(6);
                // The chips are refreshed before the listener hears the new key, which may be
                // null.
                appFilter.refreshSelection();
                ((SelectionCallback) appFilter.listener).onSelected((String) appFilter.selectedKey);
                return;
            case 18:
                CategoriesFragment categoriesFragment = (CategoriesFragment) owner;
                ((Dialog) argument).dismiss();
                Dialog actionPopup = new Dialog(categoriesFragment.context, 2132017804);
                actionPopup.setContentView(2131558474);
                // A one-element array lets DismissHandler, which is built before the controller
                // exists, see the controller once it is stored at the end of this case.
                OrbitKeyboardController[] orbitKeyboardControllerArr = new OrbitKeyboardController[1];
                actionPopup.setOnDismissListener(new DismissHandler(categoriesFragment, orbitKeyboardControllerArr, actionPopup));
                categoriesFragment.categoryDialog = actionPopup;
                Typeface appTypeface = OrbitUtils.getAppTypeface(categoriesFragment.context);
                if (actionPopup.getWindow() != null) {
                    Context popupContext = categoriesFragment.context;
                    int dimensionPixelSize = popupContext.getResources().getDimensionPixelSize(2131166784);
                    // The dimension resource is used as the width only if it is positive and
                    // narrower than the screen; e.g. on a 1080 px screen 720 is kept, but 1200
                    // falls back to 85% of the width, 918 px.
                    if (dimensionPixelSize <= 0 || popupContext.getResources().getDisplayMetrics().widthPixels <= dimensionPixelSize) {
                        dimensionPixelSize = 0;
                    }
                    int width = dimensionPixelSize <= 0 ? (int) (categoriesFragment.context.getResources().getDisplayMetrics().widthPixels * 0.85f) : dimensionPixelSize;
                    // -2 is WRAP_CONTENT, so the height follows the content.
                    actionPopup.getWindow().setLayout(width, -2);
                }
                TextView textView2 = (TextView) actionPopup.findViewById(2131361891);
                // The title and action views use the app typeface in bold (style 1); the input
                // field uses it in regular style.
                textView2.setTypeface(appTypeface, 1);
                EditText editText = (EditText) actionPopup.findViewById(2131361889);
                editText.setTypeface(appTypeface);
                TextView textView3 = (TextView) actionPopup.findViewById(2131361890);
                textView3.setTypeface(appTypeface, 1);
                // ViewClickListener with code 13 receives the fragment, the input field and this
                // dialog.
                textView3.setOnClickListener(new ViewClickListener(categoriesFragment, editText, actionPopup, 13));
                actionPopup.show();
                // The keyboard controller is attached only after show, and the dismiss handler
                // reads it through the array.
                orbitKeyboardControllerArr[0] = OrbitKeyboardController.attach(editText, null);
                return;
            case 19:
                CategoryFullViewActivity categoryFullViewActivity = (CategoryFullViewActivity) owner;
                // The category screen finishes before the launch is requested.
                categoryFullViewActivity.finish();
                AppEntry appEntry = (AppEntry) argument;
                String packageName = appEntry.packageName;
                String userSerial = appEntry.userSerial;
                // A null serial passes a null UserHandle to the launcher; otherwise the serial is
                // resolved with findUserHandle.
                if (userSerial != null) {
                    userHandle = OrbitUtils.findUserHandle(categoryFullViewActivity, userSerial);
                } else {
                    userHandle = null;
                }
                app.launch.AppLauncher.launchAppShortcut(categoryFullViewActivity, packageName, appEntry.className, userHandle, view);
                return;
            case 20:
                CategoryDragController categoryDragController = (CategoryDragController) owner;
                // Clicks are ignored in edit mode and on cells with no app.
                if (!categoryDragController.editMode) {
                    AppInfo app = ((AppCellView) argument).getApp();
                    if (app != null) {
                        UiTask uiTask = new UiTask(categoryDragController, app, view, 12);
                        float scaleX = view.getScaleX();
                        float scaleY = view.getScaleY();
                        // Scales the cell to 88% of its current scale over 80 ms, e.g. 1.0 to
                        // 0.88; PressReleaseAction receives the original scales and the UiTask
                        // when the shrink ends.
                        view.animate().scaleX(scaleX * 0.88f).scaleY(scaleY * 0.88f).setDuration(80L).withEndAction(new PressReleaseAction(view, scaleX, scaleY, uiTask)).start();
                        return;
                    }
                    return;
                }
                return;
            case 21:
                CentreFacePickerActivity centreFacePickerActivity = (CentreFacePickerActivity) owner;
                // The sheet opens only when the zen setting is on; otherwise the click does
                // nothing.
                if (CentreFaceSettings.isZenOn(centreFacePickerActivity)) {
                    // 20 dp here and 10 dp below are converted to pixels by display density; at
                    // density 3 they give 60 px and 30 px.
                    int round = Math.round(centreFacePickerActivity.getResources().getDisplayMetrics().density * 20.0f);
                    LinearLayout linearLayout = new LinearLayout(centreFacePickerActivity);
                    linearLayout.setOrientation(1);
                    linearLayout.setPadding(round, round, round, round);
                    TextView textView4 = new TextView(centreFacePickerActivity);
                    textView4.setText(2131952066);
                    // Gravity 17 is Gravity.CENTER, and setTextSize unit 0 is pixels, matching the
                    // raw dimension value.
                    textView4.setGravity(17);
                    textView4.setTextColor(centreFacePickerActivity.getColor(2131100503));
                    textView4.setTextSize(0, centreFacePickerActivity.getResources().getDimension(2131166798));
                    textView4.setTypeface(OrbitUtils.getAppTypeface(centreFacePickerActivity), 1);
                    int round2 = Math.round(centreFacePickerActivity.getResources().getDisplayMetrics().density * 10.0f);
                    textView4.setPadding(round2, round2, round2, round2);
                    linearLayout.addView(textView4);
                    RadioGroup radioGroup = new RadioGroup(centreFacePickerActivity);
                    // The radio buttons are built with a themed context so that style applies to
                    // them.
                    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(centreFacePickerActivity, 2132017493);
                    int zenDelaySeconds = CentreFaceSettings.zenDelaySeconds(centreFacePickerActivity);
                    int[] zenDelays = CentreFaceSettings.zenDelays;
                    // Exactly five entries of zenDelays are read, so that array needs at least
                    // five; each button carries its delay as an Integer tag, and the one equal to
                    // the stored delay starts checked, none if no value matches.
                    while (i < 5) {
                        int delay = zenDelays[i];
                        RadioButton radioButton = new RadioButton(contextThemeWrapper);
                        radioButton.setId(View.generateViewId());
                        radioButton.setText(CentreFaceSettings.zenDelayText(centreFacePickerActivity, delay));
                        radioButton.setTextColor(centreFacePickerActivity.getColor(2131100503));
                        radioButton.setTypeface(OrbitUtils.getAppTypeface(centreFacePickerActivity));
                        radioButton.setPadding(round2, round2, round2, round2);
                        radioButton.setTag(Integer.valueOf(delay));
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each option spans the
                        // sheet's width.
                        radioGroup.addView(radioButton, new RadioGroup.LayoutParams(-1, -2));
                        if (delay == zenDelaySeconds) {
                            radioButton.setChecked(true);
                        }
                        i++;
                    }
                    linearLayout.addView(radioGroup);
                    Dialog createSheet = OrientationViews.createSheet(centreFacePickerActivity, linearLayout);
                    // The listener is attached after the initial check, so building the list does
                    // not fire it; it receives the TextView argument and the sheet.
                    radioGroup.setOnCheckedChangeListener(new PreferenceRadioListener(centreFacePickerActivity, (TextView) argument, createSheet, 1));
                    createSheet.show();
                    return;
                }
                return;
            case 22:
                com.bumptech.glide.c_2.f((PopupWindow) owner, ((ContextMenuItem) argument).action);
                return;
            case 23:
                DialerActivity dialerActivity = (DialerActivity) owner;
                // Haptic feedback comes before the pressed key's string is passed to appendDigit.
                view.performHapticFeedback(3);
                dialerActivity.appendDigit((String) argument);
                return;
            default:
                // Reached by any action code outside 0 to 23; the adapter's extra must be a
                // TaggedHandler whose target is the DialerActivity, which receives the item's
                // packageName through dialNumber.
                TaggedHandler taggedHandler = (TaggedHandler) ((MultiModeAdapter) owner).extra;
                String dialed = ((ItemInfo) argument).packageName;
                ((DialerActivity) taggedHandler.target).dialNumber(dialed);
                return;
        }
    }
}
