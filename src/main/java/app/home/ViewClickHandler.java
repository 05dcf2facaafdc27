/*
 * Click listener shared by many screens: the constructor stores a type and a target object, and
 * onClick casts the target by type and runs that screen's action, such as closing overlays and
 * dialogs, opening the drawer appearance sheet, merging picked apps into the saved home list,
 * logging taps or launching other apps. The target's class must match its type, or the cast fails
 * on click. Most branches just forward to one method on the target.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.badge2.AppItem;
import app.badge2.BadgeViewHolder;
import app.category.view.CategoryRowHolder;
import app.clockface.AppEntry;
import app.clockface.HexIconView;
import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import app.db.ObjectWrapper;
import app.icon.BadgedItemView;
import app.icon.BubbleMenuView;
import app.icon.IconLoader;
import app.orbit.OrbitHelper;
import app.orbit.callbacks.KeyboardTheme;
import app.orbit.callbacks.OrbitKeyboardController;
import android.app.Dialog;
import app.pulse.controls.CheckedChangeHandler;
import app.pulse.controls.ModeClickListener;
import app.pulse.controls.OrientationViews;
import app.pulse.controls.PrimeDialog;
import app.pulse.controls.ToggleClickListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import teldaren.showcase.ShowcaseHelper;
import android.view.ContextThemeWrapper;
import clock.ClockView;
import launcher.tasks.TaskRunnable;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.housead.CarouselRunnable;
import zennotec.launcher.evviro.housead.HouseAdsCarouselView;
import zennotec.launcher.evviro.housead.MultiTypeAdapter;
import zennotec.launcher.evviro.ui.CustomIconsActivity;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.IllegalInstallBlockerActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;
import zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;
import zennotec.launcher.evviro.ui.fragments.HideProgressRunnable;
import zennotec.launcher.evviro.ui.fragments.LiveWallpaperAdapter;
import zennotec.launcher.evviro.ui.fragments.LiveWallpaperFragment;
import zennotec.launcher.evviro.ui.homefrags.MultiAppPickerActivity;
import zennotec.launcher.evviro.ui.keyboard.OrbitKeyboardActivity;
import zennotec.launcher.evviro.ui.settings.ScreenOrientationActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public final class ViewClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value without its own case falls to the default branch,
     * which treats the target as a HexIconView.
     */
    public final int type;
    /**
     * Held untyped so one class can serve every branch; each branch casts it to the class it
     * expects.
     */
    public final Object target;

    /**
     * Always uses branch 19, which reaches the adapter through the holder. The item argument
     * itself is not stored.
     */
    public ViewClickHandler(BadgeViewHolder viewHolder, AppItem badgeItem) {
        this.type = 19;
        this.target = viewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.type) {
            case 0:
                DiyColorsFragment diyColorsFragment = (DiyColorsFragment) obj;
                // The close button does nothing when the fragment is detached or hosted by any
                // other activity, since getActivity is then not a MainActivity.
                if (diyColorsFragment.getActivity() instanceof MainActivity) {
                    ((MainActivity) diyColorsFragment.getActivity()).dismissOverlay(false);
                    return;
                }
                return;
            case 1:
                AppDrawerFragment appDrawerFragment = (AppDrawerFragment) obj;
                Context context = appDrawerFragment.hostContext;
                // The same drawer-rebuild task (AdapterRefreshRunnable type 0) goes to every
                // control in the sheet, so each change can redraw the list.
                AdapterRefreshRunnable adapterRefreshRunnable = new AdapterRefreshRunnable(appDrawerFragment, 0);
                if (context != null) {
                    // Skips the sheet when the host activity is finishing or destroyed, where a
                    // dialog can no longer be shown on it.
                    if ((context instanceof Activity) && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                        return;
                    }
                    View sheetView = LayoutInflater.from(new ContextThemeWrapper(context, 2132017803)).inflate(2131558481, null);
                    BottomSheetDialog createSheet = OrientationViews.createSheet(context, sheetView);
                    createSheet.getBehavior().setSkipCollapsed(true);
                    createSheet.getBehavior().setState(3);
                    OrientationViews.setTypefaceRecursive(sheetView, OrbitUtils.getAppTypeface(context));
                    View advancedMode = createSheet.findViewById(R.id.mode_advanced);
                    View simpleMode = createSheet.findViewById(R.id.mode_simple);
                    // Each control block runs only when all of its views exist in the sheet, so a
                    // missing view just leaves that control unbound.
                    if (advancedMode != null && simpleMode != null) {
                        boolean isSimpleAllAppsList = OrbitUtils.isSimpleAllAppsList(context);
                        // Exactly one mode button starts selected, from the stored simple-list
                        // flag; each listener gets its own button first, the other second, and its
                        // own mode index.
                        advancedMode.setSelected(!isSimpleAllAppsList);
                        simpleMode.setSelected(isSimpleAllAppsList);
                        advancedMode.setOnClickListener(new ModeClickListener(context, advancedMode, simpleMode, adapterRefreshRunnable, 0));
                        simpleMode.setOnClickListener(new ModeClickListener(context, simpleMode, advancedMode, adapterRefreshRunnable, 1));
                    }
                    SeekBar seekBar = (SeekBar) createSheet.findViewById(R.id.seek_icon_size);
                    TextView textView = (TextView) createSheet.findViewById(R.id.label_icon_size);
                    if (seekBar != null && textView != null) {
                        String[] stringArray = context.getResources().getStringArray(2130903044);
                        // The stored size is clamped into the label array so the progress always
                        // indexes a label: with five labels a saved 7 becomes 4 and a saved -1
                        // becomes 0, and the default is 2.
                        int max = Math.max(0, Math.min(stringArray.length - 1, MainActivity.getPrefs(context).getInt("all_apps_icon_scale_size", 2)));
                        seekBar.setProgress(max);
                        textView.setText(stringArray[max]);
                        seekBar.setOnSeekBarChangeListener(new app.pulse.controls.ScaleSeekListener(textView, stringArray, context, adapterRefreshRunnable));
                    }
                    SwitchCompat switchCompat = (SwitchCompat) createSheet.findViewById(R.id.m_all_apps_app_name_check);
                    View appNameRow = createSheet.findViewById(R.id.m_all_apps_app_name_row);
                    if (switchCompat != null && appNameRow != null) {
                        // The app-name switch starts from "all_apps_name_show" in "Mypref",
                        // defaulting to shown when the key is absent.
                        switchCompat.setChecked(context.getSharedPreferences("Mypref", 0).getBoolean("all_apps_name_show", true));
                        switchCompat.setOnCheckedChangeListener(new CheckedChangeHandler(context, 0, adapterRefreshRunnable));
                        appNameRow.setOnClickListener(new ToggleClickListener(switchCompat, 0));
                    }
                    View firstOption = createSheet.findViewById(R.id.status_time_12hr);
                    View secondOption = createSheet.findViewById(R.id.status_time_24hr);
                    ImageView firstCheck = (ImageView) createSheet.findViewById(R.id.status_time_12hr_check);
                    ImageView secondCheck = (ImageView) createSheet.findViewById(R.id.status_time_24hr_check);
                    if (firstOption != null && secondOption != null && firstCheck != null && secondCheck != null) {
                        // Sets the starting check state of the two options before their click
                        // listeners are attached.
                        OrientationViews.bindAlphaDateToggle(context, firstOption, secondOption, firstCheck, secondCheck);
                        firstOption.setOnClickListener(new app.pulse.controls.ActionClickListener(context, firstOption, secondOption, firstCheck, secondCheck, 0));
                        secondOption.setOnClickListener(new app.pulse.controls.ActionClickListener(context, firstOption, secondOption, firstCheck, secondCheck, 1));
                    }
                    View moreSettingsRow = createSheet.findViewById(R.id.appearance_more_settings_row);
                    if (moreSettingsRow != null) {
                        moreSettingsRow.setOnClickListener(new ActionClickListener2(createSheet, 17, context));
                    }
                    // Shown only after every control is bound, so it opens with the stored
                    // settings already in place.
                    createSheet.show();
                    return;
                }
                return;
            case 2:
                FreeformFragment freeformFragment = (FreeformFragment) obj;
                if (freeformFragment.gridLayout != null) {
                    // findFreeCell may return null when there is no free cell; the pending
                    // position is then -1, -1 and the toolbar still opens.
                    int[] findFreeCell = freeformFragment.gridLayout.findFreeCell();
                    freeformFragment.pendingX = findFreeCell != null ? findFreeCell[0] : -1;
                    freeformFragment.pendingY = findFreeCell != null ? findFreeCell[1] : -1;
                    freeformFragment.showToolbar();
                    return;
                }
                return;
            case 3:
                MultiAppPickerActivity multiAppPickerActivity = (MultiAppPickerActivity) obj;
                // With no adapter the picker closes without changing anything.
                if (multiAppPickerActivity.adapter == null) {
                    multiAppPickerActivity.finish();
                    return;
                }
                // In freeform mode the picked keys go back to the caller as the result (-1 is
                // RESULT_OK), and the saved home list is left untouched.
                if (multiAppPickerActivity.freeformResultMode) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("freeform_selected", new ArrayList<>(multiAppPickerActivity.selectedKeys));
                    multiAppPickerActivity.setResult(-1, intent);
                } else {
                    ObjectWrapper objectWrapper = new ObjectWrapper(multiAppPickerActivity.activity);
                    ArrayList<String> stringList = objectWrapper.getStringList("home_apps_list");
                    // First pass collects the keys of apps already on the home list, so the third
                    // pass places only newly picked apps; entries are
                    // "TAG_APP//package//class//user", and ones that split into fewer than three
                    // parts are ignored.
                    HashSet placedKeys = new HashSet();
                    Iterator<String> iterator = stringList.iterator();
                    while (iterator.hasNext()) {
                        String entry = iterator.next();
                        if (entry.startsWith("TAG_APP")) {
                            String[] parts = entry.split("//");
                            if (parts.length >= 3) {
                                placedKeys.add(MultiAppPickerActivity.makeComponentKeyFromArray(parts));
                            }
                        }
                    }
                    // Second pass turns each placed app that is no longer selected into the
                    // empty-slot marker. It must run before the placing pass so freed slots can be
                    // reused: with A and B on home, deselecting B and picking C puts C in B's old
                    // slot.
                    for (int i = 0; i < stringList.size(); i++) {
                        String current = stringList.get(i);
                        if (current.startsWith("TAG_APP")) {
                            String[] currentParts = current.split("//");
                            if (currentParts.length >= 3 && !multiAppPickerActivity.selectedKeys.contains(MultiAppPickerActivity.makeComponentKeyFromArray(currentParts))) {
                                stringList.set(i, "tag_empty@tag_empty");
                            }
                        }
                    }
                    int skipped = 0;
                    int added = 0;
                    // Each newly selected app goes into the first empty slot; without a slot or a matching app it is skipped
                    for (Object keyObj : multiAppPickerActivity.selectedKeys) {
                        String key = (String) keyObj;
                        if (!placedKeys.contains(key)) {
                            boolean placed = false;
                            int slot = 0;
                            while (true) {
                                // Reaching the end of the list without an empty slot leaves placed
                                // false, so the key is counted as skipped.
                                if (slot >= stringList.size()) {
                                    break;
                                }
                                if (stringList.get(slot).equalsIgnoreCase("tag_empty@tag_empty")) {
                                    ArrayList<AppListLoader> allApps = multiAppPickerActivity.allApps;
                                    AppListLoader appListLoader = null;
                                    if (allApps != null) {
                                        Iterator<AppListLoader> appIterator = allApps.iterator();
                                        while (true) {
                                            if (!appIterator.hasNext()) {
                                                break;
                                            }
                                            AppListLoader candidate = appIterator.next();
                                            // An app with no user handle is compared using the
                                            // current process's user, so its key matches keys
                                            // built for the own profile.
                                            if (MultiAppPickerActivity.makeComponentKey(candidate.packageName, candidate.className, candidate.user != null ? candidate.user.toString() : android.os.Process.myUserHandle().toString()).equals(key)) {
                                                appListLoader = candidate;
                                                break;
                                            }
                                        }
                                    }
                                    if (appListLoader != null) {
                                        // The new entry has the same TAG_APP//package//class//user
                                        // shape that the first two passes split on.
                                        stringList.set(slot, "TAG_APP//" + appListLoader.packageName + "//" + appListLoader.className + "//" + appListLoader.user);
                                        added++;
                                        placed = true;
                                    }
                                    // Stops at the first empty slot whether or not an app matched,
                                    // so a key with no matching app is not tried against later
                                    // slots.
                                    break;
                                } else {
                                    slot++;
                                }
                            }
                            if (!placed) {
                                skipped++;
                            }
                        }
                    }
                    // The list is saved in full, replacements and new placements included, before
                    // the broadcast is sent.
                    objectWrapper.putStringList("home_apps_list", stringList);
                    app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(multiAppPickerActivity.activity);
                    // Example: three new picks and one empty slot give "1 apps added, 2 skipped
                    // (No space)"; with nothing skipped the toast reads "Home updated".
                    if (skipped > 0) {
                        Toast.makeText(multiAppPickerActivity.activity, added + " apps added, " + skipped + " skipped (No space)", 0).show();
                    } else {
                        Toast.makeText(multiAppPickerActivity.activity, "Home updated", 0).show();
                    }
                }
                // The picker closes on every path that gets past the adapter check.
                multiAppPickerActivity.finish();
                return;
            case 4:
                SearchFragment appListFragment = (SearchFragment) obj;
                // Each tap raises the limit by three before the apps section is redrawn, so the
                // result list grows in steps of three.
                appListFragment.maxAppsShown += 3;
                appListFragment.updateAppsSection();
                return;
            case 5:
                ((BubbleMenuView) obj).dismissAnimated();
                return;
            case 6:
            case 7:
            case 9:
            case 10:
                // Four types share this path: a haptic tick on the clicked view, then the target's
                // own run.
                view.performHapticFeedback(0);
                ((FragmentTask) obj).run();
                return;
            case 8:
                BadgedItemView badgedItemView = (BadgedItemView) obj;
                badgedItemView.getClass();
                Context viewContext = view.getContext();
                // Launches the item the view holds at click time, not at the time the listener was
                // made.
                IconLoader.launchAction(viewContext, badgedItemView.boundItem);
                return;
            case 11:
                OrbitKeyboardActivity orbitKeyboardActivity = (OrbitKeyboardActivity) obj;
                KeyboardTheme keyboardTheme = orbitKeyboardActivity.pendingSkin;
                Bundle bundle = new Bundle();
                // The event records the pending skin's label, or "none" when no skin is pending.
                bundle.putString("skin", keyboardTheme != null ? keyboardTheme.label : "none");
                OrbitHelper.logAnalyticsEvent(orbitKeyboardActivity, "keyboard_prime_tap", bundle);
                OrbitUtils.showPrimeDialog(orbitKeyboardActivity, 2131953276);
                return;
            case 12:
                ((OrbitKeyboardController) obj).show();
                return;
            case 13:
                ClockView clockView = (ClockView) obj;
                clockView.getClass();
                // Opens the system alarm list; the new-task flag lets it start from the view's
                // context, and any failure, such as no app handling the action, is caught and
                // ignored.
                Intent alarmsIntent = new Intent("android.intent.action.SHOW_ALARMS");
                alarmsIntent.addFlags(268435456);
                try {
                    clockView.getContext().startActivity(alarmsIntent);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 14:
                int[] modes = ScreenOrientationActivity.MODES;
                ScreenOrientationActivity screenOrientationActivity = (ScreenOrientationActivity) obj;
                screenOrientationActivity.getClass();
                // Logs the tap with source "page" before opening the premium dialog.
                OrientationViews.logPrimeTap(screenOrientationActivity, "page");
                OrbitUtils.showPrimeDialog(screenOrientationActivity, 0);
                return;
            case 15:
                // Here the target is a string passed to openWallpaper, not a screen object.
                ShowcaseHelper.openWallpaper(view.getContext(), null, (String) obj);
                return;
            case 16:
                MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) obj;
                multiTypeAdapter.getClass();
                int initialIndex = HouseAdsCarouselView.INITIAL_INDEX;
                HouseAdsCarouselView houseAdsCarouselView = (HouseAdsCarouselView) multiTypeAdapter.data;
                // Cancels the pending auto-advance first so the carousel does not move while
                // fading; CarouselRunnable type 1 runs when the 180 ms fade ends.
                CarouselRunnable runnable = houseAdsCarouselView.autoAdvanceTask;
                if (runnable != null) {
                    houseAdsCarouselView.handler.removeCallbacks(runnable);
                }
                houseAdsCarouselView.animate().alpha(0.0f).setDuration(180L).withEndAction(new CarouselRunnable(houseAdsCarouselView, 1)).start();
                return;
            case 17:
                LiveWallpaperAdapter liveWallpaperAdapter = (LiveWallpaperAdapter) obj;
                LiveWallpaperFragment liveWallpaperFragment = liveWallpaperAdapter.fragment;
                // singleTap is cleared at once, so further taps do nothing until it is set again;
                // the hide task runs 500 ms later on the current thread's looper.
                if (liveWallpaperFragment.singleTap) {
                    liveWallpaperFragment.singleTap = false;
                    new Handler().postDelayed(new HideProgressRunnable(liveWallpaperAdapter, 2), 500L);
                    liveWallpaperFragment.launchVideoPicker();
                    return;
                }
                return;
            case 19:
                // The holder's adapter host must be an ObjectWrapper whose target is the badge
                // screen; that screen opens its upsell sheet.
                ObjectWrapper badgeWrapper = (ObjectWrapper) ((BadgeViewHolder) obj).adapter.host;
                badgeWrapper.getClass();
                int[] badgeStyles = UnreadNotificationBadge.previewBadgeStyles;
                ((UnreadNotificationBadge) badgeWrapper.target).showUpsellSheet();
                return;
            case 20:
                ((BottomSheetDialog) obj).cancel();
                return;
            case 21:
                CustomIconsActivity customIconsActivity = (CustomIconsActivity) obj;
                int count = customIconsActivity.selectedIndex;
                // Nothing happens when selectedIndex is 0; otherwise a confirm dialog is built
                // whose message uses the count for its plural form, and confirming runs
                // TaskRunnable type 5 on this activity.
                if (count != 0) {
                    CustomIconsActivity host = customIconsActivity.host;
                    PrimeDialog primeDialog = new PrimeDialog(host);
                    primeDialog.setTitle(2131953407);
                    primeDialog.message = customIconsActivity.getResources().getQuantityString(2131820548, count, Integer.valueOf(count));
                    primeDialog.setSecondaryLabel(2131951972);
                    primeDialog.setConfirmAction(2131953405, new TaskRunnable(5, customIconsActivity));
                    primeDialog.highlighted = true;
                    primeDialog.buildDialog();
                    return;
                }
                return;
            case 22:
                ToggleSwipeViewPager toggleSwipeViewPager = MainActivity.viewPager;
                MainActivity mainActivity = (MainActivity) obj;
                Bundle eventBundle = new Bundle();
                // The event carries the current orientation mode and, when a start time was saved,
                // its age in minutes; for example, a mode set 90 minutes ago passes 90 to
                // durationBucket, and a clock set back gives 0 through the max instead of a
                // negative age.
                eventBundle.putString("mode", OrientationViews.orientationModeKey(OrbitUtils.getScreenOrientationMode(mainActivity)));
                long since = MainActivity.getPrefs(mainActivity).getLong("screen_orientation_mode_since", 0L);
                if (since > 0) {
                    eventBundle.putString("mode_age", OrientationViews.durationBucket(TimeUnit.MILLISECONDS.toMinutes(Math.max(0L, System.currentTimeMillis() - since))));
                }
                OrientationViews.logAnalyticsEvent(mainActivity, "orientation_banner_tap", eventBundle);
                OrientationViews.logPrimeTap(mainActivity, "banner");
                OrbitUtils.showPrimeDialog(mainActivity, 0);
                return;
            case 26:
                IllegalInstallBlockerActivity illegalInstallBlockerActivity = (IllegalInstallBlockerActivity) obj;
                String packageName = illegalInstallBlockerActivity.getPackageName();
                try {
                    // Tries the store app first and falls back to the store web page when starting
                    // the market link throws; the new-task flag starts either screen in its own
                    // task.
                    Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                    marketIntent.addFlags(268435456);
                    illegalInstallBlockerActivity.startActivity(marketIntent);
                } catch (Exception e) {
                    Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    webIntent.addFlags(268435456);
                    illegalInstallBlockerActivity.startActivity(webIntent);
                }
                // Runs on both paths, closing this activity and the ones below it in the same task
                // that share its affinity.
                illegalInstallBlockerActivity.finishAffinity();
                return;
            case 27:
                ((Dialog) obj).dismiss();
                return;
            case 28:
                CategoryRowHolder categoryRowHolder = (CategoryRowHolder) obj;
                CategoryItem categoryItem = categoryRowHolder.item;
                if (categoryItem != null) {
                    // Flips the expanded flag; the arrow is shown when the item was collapsed and
                    // made invisible, keeping its space, when it was expanded.
                    boolean wasExpanded = categoryItem.expanded;
                    categoryItem.expanded = !wasExpanded;
                    categoryRowHolder.arrowView.setVisibility(wasExpanded ? 4 : 0);
                    return;
                }
                return;
            default:
                HexIconView hexIconView = (HexIconView) obj;
                AppEntry appEntry = hexIconView.entry;
                // Every type without its own case ends here; it opens the notification for the
                // bound entry and does nothing when the view has no entry.
                if (appEntry != null) {
                    hexIconView.model.openNotification(appEntry.packageName, appEntry.componentName, appEntry.user);
                    return;
                }
                return;
        }
    }

    public ViewClickHandler(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }
}
