/*
 * Lists custom-icon entries and lets the user edit or remove one. Each onResume and each removal
 * queues a DispatchTask with code 19 on OrbitUtils.iconExecutor. The primary action opens
 * EditIconActivity with the entry's four identifying strings. The secondary action rewrites the
 * stored custom-icon list in default SharedPreferences without that app, resets its saved colour
 * if one exists and calls MediaTrimUtils.resetIconCaches. onCreate sets host and the view fields,
 * and onItemSecondary skips its storage work while host is still null.
 */
package zennotec.launcher.evviro.ui;

import app.db.ObjectWrapper;

import app.pulse.controls.OrientationViews;

import app.backup.DispatchTask;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.customs.EditIconActivity;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.color2.OrbitUtils;

import org.json.JSONArray;

import app.icon2.ItemActionHandler;
import app.icon2.AppEntry;
import app.icon2.IconColorStore;

import app.media.MediaTrimUtils;

import app.home.ViewClickHandler;

public class CustomIconsActivity extends AppCompatActivity implements ItemActionHandler {
    public static final int NO_SELECTION = 0;
    /**
     * Set to this in onCreate; it serves as the Context for intents, preferences and the colour
     * store.
     */
    public CustomIconsActivity host;
    public LinearLayout iconList;
    public View contentContainer;
    public View emptyStateContainer;
    public View loadingContainer;
    public View footerContainer;
    public int selectedIndex = 0;

    @Override
    public final void onItemPrimary(AppEntry entry) {
        Intent intent = new Intent(host, EditIconActivity.class);
        intent.putExtra("appname", entry.appName);
        intent.putExtra("launchname", entry.launchName);
        intent.putExtra("packagename", entry.packageName);
        intent.putExtra("compareString", entry.compareString);
        startActivity(intent);
    }

    @Override
    public final void onItemSecondary(AppEntry entry) {
        CustomIconsActivity mActivity = host;
        if (mActivity != null) {
            // Drop every custom icon entry whose first "//" part matches this app.
            ArrayList<String> alteredIconArray = new ArrayList<String>();
            for (Object item : OrbitUtils.copyCustomIcons(mActivity)) {
                String customIcon = (String) item;
                if (customIcon == null) continue;
                String[] iconElements = customIcon.split("//");
                // An entry is dropped when the text before its first "//" equals compareString,
                // ignoring case, so "com.app//x" goes when compareString is "COM.APP". A string
                // made only of separators splits into an empty array and is kept.
                if (iconElements.length < 1 || !entry.compareString.equalsIgnoreCase(iconElements[0])) {
                    alteredIconArray.add(customIcon);
                }
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
            preferences.edit();
            String key = OrbitUtils.customIconsListKey;
            // The whole list is replaced as a JSON array string under customIconsListKey, and then
            // ObjectWrapper.clearCachedPref is called with the same key.
            JSONArray array = new JSONArray(alteredIconArray);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.putString(key, array.toString());
            editor.apply();
            ObjectWrapper.clearCachedPref(key);
            IconColorStore colorStore = IconColorStore.getInstance(mActivity);
            String packageName = entry.packageName;
            boolean hasCustomColor = false;
            // An empty package name skips the lookup. Otherwise a stored "color_" + packageName
            // key triggers resetColor for that package.
            if (!packageName.isEmpty()) {
                hasCustomColor = colorStore.prefs.contains("color_".concat(packageName));
            }
            if (hasCustomColor) {
                colorStore.resetColor(packageName);
            }
            MediaTrimUtils.resetIconCaches(mActivity);
        }
        // The refresh is queued even when host is null, so the list reloads after every secondary
        // action.
        Context context = getApplicationContext();
        OrbitUtils.iconExecutor.execute(new DispatchTask(this, 19, context));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cust_list);
        // Assigned before anything else reads host, including onItemSecondary and the typeface
        // lookup below.
        host = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        iconList = findViewById(R.id.custom_icons_id);
        emptyStateContainer = findViewById(R.id.cust_no_items_id);
        contentContainer = findViewById(R.id.cust_content);
        loadingContainer = findViewById(R.id.cust_loading_id);
        footerContainer = findViewById(R.id.cust_footer_id);
        String title = getString(R.string.title_customs);
        OrientationViews.setToolbarTitle(this, title, null);
        View toolbar = findViewById(R.id.cust_toolbar);
        OrientationViews.setTypefaceKeepStyle(toolbar, OrbitUtils.getAppTypeface(host));
        // This looks up the same cust_toolbar view again; insets and max width are applied to it.
        View contentArea = findViewById(R.id.cust_toolbar);
        OrientationViews.applyInsetsListener(contentArea);
        OrientationViews.applyMaxWidth(contentArea);
        View testIconBtn = findViewById(R.id.cust_fab_id);
        // The floating button's clicks go to ViewClickHandler with code 21 and this activity.
        testIconBtn.setOnClickListener(new ViewClickHandler(21, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        Context context = getApplicationContext();
        // Queued on every resume, so coming back from EditIconActivity also triggers the code-19
        // task.
        OrbitUtils.iconExecutor.execute(new DispatchTask(this, 19, context));
    }
}
