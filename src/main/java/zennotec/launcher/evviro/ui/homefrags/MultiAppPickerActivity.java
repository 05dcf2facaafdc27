/*
 * Multi-app picker that reads its options from the launching intent, loads the app list on a
 * background thread, and narrows it by search text and an optional category. onCreate reads the
 * freeform extras, styles the message view, starts a DispatchTask thread, and wires the search
 * watcher and the message click handler. applyFilters rebuilds the adapter's visible list from
 * allApps using searchText and filter.selectedKey, and it does nothing while either allApps or
 * adapter is null. The static helpers build "package|component|user" keys, using the current
 * process's user handle when the user part is null, empty or "0".
 */
package zennotec.launcher.evviro.ui.homefrags;

import zennotec.launcher.evviro.R;

import app.home.ViewClickHandler;
import app.home.AppPickerAdapter;
import app.home.DispatchTask;
import app.home.MultiTextWatcher;

import app.categories.CategoryIndex;

import app.orbit.callbacks.OrbitKeyboardController;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import app.pulse.controls.OrientationViews;

import filters.AppFilter;

import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import app.color2.AppListLoader;

/** Multi-app picker whose list can be filtered by search text and category. */
public class MultiAppPickerActivity extends AppCompatActivity {
    public MultiAppPickerActivity activity;
    public ArrayList allApps;
    public IndexFastScrollRecyclerView appList;
    public OrbitKeyboardController searchBinder;
    public AppPickerAdapter adapter;
    public TextView messageView;
    public int capacity = -1;
    public final HashSet selectedKeys = new HashSet();
    public final HashSet excludedKeys = new HashSet();
    public String searchText = "";
    public AppFilter filter;
    public boolean freeformResultMode;
    public String fullMessage;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_app_picker);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        activity = this;
        // Absent extras fall back to false, -1 and null respectively.
        freeformResultMode = getIntent().getBooleanExtra("freeform_result_mode", false);
        capacity = getIntent().getIntExtra("freeform_capacity", -1);
        fullMessage = getIntent().getStringExtra("freeform_full_message");
        appList = findViewById(R.id.appsList);
        EditText search = findViewById(R.id.search);
        messageView = null;

        View toolbar = findViewById(R.id.toolbar);
        OrientationViews.applyInsetsListener(toolbar);
        OrientationViews.applyMaxWidth(toolbar);
        OrientationViews.setToolbarTitle(this, getString(R.string.pick_apps), null);


        // messageView is assigned only when the layout contains msgView.
        TextView titleView = findViewById(R.id.msgView);
        if (titleView != null) {
            titleView.setText(R.string.multi_app_picker_generic_hint);
            titleView.setVisibility(android.view.View.VISIBLE);
            titleView.setTextColor(getColor(R.color.white_75));
            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.category_text_size));
            int pad = getResources().getDimensionPixelSize(R.dimen.dp_16);
            titleView.setPadding(pad, pad, pad, pad);
            titleView.setBackgroundResource(R.drawable.folder_info_message_bg);
            titleView.setClickable(true);
            titleView.setFocusable(true);
            messageView = titleView;
        }

        Context appContext = getApplicationContext();
        // The app list is loaded off the UI thread, on a thread named "app-picker-load".
        new Thread(new DispatchTask(this, 6, appContext), "app-picker-load").start();

        search.addTextChangedListener(new MultiTextWatcher(3, this));
        messageView.setOnClickListener(new ViewClickHandler(3, this));
    }

    @Override
    public final void onStart() {
        super.onStart();
        searchBinder = OrbitKeyboardController.attachToView((EditText) findViewById(R.id.search), appList);
    }

    @Override
    public final void onStop() {
        OrbitKeyboardController.detach(searchBinder);
        searchBinder = null;
        super.onStop();
    }


    public final void applyFilters() {
        if (allApps == null || adapter == null) {
            return;
        }
        // A null searchText counts as empty, and the query is lowercased once for the whole loop.
        String query = searchText == null ? "" : searchText.toLowerCase();
        String categoryFilter = filter == null ? null : (String) filter.selectedKey;
        ArrayList visible = new ArrayList();
        for (AppListLoader app : (ArrayList<AppListLoader>) this.allApps) {
            // The match is case-insensitive because both the label and the query are lowercased.
            if (!query.isEmpty() && !app.label.toLowerCase().contains(query)) {
                continue;
            }
            // A null category filter means every app passes this step.
            if (categoryFilter != null) {
                Map categoryMap = CategoryIndex.categoryMap;
                String packageName = app.packageName;
                // Apps with no package name or no map entry get a null category. That never equals
                // a non-null filter, so with "Games" selected, "Games".equals(null) is false and
                // the app is skipped.
                String category = packageName == null ? null : (String) CategoryIndex.categoryMap.get(packageName);
                if (!categoryFilter.equals(category)) {
                    continue;
                }
            }
            visible.add(app);
        }
        // The adapter's list is replaced as a whole and then fully refreshed.
        adapter.items = visible;
        adapter.notifyDataSetChanged();
    }

    /**
     * Example: ("com.a", "com.a.Main", null) gives "com.a|com.a.Main|" followed by
     * Process.myUserHandle().toString(). An empty serial or "0" is replaced in the same way, and
     * any other serial is kept as it is.
     */
    public static String makeComponentKey(String packageName, String componentName, String serial) {
        String userKey = serial;
        if (userKey == null || userKey.isEmpty()) {
            userKey = Process.myUserHandle().toString();
        }
        String userKey2 = userKey;
        if ("0".equals(userKey)) {
            userKey2 = Process.myUserHandle().toString();
        }
        return packageName + "|" + componentName + "|" + userKey2;
    }

    public static String makeComponentKeyFromArray(String[] content) {
        // Element 0 is ignored, and elements 1 and 2 must exist; arrays shorter than 4 fall back
        // to the current user handle.
        String serial = content.length >= 4 ? content[3] : Process.myUserHandle().toString();
        return makeComponentKey(content[1], content[2], serial);
    }

    /**
     * For the same inputs this returns the same string as makeComponentKey, because null, empty
     * and "0" user ids are all replaced with the current user handle.
     */
    public static String makeNormalizedKey(String packageName, String componentName, String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append(packageName);
        sb.append("|");
        sb.append(componentName);
        sb.append("|");
        sb.append((userId == null || userId.isEmpty() || "0".equals(userId)) ? Process.myUserHandle().toString() : userId);
        return sb.toString();
    }

    public static final int DEFAULT_MODE = 0;

}
