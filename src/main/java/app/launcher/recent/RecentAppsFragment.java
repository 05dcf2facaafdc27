/*
 * Shows two sections of app cards: up to four apps taken from the drawer's shared list after
 * filtering and sorting, and up to eight entries from a stored recent list. Each card is an icon
 * with a badge slot and a one-line label, or outlined text alone in text-only mode. The views,
 * sizes and typeface live in static fields, so the static populate and refresh methods can run
 * without an instance, but they return early until onCreateView has assigned the containers.
 * onCreate registers three local broadcast receivers and onDestroy unregisters them. onResume
 * rebuilds both sections, reapplies the theme and fades the cards in; onPause hides the cards
 * again.
 */
package app.launcher.recent;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.Theme;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;

import app.home.AppDrawerFragment;
import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import app.icons.IconBadge;
import app.solvania.ScreenMetrics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.list.DelayedRunnable;
import app.home.SortComparator;

import com.google.android.material.imageview.ShapeableImageView;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class RecentAppsFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreate, so the receiver registration below can use it.
     */
    public Context context;
    public TextView titleView;
    /**
     * Created fresh on each onCreateView on the thread that runs it.
     */
    public static Handler handler;
    public static LinearLayout spareContainer;
    public static LinearLayout loadingContainer;

    /**
     * Icon side as a percentage of unitSize; it is re-read before each build, so homeAppsSize 15
     * with unitSize 1000 gives 150 px icons.
     */
    public static int homeAppsSize;

    //Recent Apps Variables
    public static LinearLayout recentAppsContainer;
    public static String searchQuery = "";
    public static TextView recentAppsTitle;
    public static FlowLayout recentAppsFlow;
    public static String placeholderText = "";
    /**
     * Set by setupViews before the first build; every card label uses it.
     */
    public static Typeface typeface;

    //New Apps Variables
    public static LinearLayout newAppsContainer;
    public static TextView newAppsTitle;
    public static FlowLayout newAppsFlow;

    /**
     * Touch listeners are attached to cards only while this is non-null.
     */
    public static FragmentActivity activity;
    /**
     * Base length for all layout sizes, which are integer percentages of it: with unitSize 1080, a
     * card is 1080*22/100 = 237 px wide with 10 px margins.
     */
    public static int unitSize;
    public static int screenHeight;

    /**
     * Three receiver instances bound to this fragment with the codes 0, 1 and 2; the same
     * instances must be passed to unregisterReceiver in onDestroy.
     */
    public final SearchRefreshReceiver reloadReceiver = new SearchRefreshReceiver(this, 0);
    public final SearchRefreshReceiver searchReceiver = new SearchRefreshReceiver(this, 1);
    public final SearchRefreshReceiver badgeReceiver  = new SearchRefreshReceiver(this, 2);

    /**
     * Rebuilt in each onCreateView with 7 and this fragment.
     */
    public static DelayedRunnable refreshTask;
    public static long lastUpdateTime = 0;
    public static String lastSearch = "";
    public static float textScale;
    public static float iconScale;
    /**
     * True only between onResume and onPause; animateChildren starts the fade-in only when it is
     * true, so cards built while paused stay at alpha 0 until the next resume.
     */
    public static boolean visible = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        IntentFilter filter = new IntentFilter();
        // One receiver takes both reload actions; the search and badge receivers each listen for a
        // single action.
        filter.addAction("RELOAD_RECENT_FRAGMENT");
        filter.addAction("search_apps_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(reloadReceiver, filter);

        LocalBroadcastManager.getInstance(context).registerReceiver(searchReceiver, new IntentFilter("recent_search_apply_change"));
        LocalBroadcastManager.getInstance(context).registerReceiver(badgeReceiver,
                new IntentFilter("zennotec.launcher.evviro.ACTION_NOTIFICATION_BADGES_CHANGED"));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lookups below require this layout to contain every id they name; setupViews
        // dereferences several of them without null checks.
        View view = inflater.inflate(2131558665, container, false);
        activity = getActivity();

        screenHeight = getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // unitSize is derived from both screen dimensions, and the card, icon, badge and padding
        // sizes all scale from it.
        unitSize = ScreenMetrics.clampToRatio(context, screenWidth, screenHeight);

        titleView = view.findViewById(R.id.TopSheetFragmentTitle);
        homeAppsSize = OrbitUtils.getHomeAppsSize(context);

        recentAppsContainer = view.findViewById(R.id.RecentAppsContainer);
        recentAppsTitle = view.findViewById(R.id.RecentAppsTitle);
        recentAppsFlow = view.findViewById(R.id.RecentAppsFlow);
        newAppsContainer = view.findViewById(R.id.NewAppsContainer);
        newAppsTitle = view.findViewById(R.id.NewAppsTitle);
        newAppsFlow = view.findViewById(R.id.NewAppsFlow);
        loadingContainer = view.findViewById(R.id.loadingContainer);

        // The loading container fades in from fully transparent over 1400 ms.
        loadingContainer.setAlpha(0f);
        loadingContainer.animate().alpha(1f).setDuration(1400);
        handler = new Handler();
        refreshTask = new DelayedRunnable(7, this);

        // setupViews needs the static views assigned above. applyTheme is given the view directly
        // because getView() returns null until onCreateView returns.
        setupViews();
        applyTheme(view);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Unregistering is skipped if no context was ever attached.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(reloadReceiver);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(searchReceiver);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(badgeReceiver);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clearing visible first and setting every card to alpha 0 means the next onResume starts
        // its fade-in from hidden.
        visible = false;

        if (newAppsFlow != null) {
            for (int i = 0; i < newAppsFlow.getChildCount(); i++) {
                newAppsFlow.getChildAt(i).setAlpha(0f);
            }
        }

        if (recentAppsFlow != null) {
            for (int i = 0; i < recentAppsFlow.getChildCount(); i++) {
                recentAppsFlow.getChildAt(i).setAlpha(0f);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        visible = true;

        if (context != null) {
            // Rebuilds both sections; the populate methods animate new cards, and the calls below
            // run the animation again, resetting each card to hidden and offset before restarting
            // the stagger.
            refreshSections(context);
        }

        // isAdded guards getView() and the theme lookup when the fragment is no longer attached to
        // an activity.
        if (isAdded()) {
            applyTheme(getView());
        }

        animateChildren(newAppsFlow);
        animateChildren(recentAppsFlow);
    }

    /**
     * Each child is set to alpha 0 and shifted 50 px down, then, only while visible, eased back
     * over 400 ms with a 50 ms stagger per index, so the fourth card (i = 3) starts after 150 ms.
     */
    public static void animateChildren(FlowLayout flowLayout) {
        if (flowLayout == null) return;

        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            View child = flowLayout.getChildAt(i);
            child.setAlpha(0f);
            child.setTranslationY(50f);
            if (visible) {
                child.animate().alpha(1f).translationY(0f).setDuration(400).setStartDelay(i * 50)
                        .setInterpolator(new DecelerateInterpolator()).start();
            }
        }
    }

    /**
     * The new-apps section is always rebuilt. The recent section is rebuilt only when recent
     * search is enabled; otherwise its container is just hidden and its old cards are left in
     * place.
     */
    public static void refreshSections(Context context) {
        if (context == null) return;

        populateNewApps(context);

        if (OrbitUtils.isRecentSearchEnabled(context)) {
            if (recentAppsContainer != null) {
                recentAppsContainer.setVisibility(View.VISIBLE);
            }
            populateRecentApps(context);
        } else {
            if (recentAppsContainer != null) {
                recentAppsContainer.setVisibility(View.GONE);
            }
        }
    }

    public static void populateNewApps(Context context) {
        if (newAppsContainer == null || newAppsFlow == null) return;

        boolean screenShape = OrbitUtils.adaptiveIconsOn;

        SharedPreferences prefs = MainActivity.getPrefs(context);
        // Any stored value other than "yes", ignoring case, hides the section; a missing
        // preference counts as enabled.
        String isNewAppsEnabled = prefs.getString("isNewAppsEnabled", "yes");
        if (!isNewAppsEnabled.equalsIgnoreCase("yes")) {
            newAppsContainer.setVisibility(View.GONE);
            return;
        }

        homeAppsSize = OrbitUtils.getHomeAppsSize(context);
        // Cleared before rebuilding so repeated refreshes do not stack duplicate cards.
        newAppsFlow.removeAllViews();

        // With no shared app list yet, the section is hidden and a load is started if the cache is
        // not ready; the section stays hidden until this method runs again.
        if (AppDrawerFragment.apps == null || AppDrawerFragment.apps.isEmpty()) {
            newAppsContainer.setVisibility(View.GONE);
            if (!AppListLoader.cacheReady) new AppListLoader().load(context, false);
            return;
        }

        ArrayList<String> hiddenPackages = OrbitUtils.getHiddenApps(context);
        ArrayList<AppListLoader> allApps = AppDrawerFragment.apps;

        ArrayList<AppListLoader> visibleApps = new ArrayList<>();
        for (AppListLoader app : allApps) {
            // Hidden packages are dropped, and so is every package whose name starts with the
            // launcher's own prefix.
            if (hiddenPackages.contains(app.packageName)) continue;
            if (app.packageName.startsWith("zennotec.launcher.evviro")) continue;
            visibleApps.add(app);
        }

        // The sort order decides which apps fill the four slots below.
        Collections.sort(visibleApps, new SortComparator(24));

        int count = Math.min(4, visibleApps.size());
        if (count == 0) {
            newAppsContainer.setVisibility(View.GONE);
            return;
        }

        newAppsContainer.setVisibility(View.VISIBLE);
        for (int i = 0; i < count; i++) {
            AppListLoader app = visibleApps.get(i);
            String packageName = app.packageName;
            String className = app.className;
            UserHandle userHandle = app.user;

            LinearLayout appCard = new LinearLayout(context);
            // Cards are 22% of unitSize wide with wrap_content height (-2), and each has a 1%
            // margin on every side.
            LinearLayout.LayoutParams paramsCard = new LinearLayout.LayoutParams(unitSize * 22 / 100, -2);
            paramsCard.setMargins(unitSize / 100, unitSize / 100, unitSize / 100, unitSize / 100);
            appCard.setLayoutParams(paramsCard);
            appCard.setOrientation(LinearLayout.VERTICAL);
            appCard.setGravity(Gravity.CENTER);

            RelativeLayout iconFrame = new RelativeLayout(context);
            appCard.addView(iconFrame);

            ShapeableImageView appIcon = new ShapeableImageView(context);
            OrbitUtils.applyShapeAppearance(context, appIcon);

            // The icon is a square homeAppsSize percent of unitSize, set 2% down from the top and
            // centred horizontally.
            RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(homeAppsSize * unitSize / 100, homeAppsSize * unitSize / 100);
            paramsIcon.setMargins(0, unitSize * 2 / 100, 0, 0);
            paramsIcon.addRule(RelativeLayout.CENTER_HORIZONTAL);
            appIcon.setLayoutParams(paramsIcon);
            appIcon.setId(View.generateViewId());
            iconFrame.addView(appIcon);

            // The badge is anchored to the icon's top-end corner, is a 4% square with white 8 sp
            // text, and starts hidden.
            TextView iconBadge = new TextView(context);
            RelativeLayout.LayoutParams paramsBadge = new RelativeLayout.LayoutParams(-2, -2);
            paramsBadge.addRule(RelativeLayout.ALIGN_TOP, appIcon.getId());
            paramsBadge.addRule(RelativeLayout.ALIGN_END, appIcon.getId());
            iconBadge.setLayoutParams(paramsBadge);
            iconBadge.setBackground(OrbitUtils.createNotificationBackground(context));
            iconBadge.setTextColor(-1);
            iconBadge.setTextSize(2, 8.0f);
            iconBadge.setGravity(Gravity.CENTER);

            int pad = unitSize / 200;
            iconBadge.setPadding(pad, 0, pad, 0);

            int badgeSize = ((unitSize * 4) / 100);
            iconBadge.getLayoutParams().width = badgeSize;
            iconBadge.getLayoutParams().height = badgeSize;
            iconBadge.setVisibility(View.GONE);

            iconFrame.addView(iconBadge);

            // With clipping off, children of the frame may draw outside its bounds.
            iconFrame.setClipChildren(false);
            iconFrame.setClipToPadding(false);
            IconBadge.applyBadgeToImage(appIcon, packageName, 1.0f);

            TextView txtName = new TextView(context);
            LinearLayout.LayoutParams paramsName = new LinearLayout.LayoutParams(-1, -2);
            txtName.setLayoutParams(paramsName);

            int pad2 = unitSize / 100;
            txtName.setPadding(pad2, pad2, pad2, pad2);
            txtName.setGravity(Gravity.CENTER);
            txtName.setTextSize(2, 11.0f);
            appCard.addView(txtName);
            txtName.setText(app.label);

            // Labels stay on one line and are cut with an ellipsis at the end.
            txtName.setMaxLines(1);
            txtName.setEllipsize(TextUtils.TruncateAt.END);
            txtName.setTypeface(typeface);
            txtName.setTextColor(OrbitUtils.getColor4Text(context));

            // Text-only mode
            if (OrbitUtils.isTextOnlyMode(context)) {
                iconFrame.setVisibility(View.GONE);
                txtName.setTextSize(2, 14.0f);
                txtName.setTextColor(OrbitUtils.getColor4Text(context));
                appCard.setBackground(OrbitUtils.createOutlineBackground(context));
                int popupPadding = (unitSize * 2) / 100; // 2% padding
                int popupPaddingY = (context.getResources().getDisplayMetrics().heightPixels * 2) / 100;
                appCard.setPadding(popupPadding, popupPaddingY, popupPadding, popupPaddingY);
            } else {
                OrbitUtils.loadShortcutIcon(context, packageName, className, OrbitUtils.getIconPackName(context), appIcon, userHandle);
                iconFrame.setVisibility(View.VISIBLE);
            }

            if (activity != null) {
                // The last argument is 0 for new-app cards and 1 for recent cards, and i is the
                // card's position in the sorted list.
                appCard.setOnTouchListener(new AppTouchListener(packageName, className, i, userHandle, appCard, context, 0));
            }

            newAppsFlow.addView(appCard);
        }

        // An empty flow hides the section; otherwise the freshly built cards are animated in.
        if (newAppsFlow.getChildCount() == 0) {
            newAppsContainer.setVisibility(View.GONE);
        } else {
            // Animate New Apps
            animateChildren(newAppsFlow);
        }
    }

    /**
     * Each recent entry is a string split on "//" into package, class and an optional user field.
     * Entries for hidden packages, malformed entries and packages that cannot be resolved are
     * skipped, and cards are built in list order.
     */
    public static void populateRecentApps(Context context) {

        if (recentAppsContainer == null || recentAppsFlow == null) return;

        // With a null context nothing is filtered as hidden and homeAppsSize keeps its previous
        // value.
        ArrayList<String> hiddenApps1 = new ArrayList<>();

        if (context != null) {
            hiddenApps1.addAll(OrbitUtils.getHiddenApps(context));
            homeAppsSize = OrbitUtils.getHomeAppsSize(context);
        }

        ArrayList<String> mRecentLauncherApps = OrbitUtils.getRecentAppsList(context);
        // An empty recent list hides the section and leaves any existing cards untouched.
        if (mRecentLauncherApps.size() == 0) {
            if (recentAppsContainer != null) {
                recentAppsContainer.setVisibility(View.GONE);
            }
        } else {
            if (recentAppsContainer != null) {
                recentAppsContainer.setVisibility(View.VISIBLE);
            }

            ViewGroup rFlow = recentAppsFlow;

            if(rFlow != null){
                rFlow.removeAllViews();
            }

            // Drop recent entries whose package is hidden
            for (int i = 0; i < hiddenApps1.size(); i++) {
                Iterator<String> iterator = mRecentLauncherApps.iterator();
                while (iterator.hasNext()) {
                    String str = iterator.next();
                    String packageName = str.split("//")[0];
                    if (packageName.equalsIgnoreCase(hiddenApps1.get(i))) {
                        iterator.remove();
                    }
                }
            }

            PackageManager pm;

            // At most the first eight filtered entries (indexes 0 through 7) are examined. Skipped
            // entries still use up slots, so fewer than eight cards can appear even when more
            // valid entries follow.
            for (int u = 0; u < mRecentLauncherApps.size() && u <= 7; u++) {
                String[] appData = mRecentLauncherApps.get(u).split("//");

                // An entry needs at least a package and a class; anything shorter is skipped.
                if (appData.length < 2) continue;

                String packageName = appData[0];
                pm = context.getPackageManager();
                ApplicationInfo applicationInfo = null;
                try {
                    // A package that is no longer installed leaves applicationInfo null, which
                    // yields the "???" label, and that entry is skipped below.
                    applicationInfo = pm.getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                }
                String appName = applicationInfo != null ? String.valueOf(pm.getApplicationLabel(applicationInfo)) : "???";

                if (appName == null || appName.equals("???")) continue;

                String className = appData[1];

                UserHandle userHandle = null;
                // The optional third field is resolved to a user profile; without it the handle
                // stays null.
                if (appData.length > 2) {
                    userHandle = OrbitUtils.findUserHandle(context, appData[2]);
                }
                
                LinearLayout appCard = new LinearLayout(context);
                LinearLayout.LayoutParams paramsCard = new LinearLayout.LayoutParams(unitSize * 22 / 100, -2);
                paramsCard.setMargins(unitSize / 100, unitSize / 100, unitSize / 100, unitSize / 100);
                appCard.setLayoutParams(paramsCard);
                appCard.setOrientation(LinearLayout.VERTICAL);
                appCard.setGravity(Gravity.CENTER);

                if (recentAppsFlow != null) {
                    // The card is attached to the flow before its children are added, so it
                    // occupies its slot even while it is being filled.
                    recentAppsFlow.addView(appCard);
                }
                
                GradientDrawable shapeDrawable1 = new GradientDrawable();
                shapeDrawable1.setColor(Color.parseColor("#90000000"));
                shapeDrawable1.setCornerRadius(unitSize * 2 / 100);

                RelativeLayout iconFrame = new RelativeLayout(context);
                appCard.addView(iconFrame);

                ShapeableImageView appIcon = new ShapeableImageView(context, null, 0);

                OrbitUtils.applyShapeAppearance(context, appIcon);

                RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(homeAppsSize * unitSize / 100, homeAppsSize * unitSize / 100);
                paramsIcon.setMargins(0, unitSize * 2 / 100, 0, 0);
                paramsIcon.addRule(RelativeLayout.CENTER_HORIZONTAL);
                appIcon.setLayoutParams(paramsIcon);
                appIcon.setId(View.generateViewId());
                iconFrame.addView(appIcon);

                TextView iconBadge = new TextView(context);
                RelativeLayout.LayoutParams paramsBadge = new RelativeLayout.LayoutParams(-2, -2);
                paramsBadge.addRule(RelativeLayout.ALIGN_TOP, appIcon.getId());
                paramsBadge.addRule(RelativeLayout.ALIGN_END, appIcon.getId());
                iconBadge.setLayoutParams(paramsBadge);
                iconBadge.setBackground(OrbitUtils.createNotificationBackground(context));
                iconBadge.setTextColor(-1);
                iconBadge.setTextSize(2, 8.0f);
                iconBadge.setGravity(Gravity.CENTER);

                int pad = unitSize / 200;
                iconBadge.setPadding(pad, 0, pad, 0);

                int badgeSize = ((unitSize * 4) / 100);
                iconBadge.getLayoutParams().width = badgeSize;
                iconBadge.getLayoutParams().height = badgeSize;
                iconBadge.setVisibility(View.GONE);

                iconFrame.addView(iconBadge);
                
                iconFrame.setClipChildren(false);
                iconFrame.setClipToPadding(false);
                IconBadge.applyBadgeToImage(appIcon, packageName, 1.0f);

                TextView txtName = new TextView(context);
                LinearLayout.LayoutParams paramsName = new LinearLayout.LayoutParams(-1, -2);
                txtName.setLayoutParams(paramsName);

                int pad1 = unitSize / 100;
                txtName.setPadding(pad1, pad1, pad1, pad1);
                txtName.setGravity(Gravity.CENTER);
                txtName.setTextSize(2, 11.0f);
                appCard.addView(txtName);
                txtName.setText(appName);

                txtName.setMaxLines(1);
                txtName.setEllipsize(TextUtils.TruncateAt.END);
                txtName.setTypeface(typeface);
                txtName.setTextColor(OrbitUtils.getColor4Text(context));

                // Text-only mode
                if (OrbitUtils.isTextOnlyMode(context)) {
                    iconFrame.setVisibility(View.GONE);
                    txtName.setTextSize(2, 14.0f);
                    appCard.setBackground(OrbitUtils.createOutlineBackground(context));
                    int popupPadding = (unitSize * 2) / 100; // 2% padding
                    int popupPaddingY = (screenHeight * 2) / 100;
                    appCard.setPadding(popupPadding, popupPaddingY, popupPadding, popupPaddingY);
                } else {
                    OrbitUtils.loadShortcutIcon(context, packageName, className, OrbitUtils.getIconPackName(context), appIcon, userHandle);
                    iconFrame.setVisibility(View.VISIBLE);
                }

                if (activity != null) {
                    // u is the entry's index in the filtered list, not the number of cards shown
                    // before it.
                    appCard.setOnTouchListener(new AppTouchListener(packageName, className, u, userHandle, appCard, context, 1));
                }
                
            }

            // If every examined entry was skipped, the whole section is hidden.
            if (recentAppsFlow != null && recentAppsFlow.getChildCount() == 0) {
                if (recentAppsContainer != null) {
                    recentAppsContainer.setVisibility(View.GONE);
                }
            } else {
                // Animate the FlowLayout container
                if (recentAppsFlow != null) {
                    animateChildren(recentAppsFlow);
                }
            }
        }
    }

    /**
     * With a theme active, each container gets the theme's background image only when the matching
     * asset exists. Without a theme, both backgrounds are cleared, so switching a theme off
     * removes old images. In both cases the three titles then take the current app typeface and
     * text colour.
     */
    public final void applyTheme(View rootView) {
        // A null argument falls back to getView(), and the method does nothing if there is still
        // no view or no context attached.
        if (rootView == null) rootView = getView();
        if (rootView == null || context == null) return;

        if (ThemeManager.getInstance(context).isThemeActive()) {
            ThemeManager tm = ThemeManager.getInstance(context);

            if (tm.isThemeActive()) {
                Theme theme = tm.theme;
                Context ctx = getContext();
                if (ctx != null) {
                    Theme.ThemeAssets a = (theme != null) ? theme.assets : null;
                    if (a != null) {
                        View recentContainer = rootView.findViewById(R.id.RecentAppsContainer);
                        View newContainer = rootView.findViewById(R.id.NewAppsContainer);

                        if (recentContainer != null && tm.hasAsset("recent_apps_container.png")) {
                            ThemeManager.loadImageToBackground(ctx, a.recentAppsContainer, recentContainer, 0, 0);
                        }
                        if (newContainer != null && tm.hasAsset("new_apps_container.png")) {
                            ThemeManager.loadImageToBackground(ctx, a.newAppsContainer, newContainer, 0, 0);
                        }
                    }
                }
            }

        } else {
            View recentContainer = rootView.findViewById(R.id.RecentAppsContainer);
            View newContainer = rootView.findViewById(R.id.NewAppsContainer);

            if (recentContainer != null) recentContainer.setBackground(null);
            if (newContainer != null) newContainer.setBackground(null);
        }

        Typeface tf = OrbitUtils.getAppTypeface(context);
        int color = OrbitUtils.getColor4Text(context);

        if (titleView != null) {
            titleView.setTypeface(tf);
            titleView.setTextColor(color);
        }
        if (recentAppsTitle != null) {
            recentAppsTitle.setTypeface(tf);
            recentAppsTitle.setTextColor(color);
        }
        if (newAppsTitle != null) {
            newAppsTitle.setTypeface(tf);
            newAppsTitle.setTextColor(color);
        }
    }

    /**
     * Runs once from onCreateView. It assumes titleView, recentAppsTitle, recentAppsFlow and
     * recentAppsContainer were found, because it uses them without null checks. It styles and pads
     * the sections, hides the title, then does the first build the same way refreshSections does.
     */
    public final void setupViews() {

        typeface = OrbitUtils.getAppTypeface(context);

        recentAppsFlow.setPadding(0, unitSize * 2 / 100, 0, unitSize * 2 / 100);
        if (newAppsFlow != null) {
            newAppsFlow.setPadding(0, unitSize * 2 / 100, 0, unitSize * 2 / 100);
        }

        titleView.setTypeface(typeface);
        recentAppsTitle.setTypeface(typeface);
        recentAppsTitle.setTextColor(OrbitUtils.getColor4Text(context));
        if (newAppsTitle != null) {
            newAppsTitle.setTypeface(typeface);
            newAppsTitle.setTextColor(OrbitUtils.getColor4Text(context));
        }

        // The recent container gets 3% padding at the bottom and the new container 3% at the top;
        // both have 1% padding on the sides.
        recentAppsContainer.setPadding(unitSize / 100, 0, unitSize / 100, (unitSize * 3) / 100);
        if (newAppsContainer != null) {
            newAppsContainer.setPadding(unitSize / 100, unitSize * 3 / 100, unitSize / 100, 0);
        }
        titleView.setPadding(unitSize / 100, unitSize * 2 / 100, 0, 0);
        titleView.setVisibility(View.GONE);

        // typeface is assigned above before any card is built, so the first cards use it too.
        populateNewApps(context);

        if (OrbitUtils.isRecentSearchEnabled(context)) {
            recentAppsContainer.setVisibility(View.VISIBLE);
            populateRecentApps(context);
        } else {
            recentAppsContainer.setVisibility(View.GONE);
        }
    }
}
