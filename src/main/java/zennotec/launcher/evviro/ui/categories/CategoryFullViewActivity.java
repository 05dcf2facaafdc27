/*
 * Shows one category's apps in a floating bubble over a translucent scrim. onCreate builds an
 * AppMenuBubble holding a title row with a menu icon, a divider, an empty-state image and a grid
 * RecyclerView, then calls loadApps. loadApps fills appEntries from the MAIN_CAT_LIST preference,
 * a flat JSON array in which a CAT_NAME entry opens a category and the APP_PACK entries after it
 * belong to that category until the next CAT_NAME. The adapter, the drag-reorder callback, the
 * broadcast receivers and the click listeners are all built with this activity and can reach its
 * public fields. Dismissal animates the bubble out when an anchor is set, and onDestroy
 * unregisters the receivers and may broadcast a reload request.
 */
package zennotec.launcher.evviro.ui.categories;

import app.category.view.AppEntry;
import app.category.view.AppGridAdapter;
import app.category.view.AppReorderCallback;
import app.category.view.CategoryBroadcastReceiver;
import app.category.view.SheetPreDrawListener;
import app.orbit.ui.ShortcutClickListener;
import app.category.view.CategoryActionListener;

import app.icons.TaggedHolder;

import app.launcher.premium.UiTask;

import app.launcher.recent.BubbleAnchor;
import app.launcher.recent.BubbleAnimUtils;
import app.launcher.recent.PopupMenuHelper;

import app.color2.OrbitUtils;

import color.ColorUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.recyclerview.widget.ItemTouchHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.ui.customs.AppMenuBubble;

import com.bumptech.glide.d_2;

import java.util.ArrayList;
import java.util.HashSet;

import launcher.tasks.TaskRunnable;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoryFullViewActivity extends Activity {
    public static final int touchOffset = 0;

    /**
     * Cleared and refilled by each loadApps call, and the adapter is notified after every refill.
     */
    public final ArrayList<AppEntry> appEntries = new ArrayList<>();
    public String categoryTag; // Category tag
    public FrameLayout rootLayout;

    public ImageView emptyView; // Image when no apps in category
    /**
     * When true at destroy time, one reload_cat broadcast is sent and the flag is cleared.
     */
    public boolean needsReload = false;

    public RecyclerView recyclerView;
    public AppGridAdapter adapter;

    public ItemTouchHelper touchHelper;

    public static final int DEFAULT_VALUE = 0;

    /**
     * The cast truncates toward zero. For example, 12 dp at density 2.75 gives 33 px, and 1 dp at
     * density 0.75 gives 0, which is why the divider height is wrapped in Math.max.
     */
    public final int dpToPx(int dp) {

        float factor = getResources().getDisplayMetrics().density;

        int result = (int) (dp * factor);

        return result;

    }

    // App-unique key = packageName|className|userSerialKey
    public static String buildAppKey(String pkg, String cls, String us) {
        // A null or empty user key and the literal "0" are all replaced by the current process
        // user's handle string. So buildAppKey("p", "c", "0") and buildAppKey("p", "c", null)
        // produce the same key.
        if (us == null || us.isEmpty()) {
            us = android.os.Process.myUserHandle().toString();
        }

        String safeUserKey = "0".equals(us) ? android.os.Process.myUserHandle().toString() : us;

        StringBuilder sb = new StringBuilder();
        sb.append(pkg);
        sb.append('|');
        sb.append(cls);
        sb.append('|');
        sb.append(safeUserKey);

        return sb.toString();

    }

    public String categoryName; // Category name from intent

    // First triggered when we create activity
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Stored as a field so the bubble width below can use it, and so can other code holding
        // this activity.
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Get category info from intent
        categoryName = getIntent().getStringExtra("cat_name");
        categoryTag = getIntent().getStringExtra("cat_tag");
        anchorRect = getIntent().getParcelableExtra("cat_anchor");

        // Without a category name there is nothing to look up, so the activity closes before
        // building any views.
        if (categoryName == null) {
            finish();
            return;
        }

        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // rootLayout with full-screen alpha scrim
        FrameLayout rootLayout = new FrameLayout(this);
        // Alpha 77 of 255 gives a black scrim of about 30% behind the bubble.
        rootLayout.setBackgroundColor(Color.argb(77, 0, 0, 0));

        // Disable clipping to prevent cutting off shadows or content near edges
        rootLayout.setClipChildren(false);
        rootLayout.setClipToPadding(false);

        // creating the sheet
        AppMenuBubble menuBubble = new AppMenuBubble(this);

        menuBubble.setGravity(Gravity.CENTER_HORIZONTAL);

        int baseBubbleWidth = getResources().getDimensionPixelSize(2131165930);
        // Respect screen constraints but prefer a sane default
        int maxScreenWidth = screenWidth - (dpToPx(12) * 2);
        // Bubble width is the dimension resource capped at the screen width minus 12 dp on each
        // side, and its height is half the screen height.
        int width = Math.min(maxScreenWidth, baseBubbleWidth);
        int height = (int) (screenHeight * 0.5f);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);

        // START|TOP puts the bubble at the top-start corner of the scrim until something moves it.
        lp.gravity = Gravity.START | Gravity.TOP;

        menuBubble.setLayoutParams(lp);
        menuBubble.setClipChildren(false);
        menuBubble.setClipToPadding(false);

        // Add padding to the menu bubble content wrapper
        menuBubble.setPadding(dpToPx(14), menuBubble.getPaddingTop(), dpToPx(14), menuBubble.getPaddingBottom());

        // --- Custom Title Row with Centered Text and Right-Aligned Menu ---
        FrameLayout titleContainer = new FrameLayout(this);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.setMargins(0, dpToPx(12), 0, dpToPx(12));
        titleContainer.setLayoutParams(titleLayoutParams);

        // centered title text
        android.graphics.Typeface typeface = OrbitUtils.getAppTypeface(this);
        TextView titleText = new TextView(this);
        // Capitalize title correctly: first char uppercase, rest from original string
        String titlePart = categoryName != null ? categoryName : "";
        // Only the first character is upper-cased, using the default locale; the rest keeps its
        // original case, and an empty name stays empty.
        String capTitlePart = titlePart.isEmpty() ? titlePart
                : (titlePart.substring(0, 1).toUpperCase() + titlePart.substring(1));
        titleText.setText(capTitlePart);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setTextColor(OrbitUtils.getColor4Text(this));
        titleText.setTypeface(typeface, android.graphics.Typeface.BOLD);
        titleText.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams titleTextParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        titleTextParams.gravity = Gravity.CENTER;
        titleText.setLayoutParams(titleTextParams);
        titleContainer.addView(titleText);

        // Menu icon on the right
        ImageView menuIcon = new ImageView(this);
        try {
            // The drawable is looked up by name at run time; if it is absent, resId is 0 and the
            // icon stays blank.
            int resId = getResources().getIdentifier("d_dots", "drawable", getPackageName());
            if (resId != 0) menuIcon.setImageResource(resId);
        } catch (Exception e) {
            // ignore
        }
        int accentColor = OrbitUtils.getHomeAccentColor(this);
        menuIcon.setColorFilter(accentColor);
        FrameLayout.LayoutParams menuIconParams = new FrameLayout.LayoutParams(dpToPx(24), dpToPx(24));
        menuIconParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        menuIconParams.rightMargin = dpToPx(8);
        menuIcon.setLayoutParams(menuIconParams);

        // The second argument selects which action the shared listener class performs: 0 for this
        // icon and 1 for the scrim below.
        menuIcon.setOnClickListener(new CategoryActionListener(this, 0));
        titleContainer.addView(menuIcon);

        menuBubble.addView(titleContainer);
        // --- End Title Row ---
        // Add a divider below the title
        View topDivider = new View(this);
// Divider color at 0.2 alpha (51 of 255)
int dividerColor = ColorUtils.withAlpha(OrbitUtils.getColor3(this), 51);
topDivider.setBackgroundColor(dividerColor);
// Height is at least 1 pixel, even on densities where 1 dp truncates to 0.
LinearLayout.LayoutParams ddp = new LinearLayout.LayoutParams(
    LinearLayout.LayoutParams.MATCH_PARENT,
    Math.max(1, dpToPx(1))
);
ddp.bottomMargin = dpToPx(8);
topDivider.setLayoutParams(ddp);
menuBubble.addView(topDivider);
        // --- End divider ---

        recyclerView = new RecyclerView(this, null);
        // Height 0 with weight 1 lets the grid take whatever space the title row and divider leave
        // in the bubble.
        LinearLayout.LayoutParams rvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        rvParams.weight = 1.0f;
        recyclerView.setLayoutParams(rvParams);

        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);

        // With clipToPadding off, the last row can scroll up past the 16 dp bottom padding instead
        // of being cut off at it.
        recyclerView.setPadding(0, 0, 0, dpToPx(16));

        int columnCount = getResources().getInteger(2131427333);
        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));

        int horizontalPadding = dpToPx(14);
        int gridSpacing = dpToPx(12);
        // Computes the icon size per column. For example, a width of 600 px at density 2 with 4
        // columns gives 600 - 56 - 96 = 448, which is 112 px per icon.
        int availableWidth = width - (horizontalPadding * 2) - (gridSpacing * columnCount);
        int iconSize = availableWidth / columnCount;

        adapter = new AppGridAdapter(this, iconSize);
        recyclerView.setAdapter(adapter);

        // Drag-and-drop reordering is handled by ItemTouchHelper, with a callback that holds this
        // activity.
        AppReorderCallback callback = new AppReorderCallback(this);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        emptyView = new ImageView(this);
        emptyView.setImageResource(2131231004);
        emptyView.setColorFilter(OrbitUtils.getHomeAccentColor(this));
        emptyView.setAlpha(0.2f);
        int emptyIconSize = dpToPx(60);
        LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(emptyIconSize, emptyIconSize);
        emptyParams.gravity = Gravity.CENTER;
        // Weight 1 lets the empty image take the space the hidden grid would otherwise use;
        // loadApps shows exactly one of the two.
        emptyParams.weight = 1.0f;
        emptyView.setLayoutParams(emptyParams);
        menuBubble.addView(emptyView);

        menuBubble.addView(recyclerView);

        rootLayout.addView(menuBubble);

        // Save references to class-level variables
        this.menuBubble = menuBubble;
        this.rootLayout = rootLayout;

        // Taps on the scrim outside the bubble go to the mode-1 listener, while the no-op listener
        // on the bubble consumes taps inside it so they never reach the scrim.
        rootLayout.setOnClickListener(new CategoryActionListener(this, 1));
        // MenuBubble click should NOT dismiss activity
        menuBubble.setOnClickListener(v -> {});

        setContentView(rootLayout);

        // The posted task runs only after onCreate returns, so it sees the alpha of 0 set on the
        // next line.
        menuBubble.post(new UiTask(this, rootLayout, menuBubble, 11));
        menuBubble.setAlpha(0f);

        // Pre-draw listener for initial layout alignment
        rootLayout.getViewTreeObserver().addOnPreDrawListener(
                new SheetPreDrawListener(this, screenHeight));

        // Register local broadcast receivers for apps reload and badge changes
        IntentFilter reloadFilter = new IntentFilter("reload_cat");
        // A category reload request and a change in installed apps are both delivered to the same
        // receiver.
        reloadFilter.addAction("orbit_installed_apps_changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadReceiver, reloadFilter);

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(badgeReceiver,
                        new IntentFilter("zennotec.launcher.evviro.ACTION_NOTIFICATION_BADGES_CHANGED"));

        // Runs last because loadApps touches the adapter, the grid and the empty view, and all of
        // them must already exist.
        loadApps();
    }

    // Load apps from MAIN_CAT_LIST for this category
    public final void loadApps() {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = sharedPref.edit();

        ArrayList<String> savedGlobal = new ArrayList<>();
        String key = "MAIN_CAT_LIST";
        String defaultValue = "NOPREFSAVED";
        String jsonString = sharedPref.getString(key, defaultValue);

        // A missing list and one that fails to parse both leave savedGlobal empty, which makes the
        // category lookup fail so the activity finishes.
        if (!defaultValue.equals(jsonString)) {

            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    savedGlobal.add(jsonArray.getString(i));
                }

            } catch (JSONException e) {
                savedGlobal = new ArrayList<>();
            }

        }

        appEntries.clear();

        // Find our category by categoryTag
        int catIdx = (categoryTag != null) ? savedGlobal.indexOf(categoryTag) : -1;
        // If not found by tag, look it up by name
        if (catIdx == -1) {

            for (int i = 0; i < savedGlobal.size(); i++) {
                String v = savedGlobal.get(i);
                // Each category entry is split at the first "//", and the trimmed remainder is
                // compared to the trimmed categoryName without regard to case; for example,
                // "CAT_NAME//Games" matches the name "games ".
                if (v == null || !v.startsWith("CAT_NAME")) continue;

                String[] parts = v.split("//", 2);
                String nm = parts.length > 1 ? parts[1].trim() : "";
                if (categoryName.trim().equalsIgnoreCase(nm)) {
                    // found the category: remember its tag and index
                    categoryTag = v;
                    catIdx = i;
                    break;
                }

            }

        }

        // A category that is absent from the list closes the screen.
        if (catIdx == -1) {
            finish();
            return;
        }

        PackageManager pm = getPackageManager();
        TaggedHolder accessHelper = d_2.B(this);
        HashSet<String> hiddenSet = OrbitUtils.getHiddenAppSet(this);

        // iterate apps under catIdx until the next CAT_NAME
        for (int i = catIdx + 1; i < savedGlobal.size(); i++) {

            String v = savedGlobal.get(i);
            if (v.startsWith("CAT_NAME")) break; // entered next category

            if (v.startsWith("APP_PACK")) {

                // An exception while reading one entry, such as a string too short for substring,
                // drops only that entry and the loop moves on.
                try {
                    // Everything after the first 10 characters is split on "##" into package,
                    // class, and then optional label and user fields.
                    String raw = v.substring(10);
                    String[] p = raw.split("##");
                    if (p.length < 2) continue; // need at least pkg + class

                    String pkg = p[0];
                    // The user key is the fourth field when there are four fields. With exactly
                    // three fields, the third is used only if it starts with UserHandle or is an
                    // integer such as -1 or 10; otherwise the user is null.
                    String us = (p.length >= 4) ? p[3] : (p.length >= 3 && (p[2] != null && (p[2].startsWith("UserHandle") || p[2].matches("-?\\d+")) ) ? p[2] : null);
                    String cls = p[1];

                    // Skip an app that is not installed in its profile
                    // If accessHelper is null, show the app
                    if (accessHelper != null && accessHelper.isMissing(pkg, us)) {
                        continue;
                    }

                    // Skip hidden apps
                    if (hiddenSet.contains(pkg)) continue;

                    // The package manager's label is the default, or the package name if the
                    // lookup fails. A stored label then overrides it: the third field when there
                    // are four fields, or when there are three and the third is not a user key.
                    // For example, "com.a##com.a.Main##My App" gives the label "My App" and a null
                    // user.
                    String label;
                    try {
                        label = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
                    } catch (Exception e) {
                        label = pkg;
                    }

                    // Handle labels
                    int len = p.length;
                    if (len >= 4) label = p[2];
                    else if (len >= 3 && (p[2] != null && !(p[2].startsWith("UserHandle") || p[2].matches("-?\\d+")))) label = p[2];

                    AppEntry entry = new AppEntry();
                    entry.packageName = pkg;
                    entry.className = cls;
                    entry.label = label;
                    entry.userSerial = us;
                    entry.extra = v;

                    appEntries.add(entry);
                } catch (Exception e) {
                    // skip malformed entries
                }

            }

        }

        // Refresh adapter
        adapter.notifyDataSetChanged();

        // Toggle empty view
        if (appEntries.isEmpty()) {
            // After every load, exactly one of the grid and the empty image is visible.
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

    }

    public int screenWidth;
    public Rect anchorRect;
    public AppMenuBubble menuBubble;
    public BubbleAnchor anchor;

    /**
     * The animated exit needs both the bubble and its anchor. In that case the scrim fades over
     * 130 ms while the bubble animates out, and the task runs when the animation ends. Otherwise
     * the activity finishes at once, and overridePendingTransition(0, 0) turns off the window
     * transition.
     */
    public final void dismissWithAnimation() {

        if (menuBubble != null && anchor != null) {

            if (rootLayout != null) {
                rootLayout.animate()
                        .alpha(0f)
                        .setDuration(130)
                        .start();
            }

            Runnable onDismissEnd = new TaskRunnable(15, this);

            BubbleAnimUtils.animateOut(menuBubble, anchor, onDismissEnd);

        } else {

            finish();

            overridePendingTransition(0, 0);

        }

    }

    @Override
    public final void onBackPressed() {
        // First check if a popup menu is open
        if (PopupMenuHelper.isMenuShowing()) {
            PopupMenuHelper.hideMenu();
            return;
        }

        // Back presses within 300 ms after a popup menu was hidden are ignored; for example, a
        // hide at 1000 ms followed by a back press at 1250 ms does nothing.
        long now = System.currentTimeMillis();
        if (now - PopupMenuHelper.lastHideTime < 300) return;


        dismissWithAnimation();

    }

    /**
     * This mode-0 receiver is registered in onCreate for the reload actions, and the mode-1
     * receiver below for badge changes.
     */
    public final CategoryBroadcastReceiver reloadReceiver = new CategoryBroadcastReceiver(this, 0);

    public final CategoryBroadcastReceiver badgeReceiver = new CategoryBroadcastReceiver(this, 1);

    @Override
    public final void onDestroy() {

        super.onDestroy();
        // unregister
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadReceiver);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(badgeReceiver);

        // ask for a category reload only when flagged
        if (needsReload) {
            // Sent after this activity's own reloadReceiver has been unregistered, so only other
            // registered receivers get it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("reload_cat"));
            needsReload = false;
        }

    }

}
