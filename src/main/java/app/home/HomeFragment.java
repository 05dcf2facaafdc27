/*
 * Runs a launcher home screen as a fragment. onAttach saves the context and screen size, onCreate
 * registers four local broadcast receivers, and onCreateView sizes the shared static homeLayout
 * and calls rebuildHomeScreen. rebuildHomeScreen reads the slot list saved as "home_apps_list"
 * (seeding it on first run), blanks hidden or unavailable apps, and builds a honeycomb grid or a
 * circle of tiles over optional reactor artwork. Each tile's view id is its index in that list, so
 * onDrag, the folder bubble and clearSlot edit the list by index, save it and rebuild. Lifecycle
 * callbacks start and stop the ring animators and the auto-stop timer.
 */
package app.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.AppMenuBubble;

import app.orbit.OrbitHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import color.ColorUtils;
import app.icons.IconBadge;
import app.icons.TaggedHolder;
import app.pulse.controls.CircleLayout;
import app.icon.ItemMenu;
import app.solvania.ScreenMetrics;
import app.power.ArcReactorStyles;
import app.power.BaseReactorDrawable;
import app.power.LissajousSpinner;
import app.power.PatternSpinner;
import app.db.ObjectWrapper;
import app.orbit.themes.ThemePreviewHelper;
import app.orbit.themes.WeakSetRegistry;
import androidx.recyclerview.widget.ItemTouchHelper;
import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import app.badge3.WallpaperPickUtils;
import app.launcher.recent.BubbleAnchor;
import app.launcher.recent.BubbleAnimUtils;
import app.launcher.recent.ContextMenuItem;
import app.launcher.recent.IconGridLayout;
import app.launcher.recent.PopupMenuHelper;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Set as the drag listener on the root, on the apps container and on every tile, so onDrag
 * receives events for all of them and tells them apart by view tag.
 */
public class HomeFragment extends Fragment implements View.OnDragListener {

    /**
     * Static so that the static helpers collectWidgetDrawables and findContainerGroup can reach
     * the current home view; each onCreateView replaces it with the newest view.
     */
    public static RelativeLayout homeLayout;
    /**
     * Set by showFolderBubble while a folder bubble is open and set back to null by dismissBubble,
     * so it is non-null only while a bubble is shown.
     */
    public static DeferredActionRunnable bubbleDismisser;
    /**
     * Tags that rebuildHomeScreen gives the drawn reactor, radar and trace views;
     * collectWidgetDrawables looks up each one to reach their drawables.
     */
    public static final String[] widgetTags = {"ARC_REACTOR_DRAWN", "RADAR_SWEEP", "SCOPE_TRACE"};

    /**
     * Folder item string being dragged out of the open bubble; pendingIndex holds its folder's
     * slot. onDrag consumes both on a drop onto an empty tile or when the drag ends, resetting
     * them to null and -1.
     */
    public String pendingApp;
    public Handler handler;
    public long lastDownTime;
    public long lastUpTime;
    public float dragX, dragY;
    public ConstraintLayout rootLayout;
    public ObjectAnimator ringOneAnimator, ringTwoAnimator;
    public int iconSize;
    public int visibleAppCount;
    public Typeface typeface;
    public TranslateAnimation dragAnimation;
    /**
     * dragArmed marks a drag that began from a long press. dragMoved turns true once the pointer
     * is more than 20dp from pressX, pressY, which onDrag compares as screen coordinates.
     */
    public boolean dragArmed, dragMoved;
    public float pressX, pressY;
    public Context context;
    /**
     * Filled in onAttach from the display metrics; most tile sizes below are percentages of
     * screenWidth.
     */
    public int screenWidth, screenHeight;
    public CategoryAdapter bubbleAdapter;
    public View bubbleView;
    public ArrayList bubbleApps;
    public BubbleAnchor bubbleAnchor;
    /**
     * Names of the home layouts; onCreateView appends the four entries.
     */
    public final ArrayList layoutNames = new ArrayList();
    /**
     * Slot index of the folder shown in the bubble, or -1 when no bubble is open; dismissBubble
     * uses it to write the edited contents back.
     */
    public int bubbleIndex = -1;
    public int pendingIndex = -1;
    /**
     * Reference point for the menu-hiding check in onDrag. 0 means not set yet, and both are reset
     * to 0 on drop and on drag end.
     */
    public float touchX = 0.0f, touchY = 0.0f;
    public boolean isDragging = false;
    /**
     * Posted by scheduleAutoStop after the selected delay; removed in onPause and before each
     * repost, so at most one copy is pending.
     */
    public final DeferredActionRunnable autoStopRunnable = new DeferredActionRunnable(this, 2);

    /**
     * Each receiver is registered in onCreate under its own action and unregistered in onDestroy;
     * each is built with a distinct integer.
     */
    public final SettingsChangeReceiver2 installedAppsReceiver = new SettingsChangeReceiver2(this, 0);
    public final SettingsChangeReceiver2 badgeReceiver = new SettingsChangeReceiver2(this, 1);
    public final SettingsChangeReceiver2 loadIconsReceiver = new SettingsChangeReceiver2(this, 2);
    public final SettingsChangeReceiver2 iconSyncReceiver = new SettingsChangeReceiver2(this, 3);

    /**
     * Empty honeycomb tile size in percent, both taken of screenWidth: on a 1080-pixel-wide
     * screen, (19*1080)/100 = 205 wide and (17*1080)/100 = 183 high.
     */
    public final int EMPTY_TILE_SIZE_PERCENT_WIDTH = 19;
    public final int EMPTY_TILE_SIZE_PERCENT_HEIGHT = 17;
    /**
     * Honeycomb icon size as a percentage of screenWidth, e.g. (17*1080)/100 = 183 pixels; circle
     * layouts use computeIconSize instead.
     */
    public final int ICON_SIZE_PERCENT_WIDTH = 17;

    /**
     * Keeps one endless rotation per ring view. A running animator already on the same view is
     * returned untouched, so calling this again in onResume does not reset the angle; any other
     * animator is cancelled and replaced. A null view cancels current and yields null, which
     * callers store back into their field.
     */
    public static ObjectAnimator restartRotation(View view, ObjectAnimator current, boolean clockwise) {
        if (view == null) { if (current != null) current.cancel(); return null; }
        if (current != null) {
            if (current.isRunning() && current.getTarget() == view) return current;
            current.cancel();
        }
        // One full turn every 60000 ms, i.e. 6 degrees per second; clockwise false turns the other
        // way with -360.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, clockwise ? 360f : -360f);
        anim.setDuration(60000L);
        // INFINITE repeats with RESTART and a linear interpolator make the jump from 360 back to 0
        // invisible, since both are the same angle and the speed never changes.
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
        return anim;
    }

    /**
     * The fields are nulled as well, so the next restartRotation finds no cancelled animator to
     * reuse and builds fresh ones.
     */
    public final void cancelRingAnimators() {
        if (ringOneAnimator != null) { ringOneAnimator.cancel(); ringOneAnimator = null; }
        if (ringTwoAnimator != null) { ringTwoAnimator.cancel(); ringTwoAnimator = null; }
    }

    /**
     * Gathers the drawables of the drawn reactor, radar and trace views now in homeLayout. Tags
     * not present and views holding another drawable type are skipped, so the list may be empty.
     */
    public static ArrayList<BaseReactorDrawable> collectWidgetDrawables() {
        ArrayList<BaseReactorDrawable> drawables = new ArrayList<>(2);
        if (homeLayout == null) return drawables;
        for (String tag : widgetTags) {
            View v = homeLayout.findViewWithTag(tag);
            if (v instanceof ImageView) {
                Drawable d = ((ImageView) v).getDrawable();
                if (d instanceof BaseReactorDrawable) drawables.add((BaseReactorDrawable) d);
            }
        }
        return drawables;
    }

    // The apps container is the only child of the home layout that is a ViewGroup and not an image.
    /**
     * The container's own child for a slot: tiles carry their slot as id, while the views inside
     * them get generated ids, which can equal a slot number, so findViewById may stop inside an
     * earlier tile.
     */
    public static View findSlotTile(View container, int slot) {
        // The caller must pass a ViewGroup. Only direct children are scanned; null means no tile
        // has that slot, as for empty entries in the circle layout, which get no tile.
        ViewGroup group = (ViewGroup) container;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == slot) return group.getChildAt(i);
        }
        return null;
    }

    /**
     * Returns the first such child. The reactor views that rebuildHomeScreen adds are ImageViews,
     * so they are passed over; null before any view exists.
     */
    public static ViewGroup findContainerGroup() {
        if (homeLayout == null) return null;
        for (int i = 0; i < homeLayout.getChildCount(); i++) {
            View child = homeLayout.getChildAt(i);
            if (!(child instanceof ImageView) && child instanceof ViewGroup) {
                return (ViewGroup) child;
            }
        }
        return null;
    }

    /**
     * Stores the context here because onCreate and onCreateView read this field before any view
     * exists, and captures the pixel screen size used by every percentage-based size.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The Handler is created on the main thread and bound to its looper; scheduleAutoStop posts on
     * it. The four receivers use the context saved in onAttach and stay registered until
     * onDestroy, across view recreations.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        LocalBroadcastManager.getInstance(context).registerReceiver(loadIconsReceiver, new IntentFilter("load_home_icons"));
        LocalBroadcastManager.getInstance(context).registerReceiver(iconSyncReceiver, new IntentFilter("orbit_icon_sync_completed"));
        LocalBroadcastManager.getInstance(context).registerReceiver(badgeReceiver, new IntentFilter("zennotec.launcher.evviro.ACTION_NOTIFICATION_BADGES_CHANGED"));
        LocalBroadcastManager.getInstance(context).registerReceiver(installedAppsReceiver, new IntentFilter("orbit_installed_apps_changed"));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558551, container, false);

        // homeLayout is static, so assigning it here makes this view the one that every static
        // helper sees.
        homeLayout = view.findViewById(2131361938);
        // Squares homeLayout only when the context, the screen size and a positive resource value
        // are all available. The side is the smaller of a fraction of the clamped base size and a
        // fraction of the screen height. For example, with a base of 1000, a height of 2000 and
        // fractions 0.9 and 0.5, the side would be min(900, 1000) = 900.
        if (homeLayout != null && context != null && screenWidth > 0 && screenHeight > 0 && ScreenMetrics.readFloatResource(context, 2131166045) > 0f) {
            int sizeBase = ScreenMetrics.clampToRatio(context, screenWidth, screenHeight);
            int computed = Math.min(Math.round(sizeBase * ScreenMetrics.readFloatResource(context, 2131166047)), Math.round(screenHeight * ScreenMetrics.readFloatResource(context, 2131166046)));
            if (computed > 0) {
                ViewGroup.LayoutParams hlp = homeLayout.getLayoutParams();
                // Params are reassigned only when a side differs, so an already correct size does
                // not request a new layout.
                if (hlp != null && (hlp.width != computed || hlp.height != computed)) {
                    hlp.width = computed;
                    hlp.height = computed;
                    homeLayout.setLayoutParams(hlp);
                }
            }
        }

        homeLayout.setOnTouchListener(new NoOpTouchListener(0));

        rootLayout = view.findViewById(2131362756);
        rootLayout.setOnTouchListener(new NoOpTouchListener(1));

        layoutNames.add("Honey Comb");
        layoutNames.add("Circle");
        layoutNames.add("Grid");
        layoutNames.add("List");

        View homeLayoutView = homeLayout;
        Context ctx = context;
        if (homeLayoutView != null && ctx != null) {
            // Scales homeLayout as a whole, so every tile, ring and hub inside it grows or shrinks
            // together without changing their computed sizes.
            homeLayoutView.setScaleX(OrbitUtils.getHomeScale(ctx));
            homeLayoutView.setScaleY(OrbitUtils.getHomeScale(ctx));
        }

        // Replaces the listener set above, since a view keeps only one touch listener.
        homeLayout.setOnTouchListener(new TouchHandler(this));
        // With the root also listening, drag events over the background reach onDrag too, not only
        // those over tiles.
        rootLayout.setOnDragListener(this);

        homeLayoutView = homeLayout;
        homeLayoutView.addOnLayoutChangeListener(new LayoutChangeListener3(this, homeLayoutView, 0));

        // Fills homeLayout before the view is returned. homeLayout is not measured yet, so
        // computeIconSize falls back to screen fractions on this first pass.
        rebuildHomeScreen();

        return view;
    }

    /**
     * Rebuilds the whole home screen from stored state. It returns at once when the fragment is
     * not attached. Otherwise it removes every child of homeLayout, rereads the slot list and
     * recreates all tiles, so any list change must be saved before this is called.
     */
    public final void rebuildHomeScreen() {
        Context ctx = context;
        if (ctx == null || !isAdded()) return;

        typeface = OrbitUtils.getAppTypeface(ctx);

        // Clears running view animations, such as drag translations held with fillAfter, before
        // the children are removed.
        for (int i = 0; i < homeLayout.getChildCount(); i++) {
            View child = homeLayout.getChildAt(i);
            child.clearAnimation();
        }
        homeLayout.removeAllViews();

        // Falls back to the circle layout when the preference was never set; the value is compared
        // ignoring case below.
        String selectedHomeLayout = MainActivity.getPrefs(ctx).getString("home_apps_layout", "circle");
        Context ctx1 = context;

        // Stored slot formats: "TAG_APP//package//class//userId", "TAG_FOLDER//name//item,,item",
        // "SHORTCUT//label//info|~|extra", or the empty marker "tag_empty@tag_empty". Folder items
        // are "APP_PACK//package//class//label//userId" or "package//class//userId".
        ArrayList appsList = new ArrayList();
        ObjectWrapper orbitDbHelper = new ObjectWrapper(ctx1);
        // First run only: the flag is cleared before seeding, then a 19-slot list of empty markers
        // is filled with whatever defaults resolve and is saved. Later runs just read the saved
        // list.
        if (MainActivity.getPrefs(ctx1).getBoolean("isHomeFirstTime", true)) {
            MainActivity.getPrefs(ctx1).edit().putBoolean("isHomeFirstTime", false).apply();
            String tagEmpty = "tag_empty@tag_empty";
            for (int i = 0; i < 19; i++) {
                appsList.add(tagEmpty);
            }
            PackageManager pm = ctx1.getPackageManager();

            // Each default is resolved through an intent or a launch intent; a slot stays empty
            // when nothing resolves or the ResolveInfo has no activity.
            Intent dial = new Intent(Intent.ACTION_DIAL);
            ResolveInfo dialResolve = pm.resolveActivity(dial, PackageManager.MATCH_DEFAULT_ONLY);
            if (dialResolve != null && dialResolve.activityInfo != null) {
                ActivityInfo a = dialResolve.activityInfo;
                appsList.set(7, "TAG_APP//" + a.packageName + "//" + a.name + "//0");
            }

            Intent smsIntent = new Intent(Intent.ACTION_MAIN);
            smsIntent.addCategory(Intent.CATEGORY_APP_MESSAGING);
            ResolveInfo smsResolve = pm.resolveActivity(smsIntent, PackageManager.MATCH_DEFAULT_ONLY);
            String smsPkg = null, smsCls = null;
            if (smsResolve != null && smsResolve.activityInfo != null) {
                smsPkg = smsResolve.activityInfo.packageName;
                smsCls = smsResolve.activityInfo.name;
            } else {
                // When no app answers the messaging category, the first of these packages that has
                // a launch intent fills slot 8.
                String[] fallbackSmsPkgs = {"com.google.android.apps.messaging", "com.android.mms", "com.samsung.android.messaging"};
                for (String pkg : fallbackSmsPkgs) {
                    Intent fallback = pm.getLaunchIntentForPackage(pkg);
                    if (fallback != null && fallback.getComponent() != null) {
                        smsPkg = pkg;
                        smsCls = fallback.getComponent().getClassName();
                        break;
                    }
                }
            }
            if (smsPkg != null && smsCls != null)
                appsList.set(8, "TAG_APP//" + smsPkg + "//" + smsCls + "//0");

            // Builds one folder item per installed package, joined with ",,", in the
            // "APP_PACK//package//class//label//0" form. The label falls back to the text after
            // the last dot, so "a.b.mail" gives "mail". Slot 9 becomes a folder only if at least
            // one item was added.
            String[] googlePkgs = {"com.google.android.gm", "com.google.android.apps.maps", "com.google.android.apps.photos", "com.google.android.youtube", "com.google.android.apps.docs"};
            StringBuilder folderBuilder = new StringBuilder();
            boolean first = true;
            for (String pkg : googlePkgs) {
                Intent launch = pm.getLaunchIntentForPackage(pkg);
                if (launch != null && launch.getComponent() != null) {
                    if (!first) folderBuilder.append(",,");
                    String cls = launch.getComponent().getClassName();
                    String name;
                    try {
                        name = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        name = pkg.substring(pkg.lastIndexOf(".") + 1);
                    }
                    folderBuilder.append("APP_PACK//").append(pkg).append("//").append(cls).append("//").append(name).append("//0");
                    first = false;
                }
            }
            if (folderBuilder.length() > 0)
                appsList.set(9, "TAG_FOLDER//Google//" + folderBuilder);

            Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            ResolveInfo cameraResolve = pm.resolveActivity(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (cameraResolve != null && cameraResolve.activityInfo != null) {
                ActivityInfo a = cameraResolve.activityInfo;
                appsList.set(10, "TAG_APP//" + a.packageName + "//" + a.name + "//0");
            }

            Intent chromeIntent = pm.getLaunchIntentForPackage("com.android.chrome");
            if (chromeIntent != null && chromeIntent.getComponent() != null)
                appsList.set(11, "TAG_APP//com.android.chrome//" + chromeIntent.getComponent().getClassName() + "//0");

            // Slot-to-package defaults. Each is placed only when the package has a launch intent,
            // and all slots are distinct, so the HashMap iteration order has no effect.
            HashMap<Integer, String> assignments = new HashMap<>();
            assignments.put(2, "com.facebook.katana");
            assignments.put(3, "com.instagram.android");
            assignments.put(4, "com.whatsapp");
            assignments.put(6, "com.brave.browser");
            assignments.put(13, "com.snapchat.android");
            assignments.put(14, "com.spotify.music");
            for (Map.Entry<Integer, String> entry : assignments.entrySet()) {
                int slot = entry.getKey();
                String assignedPkg = entry.getValue();
                Intent launch = pm.getLaunchIntentForPackage(assignedPkg);
                if (launch != null && launch.getComponent() != null) {
                    appsList.set(slot, "TAG_APP//" + assignedPkg + "//" + launch.getComponent().getClassName() + "//0");
                }
            }

            // Only the first installed package of this pair fills slot 12.
            String[] walletPkgs = {"com.google.android.apps.nbu.paisa.user", "com.google.android.apps.walletnfcrel"};
            for (String pkg : walletPkgs) {
                Intent launch = pm.getLaunchIntentForPackage(pkg);
                if (launch != null && launch.getComponent() != null) {
                    appsList.set(12, "TAG_APP//" + pkg + "//" + launch.getComponent().getClassName() + "//0");
                    break;
                }
            }

            // Saved only on first run, so apps installed later do not reseed the list.
            orbitDbHelper.putStringList("home_apps_list", appsList);
        } else {
            appsList = orbitDbHelper.getStringList("home_apps_list");
        }

        // Read once per rebuild and reused for every tile below.
        String iconPackName = OrbitUtils.getIconPackName(context);
        ArrayList<String> hiddenList = OrbitUtils.getHiddenApps(context);
        TaggedHolder enabledList = com.bumptech.glide.d_2.B(context);

        int i;
        // Any TAG_APP entry for which isMissing returns true is shown as an empty slot. The stored
        // list is not changed. filterAvailableApps applies the same rule to folder items.
        if (enabledList != null) {
            // Only TAG_APP entries are checked. parts[3] is the user id, passed as null when the
            // entry has no fourth field.
            for (i = 0; i < appsList.size(); i++) {
                String item = (String) appsList.get(i);
                String[] parts = item.split("//");
                if (parts.length > 1 && "TAG_APP".equalsIgnoreCase(parts[0]) && enabledList.isMissing(parts[1], parts.length > 3 ? parts[3] : null)) {
                    appsList.set(i, "tag_empty@tag_empty");
                }
            }
        }

        // Package names are matched ignoring case here. The labelled continue moves on to the next
        // slot after the first match, so one slot is blanked at most once.
        if (!hiddenList.isEmpty()) {
            outer:
            for (i = 0; i < appsList.size(); i++) {
                String item = (String) appsList.get(i);
                String[] parts = item.split("//");

                if (parts.length > 1 && parts[0].equalsIgnoreCase("TAG_APP")) {
                    String pkg = parts[1];
                    for (String hidden : hiddenList) {
                        if (pkg.equalsIgnoreCase(hidden)) {
                            appsList.set(i, "tag_empty@tag_empty");
                            continue outer;
                        }
                    }
                }
            }
        }

        ViewGroup appsLayout;

        // The honey comb container is marked by its tag; the circle variant is recognised later by
        // its type.
        if (selectedHomeLayout.equalsIgnoreCase("honey comb")) {
            appsLayout = new IconGridLayout(context);
            appsLayout.setTag("honey_comb_lay");
        } else if (selectedHomeLayout.equalsIgnoreCase("circle")) {
            appsLayout = new CircleLayout(ctx1);
        } else {
            return;
        }

        boolean isCircle = appsLayout instanceof CircleLayout;

        // Circle layouts count only slots that will produce a tile, since empty markers get none
        // there. For example, 8 apps, 1 folder and 10 empty slots give 9.
        int appCount = 0;
        if (isCircle) {
            for (i = 0; i < appsList.size(); i++) {
                String type = ((String) appsList.get(i)).split("//")[0];
                if ("TAG_APP".equalsIgnoreCase(type) || "TAG_FOLDER".equalsIgnoreCase(type) || "SHORTCUT".equalsIgnoreCase(type))
                    appCount++;
            }
        }
        // Capped at 19, the seeded slot count, which also caps the tiles the circle loop adds. For
        // the grid appCount stays 0 and the size is a fixed 17% of screenWidth.
        visibleAppCount = Math.min(appCount, 19);
        iconSize = isCircle ? computeIconSize(visibleAppCount) : (ICON_SIZE_PERCENT_WIDTH * screenWidth) / 100;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        appsLayout.setLayoutParams(layoutParams);
        appsLayout.removeAllViews();

        // Clipping is off on both containers so that scaled icons, badges and drag animations can
        // draw beyond their bounds.
        appsLayout.setClipChildren(false);
        appsLayout.setClipToPadding(false);
        homeLayout.setClipChildren(false);
        homeLayout.setClipToPadding(false);

        appsLayout.setOnDragListener(this);
        appsLayout.setOnTouchListener(new NoOpTouchListener(2));

        // Background artwork is built only for the circle layout and goes into homeLayout before
        // the apps container, so it draws underneath the tiles.
        if (selectedHomeLayout.equalsIgnoreCase("circle")) {
            int color1 = OrbitUtils.getColor1(context);

            ThemeManager hubTheme;
            // A themed hub asset takes precedence. In that case only a tappable placeholder, 30%
            // of the clamped base size, is added, with no net, rings or drawn reactor and no
            // auto-stop scheduling.
            if (OrbitUtils.isArcReactorEnabled(context) && (hubTheme = ThemeManager.getInstance(context)).isThemeActive() && hubTheme.hasAsset("orbit_hub_embedded.json")) {
                ImageView hubView = new ImageView(context);
                hubView.setTag("THEME_EMBEDDED_HUB_TAP");
                int hubSize = Math.round(ScreenMetrics.clampToRatio(context, screenWidth, screenHeight) * 0.3f);
                RelativeLayout.LayoutParams hubParams = new RelativeLayout.LayoutParams(hubSize, hubSize);
                hubParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                homeLayout.addView(hubView, hubParams);
                setupArcReactorTap(hubView);
            } else if (OrbitUtils.isArcReactorEnabled(context)) {
                ThemeManager tm = ThemeManager.getInstance(context);
                int heroSize = ScreenMetrics.clampToRatio(context, screenWidth, screenHeight);
                // The size step is clamped to 0..4 before indexing STYLE_SIZES, whose entry is
                // used as a percentage of heroSize. An entry of 60 with heroSize 1000 gives
                // 60*1000/100 = 600 pixels.
                int sizeStepIndex = Math.max(0, Math.min(4,
                        MainActivity.getPrefs(context).getInt("arc_reactor_size_step", 2)));
                int reactorSize = ArcReactorStyles.STYLE_SIZES[sizeStepIndex] * heroSize / 100;
                ImageView netView = new ImageView(context);
                String weatherFullNetUrl = null;
                if (tm.isThemeActive() && tm.theme != null && tm.theme.assets != null && tm.hasAsset("weather_full_net.png")) {
                    weatherFullNetUrl = tm.theme.assets.weatherFullNet;
                }
                // A theme image URL replaces the built-in image. The tint is applied only to the
                // built-in image and is cleared for the theme image, so its own colours show.
                if (weatherFullNetUrl != null) {
                    ThemeManager.loadImage(context, weatherFullNetUrl, netView);
                    netView.clearColorFilter();
                } else {
                    netView.setImageResource(2131231316);
                    netView.setColorFilter(color1, android.graphics.PorterDuff.Mode.SRC_ATOP);
                }
                RelativeLayout.LayoutParams netParams = new RelativeLayout.LayoutParams(heroSize, heroSize);
                netParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                netView.setLayoutParams(netParams);
                netView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                netView.setAlpha(0.3f);
                // With a custom style the net is hidden with GONE but still added as a child of
                // homeLayout.
                if (ThemePreviewHelper.usesCustomStyle(context)) netView.setVisibility(View.GONE);
                homeLayout.addView(netView);

                // The radar and scope overlays are mutually exclusive and exist only for the
                // phosphor style. Their tags are in widgetTags, so onResume can reach their
                // drawables.
                if ("phosphor".equals(ThemePreviewHelper.getActiveThemeStyle(context)) && "radar".equals(ThemePreviewHelper.getActiveThemeVariant(context))) {
                    ImageView radarView = new ImageView(context);
                    radarView.setTag("RADAR_SWEEP");
                    radarView.setImageDrawable(new PatternSpinner(context));
                    radarView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The side is twice a resource fraction of heroSize, so that fraction acts as
                    // a radius ratio.
                    int scopeSize = Math.round(ScreenMetrics.readFloatResource(context, 2131166049) * 2.0f * heroSize);
                    RelativeLayout.LayoutParams radarParams = new RelativeLayout.LayoutParams(scopeSize, scopeSize);
                    radarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    radarView.setLayoutParams(radarParams);
                    homeLayout.addView(radarView);
                } else if ("phosphor".equals(ThemePreviewHelper.getActiveThemeStyle(context)) && "scope".equals(ThemePreviewHelper.getActiveThemeVariant(context))) {
                    ImageView scopeTraceView = new ImageView(context);
                    scopeTraceView.setTag("SCOPE_TRACE");
                    scopeTraceView.setImageDrawable(new LissajousSpinner(context));
                    scopeTraceView.setScaleType(ImageView.ScaleType.FIT_XY);
                    int traceSize = Math.round(ScreenMetrics.readFloatResource(context, 2131166049) * 2.0f * heroSize);
                    RelativeLayout.LayoutParams traceParams = new RelativeLayout.LayoutParams(traceSize, traceSize);
                    traceParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    scopeTraceView.setLayoutParams(traceParams);
                    homeLayout.addView(scopeTraceView);
                }

                String reactorStyle = ArcReactorStyles.getSelectedStyle(context);

                // Any style other than "classic" gets one drawn view; classic gets the two
                // rotating image rings instead.
                if (!"classic".equals(reactorStyle)) {
                    ImageView drawnView = new ImageView(context);
                    drawnView.setTag("ARC_REACTOR_DRAWN");
                    drawnView.setImageDrawable(ArcReactorStyles.createStyleView(context, reactorStyle));
                    drawnView.setScaleType(ImageView.ScaleType.FIT_XY);
                    RelativeLayout.LayoutParams drawnParams = new RelativeLayout.LayoutParams(reactorSize, reactorSize);
                    drawnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    drawnView.setLayoutParams(drawnParams);
                    homeLayout.addView(drawnView);
                    setupArcReactorTap(drawnView);
                } else {
                    ImageView orRingOne = new ImageView(context);
                    orRingOne.setTag("ANIM_RING_1");
                    String or1aUrl = null;
                    if (tm.isThemeActive() && tm.theme != null && tm.theme.assets != null && tm.hasAsset("or_1a.png")) {
                        or1aUrl = tm.theme.assets.or1a;
                    }
                    if (or1aUrl != null) {
                        ThemeManager.loadImage(context, or1aUrl, orRingOne);
                        orRingOne.clearColorFilter();
                    } else {
                        orRingOne.setImageResource(2131231197);
                        orRingOne.setColorFilter(color1, android.graphics.PorterDuff.Mode.SRC_ATOP);
                    }
                    RelativeLayout.LayoutParams ringOneParams = new RelativeLayout.LayoutParams(reactorSize, reactorSize);
                    ringOneParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    orRingOne.setLayoutParams(ringOneParams);
                    orRingOne.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Theme images draw opaque, while the tinted built-in ring is dimmed to 0.3.
                    orRingOne.setAlpha(or1aUrl != null ? 1.0f : 0.3f);
                    homeLayout.addView(orRingOne);
                    // Stored so that onPause can cancel it and onResume can find it still bound to
                    // this view.
                    ringOneAnimator = restartRotation(orRingOne, ringOneAnimator, true);

                    ImageView orRing = new ImageView(context);
                    orRing.setTag("ANIM_RING_2");
                    String or2Url = null;
                    if (tm.isThemeActive() && tm.theme != null && tm.theme.assets != null && tm.hasAsset("or_2.png")) {
                        or2Url = tm.theme.assets.or2;
                    }
                    if (or2Url != null) {
                        ThemeManager.loadImage(context, or2Url, orRing);
                        orRing.clearColorFilter();
                    } else {
                        orRing.setImageResource(2131231198);
                        orRing.setColorFilter(OrbitUtils.getColor3(context), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    }
                    // The inner ring is 26/47 of the reactor size in integer math; 470 gives 260.
                    int glowSize = reactorSize * 26 / 47;
                    RelativeLayout.LayoutParams orParams = new RelativeLayout.LayoutParams(glowSize, glowSize);
                    orParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    orRing.setLayoutParams(orParams);
                    orRing.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    orRing.setAlpha(or2Url != null ? 1.0f : 0.5f);
                    homeLayout.addView(orRing);

                    // RenderEffect exists only from API 31 (Build.VERSION_CODES.S), so the blur is
                    // skipped on older devices.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        orRing.setRenderEffect(PlatformCompat.blurEffect(Shader.TileMode.CLAMP));
                    }
                    // Turns the opposite way to the outer ring.
                    ringTwoAnimator = restartRotation(orRing, ringTwoAnimator, false);

                    setupArcReactorTap(orRing);
                }
                // Restarts the auto-stop countdown whenever the reactor path built views here.
                scheduleAutoStop();
            }

        }

        // Added after all reactor views, so it draws above them.
        homeLayout.addView(appsLayout);
        if (isCircle) {
            CircleLayout cl = (CircleLayout) appsLayout;
            // Attached to the circle container only.
            appsLayout.addOnLayoutChangeListener(new LayoutChangeListener2(this, cl, 0));
        }

        // Each tile's id is set to i, its index in appsList. onDrag, clearSlot and the menus use
        // this id to edit the stored list.
        for (i = 0; i < appsList.size(); i++) {
            // Stops once the circle holds 19 tiles, matching the cap on visibleAppCount.
            if (isCircle && appsLayout.getChildCount() >= 19) break;
            String[] parts = ((String) appsList.get(i)).split("//");
            String action = parts[0];

            // Empty markers become drop targets only in the grid. In the circle they produce
            // nothing, which leaves gaps in the tile ids.
            if ("tag_empty@tag_empty".equalsIgnoreCase(action) && appsLayout instanceof IconGridLayout) {
                RelativeLayout frameLayout = new RelativeLayout(context);
                ImageView imageView = new ImageView(context);
                int emptyWidth = (EMPTY_TILE_SIZE_PERCENT_WIDTH * screenWidth) / 100;
                int emptyHeight = (EMPTY_TILE_SIZE_PERCENT_HEIGHT * screenWidth) / 100;
                RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(emptyWidth, emptyHeight);
                imageView.setLayoutParams(emptyParams);
                // The frame carries the slot id, and the image gets a generated id, which is why
                // findSlotTile searches direct children only.
                frameLayout.setId(i);
                imageView.setId(View.generateViewId());

                ImageView highlightImage = new ImageView(context);
                // A centred inner view 13% of width, e.g. 140 pixels at 1080.
                int highlightSize = (13 * screenWidth) / 100;
                RelativeLayout.LayoutParams highlightParams = new RelativeLayout.LayoutParams(highlightSize, highlightSize);
                highlightParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                highlightImage.setLayoutParams(highlightParams);

                frameLayout.addView(imageView);
                frameLayout.addView(highlightImage);
                // onDrag compares tags with ==, which matches only because both sides are the same
                // interned literal; this tag must stay a string literal.
                frameLayout.setTag("tag_empty@tag_empty");
                frameLayout.setOnDragListener(this);
                appsLayout.addView(frameLayout);

            } else if ("TAG_APP".equalsIgnoreCase(action)) {
                String pkg = parts[1];
                String cls = parts[2];
                // The fourth field is the user id; entries without one pass null to
                // findUserHandle.
                String userId = parts.length > 3 ? parts[3] : null;
                UserHandle userHandle = OrbitUtils.findUserHandle(context, userId);

                RelativeLayout appLayout = new RelativeLayout(context);
                LinearLayout.LayoutParams frameLayoutParams;
                frameLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                appLayout.setLayoutParams(frameLayoutParams);
                appLayout.setId(i);

                // Check if text only mode is enabled
                if (OrbitUtils.isTextOnlyMode(context)) {
                    // Text mode uses margins and side padding of 1% of screenWidth, e.g. 10 pixels
                    // at 1080, and draws the whole tile at 80% size.
                    int textMargin = screenWidth / 100;
                    frameLayoutParams.setMargins(textMargin, textMargin, textMargin, textMargin);
                    appLayout.setPadding(screenWidth / 100, 0, screenWidth / 100, 0);
                    appLayout.setScaleX(0.8f);
                    appLayout.setScaleY(0.8f);
                    TextView textView = new TextView(context);
                    textView.setTextColor(OrbitUtils.getColor4Text(context));
                    textView.setTypeface(typeface);
                    textView.setSingleLine(false);
                    textView.setMaxLines(2);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    textView.setShadowLayer(15, 0, 0, OrbitUtils.getColor4Text(context));

                    String displayName = null;
                    boolean nameFromMap = false;
                    // The label comes first from the cached app list, matched on package only. If
                    // that list is null, has no match or throws while being scanned, the package
                    // manager supplies it, and the class name is used when the package is not
                    // installed.
                    ArrayList<AppListLoader> currentAppList = AppListLoader.cachedApps;
                    if (currentAppList != null) {
                        try {
                            for (AppListLoader info : currentAppList) {
                                if (info != null && info.packageName != null && info.packageName.equals(pkg)) {
                                    displayName = info.label;
                                    nameFromMap = true;
                                    break;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    if (!nameFromMap) {
                        try {
                            PackageManager pm = context.getPackageManager();
                            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
                            displayName = pm.getApplicationLabel(ai).toString();
                        } catch (PackageManager.NameNotFoundException e) {
                            displayName = cls;
                        }
                    }

                    textView.setText(displayName);

                    RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
                    // Rule 13 is RelativeLayout.CENTER_IN_PARENT.
                    textLayoutParams.addRule(13);
                    textView.setLayoutParams(textLayoutParams);
                    textView.setId(View.generateViewId());
                    appLayout.addView(textView);
                } else {
                    // Normal icon + rect mode
                    ShapeableImageView appRect = new ShapeableImageView(context);
                    RelativeLayout.LayoutParams rectLayoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                    rectLayoutParams.addRule(13);
                    appRect.setLayoutParams(rectLayoutParams);
                    appRect.setId(View.generateViewId());
                    appRect.setScaleX(OrbitUtils.getIconScale(context));
                    appRect.setScaleY(OrbitUtils.getIconScale(context));
                    appLayout.addView(appRect);
                    // Icon loading is posted to run after this rebuild pass, so the tile is added
                    // at once with an empty image.
                    new Handler().post(new DeferredUiUpdate(this, pkg, cls, iconPackName, appRect, userHandle, 0));
                    OrbitUtils.applyShapeAppearance(context, appRect);
                    appLayout.setClipChildren(false);
                    appLayout.setClipToPadding(false);
                    IconBadge.applyBadgeForPackage(appLayout, appRect, pkg, userHandle);
                }

                appLayout.setElevation(8.0f);
                appLayout.setClipToOutline(false);
                appLayout.setOnDragListener(this);
                appLayout.setTag("HOME_APPS_STILL_TAG");
                // Keeps the user handle's text under a keyed tag, alongside the plain tag that
                // onDrag reads.
                appLayout.setTag(2131363591, userHandle.toString());
                appLayout.setContentDescription(pkg);
                // One-element holder for a long-press runnable, shared with the touch listener.
                final Runnable[] longPressRunnable = {null};
                int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

                // The listener receives the slot index i and the system touch slop for this
                // context.
                appLayout.setOnTouchListener(new LongPressClickListener(this, appLayout, longPressRunnable, pkg, cls, i, userHandle, touchSlop));

                // Text only mode gets an outline background
                if (OrbitUtils.isTextOnlyMode(context)) {
                    appLayout.setBackground(OrbitUtils.createOutlineBackground(context));
                }

                appsLayout.addView(appLayout);

            } else if ("TAG_FOLDER".equalsIgnoreCase(action)) {
                // The second field is the folder name, which is passed to the touch listener
                // below.
                String pkg = parts[1];
                String rawFolder = (String) appsList.get(i);
                // Contents start after the second "//", so folder items, which contain "//"
                // themselves, stay whole. "TAG_FOLDER//Work//APP_PACK//a//b//L//0" gives
                // "APP_PACK//a//b//L//0". With no second delimiter the folder counts as empty.
                int secondDelim = rawFolder.indexOf("//", rawFolder.indexOf("//") + 2);
                String contents = secondDelim != -1 ? rawFolder.substring(secondDelim + 2) : "";
                // Hidden and missing apps are dropped for display only; the stored entry keeps
                // them.
                String filteredContents = filterAvailableApps(contents);

                RelativeLayout appLayout = new RelativeLayout(context);
                LinearLayout.LayoutParams frameLayoutParams;
                frameLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                appLayout.setLayoutParams(frameLayoutParams);
                appLayout.setId(i);

                ArrayList<String> folderAppsList = new ArrayList<>();
                if (!filteredContents.isEmpty()) {
                    Collections.addAll(folderAppsList, filteredContents.split(",,"));
                }

                // For iconSize 100 and icon scale 1.0: circle 110, tile round(110*0.62/2) = 34,
                // grid 68, padding max(1, round(1.7)) = 2, cell 34 - 4 = 30. Two cells plus their
                // margins fill 68 exactly.
                int circleSize = Math.round(OrbitUtils.getIconScale(context) * iconSize * 1.1f);
                View circleView = new View(context);
                RelativeLayout.LayoutParams circleParams =
                        new RelativeLayout.LayoutParams(circleSize, circleSize);
                circleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                circleView.setLayoutParams(circleParams);
                int radius = circleSize / 2;

                // A tile drawable is used only with an orbit icon pack. Otherwise a translucent
                // disc is drawn with a stroke of widthPixels/300, e.g. 3 pixels at 1080.
                android.graphics.drawable.Drawable raw =
                        OrbitUtils.isOrbitPack(context)
                                ? WallpaperPickUtils.resolveTileDrawable(context, OrbitUtils.getIconBackground(context))
                                : null;
                if (raw != null) {
                    circleView.setBackground(raw);
                } else {
                    int base = OrbitUtils.withAlpha(OrbitUtils.getColor1(context), 255);
                    int strokeWidth = context.getResources().getDisplayMetrics().widthPixels / 300;
                    android.graphics.drawable.GradientDrawable bg =
                            new android.graphics.drawable.GradientDrawable();
                    bg.setColor(OrbitUtils.tintByTone(context, base, 0.1f));
                    bg.setCornerRadius(radius);
                    // The stroke colour depends on the orbit tone setting.
                    int strokeColor = OrbitUtils.getOrbitTone(context) == 2
                            ? 855638016
                            : Color.parseColor("#50efefef");
                    bg.setStroke(strokeWidth, strokeColor);
                    circleView.setBackground(bg);
                    circleView.setAlpha(0.5f);
                }
                circleView.setId(View.generateViewId());
                circleView.setTag("FOLDER_BACK");
                // This full-size anchor is added first, and updateFolderBadge prefers it over the
                // background disc when placing the badge.
                View badgeAnchor = new View(context);
                badgeAnchor.setTag("FOLDER_BADGE_ANCHOR");
                badgeAnchor.setId(View.generateViewId());
                appLayout.addView(badgeAnchor, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                ));
                appLayout.addView(circleView);

                if (!folderAppsList.isEmpty()) {
                    GridLayout grid = new GridLayout(context);
                    grid.setColumnCount(2);
                    grid.setRowCount(2);
                    int tileSize = Math.round(circleSize * 0.62f / 2.0f);
                    int gridSize = tileSize * 2;
                    int tilePadding = Math.max(1, Math.round(gridSize * 0.025f));
                    int cellSize = tileSize - tilePadding * 2;
                    RelativeLayout.LayoutParams gridLp =
                            new RelativeLayout.LayoutParams(gridSize, gridSize);
                    gridLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    grid.setLayoutParams(gridLp);
                    grid.setClipChildren(false);
                    grid.setClipToPadding(false);

                    String folderIconPack = OrbitUtils.getIconPackName(context);
                    // At most four previews fill the 2x2 grid at row cell/2 and column cell%2, so
                    // cell 3 goes to row 1, column 1.
                    int miniCount = Math.min(folderAppsList.size(), 4);
                    for (int cell = 0; cell < miniCount; cell++) {
                        String[] appParts = folderAppsList.get(cell).split("//");
                        String appPkg = "", appClass = "", appUser = null;
                        if (appParts.length > 0) {
                            // Both folder item formats are accepted. An item that yields no
                            // package is skipped, which leaves its grid cell empty.
                            if (appParts[0].equals("APP_PACK") && appParts.length >= 4) {
                                appPkg = appParts[1];
                                appClass = appParts[2];
                                if (appParts.length > 4) appUser = appParts[4];
                            } else if (appParts.length >= 2) {
                                appPkg = appParts[0];
                                appClass = appParts[1];
                                if (appParts.length > 2) appUser = appParts[2];
                            }
                        }
                        if (appPkg.isEmpty()) continue;
                        RelativeLayout cellFrame = new RelativeLayout(context);
                        GridLayout.LayoutParams cellLp = new GridLayout.LayoutParams();
                        cellLp.width = cellSize;
                        cellLp.height = cellSize;
                        cellLp.setMargins(tilePadding, tilePadding, tilePadding, tilePadding);
                        cellLp.rowSpec = GridLayout.spec(cell / 2);
                        cellLp.columnSpec = GridLayout.spec(cell % 2);
                        cellFrame.setLayoutParams(cellLp);
                        cellFrame.setTag("FOLDER_ICON_CONTAINER");
                        ShapeableImageView iconView = new ShapeableImageView(context);
                        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                        iconLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        iconView.setLayoutParams(iconLp);
                        UserHandle miniUser = OrbitUtils.findUserHandle(context, appUser);
                        OrbitUtils.loadShortcutIcon(context, appPkg, appClass, folderIconPack, iconView, miniUser);
                        OrbitUtils.applyShapeAppearance(context, iconView);
                        cellFrame.addView(iconView);
                        grid.addView(cellFrame);
                    }
                    appLayout.addView(grid);
                }

                appLayout.setContentDescription("FOLDER_APPS://".concat(filteredContents));
                updateFolderBadge(appLayout, filteredContents);
                appLayout.setOnDragListener(this);
                appLayout.setTag("HOME_APPS_STILL_TAG");
                final Runnable[] longPressRunnable = {null};
                int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

                // Receives the folder name and the filtered contents. The last argument is 1 here
                // and 0 for the shortcut use below.
                appLayout.setOnTouchListener(new ShortcutTouchListener(this, appLayout, longPressRunnable, i, pkg, filteredContents, touchSlop, 1));
                appsLayout.addView(appLayout);

            } else if ("SHORTCUT".equalsIgnoreCase(action)) {
                String rawData = (String) appsList.get(i);
                // Splits "SHORTCUT//label//info": delim1 lies just past the first "//" and delim2
                // is the next one. "SHORTCUT//Call home//x|~|y" gives the label "Call home" and
                // shortcutData ["x", "y"]. Entries without a second delimiter produce no tile.
                int delim1 = rawData.indexOf("//") + 2;
                int delim2 = rawData.indexOf("//", delim1);
                if (delim2 == -1) continue;
                String shortcutLabel = rawData.substring(delim1, delim2);

                int infoStart = delim2 + 2;
                String rawInfo = rawData.substring(infoStart);
                String[] shortcutData = rawInfo.split("\\|~\\|");
                // Only the part before the first "|~|" is passed to the touch listener; the whole
                // array goes to the icon task.
                String shortcutInfo = shortcutData[0];

                RelativeLayout frameLayout = new RelativeLayout(context);
                LinearLayout.LayoutParams shortcutParams;
                shortcutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                frameLayout.setLayoutParams(shortcutParams);
                frameLayout.setId(i);

                // Check if text only mode is enabled
                if (OrbitUtils.isTextOnlyMode(context)) {
                    int textMargin = screenWidth / 100;
                    shortcutParams.setMargins(textMargin, textMargin, textMargin, textMargin);
                    frameLayout.setPadding(screenWidth / 100, 0, screenWidth / 100, 0);
                    frameLayout.setScaleX(0.8f);
                    frameLayout.setScaleY(0.8f);

                    TextView textView = new TextView(context);
                    textView.setTextColor(OrbitUtils.getColor4Text(context));
                    textView.setTypeface(typeface);
                    textView.setSingleLine(false);
                    textView.setMaxLines(2);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    textView.setText(shortcutLabel);
                    textView.setShadowLayer(15, 0, 0, OrbitUtils.getColor4Text(context));

                    RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
                    textLayoutParams.addRule(13);
                    textView.setLayoutParams(textLayoutParams);
                    textView.setId(View.generateViewId());
                    frameLayout.addView(textView);
                } else {
                    // Normal icon + rect mode - keep frameLayout with no padding
                    ShapeableImageView iconImage = new ShapeableImageView(context);
                    RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                    iconLayoutParams.addRule(13);
                    iconImage.setLayoutParams(iconLayoutParams);
                    iconImage.setId(View.generateViewId());
                    iconImage.setPadding(0, 0, 0, 0);
                    frameLayout.setPadding(0, 0, 0, 0);
                    iconImage.setScaleX(OrbitUtils.getIconScale(context));
                    iconImage.setScaleY(OrbitUtils.getIconScale(context));

                    frameLayout.addView(iconImage);

                    // A white corner disc a quarter of iconSize, inset by a tenth, with padding of
                    // a sixth of its size. For iconSize 100 that is 25, 10 and 25/6 = 4 pixels.
                    ImageView triangleImage = new ImageView(context);
                    int triangleSize = iconSize / 4;
                    RelativeLayout.LayoutParams tLayoutParams = new RelativeLayout.LayoutParams(triangleSize, triangleSize);
                    tLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, iconImage.getId());
                    tLayoutParams.addRule(RelativeLayout.ALIGN_END, iconImage.getId());
                    int triangleMargin = iconSize / 10;
                    tLayoutParams.setMargins(0, 0, triangleMargin, triangleMargin);
                    triangleImage.setLayoutParams(tLayoutParams);

                    android.graphics.drawable.GradientDrawable whiteCircle = new android.graphics.drawable.GradientDrawable();
                    whiteCircle.setShape(android.graphics.drawable.GradientDrawable.OVAL);
                    whiteCircle.setColor(Color.WHITE);
                    triangleImage.setBackground(whiteCircle);

                    triangleImage.setImageResource(2131230888);
                    triangleImage.setColorFilter(Color.BLACK);
                    int padding = triangleSize / 6;
                    triangleImage.setPadding(padding, padding, padding, padding);
                    triangleImage.setElevation(5.0f);

                    frameLayout.addView(triangleImage);

                    // The shortcut icon is produced by a task handed to OrbitUtils.executor, not
                    // inline.
                    OrbitUtils.executor.execute(new TaskRunnable(this, shortcutData, shortcutInfo, iconImage, 0));

                    // Apply shape appearance to iconImage
                    OrbitUtils.applyShapeAppearance(context, iconImage);
                }

                frameLayout.setOnDragListener(this);
                frameLayout.setTag("HOME_APPS_STILL_TAG");
                final Runnable[] longPressRunnable = {null};
                int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

                frameLayout.setOnTouchListener(new ShortcutTouchListener(this, frameLayout, longPressRunnable, i, shortcutLabel, shortcutInfo, touchSlop, 0));
                appsLayout.addView(frameLayout);
            }
        }
    }


    /**
     * Returns folder items joined with ",,", dropping hidden packages and those for which
     * isMissing returns true. The hidden match here is exact and case-sensitive. Items with no
     * package are kept, and empty input is returned unchanged.
     */
    public final String filterAvailableApps(String contents) {
        if (contents.isEmpty()) return contents;
        ArrayList<String> hiddenList = OrbitUtils.getHiddenApps(context);
        TaggedHolder enabledList = com.bumptech.glide.d_2.B(context);
        boolean noHidden = hiddenList.isEmpty();
        // With no hidden apps and no availability data there is nothing to filter, so the input
        // comes back unchanged.
        if (noHidden && enabledList == null) return contents;
        StringBuilder filtered = new StringBuilder();
        for (String item : contents.split(",,")) {
            String pkg = extractPackage(item);
            // With hidden ["a"], "a//A//0,,b//B//0" becomes "b//B//0"; an item with an empty
            // package is kept without any check.
            if (pkg.isEmpty() || ((noHidden || !hiddenList.contains(pkg)) && (enabledList == null || !enabledList.isMissing(pkg, extractUserId(item))))) {
                if (filtered.length() > 0) filtered.append(",,");
                filtered.append(item);
            }
        }
        return filtered.toString();
    }

    /**
     * Returns field 1 of "APP_PACK//pkg//..." or field 0 of "pkg//class//user". A lone "APP_PACK"
     * returns itself, and an empty item returns an empty string, because split yields one empty
     * field.
     */
    public static String extractPackage(String item) {
        String[] parts = item.split("//");
        if (parts.length > 0 && "APP_PACK".equals(parts[0]) && parts.length >= 2) {
            return parts[1];
        }
        if (parts.length >= 1) return parts[0];
        return "";
    }

    /**
     * The user id is field 4 in the APP_PACK form and field 2 in the short form; fewer fields give
     * null. parts[0] exists because split returns at least one element.
     */
    public static String extractUserId(String item) {
        String[] parts = item.split("//");
        if ("APP_PACK".equals(parts[0]) && parts.length > 4) return parts[4];
        if (parts.length > 2 && !"APP_PACK".equals(parts[0])) return parts[2];
        return null;
    }


    /**
     * Finds the largest icon side that fits visibleApps icons around a circle, bounded by min and
     * max. Both bounds are resource fractions of the clamped base size times a floor factor, and
     * fewer than two apps get max.
     */
    public final int computeIconSize(int visibleApps) {
        int base = ScreenMetrics.clampToRatio(context, screenWidth, screenHeight);
        float floor = ScreenMetrics.readFloatResource(context, 2131166048);
        int max = Math.round(ScreenMetrics.readFloatResource(context, 2131166051) * base * floor);
        int min = Math.round(ScreenMetrics.readFloatResource(context, 2131166052) * base * floor);

        if (visibleApps < 2) return max;

        // Solves s*pad = (D - s)*sin(pi/n): adjacent centres on a circle of diameter D - s lie (D
        // - s)*sin(pi/n) apart, and that distance must equal one padded icon. With n = 6, D = 1000
        // and pad 1.08, the result is 1000*0.5/1.58 = 316.
        double sin = Math.sin(Math.PI / visibleApps);
        double pad = OrbitUtils.getIconScale(context) * 1.08f;

        int layoutWidth = homeLayout != null ? homeLayout.getWidth() : 0;
        int layoutHeight = homeLayout != null ? homeLayout.getHeight() : 0;
        // Before the first layout the view has no size, so resource fractions of the screen stand
        // in for it.
        if (layoutWidth <= 0 || layoutHeight <= 0) {
            layoutWidth = Math.round(ScreenMetrics.readFloatResource(context, 2131166047) * screenWidth);
            layoutHeight = Math.round(ScreenMetrics.readFloatResource(context, 2131166046) * screenHeight);
        }

        int reactorBasis = ScreenMetrics.clampToRatio(context, screenWidth, screenHeight);
        // D is the smallest of the layout width, a fraction of the clamped base and the layout
        // height.
        int availableDiameter = Math.min(Math.min(layoutWidth, Math.round(ScreenMetrics.readFloatResource(context, 2131166047) * reactorBasis)), layoutHeight);
        // The /2 and *2 cancel out, and the cast truncates toward zero.
        int computed = (int) (availableDiameter / 2.0f * 2.0f * sin / (pad + sin));

        return Math.max(min, Math.min(max, computed));
    }


    /**
     * When taps are disabled in preferences, no description or click listener is set.
     */
    public final void setupArcReactorTap(ImageView target) {
        if (!MainActivity.getPrefs(context).getBoolean("arc_reactor_tap_enabled", true)) return;
        target.setContentDescription(context.getString(2131951797));
        target.setOnClickListener(new ReactorClickListener(this, 1));
    }

    /**
     * ctx supplies the package, class, label, slot and anchor. Two entries are appended to the
     * items list built for the package and class, and deleteFirst is passed inverted as the last
     * argument.
     */
    public final void showItemMenu(ItemSelection ctx, boolean deleteFirst) {
        String event = (String) ctx.packageName;
        if (event == null) return;
        if (getActivity() == null) return;
        ArrayList items = com.bumptech.glide.c_2.I(getActivity(), event, (String) ctx.className);
        Context ctxItem = getActivity();
        String title = ctxItem.getString(2131952072);
        BackgroundTask action = new BackgroundTask(ctxItem, ctx.slot, 17);
        ContextMenuItem item = new ContextMenuItem(2131230947, title, action, false);
        items.add(item);

        String deleteText = getString(2131953320);
        DispatchTask deleteAction = new DispatchTask(this, 1, ctx);
        ContextMenuItem deleteItem = new ContextMenuItem(2131230979, deleteText, deleteAction, true);
        items.add(deleteItem);

        RelativeLayout anchorView = (RelativeLayout) ctx.anchor;
        if (deleteFirst) {
            com.bumptech.glide.c_2.H(getActivity(), anchorView, (String) ctx.packageName, (String) ctx.label, items, false);
        } else {
            com.bumptech.glide.c_2.H(getActivity(), anchorView, (String) ctx.packageName, (String) ctx.label, items, true);
        }
    }

    /**
     * Builds two actions, a divider and a remove entry that clears itemPosition. enableMove is
     * passed inverted to show.
     */
    public final void showItemOptions(RelativeLayout frameLayout, int itemPosition, String item, String filterTag, boolean enableMove) {
        if (getActivity() == null) return;
        ItemMenu catOptions = new ItemMenu(getActivity());
        catOptions.anchor = frameLayout;
        catOptions.packageName = item;
        catOptions.addItem(getString(2131952407), null, new LongPressDragTask(this, itemPosition, item, filterTag, frameLayout, 2));
        catOptions.addItem(getString(2131952411), null, new UiActionRunnable(this, itemPosition, item, 0));
        catOptions.addDivider();
        catOptions.addRemoveOption(getString(2131953320), new ClearSlotRunnable(this, itemPosition, 0));
        if (enableMove) catOptions.show(false);
        else catOptions.show(true);
    }

    /**
     * Shows a menu whose only entry clears the slot at itemPosition.
     */
    public final void showRemoveOption(RelativeLayout frameLayout, int itemPosition, String item, boolean enableMove) {
        if (getActivity() == null) return;
        ItemMenu catOptions = new ItemMenu(getActivity());
        catOptions.anchor = frameLayout;
        catOptions.packageName = item;
        catOptions.addRemoveOption(getString(2131953320), new ClearSlotRunnable(this, itemPosition, 1));
        if (enableMove) catOptions.show(false);
        else catOptions.show(true);
    }

    /**
     * Animates the bubble out when its view and anchor are found; otherwise it removes the bubble
     * at once, saving and rebuilding. The scrim loses its click listener but stays clickable, so
     * taps during the animation are consumed there instead of reaching the views below or starting
     * a second close.
     */
    public final void closeAppMenu() {
        View bV = this.bubbleView;
        if (bV == null) return;
        AppMenuBubble bubble = bV.findViewById(2131362432);
        BubbleAnchor anchor = this.bubbleAnchor;
        if (bubble == null || anchor == null) {
            dismissBubble(true, true);
            return;
        }
        View scrim = bV.findViewById(2131362436);
        if (scrim != null) {
            scrim.setOnClickListener(null);
            scrim.setClickable(true);
        }
        DeferredActionRunnable onDone = new DeferredActionRunnable(this, 1);
        BubbleAnimUtils.animateOut(bubble, anchor, onDone);
    }

    /**
     * Reads the index and app list first, then resets every bubble field before detaching the
     * view, so code run by the save sees no bubble. With saveState the snapshot is written back to
     * the folder slot, and animate becomes saveFolderContents' notify flag, which decides whether
     * the home screen is rebuilt.
     */
    public final void dismissBubble(boolean saveState, boolean animate) {
        View v = this.bubbleView;
        if (v == null) return;
        int idx = this.bubbleIndex;
        ArrayList snap = this.bubbleApps;
        this.bubbleView = null;
        this.bubbleIndex = -1;
        this.bubbleApps = null;
        this.bubbleAnchor = null;
        bubbleDismisser = null;
        this.bubbleAdapter = null;
        // Stops any running property animation on the bubble before it is detached.
        v.animate().cancel();
        ViewGroup vg = (ViewGroup) v.getParent();
        if (vg != null) vg.removeView(v);
        if (saveState && snap != null && idx >= 0) saveFolderContents(idx, snap, animate);
    }

    /**
     * Writes the empty marker into the slot and saves. An index outside the list changes nothing,
     * but the reload broadcast is sent either way.
     */
    public final void clearSlot(int position) {
        if (getActivity() == null) return;
        ObjectWrapper db = new ObjectWrapper(getActivity());
        ArrayList items = db.getStringList("home_apps_list");
        int index = position;
        if (index >= 0 && index < items.size()) {
            items.set(index, "tag_empty@tag_empty");
            db.putStringList("home_apps_list", items);
        }
        app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(getActivity());
    }

    /**
     * Joins apps with ",," and stores them as the contents of the folder at index, keeping its
     * name. Nothing is written when index is out of range or that slot no longer holds a folder;
     * notify triggers a rebuild after saving.
     */
    public final void saveFolderContents(int index, ArrayList apps, boolean notify) {
        StringBuilder out = new StringBuilder();
        int i = 0;

        while (true) {
            if (i >= apps.size()) {
                String newInfo = out.toString();
                Context ctx = this.context;
                ObjectWrapper db = new ObjectWrapper(ctx);
                ArrayList items = db.getStringList("home_apps_list");
                String entry;
                String[] header;
                if (index >= 0 && index < items.size()) {
                    entry = (String) items.get(index);
                    // The limit of 3 keeps the contents in one piece, so the name and the items
                    // the filter hides are taken from the old entry.
                    header = entry.split("//", 3);
                    if (header.length >= 2 && "TAG_FOLDER".equalsIgnoreCase(header[0])) {
                        String hidden = hiddenFolderItems(header.length > 2 ? header[2] : "");
                        // Items the filter hid from the bubble are appended after the edited ones,
                        // so they survive the save: new "a,,c" and hidden "b" give "a,,c,,b".
                        String merged = hidden.isEmpty() ? newInfo : newInfo.isEmpty() ? hidden : newInfo + ",," + hidden;
                        items.set(index, "TAG_FOLDER//" + header[1] + "//" + merged);
                        db.putStringList("home_apps_list", items);
                        if (notify) rebuildHomeScreen();
                    }
                }
                break;
            }
            // The separator goes only between items, so three apps give "a,,b,,c".
            String app = (String) apps.get(i);
            out.append(app);
            if (i < apps.size() - 1) out.append(",,");
            ++i;
        }

    }

    /**
     * Returns the folder items that filterAvailableApps drops, joined with ",,".
     */
    private String hiddenFolderItems(String contents) {
        if (contents.isEmpty()) return contents;
        String kept = filterAvailableApps(contents);
        ArrayList<String> keptItems = new ArrayList<>();
        if (!kept.isEmpty()) Collections.addAll(keptItems, kept.split(",,"));
        StringBuilder out = new StringBuilder();
        for (String item : contents.split(",,")) {
            // Each kept item cancels one occurrence in contents, and whatever remains was dropped.
            // With contents "a,,b,,c" and kept "a,,c", the result is "b".
            if (keptItems.remove(item)) continue;
            if (out.length() > 0) out.append(",,");
            out.append(item);
        }
        return out.toString();
    }

    /**
     * Moves one item out of the folder at fromIndex into a single app slot. toIndex is used when
     * it is an empty slot; a negative or occupied target falls back to the first empty slot, and a
     * toast is shown when there is none. Returns true only after both slots are rewritten, saved
     * and rebuilt.
     */
    public final boolean moveAppToSlot(String app, int fromIndex, int toIndex) {
        ObjectWrapper db = new ObjectWrapper(context);
        ArrayList items = db.getStringList("home_apps_list");
        int target = toIndex;
        if (target < 0 || (target < items.size() && !"tag_empty@tag_empty".equalsIgnoreCase((String) items.get(target)))) {
            int found = -1;
            for (int i = 0; i < items.size(); i++) {
                if ("tag_empty@tag_empty".equalsIgnoreCase((String) items.get(i))) {
                    found = i;
                    break;
                }
            }
            target = found;
            if (found < 0) {
                Toast.makeText(context, 2131952501, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // A toIndex at or past the list end skips the fallback and fails here.
        if (target >= items.size()) return false;
        if (fromIndex < 0 || fromIndex >= items.size()) return false;
        if (fromIndex == target) return false;

        String[] appParts = app.split("//");
        String newAppData = null;
        int n = appParts.length;
        String pkg, userId, cls;
        // Converts the folder item to a TAG_APP entry: "APP_PACK//p//c//L//7" becomes
        // "TAG_APP//p//c//7" and "p//c" becomes "TAG_APP//p//c". An empty user id adds no field,
        // and an empty package fails the move.
        if (n >= 4 && ("APP_PACK").equals(appParts[0])) {
            pkg = appParts[1];
            cls = appParts[2];
            userId = appParts.length > 4 ? appParts[4] : null;
            if (!pkg.isEmpty()) {
                StringBuilder sb = new StringBuilder("TAG_APP//").append(pkg).append("//").append(cls);
                sb.append(userId != null && !userId.isEmpty() ? "//".concat(userId) : "");
                newAppData = sb.toString();
            }
        } else if (n >= 2) {
            pkg = appParts[0];
            cls = appParts[1];
            userId = appParts.length > 2 ? appParts[2] : null;
            if (!pkg.isEmpty()) {
                StringBuilder sb = new StringBuilder("TAG_APP//").append(pkg).append("//").append(cls);
                sb.append(userId != null && !userId.isEmpty() ? "//".concat(userId) : "");
                newAppData = sb.toString();
            }
        }

        if (newAppData == null) return false;

        // fromIndex must still hold a folder, and the limit of 3 keeps its contents in one piece.
        String[] targetParts = ((String) items.get(fromIndex)).split("//", 3);
        if (targetParts.length < 2 || !"TAG_FOLDER".equalsIgnoreCase(targetParts[0])) return false;

        ArrayList updatedApps = new ArrayList();
        boolean found = false;
        if (targetParts.length > 2 && !targetParts[2].isEmpty()) {
            // Only the first item equal to app is removed and any duplicates stay. The move fails
            // if app is not in the stored contents.
            for (String item : targetParts[2].split(",,")) {
                if (!found && item.equals(app)) found = true;
                else updatedApps.add(item);
            }
        }
        if (!found) return false;

        // The folder may end up with empty contents, which the rebuild shows as a bare disc.
        items.set(fromIndex, "TAG_FOLDER//" + targetParts[1] + "//" + TextUtils.join(",,", updatedApps));
        items.set(target, newAppData);

        db.putStringList("home_apps_list", items);
        rebuildHomeScreen();
        return true;
    }

    /**
     * Opens the folder bubble over rootLayout. An open bubble is first dismissed, saving its edits
     * without a rebuild. The bubble lists only available apps in folderApps, and dismissBubble
     * later writes that list back through bubbleIndex and bubbleApps.
     */
    public final void showFolderBubble(int index, String title, String contents, View anchorView) {
        if (rootLayout != null && context != null) {
            String filteredContents = filterAvailableApps(contents);
            dismissBubble(true, false);
            View bubbleRoot = LayoutInflater.from(context).inflate(2131558523, rootLayout, false);
            Rect anchorRect = anchorView == null ? null : BubbleAnimUtils.screenBounds(anchorView);
            int displayWidth = ScreenMetrics.getAvailableWidth(context);
            // The bubble is the screen width minus 12dp on each side, capped at 340dp. At density
            // 3 on a 1080-pixel screen that is min(1008, 1020) = 1008.
            int bubbleWidth = Math.min(displayWidth - OrbitUtils.dpToPx(context, 12) * 2, OrbitUtils.dpToPx(context, 340));
            int textColor = OrbitUtils.getTextColor(context);
            TextView titleView = (TextView) bubbleRoot.findViewById(2131362434);
            titleView.setText(title);
            titleView.setTypeface(typeface);
            titleView.setTextColor(textColor);
            ((ImageView) bubbleRoot.findViewById(2131362033)).setColorFilter(textColor);
            bubbleRoot.findViewById(2131362433).setBackgroundColor(ColorUtils.withAlpha(OrbitUtils.getColor3(context), 51));
            RecyclerView recyclerView = (RecyclerView) bubbleRoot.findViewById(2131362435);
            recyclerView.setClipChildren(false);
            recyclerView.setClipToPadding(false);
            View parent;
            if (recyclerView.getParent() instanceof View) {
                parent = (View) recyclerView.getParent();
            } else {
                parent = null;
            }
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.setClipChildren(false);
                group.setClipToPadding(false);
            }
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            ArrayList folderApps = new ArrayList<>();
            if (!filteredContents.isEmpty()) {
                Collections.addAll(folderApps, filteredContents.split(",,"));
            }
            // Four columns inside 14dp insets give (1008 - 84)/4 = 231, and the item side is
            // min(1080/8, 231 - 18*2) = min(135, 195) = 135.
            int columnWidth = (bubbleWidth - OrbitUtils.dpToPx(context, 14) * 2) / 4;
            int itemSize = Math.min(displayWidth / 8, columnWidth - displayWidth / 60 * 2);
            CategoryAdapter adapter = new CategoryAdapter(this, context, folderApps, itemSize);
            bubbleAdapter = adapter;
            recyclerView.setAdapter(adapter);
            bubbleView = bubbleRoot;
            this.bubbleIndex = index;
            bubbleApps = folderApps;
            // A null anchor makes closeAppMenu remove the bubble directly instead of animating it
            // out.
            bubbleAnchor = null;
            bubbleDismisser = new DeferredActionRunnable(this, 0);
            // The drag callback reaches the tracker through this holder once it exists
            ItemTouchHelper[] trackerRef = new ItemTouchHelper[1];
            FolderDragCallback callback = new FolderDragCallback(this, folderApps, adapter, index, trackerRef);
            ItemTouchHelper tracker = new ItemTouchHelper(callback);
            trackerRef[0] = tracker;
            tracker.attachToRecyclerView(recyclerView);
            adapter.dialog = tracker;
            bubbleRoot.findViewById(2131362033).setOnClickListener(new GenericClickListener(this, index, folderApps, 0));
            AppMenuBubble bubble = (AppMenuBubble) bubbleRoot.findViewById(2131362432);
            View scrim = bubbleRoot.findViewById(2131362436);
            if (context.getResources().getBoolean(2131034125)) {
                scrim.setBackgroundColor(0);
            }
            bubble.setClickable(true);
            bubble.getLayoutParams().width = bubbleWidth;
            // Starts invisible; the pre-draw listener on the scrim receives the anchor bounds, the
            // list and the root.
            bubble.setAlpha(0.0f);
            scrim.getViewTreeObserver().addOnPreDrawListener(new BubbleLayoutListener(this, bubble, scrim, anchorRect, recyclerView, bubbleRoot));
            scrim.setOnClickListener(new ReactorClickListener(this, 0));
            rootLayout.addView(bubbleRoot);
        }
    }

    /**
     * Hides the mini badges inside the preview grid, then sums the badge counts of every item for
     * its user and applies one total badge to the anchor.
     */
    public final void updateFolderBadge(RelativeLayout folderLayout, String contents) {
        View badgeAnchor = folderLayout.findViewWithTag("FOLDER_BADGE_ANCHOR");
        View anchor = badgeAnchor != null ? badgeAnchor : folderLayout.findViewWithTag("FOLDER_BACK");
        if (anchor == null) return;

        // Hide previous mini-badges
        for (int i = 0; i < folderLayout.getChildCount(); i++) {
            View child = folderLayout.getChildAt(i);
            if (child instanceof GridLayout) {
                GridLayout grid = (GridLayout) child;
                for (int j = 0; j < grid.getChildCount(); j++) {
                    View cell = grid.getChildAt(j);
                    if (cell instanceof RelativeLayout) {
                        TextView mini = cell.findViewById(2131362864);
                        if (mini != null) mini.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Compute total folder badge count
        int totalBadge = 0;
        if (!contents.isEmpty()) {
            for (String item : contents.split(",,")) {
                String pkg = extractPackage(item);
                // Items without a package add nothing to the total.
                if (pkg.isEmpty()) continue;
                String userId = extractUserId(item);
                UserHandle user = OrbitUtils.resolveUserHandle(context, userId);
                totalBadge += OrbitHelper.getBadgeCount(context, pkg, user);
            }
        }

        // The badge goes on the folder background
        final float BACK_BADGE_SCALE = 1.0f;

        // Uses the same 3dp padding on both axes.
        int paddingH = OrbitUtils.dpToPx(context, 3);
        int paddingV = paddingH;

        IconBadge.applyBadge(
                folderLayout,
                anchor,
                totalBadge,
                BACK_BADGE_SCALE,
                paddingH,
                paddingV
        );
    }

    @Override
    public final boolean onDrag(View view, DragEvent event) {
        // Ignores drags whose local state is not a View, such as drags from other apps. Returning
        // false for the start event means this view gets no further events for that drag.
        if (!(event.getLocalState() instanceof View)) return false;
        View localState = (View) event.getLocalState();
        // The cast assumes the dragged view is a ViewGroup, as every tile built here is.
        View draggedView = (ViewGroup) localState;
        // Arrow cases do not fall through, so each action runs only its own block.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED -> Log.e("drag_started", "------");

            case DragEvent.ACTION_DRAG_LOCATION -> {
                // For a drag begun by long press, once the pointer is more than 20dp from the
                // press point on either axis (60 pixels at density 3), the long-press state and
                // its menu are dropped.
                if (dragArmed && !dragMoved) {
                    int[] p = new int[2];
                    view.getLocationOnScreen(p);
                    float nowX = p[0] + event.getX();
                    float nowY = p[1] + event.getY();
                    float dx = Math.abs(nowX - pressX);
                    float dy = Math.abs(nowY - pressY);
                    float travel = Math.max(dx, dy);
                    int touchSlop = Math.round(20f * view.getResources().getDisplayMetrics().density);
                    if (travel > touchSlop) {
                        dragMoved = true;
                        // the drag has really started: drop the long-press state
                        com.bumptech.glide.c_2.f(com.bumptech.glide.c_2.a, null);
                        PopupMenuHelper.hideMenu();
                    }
                }
                // The first location seen becomes the reference point. Moving more than 4% of
                // screenWidth from it on either axis, e.g. (1080*4)/100 = 43 pixels, hides the
                // popup menu.
                if (touchX == 0) touchX = event.getX();
                if (touchY == 0) touchY = event.getY();
                if (event.getX() > touchX + ((screenWidth * 4) / 100) || event.getX() < touchX - ((screenWidth * 4) / 100) || event.getY() > touchY + ((screenWidth * 4) / 100) || event.getY() < touchY - ((screenWidth * 4) / 100)) {
                    PopupMenuHelper.hideMenu();
                }
            }

            case DragEvent.ACTION_DROP -> {
                if (localState == null) return true;
                touchX = 0;
                touchY = 0;
                // A folder item from the bubble lands only on an empty tile, whose id is the
                // target slot; drops anywhere else are left to ACTION_DRAG_ENDED.
                if (pendingApp != null) {
                    if (view.getTag() == "tag_empty@tag_empty") {
                        setHighlight(view, false);
                        String app = pendingApp;
                        int idx = pendingIndex;
                        pendingApp = null;
                        pendingIndex = -1;
                        moveAppToSlot(app, idx, view.getId());
                    }

                } else if (view.getTag() == "HOME_APPS_STILL_TAG" && localState.getTag() == "HOME_APPS_DRAG_TAG") {
                    // Both ids are slot indexes, so swapping the two stored entries swaps the
                    // tiles.
                    int fromId = ((RelativeLayout) localState).getId();
                    int toId = ((RelativeLayout) view).getId();
                    if (view.getTag() == "HOME_APPS_STILL_TAG" && localState.getTag() == "HOME_APPS_DRAG_TAG") {
                        ObjectWrapper db2 = new ObjectWrapper(context);
                        ArrayList arr2 = db2.getStringList("home_apps_list");
                        Collections.swap(arr2, toId, fromId);
                        db2.putStringList("home_apps_list", arr2);
                        rebuildHomeScreen();
                    }

                } else if (draggedView.getTag() == "HOME_APPS_DRAG_TAG" && view.getTag() == "tag_empty@tag_empty") {
                    // Swapping with the empty marker moves the app and leaves its old slot empty.
                    setHighlight(view, true);
                    int fromId2 = ((RelativeLayout) localState).getId();
                    int toId2 = ((RelativeLayout) view).getId();
                    ObjectWrapper db3 = new ObjectWrapper(context);
                    ArrayList arr3 = db3.getStringList("home_apps_list");
                    Collections.swap(arr3, toId2, fromId2);
                    db3.putStringList("home_apps_list", arr3);
                    rebuildHomeScreen();
                }
            }

            case DragEvent.ACTION_DRAG_ENDED -> {
                touchX = 0;
                touchY = 0;
                if (view.getTag() == "tag_empty@tag_empty") setHighlight(view, false);
                // A bubble item still pending was not dropped on an empty tile, so it goes to the
                // first empty slot. If that fails, the screen is rebuilt from the unchanged list.
                if (pendingApp != null) {
                    String app = pendingApp;
                    int idx = pendingIndex;
                    pendingApp = null;
                    pendingIndex = -1;
                    if (!moveAppToSlot(app, idx, -1)) rebuildHomeScreen();
                }
                View original = (View) event.getLocalState();
                // Drags that started in the folder bubble get no task posted on the dragged view.
                if (original != null && localState.getTag() != "FOLDER_APP_DRAG_TAG") {
                    try {
                        original.post(new ArcReactorTask(2, localState));
                    } catch (Exception ignored) {
                    }
                }
                // A long-press drag that never passed the 20dp check counts as a plain long press:
                // the popup is made touchable and focusable again instead of being hidden.
                if (dragArmed) {
                    dragArmed = false;
                    if (dragMoved) {
                        com.bumptech.glide.c_2.f(com.bumptech.glide.c_2.a, null);
                        PopupMenuHelper.hideMenu();
                    } else {
                        com.bumptech.glide.c_2.u();
                        PopupWindow w = PopupMenuHelper.menuPopup;
                        if (w != null && w.isShowing()) {
                            w.setTouchable(true);
                            w.setFocusable(true);
                            w.update();
                        }
                    }
                }
                PopupWindow menuPopup = PopupMenuHelper.menuPopup;
                if (menuPopup != null) {
                    menuPopup.setTouchable(true);
                    PopupMenuHelper.menuPopup.update();
                }
                // The hide timer restarts at 3 seconds after each drag end.
                PopupMenuHelper.mainHandler.removeCallbacks(PopupMenuHelper.hideRunnable);
                PopupMenuHelper.mainHandler.postDelayed(PopupMenuHelper.hideRunnable, 3000L);
            }

            case DragEvent.ACTION_DRAG_ENTERED -> {
                if (localState == null) return true;
                // Entering another home tile slides it with a 200ms translation held after it
                // ends; the exit case plays the reverse.
                if (view.getTag() == "HOME_APPS_STILL_TAG" && localState.getTag() == "HOME_APPS_DRAG_TAG") {
                    int[] draggedLocation = new int[2];
                    localState.getLocationInWindow(draggedLocation);
                    int[] originLocation = new int[2];
                    localState.getLocationInWindow(originLocation);
                    int dx = draggedLocation[0] - originLocation[0];
                    int dy = draggedLocation[1] - originLocation[1];
                    int[] targetLocation = new int[2];
                    view.getLocationInWindow(targetLocation);
                    int[] originLocationY = new int[2];
                    localState.getLocationInWindow(originLocationY);
                    int targetDx = targetLocation[0] - originLocation[0];
                    int targetDy = targetLocation[1] - originLocationY[1];
                    dragAnimation = new TranslateAnimation(0.0f, dx - targetDx, 0.0f, dy - targetDy);
                    dragAnimation.setDuration(200L);
                    dragAnimation.setFillEnabled(true);
                    dragAnimation.setFillAfter(true);
                    dragAnimation.setFillEnabled(true);
                    view.startAnimation(dragAnimation);
                }
                // Empty tiles light up while a home tile or a bubble item hovers over them, and
                // turn off on exit.
                if (draggedView.getTag() == "HOME_APPS_DRAG_TAG" && view.getTag() == "tag_empty@tag_empty") {
                    setHighlight(view, true);
                }
                if (pendingApp != null && view.getTag() == "tag_empty@tag_empty") {
                    setHighlight(view, true);
                }
            }

            case DragEvent.ACTION_DRAG_EXITED -> {
                if (localState == null) return true;
                if (view.getTag() == "HOME_APPS_STILL_TAG" && localState.getTag() == "HOME_APPS_DRAG_TAG") {
                    int[] draggedLocation = new int[2];
                    localState.getLocationInWindow(draggedLocation);
                    int[] originLocation = new int[2];
                    localState.getLocationInWindow(originLocation);
                    int dx = draggedLocation[0] - originLocation[0];
                    int dy = draggedLocation[1] - originLocation[1];
                    int[] targetLocation = new int[2];
                    view.getLocationInWindow(targetLocation);
                    int[] originLocationY = new int[2];
                    localState.getLocationInWindow(originLocationY);
                    int targetDx = targetLocation[0] - originLocation[0];
                    int targetDy = targetLocation[1] - originLocationY[1];
                    dragAnimation = new TranslateAnimation(dx - targetDx, 0.0f, dy - targetDy, 0.0f);
                    dragAnimation.setDuration(200L);
                    dragAnimation.setFillAfter(true);
                    view.startAnimation(dragAnimation);
                }
                if (draggedView.getTag() == "HOME_APPS_DRAG_TAG" && view.getTag() == "tag_empty@tag_empty") {
                    setHighlight(view, false);
                }
                if (pendingApp != null && view.getTag() == "tag_empty@tag_empty") {
                    setHighlight(view, false);
                }
            }

            default -> {
            }
        }
        return true;
    }

    /**
     * Builds a new background on every call; inactive uses fully transparent colours rather than
     * removing the background. Radius is 3% and stroke 0.5% of width, e.g. 32 and 5 pixels at
     * 1080.
     */
    public final void setHighlight(View view, boolean active) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius((screenWidth * 3) / 100);
        background.setColor(Color.parseColor(active ? "#20fbfbfb" : "#00000000"));
        background.setStroke(screenWidth / 200, Color.parseColor(active ? "#50fbfbfb" : "#00000000"));
        view.setBackground(background);
    }

    /**
     * Reattaches rotation to whichever ring views exist; restartRotation leaves animators already
     * running on them alone and gives null where a view is missing. Drawn widgets switch to static
     * drawing while power saving is on, then the auto-stop countdown restarts.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (homeLayout == null) return;
        ringOneAnimator = restartRotation(homeLayout.findViewWithTag("ANIM_RING_1"), ringOneAnimator, true);
        ringTwoAnimator = restartRotation(homeLayout.findViewWithTag("ANIM_RING_2"), ringTwoAnimator, false);
        for (BaseReactorDrawable bd : collectWidgetDrawables()) bd.setStaticMode(BaseReactorDrawable.isPowerSaveActive(context));
        scheduleAutoStop();
    }

    /**
     * Wakes every registered animated drawable and restarts the auto-stop countdown. The registry
     * is copied under its lock, so invalidation runs without holding it.
     */
    public final void scheduleAutoStop() {
        WeakSetRegistry.frozen = false;
        Set registered = WeakSetRegistry.drawables;
        ArrayList<Drawable> animated;
        synchronized (registered) {
            animated = new ArrayList<>(registered);
        }
        for (Drawable d : animated) d.invalidateSelf();
        if (handler == null) return;
        handler.removeCallbacks(autoStopRunnable);
        Context c = context;
        // The step is clamped to 0..4 before indexing STYLE_DURATIONS. A duration of zero or less
        // leaves the animations running with no countdown.
        int idx = Math.max(0, Math.min(4, MainActivity.getPrefs(c).getInt("arc_reactor_auto_stop_step", ArcReactorStyles.LAST_STYLE_INDEX)));
        long autoStopMs = ArcReactorStyles.STYLE_DURATIONS[idx];
        if (autoStopMs <= 0L) return;
        handler.postDelayed(autoStopRunnable, autoStopMs);
    }

    /**
     * A first result of 0 is PackageManager.PERMISSION_GRANTED, and Toast duration 0 is
     * LENGTH_SHORT.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                Toast.makeText(context, "Permission granted. Please click the shortcut again to call.", 0).show();
            } else {
                Toast.makeText(context, "Permission denied. Cannot make the call.", 0).show();
            }
        }
    }

    /**
     * Stops ring rotation and the pending auto-stop while paused; onResume restarts both.
     */
    @Override
    public final void onPause() {
        super.onPause();

        cancelRingAnimators();
        if (handler != null) handler.removeCallbacks(autoStopRunnable);
    }

    /**
     * Saves any open bubble's edits without rebuilding, then unregisters the four receivers
     * registered in onCreate.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        cancelRingAnimators();
        dismissBubble(true, false);
        // unregister all broadcasts receivers
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(loadIconsReceiver);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(iconSyncReceiver);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(badgeReceiver);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(installedAppsReceiver);
        }
    }
}
