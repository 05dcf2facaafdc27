/*
 * Builds an Android search screen: a search bar whose height and icons are sized from the screen,
 * a row of three shortcut buttons, hidden sections for suggestions, contacts and apps, and a child
 * fragment for recent apps. onAttach records the context and screen size. onCreate registers local
 * broadcast receivers, and onDestroy unregisters them. onCreateView inflates and sizes the views,
 * copies the shared app list minus hidden packages, wires adapters and listeners, and finishes by
 * calling applyTheme. updateSuggestions and updateAppsSection refill their sections from backing
 * lists up to a limit, and show a "more" control only when there are more results than that limit.
 * Several fields are static, so the edit text, bar, handler and query strings are shared by every
 * instance and reassigned by each onCreateView.
 */
package app.home;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.Theme;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.CustomEditText;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import app.orbit.callbacks.OrbitKeyboardController;
import app.pulse.controls.SearchResult;
import app.icons.IconBadge;
import app.solvania.ScreenMetrics;
import app.launcher.recent.RecentAppsFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

/**
 * Views found in onCreateView are kept in public fields so the listener, receiver and adapter
 * objects that are given this fragment can reach them.
 */
public class SearchFragment extends Fragment {

    // ===== Suggestions =====
    public RecyclerView suggestionsRecycler;   // app-like suggestion list
    /**
     * Copy of AppDrawerFragment.apps with hidden packages removed, filled once in onCreateView.
     */
    public ArrayList suggestions;              // full search source
    /**
     * This is the same list object handed to suggestionsAdapter, so updateSuggestions clears and
     * refills it in place instead of replacing it.
     */
    public ArrayList visibleSuggestions;       // filtered visible source
    public AppListAdapter4 suggestionsAdapter;
    /**
     * Cap on rows copied into visibleSuggestions; with 3 and a source of 5, three rows show and
     * "more" becomes visible.
     */
    public int suggestionLimit = 3;
    public LinearLayout suggestionsSection;    // wrapper section
    public TextView suggestionsTitle;
    public TextView suggestionsMore;
    public Timer debounceTimer;
    public static long lastUpdateTime = 0;
    /**
     * updateSuggestions reads from this list, not from suggestions.
     */
    public final ArrayList suggestionSource = new ArrayList();
    public RecyclerView contactsRecycler;
    public final ArrayList contactSource = new ArrayList();
    public SuggestionAdapter contactsAdapter;
    public TextView contactsTitle;
    public int selectedIndex = 0;
    public LinearLayout contactsSection;
    public final ArrayList appResults = new ArrayList();
    public LinearLayout appsSection;
    public LinearLayout appsContainer;
    public TextView appsTitle;
    public TextView appsMoreButton;
    /**
     * Cap on rows built by updateAppsSection; results beyond it only make appsMoreButton visible.
     */
    public int maxAppsShown = 3;
    /**
     * Static, so the field holds whichever edit text the latest onCreateView found.
     */
    public static CustomEditText searchEditText;
    public static RelativeLayout searchBar;
    /**
     * Both are created in onCreateView; they stay null until a view has been built.
     */
    public static Handler handler = null;
    public static DispatchRunnable2 searchRunnable = null;
    public boolean appSearchEnabled = true;
    public boolean contactSearchEnabled = false;
    public static ValueAnimator fadeAnimator = null;
    public static LinearLayout searchDropdown = null;
    public static String lastQuery = "";
    public static String currentQuery = "";
    public static String pendingQuery = "";
    public static int dropdownState = 0;
    public static float scaleFactorX = 0;
    public static float scaleFactorY = 0;
    public int fontSize = 14;

    public ImageView searchIcon;
    public ImageView micIcon;
    public LinearLayout searchContainer;
    public RelativeLayout fragmentContainer;
    public LinearLayout headerSection;
    public TextView headerTitle;
    public LinearLayout actionRow;
    public LinearLayout shortcutOne;
    public LinearLayout shortcutTwo;
    public LinearLayout shortcutThree;
    public ImageView shortcutOneIcon;
    public ImageView shortcutTwoIcon;
    public ImageView shortcutThreeIcon;
    public TextView shortcutOneLabel;
    public TextView shortcutTwoLabel;
    public TextView shortcutThreeLabel;
    public LinearLayout searchLayout;
    public LinearLayout recentSection;
    public TextView recentTitle;
    public RecyclerView recentRecycler;
    public SuggestionAdapter recentAdapter;
    /**
     * Static cache that loadContacts empties whenever contact search is off or not permitted.
     */
    public static final ArrayList contactResultsCache = new ArrayList();
    /**
     * Backs recentAdapter; loadContacts also clears it in its disabled paths.
     */
    public final ArrayList recentApps = new ArrayList();


    public Typeface typeface;

    /**
     * Set in onAttach; updateOrbitKeyboard, applyTheme and updateAppsSection return early while it
     * is still null.
     */
    public Context context;
    public androidx.fragment.app.FragmentTransaction fragmentTransaction;
    /**
     * Non-null only while attached by updateOrbitKeyboard; detached and nulled in onDestroyView or
     * when the keyboard setting is off.
     */
    public OrbitKeyboardController keyboardHelper;
    /**
     * Pixel sizes filled in onAttach and used for every percentage-based size in onCreateView and
     * applyTheme.
     */
    public int screenHeight;
    public int screenWidth;
    public int horizontalPadding;
    public int smallPadding;

    /**
     * Only shrinks, never grows: width and height above maxSize are cut to it, and only one margin
     * side is clamped. Example: a 90x90 icon with a 60 start margin, clamped to 75 and 52 with
     * startMargin true, becomes 75x75 with a 52 start margin and keeps its end margin.
     */
    public static void clampIconSize(ImageView icon, int maxSize, int maxMargin, boolean startMargin) {
        if (icon == null) return;
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        // Margins can't be read or set on plain LayoutParams, so the icon is left untouched.
        if (!(params instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;

        if (marginParams.width > maxSize) {
            marginParams.width = maxSize;
        }
        if (marginParams.height > maxSize) {
            marginParams.height = maxSize;
        }
        if (startMargin) {
            if (marginParams.getMarginStart() > maxMargin) {
                marginParams.setMarginStart(maxMargin);
            }
        } else {
            if (marginParams.getMarginEnd() > maxMargin) {
                marginParams.setMarginEnd(maxMargin);
            }
        }

        // Setting the params back is what makes the view request a new layout with the clamped
        // values.
        icon.setLayoutParams(marginParams);
    }

    /**
     * Receivers are final fields so the exact instance registered in onCreate is the one
     * unregistered in onDestroy.
     */
    public final DrawerRefreshReceiver notificationBadgeReceiver = new DrawerRefreshReceiver(this, 4);

    public final DrawerRefreshReceiver contactsReceiver = new DrawerRefreshReceiver(this, 1);
    public final DrawerRefreshReceiver searchChangeReceiver = new DrawerRefreshReceiver(this, 2);
    public final DrawerRefreshReceiver searchAppsReceiver = new DrawerRefreshReceiver(this, 3);

    @Override
    public void onAttach(@NonNull Context c) {
        super.onAttach(c);
        context = c;
        // Height is the raw display height, while width is passed through
        // ScreenMetrics.clampToRatio against that height.
        this.screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        int rawScreenWidth = this.getResources().getDisplayMetrics().widthPixels;
        this.screenWidth = ScreenMetrics.clampToRatio(context, rawScreenWidth, this.screenHeight);
        // dp needs getResources, which works here because the fragment is already attached.
        this.horizontalPadding = this.dp(16);
        this.smallPadding = this.dp(6);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registering in onCreate pairs with unregistering in onDestroy, so the receivers outlive
        // view recreation but not the fragment.
        super.onCreate(savedInstanceState);
        // Register local broadcast receivers
        LocalBroadcastManager.getInstance(context).registerReceiver(contactsReceiver, new IntentFilter("contacts_broadcast"));

        LocalBroadcastManager.getInstance(context).registerReceiver(searchAppsReceiver, new IntentFilter("search_apps_update"));

        // notificationBadgeReceiver and badgeUpdateReceiver both listen to this action, so one
        // broadcast reaches both; badgeUpdateReceiver is a field initialized at construction, so
        // it already exists here.
        LocalBroadcastManager.getInstance(context).registerReceiver(notificationBadgeReceiver,
                new IntentFilter("zennotec.launcher.evviro.ACTION_NOTIFICATION_BADGES_CHANGED"));

        // Notification bubble listener
        LocalBroadcastManager.getInstance(context).registerReceiver(badgeUpdateReceiver,
                new IntentFilter("zennotec.launcher.evviro.ACTION_NOTIFICATION_BADGES_CHANGED"));

        // Live search settings refresh
        LocalBroadcastManager.getInstance(context).registerReceiver(searchChangeReceiver, new IntentFilter("search_fragment_apply_change"));

    }

    /**
     * Added to searchEditText near the end of onCreateView, after every view field has been
     * assigned.
     */
    public final MultiTextWatcher searchTextWatcher = new MultiTextWatcher(4, this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment framework adds the returned view to the container.
        View view = inflater.inflate(2131558668, container, false);

        // The centering and scaling below run only when the float resource read by ScreenMetrics
        // is above zero; otherwise the layout keeps its inflated sizes.
        if (view != null && context != null && !(ScreenMetrics.readFloatResource(context, 2131166045) <= 0.0F)) {
            view.setClickable(true);
            view.setFocusable(true);
            View searchLayout = view.findViewById(2131362756);
            // The container is given the clamped screenWidth and a horizontal layout rule inside
            // its RelativeLayout parent.
            if (!(searchLayout == null) && searchLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
                layoutParams.width = this.screenWidth;
                layoutParams.addRule(14);
                searchLayout.setLayoutParams(layoutParams);
            }

            // Shrink the search bar and its icons on small screens
            float scaleFactor = ScreenMetrics.getScaleFactor(context);
            // Scaling applies only for factors below 1. Sizes that are not positive, such as
            // MATCH_PARENT and WRAP_CONTENT, are skipped; a 48px width at factor 0.8 becomes
            // round(38.4) = 38.
            if (!(scaleFactor >= 1.0F)) {
                int[] scaledViewIds = {R.id.autoSearchBar, R.id.search_icon, R.id.mic_icon};
                for (int i = 0; i < scaledViewIds.length; i++) {
                    View scaledView = view.findViewById(scaledViewIds[i]);
                    if (scaledView != null) {
                        ViewGroup.LayoutParams scaledParams = scaledView.getLayoutParams();
                        if (scaledParams != null) {
                            int width = scaledParams.width;
                            if (width > 0) {
                                scaledParams.width = Math.round(width * scaleFactor);
                            }
                            int height = scaledParams.height;
                            if (height > 0) {
                                scaledParams.height = Math.round(height * scaleFactor);
                            }
                            scaledView.setLayoutParams(scaledParams);
                        }
                    }
                }
            }
        }

        // Font size and typeface are read before any label is styled below, since every label uses
        // them.
        fontSize = OrbitUtils.getHomeAppsSize(context);
        typeface = OrbitUtils.getAppTypeface(context);


        // ---------------- Search EditText ----------------
        searchEditText = view.findViewById(R.id.searchEditText);
        searchEditText.setOnEditorActionListener(new EditorActionListener(0, this));
        // The field starts fully transparent, and a startup task is posted 200 ms later.
        searchEditText.setAlpha(0f);
        searchEditText.setBackgroundColor(Color.TRANSPARENT);
        new Handler().postDelayed(new StartupTaskRunnable(3), 200);
        // Created on the thread running onCreateView, so runnables posted to it run on that
        // thread's looper.
        handler = new Handler();
        searchRunnable = new DispatchRunnable2(5, this);

        // ---------------- Search suggestions ----------------

        suggestions = new ArrayList();
        visibleSuggestions = new ArrayList();
        // Load initial app list from AppDrawerFragment (shared source)
        if (AppDrawerFragment.apps != null) {
            suggestions.clear();
            suggestions.addAll(AppDrawerFragment.apps);
        }
        // Remove Hidden Apps
        ArrayList hiddenApps = new ArrayList();
        hiddenApps.addAll(OrbitUtils.getHiddenApps(context));
        // Remove Hidden App from search
        for (int aIndex = 0; aIndex < hiddenApps.size(); aIndex++) {
            Iterator it1 = suggestions.iterator();  // **suggestions**
            while (it1.hasNext()) {
                AppListLoader o = (AppListLoader) it1.next();
                if (o.packageName.equalsIgnoreCase((String) hiddenApps.get(aIndex))) {
                    it1.remove();
                }
            }
        }
        String isAppSearchEnabledString = MainActivity.getPrefs(context)
                .getString("isAppSearchEnabled", "yes");

        // Default is "yes"; any stored value other than "yes" in any case turns app search off.
        appSearchEnabled = isAppSearchEnabledString.equalsIgnoreCase("yes");

        searchIcon = view.findViewById(R.id.search_icon);

        searchContainer = view.findViewById(2131362756);
        // Top padding is 2% of screen height, for example 48px on a 2400px screen.
        searchContainer.setPadding(0, (screenHeight * 2 / 100), 0, 0);
        searchContainer.setOnClickListener(new ClickActionListener(this, 1));
        searchContainer.setOnTouchListener(new ScrollKeyboardDismisser(this));


        // Container for the recent apps fragment
        fragmentContainer = view.findViewById(R.id.fragment_container);

        // Root search layout
        searchLayout = view.findViewById(R.id.searchLayout);

        // Search bar container
        searchBar = view.findViewById(R.id.autoSearchBar);
        micIcon = view.findViewById(R.id.mic_icon);

        // ===== Scaled search bar sizing =====
        LinearLayout.LayoutParams searchBarParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight * 6 / 100);
        searchBarParams.setMargins(horizontalPadding, 0, horizontalPadding, dp(8));
        searchBar.setLayoutParams(searchBarParams);

        int barHeight = searchBarParams.height;

        // barHeight is zero only when screenHeight is under 17px, and then icons and text keep
        // their layout sizes.
        if (barHeight > 0) {
            // With a 144px bar, icons are capped at round(74.88) = 75px and their outer margins at
            // round(51.84) = 52px.
            int iconSizePx = Math.round(barHeight * 0.52f);
            int marginPx = Math.round(barHeight * 0.36f);    	// equal left/right margins

            clampIconSize(searchIcon, iconSizePx, marginPx, true);
            clampIconSize(micIcon, iconSizePx, marginPx, false);

            if (searchEditText != null) {
                // Keep typing away from the properly scaled mic button without direct dp padding.
                int editStartPadding = Math.round(barHeight * 1.04f);
                int editEndPadding = Math.round(barHeight * 0.96f);
                int currentStart = searchEditText.getPaddingStart();
                int currentEnd = searchEditText.getPaddingEnd();
                searchEditText.setPaddingRelative(Math.min(currentStart, editStartPadding),
                        searchEditText.getPaddingTop(), Math.min(currentEnd, editEndPadding),
                        searchEditText.getPaddingBottom());
                // Text is capped at 36% of bar height, 51.84px at 144px, and only shrinks when
                // larger.
                float maxTextSize = barHeight * 0.36f;
                if (searchEditText.getTextSize() > maxTextSize) {
                    searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
                }
            }
        }

        // Listener codes passed to ClickActionListener pick which action a click runs; the same
        // class is reused for several views.
        micIcon.setOnClickListener(new ClickActionListener(this, 2));

        headerSection = view.findViewById(R.id.headerSection);
        headerTitle = view.findViewById(R.id.headerTitle);
        actionRow = view.findViewById(R.id.actionRow);
        headerTitle.setTextColor(OrbitUtils.getColor4Text(context));

        // Section containers
        headerSection.setPadding(0, 0, 0, 0);

        // Row spacing
        actionRow.setPadding(0, screenHeight * 2 / 100, 0, 0);


        shortcutOne = view.findViewById(R.id.shortcutOne);
        shortcutTwo = view.findViewById(R.id.shortcutTwo);
        shortcutThree = view.findViewById(R.id.shortcutThree);

        shortcutOneIcon = view.findViewById(R.id.shortcutOneIcon);
        shortcutTwoIcon = view.findViewById(R.id.shortcutTwoIcon);
        shortcutThreeIcon = view.findViewById(R.id.shortcutThreeIcon);

        shortcutOneLabel = view.findViewById(R.id.shortcutOneLabel);
        shortcutTwoLabel = view.findViewById(R.id.shortcutTwoLabel);
        shortcutThreeLabel = view.findViewById(R.id.shortcutThreeLabel);

        // Each shortcut is 33% of screenWidth with integer division; on 1080px that is 356px each,
        // 1068px for all three.
        LinearLayout.LayoutParams shortcutOneParams = new LinearLayout.LayoutParams(screenWidth * 33 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);  // scaled width
        shortcutOne.setLayoutParams(shortcutOneParams);

        LinearLayout.LayoutParams shortcutTwoParams =
                new LinearLayout.LayoutParams(screenWidth * 33 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        shortcutTwo.setLayoutParams(shortcutTwoParams);

        LinearLayout.LayoutParams shortcutThreeParams =
                new LinearLayout.LayoutParams(screenWidth * 33 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        shortcutThree.setLayoutParams(shortcutThreeParams);

        // Shortcut icons are square at 8% of screenWidth, 86px on a 1080px screen.
        LinearLayout.LayoutParams shortcutOneIconParams =
                new LinearLayout.LayoutParams(screenWidth * 8 / 100, screenWidth * 8 / 100);
        shortcutOneIcon.setLayoutParams(shortcutOneIconParams);

        LinearLayout.LayoutParams shortcutTwoIconParams =
                new LinearLayout.LayoutParams(screenWidth * 8 / 100, screenWidth * 8 / 100);
        shortcutTwoIcon.setLayoutParams(shortcutTwoIconParams);

        LinearLayout.LayoutParams shortcutThreeIconParams =
                new LinearLayout.LayoutParams(screenWidth * 8 / 100, screenWidth * 8 / 100);
        shortcutThreeIcon.setLayoutParams(shortcutThreeIconParams);

        shortcutOneLabel.setText(R.string.date_and_time);
        shortcutTwoLabel.setText(R.string.search_web);
        shortcutThreeLabel.setText(R.string.contacts_orbit);

        shortcutOneLabel.setTypeface(typeface);
        shortcutOneLabel.setTextColor(OrbitUtils.getColor4Text(context));

        shortcutTwoLabel.setTypeface(typeface);
        shortcutTwoLabel.setTextColor(OrbitUtils.getColor4Text(context));

        shortcutThreeLabel.setTypeface(typeface);
        shortcutThreeLabel.setTextColor(OrbitUtils.getColor4Text(context));

        // RECENT APPS
        recentSection = view.findViewById(R.id.recentSection);
        recentTitle = view.findViewById(R.id.recentTitle);
        recentTitle.setTypeface(typeface);
        recentTitle.setTextColor(OrbitUtils.getColor4Text(context));
        recentRecycler = view.findViewById(R.id.recentRecycler);

        // Suggestions
        suggestionsSection = view.findViewById(R.id.suggestionsSection);
        suggestionsTitle = view.findViewById(R.id.suggestionsTitle);
        suggestionsMore = view.findViewById(R.id.suggestionsMore);

        // Contacts
        contactsSection = view.findViewById(R.id.contactsSection);
        contactsTitle = view.findViewById(R.id.contactsTitle);
        contactsRecycler = view.findViewById(R.id.contactsRecycler);

        // Apps
        appsSection = view.findViewById(R.id.appsSection);
        appsTitle = view.findViewById(R.id.appsTitle);
        appsContainer = view.findViewById(R.id.appsContainer);
        appsMoreButton = view.findViewById(R.id.appsMoreButton);


        searchEditText.setHint(R.string.search_orbit);
        searchEditText.setHintTextColor(OrbitUtils.getColor4Text(context));
        searchEditText.setTextColor(OrbitUtils.getColor4Text(context));
        searchEditText.setTypeface(typeface);
        searchEditText.setGravity(android.view.Gravity.START | android.view.Gravity.CENTER_VERTICAL);
        // The cursor is hidden as part of the initial state, alongside the zero alpha set earlier.
        searchEditText.setCursorVisible(false);
        // =========================================================
        // ============== AUTO SUGGESTIONS (below) ==================
        // =========================================================

        // Suggestions List

        suggestionsRecycler = view.findViewById(R.id.suggestionsRecycler);


        // Attach adapter
        suggestionsAdapter =
                new AppListAdapter4(
                        this, context, visibleSuggestions,
                        OrbitUtils.isTextOnlyMode(context)
                );
        suggestionsRecycler.setAdapter(suggestionsAdapter);


        // Layout manager
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        suggestionsRecycler.setLayoutManager(layoutManager2);

        // ====== Contacts Recycler (separate adapter) ======
        contactsAdapter = new SuggestionAdapter(this,
                contactSource, 1); // contacts = 1
        contactsRecycler.setAdapter(contactsAdapter);
        contactsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        suggestionsMore.setTypeface(typeface);
        suggestionsMore.setTextColor(OrbitUtils.getColor4Text(context));
        suggestionsMore.setOnClickListener(new ClickActionListener(this, 3));

        contactsTitle.setTypeface(typeface);
        contactsTitle.setTextColor(OrbitUtils.getColor4Text(context));

        // Attached only after the text field is styled, so setting hint and colors above fires no
        // text change.
        searchEditText.addTextChangedListener(searchTextWatcher);

        searchLayout.setPadding(horizontalPadding, dp(8), horizontalPadding, dp(8));
        suggestionsTitle.setPadding(smallPadding, dp(8), 0, dp(8));
        // Vertical padding is 1% of screenWidth, about 10px on a 1080px screen.
        recentTitle.setPadding(0, screenWidth / 100, 0, screenWidth / 100);

        // ===== Section titles =====
        suggestionsTitle.setTypeface(typeface);
        suggestionsTitle.setTextColor(OrbitUtils.getColor4Text(context));
        // The dimmed title color is the text color passed through OrbitUtils.scaleColor at 0.7;
        // contacts and apps titles use it too.
        int titleColor = OrbitUtils.scaleColor(OrbitUtils.getColor4Text(context), 0.7f);
        suggestionsTitle.setTextColor(titleColor);
        suggestionsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        contactsTitle.setTextColor(titleColor);
        contactsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        contactsTitle.setPadding(smallPadding, dp(8), 0, dp(8));

        // ===== Apps section styling =====
        appsTitle.setTypeface(typeface);
        appsTitle.setTextColor(titleColor);
        appsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        appsTitle.setPadding(smallPadding, dp(8), 0, dp(8));

        appsMoreButton.setTypeface(typeface);
        appsMoreButton.setTextColor(OrbitUtils.getColor4Text(context));

        appsMoreButton.setOnClickListener(new ViewClickHandler(4, this));


        // =========================================================
        // ===== Default Visibility =====
        suggestionsSection.setVisibility(View.GONE);
        contactsSection.setVisibility(View.GONE);
        appsSection.setVisibility(View.GONE);

        // ================= RECENT SECTION =================

        recentSection.setVisibility(View.GONE);


        recentTitle.setVisibility(View.GONE);

        // recentApps is shown in a horizontal list, unlike the vertical suggestion and contact
        // lists.
        recentAdapter = new SuggestionAdapter(this, recentApps, 0);
        recentRecycler.setAdapter(recentAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        recentRecycler.setLayoutManager(layoutManager);

        // Runs after the adapters exist, because it may clear recentApps, which backs
        // recentAdapter.
        loadContacts();
        shortcutOne.setOnClickListener(new ClickActionListener(this, 4));

        shortcutTwo.setOnClickListener(new ClickActionListener(this, 5));

        shortcutThree.setOnClickListener(new ClickActionListener(this, 0));

        headerSection.setVisibility(View.GONE);

        // Load RecentAppsFragment inside fragment_container
        RecentAppsFragment recentFragment = new RecentAppsFragment();

        // Views are cleared before the replace so nothing left in the container sits beside the
        // new child fragment.
        this.fragmentContainer.removeAllViews();
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, recentFragment, "RECENT_FRAG");
        // commitAllowingStateLoss doesn't throw if state was already saved, but then the
        // transaction can be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();

        // ================= END RECENT SECTION =================
        applyTheme(view);
        return view;
    }

    /**
     * Refills the visible suggestions from the source, up to the suggestion limit.
     */
    public void updateSuggestions() {
        // refill visible list and notify adapter
        visibleSuggestions.clear();
        int max = suggestionLimit;
        int count = Math.min(max, suggestionSource.size());
        for (int i = 0; i < count; i++) {
            visibleSuggestions.add(suggestionSource.get(i));
        }

        // Visibility is recomputed on every call, so the section hides again once results run out.
        suggestionsSection.setVisibility(visibleSuggestions.isEmpty() ? View.GONE : View.VISIBLE);
        // Show "More" only if the source has more results than visible
        suggestionsMore.setVisibility(
                suggestionSource.size() <= visibleSuggestions.size()
                        ? View.GONE
                        : View.VISIBLE
        );

        // refresh the suggestion list
        suggestionsAdapter.notifyDataSetChanged();
    }



    /**
     * Initialized with the fragment, before onCreate registers it.
     */
    public final DrawerRefreshReceiver badgeUpdateReceiver = new DrawerRefreshReceiver(this, 0);

    /**
     * dp to px conversion
     */
    public int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onDestroy() {
        // Each of the five receivers registered in onCreate is unregistered here, each guarded by
        // the context check.
        super.onDestroy();
        if (context != null) LocalBroadcastManager.getInstance(context).unregisterReceiver(notificationBadgeReceiver);
        if (context != null) LocalBroadcastManager.getInstance(context).unregisterReceiver(contactsReceiver);
        if (context != null) LocalBroadcastManager.getInstance(context).unregisterReceiver(searchAppsReceiver);
        if (context != null) LocalBroadcastManager.getInstance(context).unregisterReceiver(searchChangeReceiver);
        if (context != null) LocalBroadcastManager.getInstance(context).unregisterReceiver(badgeUpdateReceiver);
    }

    @Override
    public void onResume() {
        // Re-checked on every resume, so a keyboard setting changed elsewhere takes effect when
        // the screen returns.
        super.onResume();
        updateOrbitKeyboard();
    }

    @Override
    public void onDestroyView() {
        // The helper is detached before the view goes away, and nulled so the next
        // updateOrbitKeyboard attaches a fresh one.
        OrbitKeyboardController.detach(keyboardHelper);
        keyboardHelper = null;
        super.onDestroyView();
    }

    /**
     * Loads contact results when contact search is enabled and permitted,
     * otherwise clears them.
     */
    public void loadContacts() {
        Context ctx = context;
        boolean flag = OrbitUtils.adaptiveIconsOn;
        boolean contactSearch = MainActivity.getPrefs(ctx)
                .getString("isContactSearchEnabled", "no").equalsIgnoreCase("yes");
        ArrayList cachedContacts = contactResultsCache;
        ArrayList recent = recentApps;
        if (contactSearch) {
            // checkSelfPermission returns 0 when granted, so any other result takes the same
            // clearing path as a disabled setting and also saves the setting as off.
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") != 0) {
                contactSearchEnabled = false;
                recent.clear();
                cachedContacts.clear();
                OrbitUtils.setContactSearchEnabled(context, false);
                OrbitUtils.notifyContactsCleared(context);
            } else {
                contactSearchEnabled = true;
                // With permission granted, contact work is handed to LocationFetchTask, and the
                // caches are left as they are.
                new LocationFetchTask(0, this).execute(new String[0]);
            }
        } else {
            contactSearchEnabled = false;
            recent.clear();
            cachedContacts.clear();
            OrbitUtils.setContactSearchEnabled(context, false);
            OrbitUtils.notifyContactsCleared(context);
        }
    }


    /**
     * Returns true only when a helper exists after the call. An existing helper is reused, so
     * repeated resumes don't attach twice.
     */
    public boolean updateOrbitKeyboard() {
        if (context == null || searchEditText == null) {
            return false;
        }

        boolean enabled = IconBadge.getKeyboardPrefs(context)
                .getBoolean("orbit_keyboard_enabled", false);

        // A disabled setting or a missing keyboard layout both detach any current helper.
        if (!enabled || IconBadge.getKeyboardLayout(context) == null) {
            OrbitKeyboardController.detach(keyboardHelper);
            keyboardHelper = null;
            return false;
        }

        if (keyboardHelper == null) {
            // Uses the view with the same resource id as searchContainer; before a view exists,
            // null is passed as the container.
            View keyboardContainer = getView() != null ? getView().findViewById(2131362756) : null;
            keyboardHelper = OrbitKeyboardController.attachToView(searchEditText, keyboardContainer);
        }

        return keyboardHelper != null;
    }

    /**
     * A null argument falls back to getView. The theme-specific part takes one of two paths: a
     * drawn outline with tinted built-in icons when no theme is active, or theme assets when one
     * is. The text colors below it are applied in both cases.
     */
    public void applyTheme(View view) {
        if (view == null) {
            view = getView();
        }
        if (view == null || this.context == null) return;

        if (!ThemeManager.getInstance(context).isThemeActive()) {
            View searchLayout = view.findViewById(R.id.autoSearchBar);
            ImageView searchIcon = view.findViewById(R.id.search_icon);
            ImageView micIcon = view.findViewById(R.id.mic_icon);

            // Custom Drawable
            if (searchLayout != null) {
                GradientDrawable background = new GradientDrawable();
                // Stroke is screenWidth/200 and corner radius 10% of screenWidth: 5px and 108px on
                // a 1080px screen.
                background.setStroke(screenWidth / 200, OrbitUtils.getColor1(context));
                background.setCornerRadius(screenWidth * 10 / 100);
                searchLayout.setBackground(background);
            }

            // Custom Tinted Icons
            if (searchIcon != null) {
                searchIcon.setImageResource(R.drawable.ic_lens_icon);
                searchIcon.setColorFilter(OrbitUtils.getColor2(context), PorterDuff.Mode.SRC_IN);
            }
            if (micIcon != null) {
                micIcon.setImageResource(R.drawable.ic_mic);
                micIcon.setColorFilter(OrbitUtils.getColor2(context), PorterDuff.Mode.SRC_IN);
            }
        } else {
            // Theme Mode
            ThemeManager tManager = ThemeManager.getInstance(context);
            if (tManager.isThemeActive()) {
                Theme theme = tManager.theme;
                Context ctx = getContext();
                if (ctx != null) {
                    Theme.ThemeAssets assets = (theme != null) ? theme.assets : null;
                    if (assets != null) {
                        // Load Theme Assets via ThemeManager
                        View searchLayoutView = view.findViewById(R.id.autoSearchBar);
                        ImageView searchIcon = view.findViewById(R.id.search_icon);
                        ImageView micIcon = view.findViewById(R.id.mic_icon);

                        // The themed background is loaded only when the theme has that asset;
                        // otherwise the bar keeps its current background.
                        if (searchLayoutView != null && tManager.hasAsset("search_lay.png")) {
                            ThemeManager.loadImageToBackground(ctx, assets.searchLay, searchLayoutView, 0, 0);
                        }

                        // Icon tint color
                        int targetColor = OrbitUtils.getColor2(ctx);

                        // Load themed icons with the tint color
                        if (searchIcon != null) {
                            // Each icon is given both the theme asset and a built-in drawable
                            // resource, and is tinted with getColor2 either way.
                            tManager.loadTintedIcon(ctx, assets.searchSearchIcon, "search_search_icon.png",
                                    searchIcon, R.drawable.ic_lens_icon, targetColor);
                        }

                        if (micIcon != null) {
                            tManager.loadTintedIcon(ctx, assets.searchMicIcon, "search_mic_icon.png",
                                    micIcon, R.drawable.ic_mic, targetColor);
                        }
                    }
                }
            }

        }
        // From here on it runs in both modes, so text colors always follow
        // OrbitUtils.getColor4Text.
        int c = OrbitUtils.getColor4Text(context);

        // ===== General Labels =====
        if (headerTitle != null) headerTitle.setTextColor(c);

        // ===== Section Titles (dimmed) =====
        int dim = OrbitUtils.scaleColor(c, 0.70f);

        if (suggestionsTitle != null) suggestionsTitle.setTextColor(dim);
        if (suggestionsTitle != null) suggestionsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        if (contactsTitle != null) contactsTitle.setTextColor(dim);
        if (contactsTitle != null) contactsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        if (appsTitle != null) appsTitle.setTextColor(dim);

        // ===== Apps Section Actions =====
        if (appsMoreButton != null) appsMoreButton.setTextColor(c);

        // dynamically rebuild apps list
        if (!appResults.isEmpty()) {
            updateAppsSection();
        }

        // ===== Suggestions / Contacts =====
        if (suggestionsMore != null) suggestionsMore.setTextColor(c);



        // ===== Recent Section =====
        if (recentTitle != null) recentTitle.setTextColor(c);

        // ===== Shortcuts =====
        if (shortcutOneLabel != null) shortcutOneLabel.setTextColor(c);
        if (shortcutTwoLabel != null) shortcutTwoLabel.setTextColor(c);
        if (shortcutThreeLabel != null) shortcutThreeLabel.setTextColor(c);

        // ===== Input Text =====

        if (searchEditText != null) searchEditText.setTextColor(c);
        if (searchEditText != null) searchEditText.setHintTextColor(c);
    }

    /**
     * Rows are rebuilt from scratch each call: the container is emptied, then up to maxAppsShown
     * rows are inflated from appResults in order. Example: 5 results with a cap of 3 build 3 rows
     * and show the "more" button; 3 results build 3 rows and hide it.
     */
    public void updateAppsSection() {

        if (appsContainer == null || context == null) return;

        appsContainer.removeAllViews();

        // With no results the section is hidden, leaving the container empty after removeAllViews.
        if (appResults.isEmpty()) {
            appsSection.setVisibility(View.GONE);
            return;
        }

        int textColor = OrbitUtils.getColor4Text(context);
        int secondaryColor = OrbitUtils.scaleColor(textColor, 0.7f);
        int accent = OrbitUtils.getColor2(context);

        LayoutInflater inflater = LayoutInflater.from(context);

        int count = Math.min(maxAppsShown, appResults.size());

        for (int i = 0; i < count; i++) {

            // Every entry of appResults is expected to be a SearchResult; the cast fails
            // otherwise.
            SearchResult result = (SearchResult) appResults.get(i);

            // Inflated with attachToRoot false so the row gets the container's layout params and
            // is added explicitly below.
            View row = inflater.inflate(R.layout.zennotec_orbit_search_apps_items, appsContainer, false);

            // ICON
            ImageView icon = row.findViewById(R.id.zennotec_orbit_search_icon);
            icon.setImageResource(result.info.iconRes);
            icon.setColorFilter(accent, PorterDuff.Mode.SRC_IN);

            // TITLE
            TextView title = row.findViewById(R.id.zennotec_orbit_search_title);
            title.setText(result.title);
            title.setTextColor(textColor);
            title.setTypeface(typeface);

            // SUBTITLE
            TextView subtitle = row.findViewById(R.id.zennotec_orbit_search_subtitle);
            subtitle.setText(result.summary);
            subtitle.setTextColor(secondaryColor);
            subtitle.setTypeface(typeface);
            // The subtitle line collapses when the summary is empty, so single-line rows take less
            // height.
            subtitle.setVisibility(result.summary.length() > 0 ? View.VISIBLE : View.GONE);

            // ARROW
            ImageView arrow = row.findViewById(R.id.zennotec_orbit_search_arrow);
            arrow.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);

            // CLICK
            row.setOnClickListener(new ActionClickListener2(this, 5, result));

            appsContainer.addView(row);
        }

        // count is min(maxAppsShown, size), so "more" shows only when results were left out.
        appsMoreButton.setVisibility(appResults.size() > count ? View.VISIBLE : View.GONE);

        appsSection.setVisibility(View.VISIBLE);
    }
}
