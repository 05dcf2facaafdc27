/*
 * Shows the launcher's widget page: a curved list of the app widgets the user has placed, an
 * empty-state prompt when there are none, and the flow for adding a new widget. Placed widgets are
 * stored in widgetStore as the string list "widget_page", with one "TAG_WIDGET//<id>" entry each;
 * loadWidgetList reads that list into widgetIds and a new adapter, and addWidgetToPage appends to
 * it. Adding a widget starts with a request-2023 result, then goes through configureOrAddWidget.
 * That method either adds the widget directly or launches a configure activity (request 2024) and
 * records pendingWidgetId, which onResume later adds once. Static helpers build the widget picker
 * dialog and its first-letter index strip. A pulse animation on the slot chrome runs only while
 * the page is visible, resumed and empty.
 */
package app.home;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.color2.OrbitUtils;
import app.crash.CrashEventWriter;
import app.db.ObjectWrapper;
import app.media.MediaTrimUtils;
import app.launcher.util.LauncherHelpers;
import app.orbit.OrbitHelper;
import app.orbit.callbacks.OrbitKeyboardController;
import app.solvania.PageKind;
import app.solvania.PageOrder;
import app.solvania.ScreenMetrics;
import app.solvania.SlotAction;
import app.solvania.SlotBands;
import app.solvania.SlotPosition;
import app.solvania.SlotWheelRegistry;
import android.app.Dialog;
import app.pulse.controls.OrientationViews;
import app.tasks.TaskDispatcher;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MyApplication;
import zennotec.launcher.evviro.ui.pages.SlotChromeView;

import tornezo.android.library.turn.TurnLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * View references are nulled in onDestroyView, except recyclerView and slotChrome. Lifetime state
 * such as pendingWidgetId and the two receivers lasts across view recreation, and pendingWidgetId
 * also survives instance recreation through onSaveInstanceState.
 */
public class WidgetPageFragment extends Fragment {

    public static boolean sEnabled;

    public SlotChromeView slotChrome;
    public PagesAdapter widgetAdapter;
    /**
     * Both receivers are created and registered in onCreate and unregistered in onDestroy, so they
     * stay active while the view is destroyed and rebuilt.
     */
    public DelayedReceiver editModeOffReceiver;
    public DelayedReceiver widgetApplyReceiver;
    /**
     * Set in onCreateView from the available width; screenHeightPx is the raw display height in
     * pixels.
     */
    public int pageWidthPx;
    public int screenHeightPx;
    public Context context;
    /**
     * Created in onAttach from the attached context, so it must not be used before the fragment is
     * attached; holds the "widget_page" list of widget tags.
     */
    public ObjectWrapper widgetStore;
    public RecyclerView recyclerView;
    public View emptyView;
    public TextView titleView;
    public TextView subtitleView;
    public ValueAnimator pulseAnimator;
    /**
     * Together with resumed, this gates the pulse; both must be true for updatePulseAnimation to
     * start it.
     */
    public boolean visibleToUser;
    public boolean resumed;
    /**
     * Raw list of "TAG_WIDGET//<id>" strings, replaced by a fresh read of the store on every
     * loadWidgetList; updateEmptyState keys only on whether it is empty.
     */
    public ArrayList widgetIds = new ArrayList();
    /**
     * Added to the list's ViewTreeObserver in onCreateView and removed in onDestroyView while that
     * observer is still alive.
     */
    public final PreDrawHandler preDrawListener = new PreDrawHandler(this);
    /**
     * Always 70 after construction; formatCellSpan uses its own literal 70, not this field.
     */
    public final int cellSizeDp;

    // ID of a widget whose configure activity has been launched but whose
    // result has not been received yet.
    public int pendingWidgetId = -1;

    public WidgetPageFragment() {
        cellSizeDp = 70;
    }

    /**
     * Recolors and scales the strip's TextView children so that only index selected is accented
     * and enlarged 1.5×. The index counts every child, including non-TextViews, so it must match
     * the strip's child order. An index outside the range, such as -1, resets every letter to the
     * normal color and scale 1.
     */
    public static void highlightLetter(LinearLayout ll, int selected) {
        Context ctx = ll.getContext();
        int accent = ctx.getColor(2131100467);
        int normal = ctx.getColor(2131100506);
        for (int i = 0; i < ll.getChildCount(); i++) {
            View c = ll.getChildAt(i);
            if (c instanceof TextView) {
                boolean sel = (i == selected);
                TextView tv = (TextView) c;
                tv.setTextColor(sel ? accent : normal);
                c.setScaleX(sel ? 1.5f : 1f);
                c.setScaleY(sel ? 1.5f : 1f);
            }
        }
    }

    /**
     * Builds the ordered letter list from the adapter's items, rebuilds the
     * letter strip and binds its touch listener.
     */
    public static void buildLetterIndex(FragmentActivity activity,
            LinearLayout letterStrip,
            RecyclerView list,
            MultiModeAdapter adapter) {
        // Clearing first keeps repeated calls from stacking a second set of letters onto the
        // strip.
        letterStrip.removeAllViews();

        // The cast is unchecked, so every adapter item must be a CategoryItem; any other element
        // type fails inside the loop below.
        List<CategoryItem> items = (List<CategoryItem>) adapter.items;
        // Collect unique first letters in item order
        ArrayList<String> letters = new ArrayList<>();
        for (CategoryItem item : items) {
            // Expanded items are not indexed
            if (item.expanded)
                continue;
            String title = item.title;
            if (title == null || title.isEmpty())
                continue;
            // Only the first character is taken, uppercased in the default locale, so "alarm" and
            // "Apps" both give "A". Letters keep first-seen item order, not alphabetical order,
            // and duplicates are dropped by the linear contains check.
            String L = title.substring(0, 1).toUpperCase();
            if (!letters.contains(L))
                letters.add(L);
        }

        Typeface tf = OrbitUtils.getAppTypeface(activity);
        int colorNormal = activity.getColor(2131100506);
        float textSizePx = activity.getResources().getDimension(2131166794);

        // One TextView per letter, added in list order, so child index i of the strip matches
        // letters.get(i), the same indexing highlightLetter uses.
        for (String letter : letters) {
            TextView tv = new TextView(activity);
            tv.setText(letter);
            tv.setTypeface(tf);
            tv.setTextColor(colorNormal);
            tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSizePx);
            tv.setPadding(2, 3, 2, 3);
            tv.setGravity(android.view.Gravity.CENTER);
            letterStrip.addView(tv);
        }

        // With no titled, non-expanded items, any listener from an earlier build is removed,
        // leaving the empty strip inert.
        if (letters.isEmpty()) {
            letterStrip.setOnTouchListener(null);
            return;
        }

        // Drag or tap on the letter strip scrolls the list to that letter.
        letterStrip.setOnTouchListener(new LetterScrollListener(letterStrip, list, adapter, letters));
    }

    /**
     * Cell span of a widget as "W×H"; without target cell sizes it is
     * estimated from the minimum size in 70-unit cells.
     */
    public static String formatCellSpan(AppWidgetProviderInfo info) {
        int cellWidth;
        int cellHeight;
        // The target cell fields exist only from API 31, and both must be positive; otherwise the
        // span is estimated.
        if (Build.VERSION.SDK_INT >= 31 && info.targetCellWidth > 0 && info.targetCellHeight > 0) {
            cellWidth = info.targetCellWidth;
            cellHeight = info.targetCellHeight;
        } else {
            float minWidth = info.minWidth;
            float cellSize = 70;
            // The size is divided by 70 and rounded up, with a floor of 1. For example, minWidth
            // 180 gives ceil(2.57) = 3 and minHeight 40 gives ceil(0.57) = 1, producing "3×1"; a
            // minimum of 0 still yields 1.
            cellWidth = Math.max(1, (int) Math.ceil(minWidth / cellSize));
            cellHeight = Math.max(1, (int) Math.ceil(info.minHeight / cellSize));
        }
        return cellWidth + "\u00d7" + cellHeight;
    }

    /**
     * Shifts a visible overlay horizontally so it stays within 0..screenW. Its on-screen edges are
     * taken as the column's x plus the overlay's untranslated left and right, so repeated calls
     * recompute from scratch instead of adding up. Right overflow wins: with column x 300, overlay
     * right 850 and screenW 1080, the right edge is 1150 and the translation is -70. With column x
     * -40 and overlay left 10, the left edge is -30 and the translation is +30.
     */
    public static void clampOverlayTranslation(View column, LinearLayout overlay,
            int screenW) {
        // A hidden or null overlay keeps whatever translation it last had.
        if (overlay == null || overlay.getVisibility() != View.VISIBLE)
            return;
        float curTx = column.getX();
        float overlayRight = curTx + overlay.getRight();
        float overlayLeft = curTx + overlay.getLeft();
        float overflowRight = overlayRight - screenW;
        float overshootLeft = overlayLeft;

        if (overflowRight > 0) {
            overlay.setTranslationX(-overflowRight);
        } else if (overshootLeft < 0) {
            overlay.setTranslationX(-overshootLeft);
        } else {
            overlay.setTranslationX(0);
        }
    }

    /**
     * Opens the widget picker dialog; its list is loaded on a background thread.
     *
     * @param activity   activity to attach the dialog window to
     * @param dismissCb  passed to the dialog's dismiss listener
     * @param infoCb     passed on to the dispatcher of the picked item
     * @param onComplete passed on to the dispatcher of the picked item
     */
    public static void showWidgetPicker(
            FragmentActivity activity,
            DeferredAction2 dismissCb,
            WidgetInfoCallback infoCb,
            ResultCallback onComplete) {

        // The dialog itself is built and shown on the calling thread; only the list contents are
        // loaded on a separate thread.
        final Dialog dlg = new Dialog(activity, 2132017802);
        dlg.setContentView(2131558594);

        // The window may be null; the width is capped at OrientationViews' maximum when that is
        // positive, otherwise it fills the parent, and the height always fills the parent.
        if (dlg.getWindow() != null) {
            int maxPx = OrientationViews.getMaxWidthPx(activity);
            dlg.getWindow().setLayout(
                    maxPx > 0 ? maxPx : android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        }

        final TextView tvTitle = dlg.findViewById(R.id.tv_title);
        final TextView tvSubtitle = dlg.findViewById(R.id.tv_subtitle);
        final View btnClose = dlg.findViewById(R.id.bottom_modal_button_close);
        final EditText etFilter = dlg.findViewById(R.id.action_popup_filter_w12);
        final View pickersContentPane = dlg.findViewById(R.id.pickers_content_pane_w12);

        final RecyclerView list = dlg.findViewById(R.id.action_popup_list_w12);
        final LinearLayout letterStrip = dlg.findViewById(2131361909);

        // Vertical list
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        Typeface tf = OrbitUtils.getAppTypeface(activity);
        tvTitle.setText(2131951676);
        tvTitle.setTypeface(tf);
        tvSubtitle.setTypeface(tf);
        etFilter.setTypeface(tf);
        tvSubtitle.setVisibility(android.view.View.VISIBLE);

        OrientationViews.applyInsetsListener(
                dlg.findViewById(R.id.root_modal_w12));

        btnClose.setOnClickListener(new ClickDismissListener(dlg, 1));

        // A one-element holder lets the dismiss and back-key listeners, created before the
        // controller exists, read it later. Until the assignment after show(), it holds null.
        OrbitKeyboardController[] controllerRef = new OrbitKeyboardController[1];

        dlg.setOnDismissListener(new DialogDismissListener(controllerRef, dismissCb));

        dlg.setOnKeyListener(new DialogBackKeyListener(controllerRef, dlg, 0));

        dlg.show();

        // The keyboard controller ties the filter field to the list and is attached only after
        // show().
        final OrbitKeyboardController controller = OrbitKeyboardController.attachToView(etFilter, list);
        controllerRef[0] = controller;

        // onLoaded receives the dialog's list, letter strip, filter, subtitle and content pane.
        // The TaskDispatcher it also gets carries onComplete and infoCb on to the picked item.
        CrashEventWriter onLoaded = new CrashEventWriter(dlg, list, letterStrip,
                etFilter, tvSubtitle, pickersContentPane,
                new TaskDispatcher(onComplete, dlg, infoCb, 1));
        // A plain new Thread runs the load; nothing here waits for it, so the dialog appears
        // before its list is filled.
        new Thread(new BackgroundTask2(activity, activity, onLoaded, 3)).start();
    }

    /**
     * Does nothing after onDestroyView nulls emptyView. Otherwise the empty view is visible
     * exactly when widgetIds is empty, and the pulse is re-evaluated because it depends on that
     * visibility.
     */
    public final void updateEmptyState() {
        if (emptyView == null)
            return;
        emptyView.setVisibility(widgetIds.isEmpty() ? View.VISIBLE : View.GONE);
        updatePulseAnimation();
    }

    /**
     * Read from the PageOrder singleton on every call rather than cached, so each layout pass uses
     * the current slot.
     */
    public final SlotPosition getWidgetSettings() {
        return PageOrder.getInstance(context).slotOf(PageKind.WIDGETS);
    }

    /**
     * Fits the list and empty view to the page's slot: widths come from resolveTurnDimension, and
     * margins come from the slot's bands on the side the slot faces.
     */
    public final void applyLayoutParams() {
        if (recyclerView == null || context == null)
            return;

        SlotPosition widgetsSettings = getWidgetSettings();
        // Only the width is set here.
        ViewGroup.LayoutParams rlp = recyclerView.getLayoutParams();
        if (rlp != null) {
            // The far-band margin goes on the side the slot faces, for example left margin = band
            // and right = 0 when facesLeft() is true, and the reverse otherwise.
            rlp.width = LauncherHelpers.resolveTurnDimension(recyclerView, widgetsSettings, ScreenMetrics.getAvailableWidth(context != null ? context : requireContext()));
            if (rlp instanceof ViewGroup.MarginLayoutParams) {
                int bandMargin = SlotBands.farBand(recyclerView.getContext(), widgetsSettings);
                ((ViewGroup.MarginLayoutParams) rlp).leftMargin = widgetsSettings.facesLeft() ? bandMargin : 0;
                ((ViewGroup.MarginLayoutParams) rlp).rightMargin = widgetsSettings.facesLeft() ? 0 : bandMargin;
            }
            recyclerView.setLayoutParams(rlp);
        }
        // Zero horizontal padding
        recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0, recyclerView.getPaddingBottom());
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (recyclerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) recyclerView.getParent()).setClipChildren(false);
        }

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Attached here only if a TurnLayoutManager is already set. On a first loadWidgetList call
        // the manager is installed after this method, and loadWidgetList attaches the listener
        // itself.
        if (lm instanceof TurnLayoutManager && recyclerView.getParent() instanceof View) {
            LauncherHelpers.attachTurnListener(recyclerView, (TurnLayoutManager) lm, (View) recyclerView.getParent(), widgetsSettings);
        }

        if (emptyView != null) {
            ViewGroup.LayoutParams elp = emptyView.getLayoutParams();
            if (elp != null) {
                // The side the slot faces gets the far band; the other side gets the rounded curve
                // width plus the hub band. For example, far 24, hub 16 and curve 119.6 give
                // totalBand 120 + 16 = 136, so facing left yields left 24 and right 136.
                elp.width = LauncherHelpers.resolveTurnDimension(emptyView, widgetsSettings, ScreenMetrics.getAvailableWidth(context != null ? context : requireContext()));
                if (elp instanceof ViewGroup.MarginLayoutParams) {
                    int bandMargin = SlotBands.farBand(emptyView.getContext(), widgetsSettings);
                    int bandPadding = SlotBands.hubBand(emptyView.getContext(), widgetsSettings);
                    int contentWidth = Math.round(SlotBands.bandCurve(emptyView.getContext(), widgetsSettings));
                    int totalBand = contentWidth + bandPadding;
                    ((ViewGroup.MarginLayoutParams) elp).leftMargin = widgetsSettings.facesLeft() ? bandMargin : totalBand;
                    ((ViewGroup.MarginLayoutParams) elp).rightMargin = widgetsSettings.facesLeft() ? totalBand : bandMargin;
                }
                emptyView.setLayoutParams(elp);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String resultType = "";
        if (resultCode == Activity.RESULT_OK) {
            resultType = "RESULT_OK";
        } else if (resultCode == Activity.RESULT_CANCELED) {
            resultType = "RESULT_CANCELED";
        } else {
            resultType = "OTHER (" + resultCode + ")";
        }

        if (data != null) {
            data.toString();
            if (data.getExtras() != null) {
                data.getExtras().toString();
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            // 2023 is the result that leads into configureOrAddWidget; 2024 is the configure
            // request that method starts.
            if (requestCode == 2023 || requestCode == 2024) {
                // Take the ID from the result intent, falling back to the
                // tracked pendingWidgetId.
                int appWidgetId;
                if (data != null) {
                    appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                } else {
                    appWidgetId = -1;
                }
                // If the result carries no widget ID extra, the ID recorded before launching the
                // configure activity is used instead.
                if (appWidgetId == -1) {
                    appWidgetId = pendingWidgetId;
                }

                if (appWidgetId != -1) {
                    // A null provider info means the ID no longer maps to a widget, so it is
                    // deleted from the host rather than kept allocated.
                    if (requestCode == 2023) {
                        AppWidgetManager widgetManager = MyApplication.widgetManager;
                        if (widgetManager != null) {
                            AppWidgetProviderInfo info = widgetManager.getAppWidgetInfo(appWidgetId);
                            if (info != null) {
                                info.loadLabel(context.getPackageManager());
                                // Check whether the widget requires configuration
                                configureOrAddWidget(appWidgetId, info);
                            } else {
                                Log.e("WidgetPage", "Widget info is null for ID: " + appWidgetId + ", cleaning up");
                                if (MyApplication.widgetHostPrimary != null) {
                                    MyApplication.widgetHostPrimary.deleteAppWidgetId(appWidgetId);
                                }
                            }
                        }
                    } else {
                        // Configured widgets are added from onResume via the pending ID
                    }
                } else {
                    Log.e("WidgetPage", "Invalid widget ID (-1) in result");
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling either request deletes the widget ID. The pendingWidgetId reset after
            // this block runs for any cancelled request code, including unrelated ones.
            if (requestCode == 2023 || requestCode == 2024) {
                // Clean up any partially created widget
                int appWidgetId;
                if (data != null) {
                    appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                } else {
                    appWidgetId = -1;
                }
                if (appWidgetId == -1) {
                    appWidgetId = pendingWidgetId;
                }

                if (appWidgetId != -1) {
                    if (MyApplication.widgetHostPrimary != null) {
                        MyApplication.widgetHostPrimary.deleteAppWidgetId(appWidgetId);
                    }
                }
            }
            // Clear the pending widget ID on cancel
            pendingWidgetId = -1;
        } else {
            // Handle other result codes
            Log.w("WidgetPage", "Unknown result code: " + resultCode + " for request: " + requestCode);
        }
    }

    @Override
    public final void onAttach(Context context2) {
        super.onAttach(context2);
        // Later lifecycle steps, such as receiver registration in onCreate and all store access,
        // rely on this context having been set here.
        context = context2;
        widgetStore = new ObjectWrapper(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores a configuration still in progress when the fragment was recreated; the key
            // matches onSaveInstanceState.
            pendingWidgetId = savedInstanceState.getInt("mPendingAppWidgetId", -1);
        }
        // The second constructor argument selects each receiver's mode, 0 for "edit_mode_off" and
        // 1 for "widget_apply_change"; both are local broadcasts.
        editModeOffReceiver = new DelayedReceiver(this, 0);
        widgetApplyReceiver = new DelayedReceiver(this, 1);
        LocalBroadcastManager.getInstance(context).registerReceiver(editModeOffReceiver,
                new IntentFilter("edit_mode_off"));
        LocalBroadcastManager.getInstance(context).registerReceiver(widgetApplyReceiver,
                new IntentFilter("widget_apply_change"));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558722, container, false);

        pageWidthPx = ScreenMetrics.getAvailableWidth(context != null ? context : requireContext());
        screenHeightPx = getResources().getDisplayMetrics().heightPixels;

        slotChrome = view.findViewById(R.id.widget_page_slot);
        // The chrome takes its role from the widgets slot and is registered under
        // PageKind.WIDGETS; onDestroyView unregisters it.
        slotChrome.setRole(PageOrder.getInstance(context)
                .slotOf(PageKind.WIDGETS));
        slotChrome.getWheel();
        SlotWheelRegistry.register(PageKind.WIDGETS, slotChrome);

        recyclerView = view.findViewById(R.id.recycler_widget_page);

        RelativeLayout rootLayout = view.findViewById(R.id.root_widget_page);
        emptyView = view.findViewById(R.id.view_widget_page_empty);
        titleView = view.findViewById(R.id.title_widget_page_empty);
        subtitleView = view.findViewById(R.id.subtitle_widget_page_empty);
        applyTheme();

        // Seeds the visibility flag from the current hint, since setUserVisibleHint may not be
        // called again before the pulse is first checked.
        visibleToUser = getUserVisibleHint(); // Get the current visibility status
        recyclerView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        getWidgetSettings();
        // DeferredAction 0 runs once the list is attached to a window, when band sizes can be
        // measured.
        SlotBands.runWhenAttached(recyclerView,
                new DeferredAction(this, 0));

        Handler handler = new Handler();

        // Runs DispatchRunnable2 mode 7 one second after the view is created.
        handler.postDelayed(new DispatchRunnable2(7, this), 1000);

        if (ThemeManager.getInstance(context).isThemeActive())
            ThemeManager.getInstance(context).applyWidgetsTheme(this, view);

        slotChrome.bindMenuClick(2131231313, new ClickAction(this, 0));

        // Must follow the findViewById calls above, because loadWidgetList returns early while
        // emptyView or recyclerView is null.
        loadWidgetList();

        AppWidgetHost widgetHost = MyApplication.widgetHostPrimary;
        if (widgetHost != null) {
            try {
                // Failures to start listening are printed and swallowed, so view creation still
                // completes and returns the view.
                widgetHost.startListening();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregister broadcast listeners
        LocalBroadcastManager.getInstance(context).unregisterReceiver(editModeOffReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(widgetApplyReceiver);
    }

    @Override
    public final void onDestroyView() {
        // Tears down view-bound state: the chrome leaves the registry, the animator stops, and the
        // pre-draw listener is removed only while the observer is alive, since a dead observer
        // throws. Nulling emptyView makes late loadWidgetList or updateEmptyState calls return
        // early.
        SlotWheelRegistry.unregister(PageKind.WIDGETS, slotChrome);
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        if (recyclerView != null && recyclerView.getViewTreeObserver().isAlive()) {
            recyclerView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        emptyView = null;
        titleView = null;
        subtitleView = null;
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clearing resumed before re-evaluating makes updatePulseAnimation stop any running pulse.
        resumed = false;
        updatePulseAnimation();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.resumed = true;
        // Refreshes empty-state visibility, which may also restart the pulse now that resumed is
        // true.
        updateEmptyState();

        // Check if there's a pending widget configuration
        if (pendingWidgetId != -1) {
            try {
                AppWidgetManager widgetManager = MyApplication.widgetManager;
                if (widgetManager == null) {
                    Log.e("WidgetPage", "Widget manager is null, cannot check pending widget");
                    // Returning here leaves pendingWidgetId set, so the next resume tries again.
                    return;
                }

                AppWidgetProviderInfo info = widgetManager.getAppWidgetInfo(pendingWidgetId);
                if (info != null) {
                    // Check if this widget is already in our list
                    boolean isAlreadyAdded = false;
                    ArrayList itemList = widgetStore.getStringList("widget_page");
                    for (Object item : itemList) {
                        String tag = (String) item;
                        // Appending "//" to the stored tag forces an exact ID boundary. With
                        // pending ID 12, "TAG_WIDGET//12" becomes "TAG_WIDGET//12//" and matches,
                        // while "TAG_WIDGET//123" becomes "TAG_WIDGET//123//" and does not.
                        if ((tag + "//").startsWith("TAG_WIDGET//" + pendingWidgetId + "//")) {
                            isAlreadyAdded = true;
                            break;
                        }
                    }

                    if (!isAlreadyAdded) {
                        info.loadLabel(context.getPackageManager());
                        // pendingWidgetId is not cleared here; the next resume finds the stored
                        // tag and clears it through the already-added branch.
                        addWidgetToPage(pendingWidgetId);
                    } else {
                        // Clear the pending ID since it's already added
                        pendingWidgetId = -1;
                    }
                } else {
                    // Widget info is null, clear pending ID
                    pendingWidgetId = -1;
                }
            } catch (Exception e) {
                Log.e("WidgetPage", "Error checking pending widget", e);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps a configuration that is still in progress across activity recreation; read back in
        // onCreate.
        outState.putInt("mPendingAppWidgetId", pendingWidgetId);
    }

    public final void configureOrAddWidget(int widgetId, AppWidgetProviderInfo appWidgetInfo) {
        if (appWidgetInfo == null) {
            Log.e("WidgetPage", "configureOrAddWidget: info is null for widget ID: " + widgetId);
            return;
        }

        appWidgetInfo.loadLabel(context.getPackageManager());

        // If the widget has a configure activity, let the user configure it
        // before adding it to the page
        if (appWidgetInfo.configure != null) {
            try {
                // Mark this widget as pending configuration
                pendingWidgetId = widgetId;

                if (MyApplication.widgetHostPrimary != null && getActivity() != null) {
                    // With an activity-based host launch, the result is delivered to the activity.
                    // onResume's pendingWidgetId check does not depend on which route returned.
                    MyApplication.widgetHostPrimary.startAppWidgetConfigureActivityForResult(
                            getActivity(),
                            widgetId,
                            0, // intent flags
                            2024, // configuration result
                            null // options
                    );
                } else {
                    // Without a host or activity, the configure component is started directly with
                    // the widget ID, and the 2024 result comes back to this fragment.
                    Intent configIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                    configIntent.setComponent(appWidgetInfo.configure);
                    configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

                    pendingWidgetId = widgetId;
                    startActivityForResult(configIntent, 2024); // Use different request code
                }

            } catch (Exception e) {
                Log.e("WidgetPage", "Failed to start configuration activity", e);
                e.printStackTrace();

                // If configuration fails, delete the widget ID to clean up
                try {
                    // On launch failure the user sees a toast and the allocated ID is released.
                    // The nested try keeps a failure here from escaping.
                    Toast.makeText(context, context.getString(2131951714), Toast.LENGTH_SHORT)
                            .show();
                    if (MyApplication.widgetHostPrimary != null) {
                        MyApplication.widgetHostPrimary.deleteAppWidgetId(widgetId);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // Widget doesn't need configuration, add it directly
            addWidgetToPage(widgetId);
        }
    }

    /**
     * Appends the widget's tag to the stored list without a duplicate check, persists the whole
     * list, then runs DeferredAction 1 after 300 ms and shows a confirmation toast.
     */
    public final void addWidgetToPage(int widgetId) {
        AppWidgetManager awm = MyApplication.widgetManager;
        if (awm != null) {
            AppWidgetProviderInfo info = awm.getAppWidgetInfo(widgetId);
            if (info != null) {
                info.loadLabel(context.getPackageManager());
                ComponentName provider = info.provider;
                if (provider != null) {
                    provider.toString();
                }
            }
        }
        // Read-modify-write of the entire list; the put replaces the stored list with this one.
        ArrayList store = widgetStore.getStringList("widget_page");
        store.add("TAG_WIDGET//" + widgetId);
        store.size();
        widgetStore.putStringList("widget_page", store);

        new Handler().postDelayed(new DeferredAction(this, 1), 300);

        Toast.makeText(context, context.getString(2131954106), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stores the hint and re-evaluates the pulse so it starts or stops as the page gains or
        // loses visibility.
        visibleToUser = isVisibleToUser;
        updatePulseAnimation();
    }

    public final void loadWidgetList() {
        if (emptyView == null || recyclerView == null) {
            // View has been destroyed. Bail out.
            return;
        }
        // A fresh list and a new adapter are built on every call, replacing any previous adapter.
        this.widgetIds = widgetStore.getStringList("widget_page");
        widgetAdapter = new PagesAdapter(this, context, widgetIds, 1);
        recyclerView.setAdapter(widgetAdapter);

        emptyView.setOnClickListener(new ClickAction(this, 1));
        emptyView.setOnLongClickListener(new LongPressListener(1, this));

        // Runs before the new layout manager is set; the turn listener is then attached below with
        // that manager.
        applyLayoutParams();

        // Items gravitate to END when the slot faces left and to START otherwise.
        TurnLayoutManager tlm = new TurnLayoutManager(
                getWidgetSettings().facesLeft()
                        ? android.view.Gravity.END : android.view.Gravity.START);
        recyclerView.setLayoutManager(tlm);
        LauncherHelpers.attachTurnListener(recyclerView, tlm, (View) recyclerView.getParent(), getWidgetSettings());

        recyclerView.setOnTouchListener(new SwipeTouchListener(this));

        updateEmptyState();
    }

    public final void showAppChooser() {
        FragmentActivity activity = getActivity();
        if (activity == null || slotChrome == null)
            return;
        // Items 1–3 and 5 pair an icon and label resource with DeferredAction modes 2 to 5 on this
        // fragment; the fourth entry is built directly with zero ids, no action and a true flag.
        List<SlotAction> popupActions = Arrays.asList(
                SlotAction.of(2131230852,
                        2131952237, new DeferredAction(this, 2)),
                SlotAction.of(2131230847,
                        2131952328, new DeferredAction(this, 3)),
                SlotAction.of(2131231221,
                        2131953312, new DeferredAction(this, 4)),
                new SlotAction(0, 0, null, true),
                SlotAction.of(2131230911,
                        2131952753, new DeferredAction(this, 5)));
        OrbitHelper.showPopupMenu(activity,
                slotChrome, popupActions);
    }

    /**
     * Applies the app typeface and text color to the empty-state texts, with a zero-offset shadow
     * in the accent color. At density 2.75 the radii are 19.25 px for the title and 12.375 px for
     * the subtitle; missing views are skipped.
     */
    public final void applyTheme() {
        Typeface tf = OrbitUtils.getAppTypeface(context);
        int accent = OrbitUtils.getColor3(context);
        int colorOnContainerBlur = OrbitUtils.getColor4Text(context);
        float density = getResources().getDisplayMetrics().density;
        float glowRadius = 7f * density;
        float shadowRadiusValue = 4.5f * density;

        if (titleView != null) {
            titleView.setTypeface(tf);
            titleView.setTextColor(colorOnContainerBlur);
            titleView.setShadowLayer(glowRadius, 0, 0, accent);
        }

        if (subtitleView != null) {
            subtitleView.setTypeface(tf);
            subtitleView.setTextColor(colorOnContainerBlur);
            subtitleView.setShadowLayer(shadowRadiusValue, 0, 0, accent);

        }
    }

    /**
     * Pulses only while visible, resumed, with chrome present and the empty view showing. The
     * animator runs 0→1→0 over 2000 ms per direction, repeating forever, and is rebuilt only if
     * none is running. When stopping, it is cancelled and the button pulse is reset to 0 so no
     * partial state remains.
     */
    public final void updatePulseAnimation() {
        boolean shouldPulse = visibleToUser && resumed && slotChrome != null && emptyView != null
                && emptyView.getVisibility() == View.VISIBLE;
        if (shouldPulse) {
            if (pulseAnimator == null || !pulseAnimator.isRunning()) {
                pulseAnimator = ValueAnimator.ofFloat(0f, 1f);
                pulseAnimator.setDuration(2000);
                pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
                pulseAnimator.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
                pulseAnimator.addUpdateListener(new AnimationUpdateListener(0, this));
                pulseAnimator.start();
            }
        } else {
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
                pulseAnimator = null;
            }
            if (slotChrome != null) {
                slotChrome.setButtonPulse(0f);
            }
        }
    }
}
