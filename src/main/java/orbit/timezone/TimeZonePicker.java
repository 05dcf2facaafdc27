/*
 * Shows a bottom sheet for choosing the second city's time zone. show builds it with buildUi,
 * which lays out a title, a status line, a search field and a RecyclerView whose PagesAdapter rows
 * come from refresh. refresh lists either the current search results or the curated zones, grouped
 * by their offset at this moment. search starts a background place search for queries of at least
 * three trimmed characters, and onPlaceSelected saves the pick, runs the SecondCityStore listeners
 * and dismisses the sheet. The showing flag gates refresh, search and onPlaceSelected; release
 * clears it, cancels handler work and bumps the shared search generation.
 */
package orbit.timezone;

import app.color2.OrbitUtils;
import app.core.DialogShowListener;
import app.home.DialogDismissListener;
import app.home.DispatchRunnable;
import app.home.DispatchRunnable2;
import app.home.EditorActionListener;
import app.home.MultiTextWatcher;
import app.home.PagesAdapter;
import app.icons.EventInterceptor;
import app.orbit.callbacks.CandidateList;
import app.orbit.callbacks.OrbitKeyboardController;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

import java.lang.ref.WeakReference;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class TimeZonePicker {

    /** The most recently shown picker. */
    public static WeakReference instance = new WeakReference<>(null);

    public final Context context;
    /**
     * Screen density, used by dp and to keep strokes at least one pixel wide.
     */
    public final float density;
    public final int strokeColor;
    public final int textColor;
    public final int hintColor;
    public final Typeface typeface;

    public BottomSheetDialog dialog;
    public EditText searchField;
    public TextView subtitleView;
    public RecyclerView listView;
    public PagesAdapter adapter;

    /** Concrete results for the current query; null = "no search, show the curated list". */
    public List searchResults;

    public String currentZoneLabel;      // status line shown while a pick resolves
    public boolean showing;
    public boolean confirmed;            // set once a search result is being resolved

    /**
     * Posted by buildUi on handler to fire 50 ms past the next whole minute. For example, at 20 s
     * into a minute the delay is 60050 - 20000 = 40050 ms. release removes it.
     */
    public final DispatchRunnable2 tickRunnable
            = new DispatchRunnable2(17, this);

    /**
     * Does nothing when the last picker is still showing for this same Context, so a second tap
     * does not stack a second sheet. Otherwise a new picker replaces instance, but only after
     * buildUi returns normally.
     */
    public static void show(Context context) {
        TimeZonePicker existing = (TimeZonePicker) instance.get();
        if (existing != null && existing.showing && existing.context == context) return;

        TimeZonePicker picker = new TimeZonePicker(context);
        try {
            picker.buildUi();
            instance = new WeakReference<>(picker);
        } catch (RuntimeException e) {
            // On failure, release clears showing and any handler work buildUi already posted. The
            // exception is not rethrown, and instance keeps the previous picker.
            picker.release();
        }
    }

    /** Opens the picker from the dual clock's tap (the same as show). */
    public static void open(Context context) {
        show(context);
    }

    public TimeZonePicker(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        this.typeface = OrbitUtils.getAppTypeface(context);
        this.strokeColor = OrbitUtils.getColor3(context);
        this.textColor = OrbitUtils.getColor4Text(context);
        // Text color at 60 percent opacity, used for the search hint.
        this.hintColor = withAlpha(textColor, 0.6f);
    }

    /**
     * Converts dp to pixels with rounding; for example, 22 dp at density 2.75 is 60.5, which
     * rounds to 61.
     */
    public int dp(float value) {
        return Math.round(value * density);
    }

    /**
     * Keeps the RGB bits and replaces the alpha byte with alpha scaled to 0..255; for example,
     * 0.30 gives round(76.5) = 77. alpha is expected to be between 0 and 1.
     */
    public static int withAlpha(int color, float alpha) {
        return (Math.round(alpha * 255f) << 24) | (color & 0x00ffffff);
    }

    public void buildUi() {
        dialog = new BottomSheetDialog(context);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        // Tinted fill with a faint border, rounded at the top.
        float radius = dp(22);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(OrbitUtils.scaleColor(OrbitUtils.withAlpha(OrbitUtils.getColor1(context), 255), 0.10f));
        // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top two corners are rounded.
        bg.setCornerRadii(new float[]{ radius, radius, radius, radius, 0, 0, 0, 0 });
        // Stroke of about one dp, but never under one pixel even when rounding the density gives
        // 0.
        bg.setStroke(Math.max(1, Math.round(density)), withAlpha(strokeColor, 0.30f));
        container.setBackground(bg);

        // Grab handle.
        View grabHandle = new View(context);
        GradientDrawable handleBg = new GradientDrawable();
        handleBg.setColor(withAlpha(strokeColor, 0.30f));
        handleBg.setCornerRadius(dp(2));
        grabHandle.setBackground(handleBg);
        LinearLayout.LayoutParams handleLp = new LinearLayout.LayoutParams(dp(36), dp(4));
        handleLp.gravity = Gravity.CENTER_HORIZONTAL;
        handleLp.topMargin = dp(10);
        container.addView(grabHandle, handleLp);

        // Title.
        TextView titleView = new TextView(context);
        titleView.setText(R.string.orbit_tz_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setLetterSpacing(0.02f);
        titleView.setTypeface(typeface, Typeface.BOLD);
        titleView.setTextColor(textColor);
        LinearLayout.LayoutParams titleLp
                = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleLp.setMargins(dp(20), dp(16), dp(20), 0);
        container.addView(titleView, titleLp);

        // Current selection or status line.
        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        subtitleView.setTypeface(typeface);
        subtitleView.setTextColor(withAlpha(strokeColor, 0.75f));
        subtitleView.setMaxLines(2);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams subtitleLp
                = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        subtitleLp.setMargins(dp(20), dp(4), dp(20), 0);
        container.addView(subtitleView, subtitleLp);

        searchField = new EditText(context);
        searchField.setHint(R.string.orbit_tz_search_hint);
        searchField.setSingleLine(true);
        searchField.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // The keyboard shows a search action key; the EditorActionListener attached below receives
        // that action.
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchField.setTypeface(typeface);
        searchField.setPadding(dp(14), 0, dp(14), 0);
        GradientDrawable fieldBg = new GradientDrawable();
        fieldBg.setCornerRadius(dp(12));
        fieldBg.setColor(withAlpha(textColor, 0.06f));
        fieldBg.setStroke(Math.max(1, Math.round(density)), withAlpha(strokeColor, 0.30f));
        searchField.setBackground(fieldBg);
        searchField.setTextColor(textColor);
        searchField.setHintTextColor(hintColor);
        LinearLayout.LayoutParams searchLp
                = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(44)
        );
        searchLp.setMargins(dp(20), dp(14), dp(20), 0);
        container.addView(searchField, searchLp);

        // Divider above the list.
        View divider = new View(context);
        divider.setBackgroundColor(withAlpha(strokeColor, 0.18f));
        LinearLayout.LayoutParams dividerLp
                = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(1, Math.round(density))
        );
        dividerLp.setMargins(dp(20), dp(12), dp(20), 0);
        container.addView(divider, dividerLp);

        listView = new RecyclerView(context, null);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setClipToPadding(false);
        // Bottom padding with clipToPadding off lets the last rows scroll up through the 24 dp gap
        // instead of being cut at the padding edge.
        listView.setPadding(0, dp(4), 0, dp(24));
        adapter = new PagesAdapter(this);
        listView.setAdapter(adapter);
        // Fixed list height of 58 percent of the screen, for example 1392 px on a 2400 px tall
        // display; rows scroll within it.
        int maxHeight = Math.round(
                context.getResources().getDisplayMetrics().heightPixels * 0.58f);
        container.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));

        dialog.setContentView(container);
        dialog.setOnShowListener(new DialogShowListener(1, this));
        dialog.setOnDismissListener(new DialogDismissListener(1, this));

        // Set before show and refresh, because refresh returns at once while showing is false.
        showing = true;
        dialog.show();

        searchField.addTextChangedListener(new MultiTextWatcher(6, this));
        searchField.setOnEditorActionListener(new EditorActionListener(2, this));

        // Fills the adapter and stores the current selection's key in adapter.extra, which the
        // scroll search below compares with each zone row.
        refresh();

        // Scroll so the selected row sits one position below the top.
        int selectedIndex = -1;
        List items = adapter.items;
        for (int idx = 0; idx < items.size(); idx++) {
            ListRow r = (ListRow) items.get(idx);
            // Only zone rows (type 1) are checked, and the first row whose key matches wins.
            if (r.type == 1 && ((String) adapter.extra).equals(ZoneUtils.toKey(r.zone))) {
                selectedIndex = idx;
                break;
            }
        }
        // Index 0 needs no scroll. For index 6 the list starts at row 5, which leaves one row
        // visible above the selection.
        if (selectedIndex > 0) {
            ((LinearLayoutManager) listView.getLayoutManager())
                    .scrollToPositionWithOffset(selectedIndex - 1, 0);
        }

        // Schedule the tick just after the next minute boundary.
        handler.postDelayed(tickRunnable,
                60_050 - System.currentTimeMillis() % 60_000
        );
    }

    /**
     * Main-thread handler; release clears every callback and message on it, including the minute
     * tick.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Controllers collected here are released and dropped by release.
     */
    public final CandidateList pending = new CandidateList(0);

    public final DispatchRunnable minuteTicker
            = new DispatchRunnable(19, this);

    /**
     * Query text that search reads; it starts empty, which search treats as too short.
     */
    public String queryText = "";

    /** Rebuilds the rows and the subtitle. */
    public void refresh() {
        // Returns before buildUi has created the adapter and after release, so late callbacks do
        // not touch the views.
        if (!showing || adapter == null) return;
        Locale locale = Locale.getDefault();
        // The raw stored string is kept separately because the custom-place section below needs
        // the stored value itself, while agenda may be the London or New York fallback.
        String stored = MainActivity.getPrefs(context.getApplicationContext()).getString("orbit_second_city", null);
        LocationInfo agenda = SecondCityStore.resolveSecondCity(context);

        // Subtitle: the status line while a pick resolves, otherwise the current selection.
        String clockZone = currentZoneLabel != null
                ? currentZoneLabel
                : context.getString(R.string.orbit_tz_current_time, ZoneFormat.localizedName(agenda, locale));
        subtitleView.setText(clockZone);

        List results = searchResults;
        List rows = new ArrayList<>();
        // Non-null results mean search mode: a header appears only when something matched, then
        // one type-2 row per place, so an empty list shows no rows at all.
        if (results != null) {
            if (!results.isEmpty()) {
                String headerQuery = context.getString(R.string.orbit_tz_results);
                rows.add(new ListRow(0, headerQuery, "", null, null));
            }
            for (PlaceResult place : (List<PlaceResult>) results) {
                rows.add(new ListRow(2, null, null, null, place));
            }
        } else {
            // One instant is used for every offset below, so all groups reflect the same moment.
            Instant clock = Instant.now();
            String offsetLabel = context.getString(R.string.orbit_tz_current);
            rows.add(new ListRow(0, offsetLabel, "", null, null));
            // In curated mode UTC comes right after the current header.
            rows.add(new ListRow(1, null, null, ZoneUtils.UTC, null));
            LocationInfo picked = ZoneUtils.parse(stored);
            // A custom place is not among the curated zones, so it gets its own section labelled
            // with its offset.
            if (picked != null && picked.custom) {
                String offsetStatus = context.getString(R.string.orbit_tz_no_offset_info);
                // Offset in whole minutes; for example, +05:30 is 19800 s / 60 = 330, which
                // formatOffset shows as UTC+5:30.
                int offsetMins = clock.atZone(ZoneId.of(picked.zoneId)).getOffset().getTotalSeconds() / 60;
                String clockLabel = ZoneUtils.formatOffset(offsetMins);
                rows.add(new ListRow(0, offsetStatus, clockLabel, null, null));
                rows.add(new ListRow(1, null, null, picked, null));
            }
            // Groups whose offset equals the device's get the same-as-device subtitle.
            int homeOffset = clock.atZone(ZoneId.systemDefault()).getOffset().getTotalSeconds() / 60;
            // Buckets the curated zones by current offset. TreeMap keeps keys ascending, so groups
            // run from the most negative offset to the most positive, while each bucket keeps the
            // curated order.
            TreeMap bucketed = new TreeMap();
            for (LocationInfo loc : (List<LocationInfo>) ZoneUtils.zones) {
                int clockZone2 = clock.atZone(ZoneId.of(loc.zoneId)).getOffset().getTotalSeconds() / 60;
                Integer code = clockZone2;
                List bucket = (List) bucketed.get(code);
                if (bucket == null) {
                    Integer key = code;
                    bucket = new ArrayList();
                    bucketed.put(key, bucket);
                }
                bucket.add(loc);
            }
            ArrayList arrayList = new ArrayList(bucketed.size());
            for (Map.Entry<Integer, List> entry : (Set<Map.Entry<Integer, List>>) bucketed.entrySet()) {
                // Wraps each bucket in an unmodifiable view.
                arrayList.add(new OffsetGroup(entry.getKey(), Collections.unmodifiableList(entry.getValue())));
            }
            for (OffsetGroup group : (ArrayList<OffsetGroup>) arrayList) {
                String clockOffsetStr = ZoneUtils.formatOffset(group.offsetMinutes);
                String clockStr = group.offsetMinutes == homeOffset ? context.getString(R.string.orbit_tz_same_as_device) : "";
                rows.add(new ListRow(0, clockOffsetStr, clockStr, null, null));
                for (LocationInfo zone : (List<LocationInfo>) group.zones) {
                    rows.add(new ListRow(1, null, null, zone, null));
                }
            }
        }
        // The selection key goes in adapter.extra so rows can be compared against the current
        // choice, as buildUi's scroll search does.
        String clockIdentity = ZoneUtils.toKey(agenda);
        PagesAdapter targetAdapter = adapter;
        List imageParts = targetAdapter.items;
        // The adapter's own list is cleared and refilled in place, then notifyDataSetChanged
        // rebinds every row.
        imageParts.clear();
        imageParts.addAll(rows);
        targetAdapter.extra = clockIdentity;
        targetAdapter.notifyDataSetChanged();
    }

    /** Searches for the current query; queries shorter than three characters yield no results. */
    public void search() {
        if (!showing) return;

        String query = queryText;
        EventInterceptor task = new EventInterceptor(this, query, false);
        // Queries need three or more characters after trimming; for example, "ny " trims to "ny"
        // and takes the empty-result path.
        if (query != null && query.trim().length() >= 3) {
            // Each search takes a new generation number; release also increments this counter.
            long generation = BackgroundTasks.generation.incrementAndGet();
            String trimmed = query.trim();
            PlaceSearchTask searchTask = new PlaceSearchTask(0, generation, trimmed, task);
            BackgroundTasks.executor.execute(searchTask);
        } else {
            // Short or null queries deliver an empty list synchronously through the same task
            // object instead of running a search.
            task.onResults(Collections.emptyList());
        }
    }

    /** Stores the chosen place, notifies listeners if it changed, and closes the picker. */
    public void onPlaceSelected(LocationInfo place) {
        if (!showing) return;
        String key = ZoneUtils.toKey(place);
        // Only a changed key is written and announced; picking the current selection again just
        // closes the sheet.
        if (!key.equals(MainActivity.getPrefs(context.getApplicationContext()).getString("orbit_second_city", null))) {
            // apply updates the in-memory preferences at once, so the listeners that run next read
            // the new key even before the disk write finishes.
            MainActivity.getPrefs(context.getApplicationContext()).edit().putString("orbit_second_city", key).apply();
            // CopyOnWriteArraySet iterates over a snapshot, so a listener may register or
            // unregister during this loop without disturbing it.
            for (Runnable listener : (CopyOnWriteArraySet<Runnable>) SecondCityStore.listeners) {
                listener.run();
            }
        }
        dialog.dismiss();
    }

    /** Stops the picker: releases pending controllers, drops posted callbacks and invalidates searches. */
    public void release() {
        // Cleared first, so from here on refresh, search, onPlaceSelected and RowClickListener do
        // nothing.
        showing = false;
        ArrayList controlllers = pending.items;
        for (OrbitKeyboardController controller : (ArrayList<OrbitKeyboardController>) controlllers) {
            controller.release();
        }
        controlllers.clear();
        // A null token removes every pending callback and message, including tickRunnable.
        handler.removeCallbacksAndMessages(null);
        // Moves the shared generation past any search still running.
        BackgroundTasks.generation.incrementAndGet();
    }
}
