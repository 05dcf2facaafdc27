/*
 * Shows the all-apps drawer page. It inflates the drawer layout, keeps its views in static fields,
 * fills a turned, fast-scrolling list with an adapter over the shared apps list, and restyles the
 * header. onAttach measures the screen, onCreate registers local broadcast receivers that
 * onDestroy removes, and onCreateView wires the views, shrinks the header for narrow windows,
 * loads apps and applies the theme. The static fields let the static applyTheme, and other classes
 * such as the search receiver that reads apps, reach the current page without an instance.
 * onResume reloads when the shared list is missing or empty.
 */
package app.home;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.customs.SafeIndexFastScrollRecyclerView;
import zennotec.launcher.evviro.ui.customs.SectionGhostView;
import zennotec.launcher.evviro.ui.customs.WaveIndexRail;
import zennotec.launcher.evviro.ui.pages.SlotChromeView;

import tornezo.android.library.turn.TurnLayoutManager;

import com.airbnb.lottie.LottieAnimationView;

import app.common.ComicBackground;

import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import app.launcher.util.LauncherHelpers;
import app.solvania.PageKind;
import app.solvania.PageOrder;
import app.solvania.ScreenMetrics;
import app.solvania.SlotBands;
import app.solvania.SlotPosition;
import app.solvania.SlotWheelRegistry;

import java.util.ArrayList;

public class AppDrawerFragment extends Fragment {
    /**
     * Static view references are set in onCreateView and cleared in onDestroyView. applyTheme
     * null-checks each one because it can run when no drawer view exists.
     */
    public static TextView titleView;
    public static Handler handler;
    public static LinearLayout headerLayout;
    public static RelativeLayout iconContainer;
    public static DispatchRunnable2 pendingTask;
    public static SafeIndexFastScrollRecyclerView appList;
    public static ImageView iconView;
    public static ConstraintLayout panelLayout;
    public static long lastUpdate;
    public static Typeface typeface;
    public static boolean loading;
    /**
     * Shared list of loaded apps, replaced on every reloadApps. The search receiver copies from
     * it, and onResume reloads when it is null or empty.
     */
    public static ArrayList apps;
    public static ConstraintLayout cachedRoot;
    public static AppListAdapter3 appAdapter;
    /**
     * Set in onAttach from the available width and the display height in pixels. Header and list
     * sizes are percentages of these two values.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static String searchQuery = "";
    public static String sortOrder = "";
    public static String lastQuery = "";
    public Context hostContext;
    public ConstraintLayout rootLayout;
    public static LottieAnimationView lottieView;
    public static SlotChromeView slotChrome;
    public SlotChromeView chromeView;
    public static WaveIndexRail indexRail;
    public SectionGhostView sectionGhost;
    public static float downRawX;
    public static float downRawY;
    public final int marginDp = 13;
    public final int paddingDp = 18;
    /**
     * Four receivers of one class, told apart by the int. onCreate registers them with
     * LocalBroadcastManager, the reload one under two actions, and onDestroy unregisters the same
     * final instances.
     */
    public final ThemeChangeReceiver reloadReceiver = new ThemeChangeReceiver(this, 0);
    public final ThemeChangeReceiver redoReceiver = new ThemeChangeReceiver(this, 1);
    public final ThemeChangeReceiver badgeReceiver = new ThemeChangeReceiver(this, 2);
    public final ThemeChangeReceiver rearrangeReceiver = new ThemeChangeReceiver(this, 3);

    /**
     * Does nothing unless both a context and the slot chrome exist. Title font and color and the
     * rail redraw apply whenever those views exist. The border, chrome tint, animation tint and
     * menu icon color apply only when ThemeManager reports no active theme.
     */
    public static void applyTheme(Context context) {
        if (context != null && slotChrome != null) {
            boolean isThemeActive = ThemeManager.getInstance(context).isThemeActive();
            if (headerLayout != null) {
                // The header spans 90% of the width and 7% of the height, using integer division,
                // so a 1080 by 2340 px screen gives 972 by 163 px. Rule 21 is ALIGN_PARENT_END.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((screenWidth * 90) / 100, (screenHeight * 7) / 100);
                layoutParams.addRule(21);
                headerLayout.setLayoutParams(layoutParams);
            }
            TextView textView = titleView;
            if (textView != null) {
                textView.setTypeface(typeface);
                titleView.setTextColor(OrbitUtils.getColor4Text(context));
            }
            WaveIndexRail waveIndexRail = indexRail;
            if (waveIndexRail != null) {
                waveIndexRail.invalidate();
            }
            if (!isThemeActive) {
                ImageView imageView = iconView;
                if (imageView != null) {
                    GradientDrawable gradientDrawable = androidx.datastore.preferences.protobuf.g_2.m(1);
                    // Stroke thickness is screenWidth / 300, so a 1080 px width gives a 3 px
                    // border in the accent color.
                    gradientDrawable.setStroke(screenWidth / 300, OrbitUtils.getColor1(context));
                    iconView.setBackground(gradientDrawable);
                }
                SlotChromeView slotChromeView = slotChrome;
                if (slotChromeView != null) {
                    slotChromeView.applyTint(context);
                }
                LottieAnimationView lottieAnimationView = lottieView;
                if (lottieAnimationView != null) {
                    // The "**" key path matches every layer of the animation, so SRC_ATOP recolors
                    // the whole drawing with the accent color.
                    lottieAnimationView.addValueCallback(new com.airbnb.lottie.model.KeyPath("**"), com.airbnb.lottie.LottieProperty.COLOR_FILTER, new com.airbnb.lottie.value.LottieValueCallback<android.graphics.ColorFilter>(new PorterDuffColorFilter(OrbitUtils.getColor1(context), PorterDuff.Mode.SRC_ATOP)));
                }
                int color4Text = OrbitUtils.getColor4Text(context);
                RelativeLayout relativeLayout = iconContainer;
                if (relativeLayout != null) {
                    ImageView imageView2 = (ImageView) relativeLayout.findViewById(R.id.hamburger_button);
                    if (imageView2 != null) {
                        imageView2.setImageResource(R.drawable.ic_nav_menu);
                        imageView2.setColorFilter(color4Text, PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        }
    }

    /**
     * Scales from f9 to f11 in x and from f12 to f13 in y over 300 ms, about the view's own center
     * (type 1 is RELATIVE_TO_SELF with pivots of 0.5). Fill-after keeps the end scale once the
     * animation stops instead of snapping back.
     */
    public static void scaleView(View view, float f9, float f11, float f12, float f13) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(f9, f11, f12, f13, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillEnabled(true);
        view.startAnimation(scaleAnimation);
    }

    /**
     * Slot that the all-apps page occupies in the page order. Its facesLeft flag picks the list's
     * anchored side and the gravity of the turn layout.
     */
    public final SlotPosition getGridSpec() {
        return PageOrder.getInstance(this.hostContext).slotOf(PageKind.ALL_APPS);
    }

    /**
     * Rebuilds the list from scratch. It refreshes the font, puts a new empty list in apps, runs
     * the loader with the given flag, and builds a new adapter over apps using the text-only
     * setting. appList is used without a null check, so this must run after onCreateView has found
     * it. A new TurnLayoutManager and turn listener are attached each time. When the rail exists,
     * it gets the new adapter, and its section listener gets the new layout manager and the ghost
     * view.
     */
    public final void reloadApps(boolean z11) {
        typeface = OrbitUtils.getAppTypeface(this.hostContext);
        ArrayList arrayList = new ArrayList();
        apps = arrayList;
        arrayList.clear();
        new AppListLoader().load(this.hostContext, z11);
        appAdapter = new AppListAdapter3(this, this.hostContext, apps, OrbitUtils.isTextOnlyMode(this.hostContext));
        appList.setAdapter(appAdapter);
        // Gravity is END when the slot faces left, and START otherwise.
        TurnLayoutManager turnLayoutManager = new TurnLayoutManager(getGridSpec().facesLeft() ? GravityCompat.END : GravityCompat.START);
        appList.setLayoutManager(turnLayoutManager);
        LauncherHelpers.attachTurnListener(appList, turnLayoutManager, (View) appList.getParent(), getGridSpec());
        WaveIndexRail waveIndexRail = indexRail;
        if (waveIndexRail != null) {
            AppListAdapter3 appListAdapter3 = appAdapter;
            SectionGhostView sectionGhostView = this.sectionGhost;
            waveIndexRail.setSectionSource(appListAdapter3);
            indexRail.setOnSectionPickedListener(new ComicBackground(turnLayoutManager, appListAdapter3, sectionGhostView, 1));
        }
    }

    /**
     * Positions the list for the current slot, and returns early if the list or the context is
     * gone. The width comes from resolveTurnDimension, and the far-band inset becomes a margin on
     * the anchored side.
     */
    public final void updateListLayout() {
        if (!(appList == null || this.hostContext == null)) {
            SlotPosition gridSpec = getGridSpec();
            int resolveTurnDimension = LauncherHelpers.resolveTurnDimension(appList, gridSpec, ScreenMetrics.getAvailableWidth(this.hostContext));
            int bandInset = SlotBands.farBand(appList.getContext(), gridSpec);
            ViewGroup.LayoutParams layoutParams = appList.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
                layoutParams2.width = resolveTurnDimension;
                // Both ALIGN_PARENT_START (20) and ALIGN_PARENT_END (21) are removed before one is
                // added back, so a slot change never leaves both edges set.
                layoutParams2.removeRule(21);
                layoutParams2.removeRule(20);
                layoutParams2.addRule(gridSpec.facesLeft() ? 20 : 21);
                // The inset goes on the anchored side. Facing left with a 40 px inset gives a left
                // margin of 40 and a right margin of 0; facing right gives 0 and 40.
                layoutParams2.leftMargin = gridSpec.facesLeft() ? bandInset : 0;
                if (gridSpec.facesLeft()) {
                    bandInset = 0;
                }
                layoutParams2.rightMargin = bandInset;
                appList.setLayoutParams(layoutParams2);
            }
            SafeIndexFastScrollRecyclerView safeIndexFastScrollRecyclerView = appList;
            // Horizontal padding is zeroed and clipping is turned off on the list and its parent,
            // so items drawn beyond the list bounds stay visible. Mode 2 is OVER_SCROLL_NEVER.
            safeIndexFastScrollRecyclerView.setPadding(0, safeIndexFastScrollRecyclerView.getPaddingTop(), 0, safeIndexFastScrollRecyclerView.getPaddingBottom());
            appList.setClipToPadding(false);
            appList.setClipChildren(false);
            appList.setOverScrollMode(2);
            if (appList.getParent() instanceof ViewGroup) {
                ((ViewGroup) appList.getParent()).setClipChildren(false);
            }
            // The turn listener is attached again so that it uses this call's slot. This is
            // skipped until the layout manager is a TurnLayoutManager.
            androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = appList.getLayoutManager();
            if (layoutManager instanceof TurnLayoutManager && (appList.getParent() instanceof View)) {
                LauncherHelpers.attachTurnListener(appList, (TurnLayoutManager) layoutManager, (View) appList.getParent(), gridSpec);
            }
        }
    }

    /**
     * Stores the host context before the null fallback and measures the screen. screenWidth is the
     * available width, while screenHeight is the full display height in pixels.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.hostContext = context;
        if (context == null) {
            context = requireContext();
        }
        screenWidth = ScreenMetrics.getAvailableWidth(context);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Registration uses the context stored in onAttach, which runs before onCreate. The shared
     * Handler and the pending task are then created.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.hostContext).registerReceiver(this.reloadReceiver, new IntentFilter("reload_cat"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.hostContext).registerReceiver(this.rearrangeReceiver, new IntentFilter("rearrange_list"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.hostContext).registerReceiver(this.reloadReceiver, new IntentFilter("all_apps_load"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.hostContext).registerReceiver(this.redoReceiver, new IntentFilter("redo_pinfo"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.hostContext).registerReceiver(this.badgeReceiver, new IntentFilter("zennotec.launcher.evviro.ACTION_NOTIFICATION_BADGES_CHANGED"));
        handler = new Handler();
        pendingTask = new DispatchRunnable2(0, this);
    }

    /**
     * Static view fields are filled first because updateListLayout, reloadApps and applyTheme read
     * them. The rail and ghost views are found before reloadApps, which hands them to the section
     * listener.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_apps_drawer, viewGroup, false);
        this.rootLayout = (ConstraintLayout) inflate.findViewById(R.id.rl_root);
        cachedRoot = this.rootLayout;
        lottieView = (LottieAnimationView) inflate.findViewById(R.id.lottie_animation);
        // 8 is View.GONE, so the animation view starts hidden.
        lottieView.setVisibility(8);
        SlotChromeView slotChromeView = (SlotChromeView) inflate.findViewById(R.id.slot_chrome);
        slotChrome = slotChromeView;
        this.chromeView = slotChromeView;
        PageOrder instance = PageOrder.getInstance(this.hostContext);
        PageKind pageKind = PageKind.ALL_APPS;
        slotChromeView.setRole(instance.slotOf(pageKind));
        slotChrome.getWheel();
        headerLayout = (LinearLayout) inflate.findViewById(R.id.header_layout);
        titleView = (TextView) inflate.findViewById(R.id.title_text);
        iconContainer = (RelativeLayout) inflate.findViewById(R.id.rl_1);
        iconView = (ImageView) inflate.findViewById(R.id.imageView2);
        RelativeLayout layout = (RelativeLayout) inflate.findViewById(R.id.cl);
        appList = (SafeIndexFastScrollRecyclerView) inflate.findViewById(R.id.apps_list);
        getGridSpec();
        SlotBands.runWhenAttached(appList, new AdapterRefreshRunnable(this, 1));
        // Initial list params set the width from screenWidth, a height of MATCH_PARENT,
        // ALIGN_PARENT_TOP (10) and BELOW (3) the header, and a top margin of 5% of the height
        // (117 px on a 2340 px screen). updateListLayout then resets the width, side and
        // horizontal margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LauncherHelpers.resolveTurnDimension(appList, getGridSpec(), screenWidth), -1);
        layoutParams.addRule(10);
        layoutParams.setMargins(0, (screenHeight * 5) / 100, 0, 0);
        layoutParams.addRule(3, headerLayout.getId());
        appList.setLayoutParams(layoutParams);
        updateListLayout();
        // The built-in index bar is hidden, and the list is told that an external rail is in use.
        appList.setIndexBarVisibility(false);
        appList.setExternalIndexRail(true);
        SafeIndexFastScrollRecyclerView safeIndexFastScrollRecyclerView = appList;
        if (safeIndexFastScrollRecyclerView != null) {
            safeIndexFastScrollRecyclerView.setOnTouchListener(new TouchActionListener2(4));
        }
        indexRail = (WaveIndexRail) inflate.findViewById(R.id.wave_index_rail);
        this.sectionGhost = (SectionGhostView) inflate.findViewById(R.id.section_ghost);
        Context context = this.hostContext;
        if (context != null) {
            // Scale header views down when the available width is below the smallest screen width.
            float scale;
            // Scale stays at 1 unless the float resource read here and the smallest width in
            // pixels are both positive. It then equals available width over smallest width, capped
            // at 1, so views only shrink. For example, 900 px available against 411 dp at density
            // 2.625 (1078.875 px) gives about 0.834.
            if (!(ScreenMetrics.readFloatResource(context, 2131166045) <= 0.0f)) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                float smallestWidthPx = context.getResources().getConfiguration().smallestScreenWidthDp * displayMetrics.density;
                if (!(smallestWidthPx <= 0.0f)) {
                    scale = ScreenMetrics.getAvailableWidth(context) / smallestWidthPx;
                    if (!(scale < 1.0f)) {
                        scale = 1.0f;
                    }
                } else {
                    scale = 1.0f;
                }
            } else {
                scale = 1.0f;
            }
            if (!(scale >= 1.0f)) {
                // For each of the four header views, positive sizes, margins, padding and x
                // translation are multiplied by the scale and rounded, so 0.834 turns a 120 px
                // width into 100. Missing views or params are skipped.
                int[] scaledViewIds = {R.id.rl_1, R.id.hamburger_button, R.id.title_text, R.id.lottie_animation};
                for (int i = 0; i < 4; i++) {
                    View scaledView = inflate.findViewById(scaledViewIds[i]);
                    if (scaledView != null) {
                        ViewGroup.LayoutParams viewParams = scaledView.getLayoutParams();
                        if (viewParams != null) {
                            int width = viewParams.width;
                            // Only positive sizes are scaled, so MATCH_PARENT (-1) and
                            // WRAP_CONTENT (-2) keep their meaning.
                            if (width > 0) {
                                viewParams.width = Math.round(width * scale);
                            }
                            int height = viewParams.height;
                            if (height > 0) {
                                viewParams.height = Math.round(height * scale);
                            }
                            if (viewParams instanceof ViewGroup.MarginLayoutParams) {
                                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) viewParams;
                                int marginStart = marginParams.getMarginStart();
                                int marginEnd = marginParams.getMarginEnd();
                                int leftMargin = marginParams.leftMargin;
                                int topMargin = marginParams.topMargin;
                                int rightMargin = marginParams.rightMargin;
                                int bottomMargin = marginParams.bottomMargin;
                                // Start and end margins are read before setMargins and set again
                                // afterwards, so both the absolute and the relative margins end up
                                // scaled.
                                marginParams.setMargins(Math.round(leftMargin * scale), Math.round(topMargin * scale),
                                        Math.round(rightMargin * scale), Math.round(bottomMargin * scale));
                                marginParams.setMarginStart(Math.round(marginStart * scale));
                                marginParams.setMarginEnd(Math.round(marginEnd * scale));
                            }
                            scaledView.setLayoutParams(viewParams);
                            scaledView.setPaddingRelative(Math.round(scaledView.getPaddingStart() * scale),
                                    Math.round(scaledView.getPaddingTop() * scale), Math.round(scaledView.getPaddingEnd() * scale),
                                    Math.round(scaledView.getPaddingBottom() * scale));
                            scaledView.setTranslationX(scaledView.getTranslationX() * scale);
                        }
                    }
                }
            }
        }
        // The list is filled, the chrome is registered under ALL_APPS and the click handlers are
        // bound before the default styling. When a theme is active, ThemeManager styles the
        // inflated view last, on top of applyTheme.
        typeface = OrbitUtils.getAppTypeface(this.hostContext);
        reloadApps(false);
        SlotWheelRegistry.register(pageKind, this.chromeView);
        slotChrome.bindMenuClick(R.drawable.ic_page_menu, new ViewClickHandler(1, this));
        iconContainer.setOnClickListener(new HomeClickListener(0));
        applyTheme(this.hostContext);
        if (ThemeManager.getInstance(this.hostContext).isThemeActive()) {
            ThemeManager.getInstance(this.hostContext).applyAllAppsTheme(this, inflate);
        }
        return inflate;
    }

    /**
     * Undoes the registrations from onCreate, and is skipped when no host context was stored. A
     * single unregister of reloadReceiver removes both of its filters.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.hostContext != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.hostContext).unregisterReceiver(this.badgeReceiver);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.hostContext).unregisterReceiver(this.reloadReceiver);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.hostContext).unregisterReceiver(this.rearrangeReceiver);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.hostContext).unregisterReceiver(this.redoReceiver);
        }
    }

    /**
     * Static references are cleared only if they still point at this instance's views. A newer
     * drawer instance that has already replaced them keeps its own.
     */
    @Override
    public final void onDestroyView() {
        SlotWheelRegistry.unregister(PageKind.ALL_APPS, this.chromeView);
        super.onDestroyView();
        if (slotChrome == this.chromeView) {
            slotChrome = null;
        }
        if (cachedRoot == this.rootLayout) {
            headerLayout = null;
            iconView = null;
            appList = null;
            titleView = null;
            iconContainer = null;
            indexRail = null;
            cachedRoot = null;
            this.sectionGhost = null;
            lottieView = null;
        }
    }

    /**
     * Reloads with the flag set to true only when the fragment is added, has a context and the
     * shared list is null or empty. Returning to a filled drawer therefore keeps the current
     * adapter.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (isAdded() && this.hostContext != null && (apps == null || apps.isEmpty())) {
            reloadApps(true);
        }
    }
}
