/*
 * Bundles many small deferred UI, system and backup actions into one Runnable: an integer kind
 * picks a branch of run(), target is the object that branch acts on, and payload is the extra
 * input it needs. Callers build an instance and hand it to a thread, handler, view or executor.
 * Some branches chain further work by posting another task; kind 6, for example, loads apps and
 * then posts a kind 7 task to the UI thread. Several branches first check that their fragment or
 * activity is still added or not finishing, and return early otherwise.
 */
package app.home;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.customs.HubRingsView;
import zennotec.launcher.evviro.ui.homefrags.MultiAppPickerActivity;
import zennotec.launcher.evviro.ui.news.NewsActivity;
import zennotec.launcher.evviro.ui.orbitwidgets.weather.OrbitWeatherActivity;
import zennotec.launcher.evviro.ui.pages.SlotChromeView;
import zennotec.launcher.evviro.ui.settings.BackupActivity;

import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import app.core.PairHolder;
import app.orbit.ui.TopWidgetFragment;
import app.solvania.ScreenMetrics;
import app.solvania.SlotPosition;
import app.weather.widget.WeatherData;
import app.backup.BackupHelper;
import app.backup.ErrorCodeException;
import app.backup.StateRecord;
import filters.AppFilter;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.pulse.controls.BackupResultCallback;
import app.statusbar.StatusBarStore;
import app.statusbar.StatusUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Beyond its three final fields the class holds no state, so one instance may be run more than
 * once.
 */
public final class DispatchTask implements Runnable{
    /**
     * Selects the branch in run(); any value without its own case falls to the default branch, so
     * such kinds must carry a CallbackDispatcher2 target.
     */
    public final int kind;
    /**
     * Cast to a different type in each branch; a target or payload that does not match its kind
     * throws ClassCastException when run.
     */
    public final Object target;
    public final Object payload;


    /**
     * The argument order (target, kind, payload) differs from the field order, so check it when
     * adding a caller.
     */
    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;

    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:{
                AppListAdapter3 adapter = (AppListAdapter3) target;
                WidgetViewHolder holder = (WidgetViewHolder) payload;
                // Reshapes the row's icon using the adapter's context.
                OrbitUtils.applyShapeAppearance(adapter.context, holder.icon);
                return;
            }
            case 1: {
                ((HomeFragment) target).clearSlot(((ItemSelection) payload).slot);
                return;
            }
            case 2: {
                HomeFragment homeFragment = (HomeFragment) target;
                androidx.recyclerview.widget.ItemTouchHelper tracker = (androidx.recyclerview.widget.ItemTouchHelper) payload;
                // A null payload skips detaching, but the bubble is still dismissed.
                if ((payload) != null) {
                    tracker.attachToRecyclerView(null);
                }
                homeFragment.dismissBubble(false, false);
                return;
            }
            case 3: { // Removes the holder's row from the list and notifies the adapter
                CategoryAdapter adapter = (CategoryAdapter) target;
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) payload;
                // getAdapterPosition() returns -1 (RecyclerView.NO_POSITION) once the holder is no
                // longer bound, and the removal is then skipped.
                int position = holder.getAdapterPosition();
                if (position != -1) {
                    ArrayList<?> list = adapter.entries;
                    // The row is removed before notifying, so the count passed is the rows left
                    // after the position. For example, removing position 2 from 5 rows passes 2.
                    list.remove(position);
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, list.size() - position);
                }
                return;
            }
            case 4: { // Places the six icons around the dial
                HomeFragment2 homeFragment2 = (HomeFragment2) target;
                // Returns before touching views if the fragment has been detached or has no
                // context yet.
                if (!homeFragment2.isAdded() || homeFragment2.appContext == null) return;
                View view = (View) payload;

                // size is the dial size in pixels, derived from the view's width and height, and
                // every radius and the icon size below scale with it.
                int size = ScreenMetrics.clampToRatio(homeFragment2.appContext, view.getWidth(), view.getHeight());
                float centerX = view.getWidth() / 2f;
                float centerY = HubRingsView.getCenterY(view);
                // Shifts the dial centre down by 12 dp; at density 3 that is 36 px.
                centerY += 12f * homeFragment2.appContext.getResources().getDisplayMetrics().density;

                float densityDpi = homeFragment2.appContext.getResources().getDisplayMetrics().density;
                // Despite the names, this is the smallest screen width converted from dp to
                // pixels. With 400 dp at density 2.5 it is 1000 px, so a dial size of 900 gives
                // scale 0.9, while any size of 1000 or more caps scale at 1.
                float currentScreenWidthDp = homeFragment2.appContext.getResources().getConfiguration().smallestScreenWidthDp * densityDpi;
                float scale = currentScreenWidthDp > 0f ? Math.min(1f, size / currentScreenWidthDp) : 1f;

                // The icons are read from static fields of HomeFragment2; any that are still null
                // are skipped in the loop.
                final View[] iconViews = {HomeFragment2.weatherIcon, HomeFragment2.torchIcon, HomeFragment2.dockIconOne, HomeFragment2.dockIconTwo, HomeFragment2.dockIconThree, HomeFragment2.dockIconFour};
                // The two arrays are indexed in step with iconViews, one radius fraction and one
                // angle for each icon in the same order.
                final float[] radiusMultipliers = { 0.564f, 0.570f, 0.646f, 0.649f, 0.647f, 0.570f };
                final float[] angleDegrees      = {  90.0f,   118.5f, -114.9f, -89.9f, -65.0f,   61.4f };
                // Size each icon to a fixed fraction of the dial.
                int iconSize = Math.round(size * 0.104166667f);

                for (int i = 0; i < iconViews.length; i++) {
                    View iconView = iconViews[i];
                    if (iconView == null) continue;
                    ViewGroup.LayoutParams lp = iconView.getLayoutParams();
                    // Only icons inside a ConstraintLayout can be placed with margins this way;
                    // any other parent leaves the icon where it is.
                    if (!(lp instanceof ConstraintLayout.LayoutParams)) continue;
                    double angleRad     = Math.toRadians(angleDegrees[i]);
                    double radiusScale  = size;
                    // Polar to screen coordinates, where y grows downward. With size 1000, 90° and
                    // 0.564, cos is about 0 and sin is 1, so the icon lands about 564 px straight
                    // below the centre; the -89.9° entry sits above it.
                    int x = Math.round((float) (Math.cos(angleRad) * radiusMultipliers[i] * radiusScale) + centerX);
                    int y = Math.round((float) (Math.sin(angleRad) * radiusMultipliers[i] * radiusScale) + centerY);

                    ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) lp;
                    clp.width  = iconSize;
                    clp.height = iconSize;
                    clp.matchConstraintPercentHeight = 1.0f;
                    // Anchors the icon to the parent's start and top (0 is ConstraintLayout's
                    // parent id) and clears every other anchor (-1 is unset), so the margins alone
                    // fix its position.
                    clp.startToStart = 0;
                    clp.topToTop = 0;
                    clp.startToEnd = -1;
                    clp.endToEnd = -1;
                    clp.endToStart = -1;
                    clp.topToBottom = -1;
                    clp.bottomToBottom = -1;
                    clp.bottomToTop = -1;
                    clp.setMarginStart(x - iconSize / 2);
                    clp.topMargin = y - iconSize / 2;          // absolute parent position
                    iconView.setLayoutParams(clp);

                    if (iconView instanceof ImageView) {
                        ((ImageView) iconView).setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    // Scales the icon's existing padding by the same factor as the dial, so
                    // padding shrinks on screens smaller than the smallest-width reference.
                    iconView.setPadding(Math.round(iconView.getPaddingLeft() * scale), Math.round(iconView.getPaddingTop() * scale), Math.round(iconView.getPaddingRight() * scale), Math.round(iconView.getPaddingBottom() * scale));
                }
                // Queues a DelayedAction of kind 5 on the view's message queue, so it runs after
                // this placement has returned.
                view.post(new DelayedAction(homeFragment2, 5));
                return;
            }
            case 5: { // Looks up a back-facing camera with a flash for the torch
                CameraManager cm = (CameraManager) target;
                DelayedAction onDone = (DelayedAction) payload;
                String found = null;
                boolean ok = true;
                try {
                    // Picks the first camera that reports both a flash and a back-facing lens; if
                    // none matches, found stays null.
                    for (String id : cm.getCameraIdList()) {
                        CameraCharacteristics ch = cm.getCameraCharacteristics(id);
                        try {
                            Boolean flashAvail = ch.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                            Integer facing = ch.get(CameraCharacteristics.LENS_FACING);
                            if (flashAvail != null && flashAvail && facing != null && facing.intValue() == CameraCharacteristics.LENS_FACING_BACK) {
                                found = id;
                                break;
                            }
                        } catch (RuntimeException ignored) { }
                    }
                } catch (CameraAccessException | IllegalArgumentException e) {
                    Log.w("HomeFragment", "could not resolve a torch camera", e);
                    ok = false;
                }
                // Both static fields are written before the callback is posted, so onDone sees the
                // finished result.
                HomeFragment2.torchCameraId = found;
                HomeFragment2.torchLookupDone = ok;
                if (onDone != null) {
                    // Posting to the main looper makes onDone run on the main thread whichever
                    // thread ran this lookup.
                    new Handler(Looper.getMainLooper()).post(onDone);
                }
                return;
            }
            case 6: {
                MultiAppPickerActivity activity = (MultiAppPickerActivity) target;
                // Loads the app list on the thread running this task, then hands it to a kind 7
                // task on the UI thread.
                ArrayList<AppListLoader> apps = AppListLoader.getCachedApps((Context) payload);
                activity.runOnUiThread(new DispatchTask(activity, 7, apps));
                return;
            }
            case 7: { // Fills the picker once the app list is loaded
                MultiAppPickerActivity activity = (MultiAppPickerActivity) target;
                // The activity may have closed while the list was loading; if so the result is
                // dropped.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.allApps = (ArrayList<AppListLoader>) payload;
                    if (!activity.allApps.isEmpty()) {
                        // In freeform mode the preselection comes from the launching intent;
                        // otherwise it is rebuilt from the saved home list. Either way each key is
                        // added to both selectedKeys and excludedKeys.
                        if (activity.freeformResultMode) {
                            ArrayList<String> preselected = activity.getIntent().getStringArrayListExtra("freeform_preselected");
                            if (preselected != null) {
                                activity.selectedKeys.addAll(preselected);
                                activity.excludedKeys.addAll(preselected);
                            }
                        } else {
                            MultiAppPickerActivity scopeBlockActivity = activity.activity;
                            SharedPreferences prefs = null;
                            if (scopeBlockActivity != null) {
                                prefs = PreferenceManager.getDefaultSharedPreferences(scopeBlockActivity);
                                prefs.edit();
                            }

                            ArrayList<String> currentHomeList = new ArrayList<>();
                            if (prefs != null) {
                                // "NOPREFSAVED" is a sentinel for a missing preference; both it
                                // and unparsable JSON leave the list empty, so nothing is
                                // preselected.
                                String raw = prefs.getString("home_apps_list", "NOPREFSAVED");
                                if (!"NOPREFSAVED".equals(raw)) {
                                    try {
                                        JSONArray arr = new JSONArray(raw);
                                        for (int j = 0; j < arr.length(); j++) {
                                            currentHomeList.add(arr.getString(j));
                                        }
                                    } catch (JSONException e) {
                                        currentHomeList = new ArrayList<>();
                                    }
                                }
                            }

                            for (String ct : currentHomeList) {
                                // Only entries starting with TAG_APP that split on "//" into at
                                // least three parts become keys; for example "TAG_APP//a//b"
                                // yields three parts, while shorter entries are ignored.
                                if (ct.startsWith("TAG_APP")) {
                                    String[] parts = ct.split("//");
                                    if (parts.length >= 3) {
                                        String key = MultiAppPickerActivity.makeComponentKeyFromArray(parts);
                                        activity.selectedKeys.add(key);
                                        activity.excludedKeys.add(key);
                                    }
                                }
                            }
                        }

                        activity.appList.setLayoutManager(new LinearLayoutManager(activity));
                        activity.adapter = new AppPickerAdapter(activity, activity.activity, activity.allApps, 1);
                        activity.appList.setAdapter(activity.adapter);

                        activity.appList.setIndexTextSize(12);
                        activity.appList.setIndexBarColor("#00000000");
                        // Masking with 0xFFFFFF drops the alpha channel, so 0xFF1A2B3C is
                        // formatted as "#1A2B3C".
                        activity.appList.setIndexBarTextColor(String.format("#%06X", (0xFFFFFF & activity.getColor(R.color.orbit_foreground))));
                        activity.appList.setIndexBarStrokeVisibility(false);

                        View handle = activity.findViewById(R.id.pull_handle);
                        LinearLayout appListBlock = activity.findViewById(R.id.app_list_block);
                        // The filter is built only when both views exist in the layout; the
                        // package names are handed to it in the same order as allApps.
                        if (handle != null && appListBlock != null && activity.allApps != null) {
                            activity.filter = new AppFilter(activity.activity, handle, appListBlock, new PickerCallback(0, activity));
                            ArrayList<String> pkgs = new ArrayList<>(activity.allApps.size());
                            for (AppListLoader ai : (ArrayList<AppListLoader>) activity.allApps) {
                                pkgs.add(ai.packageName);
                            }
                            activity.filter.setEntries(pkgs);
                        }

                        // Re-applies a search that was typed before the list arrived; an empty or
                        // null search leaves the full list showing.
                        if (activity.searchText != null && !activity.searchText.isEmpty()) {
                            activity.applyFilters();
                        }
                    } else {
                        Toast.makeText(activity.activity, "Apps logic initializing, please wait...", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                }
                return;
            }
            case 8:  {
                InputMethodManager imm = (InputMethodManager) ((Context) target).getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT asks for the keyboard without forcing it; nothing happens if the
                // service is unavailable.
                if (imm != null) imm.showSoftInput((EditText) payload, InputMethodManager.SHOW_IMPLICIT);
                return;
            }
            case 9: {
                NewsActivity activity = (NewsActivity) target;
                if (activity.isActive()) {
                    // Hides the content and resets its alpha to 1 before loading the category
                    // named by the payload.
                    activity.contentLayout.setVisibility(View.GONE);
                    activity.contentLayout.setAlpha(1.0f);
                    activity.loadCategory((String) payload, false);
                }
                return;
            }
            case 10: {
                TopWidgetFragment fragment0 = (TopWidgetFragment) target;
                BatteryManager bm = (BatteryManager) ((Context) payload).getSystemService(Context.BATTERY_SERVICE);
                int value = bm.getIntProperty(4); // 4 = BatteryManager.BATTERY_PROPERTY_CAPACITY
                // The capacity is handed to a kind 3 BackgroundTask on the UI thread; if the
                // fragment has no activity or is detached, the reading is dropped.
                final Runnable runnable = new BackgroundTask(fragment0, value, 3);
                Activity activity = fragment0.getActivity();
                if (activity != null && fragment0.isAdded()) {
                    activity.runOnUiThread(runnable);
                }
                return;
            }
            case 11: { // Pulls the rows up to sit just below the left column's content
                TopWidgetFragment fragment0 = (TopWidgetFragment) target;
                if (!fragment0.isAdded() || fragment0.leftColumn == null) return;
                LinearLayout column = fragment0.leftColumn;
                int contentBottom = 0;
                // contentBottom is the lowest bottom edge among the visible children, measured
                // inside the column; children marked GONE are ignored.
                for (int i = 0; i < column.getChildCount(); i++) {
                    View child = column.getChildAt(i);
                    if (child.getVisibility() == View.GONE) continue;
                    contentBottom = Math.max(contentBottom, child.getBottom());
                }
                // Converts to the parent's coordinates by adding the column's top. With top 100
                // and child bottoms 40 and 180 this gives 280; with no visible child it falls back
                // to the column's own bottom.
                int panelBottom = contentBottom > 0 ? column.getTop() + contentBottom : column.getBottom();
                if (panelBottom <= 0) return;

                View root = (View) payload;
                int gapPx = Math.round(2f * root.getResources().getDisplayMetrics().density);
                // Each row's top child should align to the panel bottom plus the gap.
                final View[] rows = {fragment0.middleRow, fragment0.footerRow, fragment0.rightRow};
                int[] topIds = {R.id.air_pressure_label, R.id.info_right_info_label, R.id.compass};
                int[] shiftIds = {R.id.dial_ring_dot_large, R.id.info_right_icon, R.id.pm_circle};
                for (int i = 0; i < rows.length; i++) {
                    View row = rows[i];
                    if (row == null) continue;
                    View topChild = root.findViewById(topIds[i]);
                    View shiftChild = root.findViewById(shiftIds[i]);
                    if (topChild == null || shiftChild == null) continue;

                    // This local target shadows the field of the same name. At density 3 the gap
                    // is 6 px, so with panelBottom 280 the target is 286; a row at 250 whose top
                    // child sits at 20 gives current 270 and push 16.
                    int target = panelBottom + gapPx;
                    int current = row.getTop() + topChild.getTop();
                    int push = target - current;
                    // Rows already at or below the target are left unchanged.
                    if (push <= 0) continue;
                    if (rows[i] == fragment0.footerRow) {
                        int footerLift = Math.round(10f * root.getResources().getDisplayMetrics().density);
                        // The footer row gets 10 dp of slack: at density 3, a push of 16 minus 30
                        // clamps to 0, so the footer is skipped.
                        push = Math.max(0, push - footerLift);
                        if (push == 0) continue;
                    }
                    ViewGroup.LayoutParams lp = shiftChild.getLayoutParams();
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                        int newBottom = mlp.bottomMargin - push; // can go negative
                        // The shift child's bottom margin shrinks by push but never below 0; a
                        // margin of 40 with push 16 becomes 24.
                        newBottom = Math.max(0, newBottom);
                        // setLayoutParams is called only when the margin actually changes, which
                        // avoids a needless layout request.
                        if (newBottom != mlp.bottomMargin) {
                            mlp.bottomMargin = newBottom;
                            shiftChild.setLayoutParams(mlp);
                        }
                    }
                }
                return;
            }

            case 15: { // Shows the weather only if it is still the latest result
                OrbitWeatherActivity activity = (OrbitWeatherActivity) ((PairHolder) target).s;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    WeatherData data = (WeatherData) payload;
                    // Identity comparison means a result is shown only if no newer WeatherData has
                    // replaced it on the activity since this task was queued.
                    if (activity.weatherData == data) {
                        activity.showTempChange(data);
                    }
                }
                return;
            }
            case 18: { // Positions the button beside the current slot
                SlotChromeView view2 = (SlotChromeView) target;
                int width = view2.getWidth();
                // Returns before layout gives the view a width, or when there is no button to
                // place.
                if (width <= 0 || (view2.buttonImage) == null) return;
                int size = ScreenMetrics.clampToRatio(view2.getContext(), width, view2.getHeight());

                float horizontal = width / 2f;
                final float slotHorizontalSpacing = width;
                SlotPosition slotPosition = (SlotPosition) payload;
                // Slots sit one view width apart around index 2. With width 1000 and index 3, x =
                // 500 - 1000 = -500; index 2 gives the centre, 500.
                float x = horizontal - (slotPosition.index - 2) * slotHorizontalSpacing;
                float y = HubRingsView.getCenterY(view2);

                // Offset 0.617 of the dial size toward the side the slot faces.
                final float scissorsSpan = 0.617f;
                // When facesLeft() is true the button goes left of x, otherwise right; with size
                // 900 that is about 555 px either way.
                float dir = slotPosition.facesLeft() ? -1f : 1f;
                float sx = x + dir * scissorsSpan * size;
                float sy = y;

                SlotChromeView.centerViewAt(view2.buttonImage, sx, sy,
                        Math.round(view2.getResources().getDisplayMetrics().density * 20f));
                if ((view2.buttonContainer) != null) {
                    SlotChromeView.centerViewAt(view2.buttonContainer, sx, sy, 0);
                }
                return;
            }
            case 23: { // Starts importing a backup from the given Uri
                BackupActivity context0 = (BackupActivity) target;
                // Marks the activity busy with the importing message before the work is queued.
                context0.setBusy(0, true, R.string.backup_state_importing);
                BackupResultCallback onDone = new BackupResultCallback(context0, 3);
                Context applicationContext = context0.getApplicationContext();
                // The import task gets the application context, the backup Uri and a kind 3
                // BackupResultCallback, and runs on the shared backup executor instead of this
                // thread.
                BackgroundTask2 importTask = new BackgroundTask2(applicationContext, (Uri) payload, onDone, 22);
                BackupHelper.executor.execute(importTask);
                return;
            }
            case 25: { // Publishes the ringer mode and whether Do Not Disturb is on
                AudioManager am = (AudioManager) target;
                // The defaults stand when either manager is null or its call throws: normal ringer
                // mode, and an ALL filter, which means Do Not Disturb reads as off.
                int ringerMode = AudioManager.RINGER_MODE_NORMAL;
                if (am != null) {
                    try {
                        ringerMode = am.getRingerMode();
                    } catch (Exception ignored) { }
                }
                NotificationManager nm = (NotificationManager) payload;
                int dndEnabled = NotificationManager.INTERRUPTION_FILTER_ALL;
                if (nm != null) {
                    try {
                        dndEnabled = nm.getCurrentInterruptionFilter();
                    } catch (Exception ignored) { }
                }
                // Do Not Disturb counts as on for any filter other than ALL or UNKNOWN, such as
                // PRIORITY, ALARMS or NONE.
                boolean execute = dndEnabled != NotificationManager.INTERRUPTION_FILTER_ALL && dndEnabled != NotificationManager.INTERRUPTION_FILTER_UNKNOWN;
                StatusBarStore.update(new StatusUpdate(ringerMode, execute, 2));
                return;
            }
            case 27: {
                ((BackupResultCallback) target).onImportComplete((StateRecord) payload, 0);
                return;
            }
            case 28: {
                ErrorCodeException bex = (ErrorCodeException) payload;
                ((BackupResultCallback) target).onImportComplete(null, bex.errorCode);
                return;
            }
            default: {
                ((CallbackDispatcher2) target).showBackupNotification((StateRecord) payload, 0);
                return;
            }
        }
    }
}
