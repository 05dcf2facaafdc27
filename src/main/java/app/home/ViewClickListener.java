/*
 * Routes a click to one of nineteen numbered modes plus a default: dock shortcut launch, multi-app
 * picker selection, folder editing, showcase preview, prompt logging, theme catalog and
 * favourites, category editing, popup actions, voice assistant choice, colour picking and
 * switching media search to auto. The int mode set at construction picks the branch, and each
 * branch casts source, payload and extra to its own types. A caller that supplies other types gets
 * a ClassCastException when the view is clicked.
 */
package app.home;

import home.BottomWidget;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.color2.GridItem;
import app.color2.OrbitUtils;
import app.category.view.CategoriesFragment;
import app.category.view.CategoryEntry;
import app.category.view.ContactAdapter;
import app.db.ObjectWrapper;
import app.icon.BubbleMenuView;
import app.icon.HomeGridItem;
import app.launcher.recent.AppLockAction;
import app.launcher.recent.OnPositionSelectedListener;
import app.launcher.recent.PopupMenuHelper;
import app.media.LocationPrompt;
import app.media.MediaTrimUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.evviro.callbacks.ThemesScrollTask;
import app.evviro.callbacks.UiTaskRunnable;
import app.orbit.themes.ColorTheme;
import app.orbit.themes.ThemePreviewHelper;
import app.iconpacks.PackInfo;
import app.packages.PackageChecker;
import androidx.core.app.ActivityCompat;
import app.permissions.PermissionAction;
import android.app.Dialog;
import app.util.AppUtilsKt;
import teldaren.showcase.ShowcaseHelper;
import teldaren.showcase.ShowcaseItem;
import teldaren.showcase.ShowcaseView;
import teldaren.showcase.ThumbnailViewHolder;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.ui.IconStudioActivity;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;
import zennotec.launcher.evviro.ui.activities.ThemeCatalogActivity;
import zennotec.launcher.evviro.ui.activities.ThemesActivity;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;
import zennotec.launcher.evviro.ui.homefrags.MultiAppPickerActivity;
import zennotec.launcher.evviro.wallpapers.teldaren.TeldarenShowcasePreviewActivity;

import com.flask.colorpicker.ColorPickerView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ViewClickListener implements View.OnClickListener {
  public final int mode;
  public final Object source;
  public final Object payload;
  public final Object extra;

  /**
   * Stores the String argument as payload and the second argument as extra. Calls whose third
   * argument is statically a String bind to this overload, because it is more specific.
   */
  public ViewClickListener(Object source, Object extra, String payload, int mode) {
      this.mode = mode;
      this.source = source;
      this.extra = extra;
      this.payload = payload;
  } 
  
  /**
   * Here the second argument becomes payload and the third becomes extra, the reverse of the
   * String overload. The static type of the third argument therefore decides which field receives
   * which value.
   */
  public ViewClickListener(Object target, Object data, Object payload, int mode) {
      this.mode = mode;
      this.source = target;
      this.payload = data;
      this.extra = payload;
  }
 
  
  @Override
public final void onClick(View view) {
    switch (mode) {
        case 0:
            BottomWidget dock = (BottomWidget) source;
            OrbitUtils.playSoundEffect(dock.context);
            // payload and extra must both be Strings here, and the tapped view is passed to the
            // launcher as its last argument.
            q4.OrbitUtils.launchAppShortcut(
                dock.context, 
                (String) payload, 
                (String) extra, 
                null, 
                view
            );
            break;
        case 1:
            AppPickerAdapter adapter = (AppPickerAdapter) source;
            
            MultiAppPickerActivity mulapp = (MultiAppPickerActivity) adapter.activity;
            String key = (String) payload;
            AppViewHolder2 holder2 = (AppViewHolder2) extra;
            // Tapping a selected app removes it and hides its badge; tapping an unselected app
            // adds it and shows its badge, unless the picker is full.
            boolean wasSelected = mulapp.selectedKeys.contains(key);

            if (wasSelected) {
                mulapp.selectedKeys.remove(key);
                holder2.badge.setVisibility(View.GONE);
            } else {
                // A negative capacity means no limit
                if (mulapp.capacity >= 0
                        && mulapp.selectedKeys.size() >= mulapp.capacity) {
                    String msg = mulapp.fullMessage != null
                            ? mulapp.fullMessage : "No space left";
                    Toast.makeText((MultiAppPickerActivity) adapter.host, msg, Toast.LENGTH_SHORT).show();
                    // With capacity 3 and three keys already selected, a fourth tap shows the
                    // toast and leaves the switch here, which also skips the confirm view update
                    // because the selection did not change.
                    break;
                }
                mulapp.selectedKeys.add(key);
                holder2.badge.setVisibility(View.VISIBLE);
            }
            if (mulapp.messageView != null) {
                // The confirm view is enabled only while the selection differs from excludedKeys,
                // so unchecking and then rechecking the same app restores equality and disables it
                // again.
                boolean changed = !mulapp.selectedKeys.equals(mulapp.excludedKeys);
                mulapp.messageView.setTextColor(mulapp.activity.getColor(changed ? R.color.black : R.color.black_overlays_light));
                mulapp.messageView.setEnabled(changed);
            }
            break;
        case 2:
            BubbleMenuView bubbleMenuView = (BubbleMenuView) source;
            // The bubble menu closes first, even if the fragment is no longer added.
            bubbleMenuView.dismiss();
            
            FreeformFragment freeformFragment = (FreeformFragment) ((TaggedHandler) payload).target;
            
            if (freeformFragment.isAdded()) {
                HomeGridItem homeGridItem = (HomeGridItem) extra;
                
                // Only items of type 2 open the picker; for any other type the click only closes
                // the menu.
                if (homeGridItem.type == 2) {
                    // The folder's id is kept in pendingId while the picker is open.
                    freeformFragment.pendingId = homeGridItem.id;
                    
                    ArrayList<String> stringList = new ArrayList<>();
                    List<HomeGridItem> folderItems = homeGridItem.folderItems;
                    int i = 0;
                    
                    // Count folder entries that are not apps so they keep their slots
                    for (HomeGridItem homeGridItem2 : folderItems) {

                        // Only type 1 entries that have a package name are preselected, each by a
                        // normalized key built from its package, class and user handle.
                        String packageName = (homeGridItem2.type == 1) ? homeGridItem2.getPackageName() : null;
                        
                        if (packageName == null) {
                            i++;
                        } else {
                            String normalizedKey = MultiAppPickerActivity.makeNormalizedKey(
                                packageName, homeGridItem2.getClassName(), homeGridItem2.userHandle);
                            stringList.add(normalizedKey);
                        }
                    }
                    
                    Context requireContext = freeformFragment.requireContext();
                    Intent intent = new Intent(requireContext, MultiAppPickerActivity.class);
                    intent.putExtra("freeform_result_mode", true);
                    intent.putStringArrayListExtra("freeform_preselected", stringList);
                    // Capacity is 12 minus the entries that are not apps, clamped at 0. A folder
                    // holding 3 such entries and 4 apps gives 9, so the 4 preselected apps plus 5
                    // more can be chosen.
                    intent.putExtra("freeform_capacity", Math.max(0, 12 - i));
                    intent.putExtra("freeform_full_message", freeformFragment.getString(R.string.freeform_folder_full));
                    freeformFragment.bindLauncher.launch(intent);
                }
            }
            break;
            
            case 3:
                        ThumbnailViewHolder holder = (ThumbnailViewHolder) source;
                        ShowcaseView host = holder.showcaseView;
                        String source1 = host.source;
                        Context context = (Context) payload;
                        
                        android.os.Bundle thumbBundle = new android.os.Bundle();
                        // The same source value goes to the analytics event and to the preview as
                        // teldaren_placement.
                        thumbBundle.putString("source",      source1);
                        thumbBundle.putString("wallpaper_id", ((ShowcaseItem) extra).id);
                        thumbBundle.putString("type",        ((ShowcaseItem) extra).kind);
                        ShowcaseHelper.logEvent(context, "teldaren_showcase_tap", thumbBundle);

                        // The item's id, title, kind, colour and URLs are copied one by one into
                        // the intent rather than passing the item object.
                        Intent intent2 = new Intent(context, TeldarenShowcasePreviewActivity.class);
                        intent2.putExtra("teldaren_id",       ((ShowcaseItem) extra).id);
                        intent2.putExtra("teldaren_title",    ((ShowcaseItem) extra).title);
                        intent2.putExtra("teldaren_kind",     ((ShowcaseItem) extra).kind);
                        intent2.putExtra("teldaren_dominant", ((ShowcaseItem) extra).dominantColor);
                        intent2.putExtra("teldaren_thumb",    ((ShowcaseItem) extra).thumbUrl);
                        intent2.putExtra("teldaren_preview",  ((ShowcaseItem) extra).previewUrl);
                        intent2.putExtra("teldaren_video",    ((ShowcaseItem) extra).videoUrl);
                        intent2.putExtra("teldaren_placement", source1);
                        // payload must be a Context that can start an activity without
                        // FLAG_ACTIVITY_NEW_TASK, such as an Activity.
                        context.startActivity(intent2);
                        break;
        
                         case 4:
        
        // The prompt name in payload gets a '_later' suffix, so 'gps' is logged as 'gps_later',
        // and then the dialog in extra is dismissed.
        String logTag = ((String) payload) + "_later";
        
        Activity activity2 = (Activity) source;
        LocationPrompt.logPromptEvent(activity2, logTag);
        ((Dialog) extra).dismiss();
        break;
                    
        case 5:
            PackInfo iconPackCard = (PackInfo) payload;
            IconStudioActivity cardActivity = (IconStudioActivity) source;
            
            // The analytics bundle is built with the 'icon_page_card' source and logged before the
            // click is forwarded, with the same view, to the ActionClickListener2 held in extra.
            Bundle extras = PackageChecker.buildBundle(cardActivity, iconPackCard, "icon_page_card");
            FirebaseAnalytics.getInstance(cardActivity).logEvent("icon_pack_card_tap", extras);
            
            ((ActionClickListener2) extra).onClick(view);
            break;
            
           case 6:
        
        Activity mainActivity = (MainActivity) source;
        
        // The result of exitPreview tells buildPremiumBackStack whether a preview was active, and
        // the preview layout in payload is cleared before the new stack starts.
        boolean wasActive = ThemePreviewHelper.exitPreview(mainActivity);
        
        ThemePreviewHelper.clearLayout((FrameLayout) payload);
        
        Intent[] backStackIntents = ThemePreviewHelper.buildPremiumBackStack(mainActivity, (OrbitServerTheme) extra, wasActive);
        // startActivities launches the returned intents as one back stack, with the last intent on
        // top.
        mainActivity.startActivities(backStackIntents);
        break;
            
            case 7:
                IconStudioActivity iconstudio = (IconStudioActivity) source;
                GridItem object2 = (GridItem) extra;
                String obj = (String) object2.style.fallback;
                String to = (String) payload;
                // The preview refreshes only when the chosen fallback differs from the current
                // one. Because equals is called on payload, payload must not be null, while the
                // stored fallback may be.
                if (!to.equals(obj)) {
                    object2.style.fallback = to;
                    iconstudio.refreshPreview();
                    iconstudio.refreshPreview();
                }
                break;
                
            case 8:
                PremiumThemePreviewActivity premiumThemePreviewActivity = (PremiumThemePreviewActivity) source;
                // The press animation plays and the dialog closes before the theme file in extra
                // is applied.
                OrbitUtils.animatePress(view);
                ((Dialog) payload).dismiss();
                premiumThemePreviewActivity.applyTheme((File) extra);
                break;
                
                case 9:
                    ThemeCatalogActivity catalogActivity = (ThemeCatalogActivity) source;
                    ColorTheme theme = (ColorTheme) extra;
                    String source2 = (String) payload;
                    
                    // payload names the source screen, which is passed on to the preview together
                    // with the theme.
                    ThemePreviewHelper.startThemePreview(catalogActivity, theme, source2);
                    break;
                    
                    case 10:
                    ThemeCatalogActivity themeCatalog = (ThemeCatalogActivity) source;

                    OrbitServerTheme premiumTheme = (OrbitServerTheme) extra;
                    String sourcePage = (String) payload;

                    // The two intents start as one stack, so the premium preview opens on top of
                    // ThemesActivity and Back returns there rather than to the catalog.
                    themeCatalog.startActivities(new Intent[]{
                        ThemesActivity.createIntent(themeCatalog, sourcePage), 
                        new Intent(themeCatalog, PremiumThemePreviewActivity.class)
                            .putExtra("extra_theme", premiumTheme)
                    });
                    break;
                    
                case 11:
    ThemesActivity themesActivity = (ThemesActivity) source;

    // Emptiness is sampled before and after the toggle. The collection bar is rebuilt only when
    // the favourites go from empty to non-empty or back, such as when the first favourite is added
    // or the last one is removed.
    boolean hadFavouritesBefore = !themesActivity.favouritesStore.isEmpty();
    ColorTheme favouriteTheme = (ColorTheme) extra;
    boolean isFavourite = themesActivity.favouritesStore.toggleFavourite(favouriteTheme.name);
    boolean hasFavouritesAfter = !themesActivity.favouritesStore.isEmpty();

    if (hadFavouritesBefore != hasFavouritesAfter) {
        themesActivity.rebuildCollectionBar();
    }

    // While the favourites collection is shown, it is redrawn so that a removed theme disappears,
    // and it is scrolled to the top once it becomes empty; otherwise only the tapped button in
    // payload is updated.
    if ("favourites".equals(themesActivity.selectedCollection)) {
        if (!hasFavouritesAfter) {
            themesActivity.scrollView.scrollTo(0, 0);
        }
        themesActivity.showCollection(themesActivity.selectedCollection);
    } else {
        themesActivity.updateFavouriteButton((ImageButton) payload, favouriteTheme);
        if (hadFavouritesBefore != hasFavouritesAfter) {
            // The scroll task is posted to the scroller, so it runs on a later pass of the UI
            // thread, after the rebuild above.
            themesActivity.collectionScroller.post(
                    new ThemesScrollTask(themesActivity, 0));
        }
    }

    // The announcement uses the return value of toggleFavourite, so screen readers report whether
    // the theme was added or removed.
    themesActivity.themeGrid.announceForAccessibility(themesActivity.getString(
            isFavourite ? R.string.themes_favorite_added : R.string.themes_favorite_removed,
            favouriteTheme.label));
    break;
            
                case 12:
                    VoiceAssistant voiceAssistant = (VoiceAssistant) source;
                    
                    String commandText = (String) payload;
                    
                    // Haptic feedback and the dialog dismissal happen before the chosen command
                    // text is handled.
                    voiceAssistant.hapticTap();
                    ((Dialog) extra).dismiss();
                    voiceAssistant.handleCommand(commandText );
                    break;
                            
        case 13:
                    CategoriesFragment categoriesFragment = (CategoriesFragment) source;
                    
                    EditText nameInput = (EditText) payload;
                    
                    String categoryName = nameInput.getText().toString();

                    // An empty name changes nothing and leaves the dialog open. A name of only
                    // spaces is not trimmed and is accepted.
                    if (!categoryName.isEmpty()) {
                        ArrayList categoryList = categoriesFragment.storage.getStringList("MAIN_CAT_LIST");
                        // A category is stored in the flat list as a header entry followed by its
                        // apps, so 'Work' becomes 'CAT_NAME//Work'; the picker then opens with
                        // nothing preselected.
                        categoryList.add("CAT_NAME//" + categoryName);
                        categoriesFragment.storage.putStringList("MAIN_CAT_LIST", categoryList);
                        ((Dialog) extra).dismiss();

                        categoriesFragment.openAppPicker(categoryName, Collections.emptyList());
                    }
                    break;
                
        case 14:
        CategoryFullViewActivity categoryFullViewActivity = (CategoryFullViewActivity) source;
        // MAIN_CAT_LIST is one flat list in which each entry starting with CAT_NAME is a header,
        // followed by that category's members up to the next header.
        ObjectWrapper prefsMgr = new ObjectWrapper(categoryFullViewActivity);
        ArrayList<String> fullList = prefsMgr.getStringList("MAIN_CAT_LIST");
        String targetId = categoryFullViewActivity.categoryTag;

        // With a null tag nothing is saved, but the dialog below is still dismissed.
        if (targetId != null) {
            // The exact tag is looked up first. If it is missing, the fallback compares the
            // trimmed text after the first '//', ignoring case, so 'CAT_NAME// Work ' matches a
            // category named 'work'.
            int startIndex = fullList.indexOf(targetId);
            // Fall back to matching the category header by its name
            if (startIndex == -1) {
                for (int i = 0; i < fullList.size(); i++) {
                    String s3 = fullList.get(i);
                    if (s3 != null && s3.startsWith("CAT_NAME")) {
                        String namePart = s3.split("//", 2).length > 1 ? s3.split("//", 2)[1].trim() : "";
                        if (categoryFullViewActivity.categoryName.trim().equalsIgnoreCase(namePart)) {
                            startIndex = i; break;
                        }
                    }
                }
            }

            if (startIndex != -1) {
                // Replace the entries up to the next category header
                int cur2 = startIndex + 1;
                // Each removal at the same index shifts the next entry into place, so cur2 stays
                // fixed and stops at the next header or the end. For example, [H1, a, b, H2] with
                // startIndex 0 becomes [H1, H2] with cur2 at 1.
                while (cur2 < fullList.size() && !fullList.get(cur2).startsWith("CAT_NAME")) {
                    fullList.remove(cur2);
                }

                ArrayList<String> selectedApps=new ArrayList<>();
                for(CategoryEntry categoryEntry:((ContactAdapter)payload).items){
                   if( categoryEntry.selected){
                       selectedApps.add(categoryEntry.name);
                   }
                }
                // The selected app names go where the old members were, in the adapter's order.
                fullList.addAll(cur2, selectedApps);

                prefsMgr.saveCategoryList(fullList);

                // After the save, the local 'reload_cat' broadcast tells registered receivers to
                // reload the categories.
                LocalBroadcastManager.getInstance(categoryFullViewActivity).sendBroadcast(new Intent("reload_cat"));
            }
        }
        ((Dialog) extra).dismiss();
        break;
            
        case 15:
                    Activity context7 = (Activity) extra;
                    String pkg = (String) payload;

                    // Here payload is the package and extra the activity. The lock action is
                    // handed, with the popup window in source, to the same helper that mode 16
                    // uses.
                    AppLockAction onLock = new AppLockAction(context7, pkg, 0);

                    com.bumptech.glide.c_2.f(
                            (PopupWindow) source,
                            onLock);
                    break;
                
        case 16:
                    ShortcutInfo shortcut = (ShortcutInfo) extra;
                    Activity activity14 = (Activity) payload;
                    
                    // The runnable is built with code 14 and the shortcut, then passed with the
                    // popup window to the same helper as in mode 15.
                    UiTaskRunnable task = new UiTaskRunnable(activity14, 14, shortcut);
                    com.bumptech.glide.c_2.f((PopupWindow) source, task);
                    break;

       case 17:
                    SharedPreferences sp = (SharedPreferences) source;
                    String pkg2 = (String) payload;
                    String cls2 = (String) extra;
                    
                    // The package and class go into one editor and one apply, so this edit stores
                    // both together before the menu is hidden.
                    sp.edit()
                            .putString("pref_voice_assistant_pkg", pkg2)
                            .putString("pref_voice_assistant_cls", cls2)
                            .apply();
                    
                    PopupMenuHelper.hideMenu();
                    break;
                
           case 18:
                    ColorPickerView colorPickerView = (ColorPickerView) payload;
                    // The picker's current colour is passed to the listener before the dialog
                    // closes.
                    int currentColor = colorPickerView.getSelectedColor();
                    
                    ((OnPositionSelectedListener) source).onPositionSelected(currentColor);
                    ((Dialog) extra).dismiss();
                    break;
       
        default:
            Context context6;
            SharedPreferences prefs2;
            // source must be a Context. An Activity also gets the location permission and GPS
            // checks, while any other Context only switches the mode to auto and starts the load.
            context6 = (Context) source;

            if (context6 instanceof Activity) {
                Activity act = (Activity) context6;
                prefs2 = com.google.android.gms.internal.play_billing.i.s(act);
                // The mode is stored as 'auto' before any prompt, so it stays set even if
                // permission is later refused.
                prefs2.edit().putString("mode", "auto").apply();
                LocationPrompt.markPromptDone(act);

                if (!AppUtilsKt.hasCoarseLocationPermission(act)) {
                    // Ask the system while it still shows the dialog, else send the user to the settings
                    boolean canAsk = AppUtilsKt.hasCoarseLocationPermission(act)
                            ? false
                            : !com.google.android.gms.internal.play_billing.i.s(act).getBoolean("system_asked", false)
                                    ? true
                                    : ActivityCompat.shouldShowRequestPermissionRationale(act,
                                            "android.permission.ACCESS_COARSE_LOCATION");
                    
                    // On the first attempt system_asked is false, so canAsk is true. Later it
                    // follows shouldShowRequestPermissionRationale, which returns false once the
                    // user has denied for good, and that leads to the settings prompt.
                    if (canAsk) {
                        // commit writes synchronously, so the flag is saved before the permission
                        // request is made.
                        com.google.android.gms.internal.play_billing.i.s(act).edit()
                                .putBoolean("system_asked", true).commit();
                        ActivityCompat.requestPermissions(act,
                                new String[] { "android.permission.ACCESS_COARSE_LOCATION" }, 5002);
                    } else {
                        LocationPrompt.showPrompt(act, R.string.prompt_no_permission_title,
                                act.getString(R.string.prompt_no_permission_desc), R.string.prompt_settings_btn,
                                "blocked", new PermissionAction(act, 2));
                    }

                } else {
                    // With permission granted, a prompt appears only when location services are
                    // switched off.
                    if (!AppUtilsKt.isLocationEnabled(act)) {

                        LocationPrompt.showPrompt(act, R.string.prompt_no_gps_title,
                                act.getString(R.string.prompt_no_gps_desc), R.string.prompt_gps_btn, "location_off",
                                new PermissionAction(act, 1));
                    } 
                }

                // Loading starts at once in every Activity case, without waiting for the prompt or
                // the permission result.
                MediaTrimUtils.loadAsync(act, null);

            } else {
                com.google.android.gms.internal.play_billing.i.s(context6).edit().putString("mode", "auto")
                        .apply();
                MediaTrimUtils.loadAsync(context6, null);
            }
            
            // A null payload is allowed and only skips clearing the search field; extra must be
            // the TextView passed to the helper with true.
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) payload;
            
            if( autoCompleteTextView!= null ){
               autoCompleteTextView.setText("");
            }
            
            TextView textView = (TextView) extra;
            com.google.android.gms.internal.play_billing.i.A(context6, textView, true);
            Toast.makeText(context6, context6.getString(R.string.search_media_auto_done_toast), Toast.LENGTH_SHORT).show();

            break;
    }
}
}
