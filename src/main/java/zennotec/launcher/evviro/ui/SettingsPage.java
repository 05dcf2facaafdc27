/*
 * Builds and maintains a settings screen. It has a column of three promo rows (a banner row, a
 * notification prompt and a premium or subscribed row), a hub list filtered from
 * OrientationViews.settingItems, six tiles from OrientationViews.orientationModes and an optional
 * house-ads carousel. onCreate inflates everything, then refreshPremiumRow and rebuildHubRows fill
 * the rows from current preference and install state. onResume reruns refreshPremiumRow, and
 * reruns rebuildHubRows only when buildSettingsKey differs from lastState. Visibility changes in
 * updateBannerState and refreshPremiumRow end in updateRowMargins, so only the first visible promo
 * row has no top gap.
 */
package zennotec.launcher.evviro.ui;

import app.home.CallbackDispatcher2;

import app.home.HomeFragment2;

import app.home.MultiTextWatcher;

import app.orbit.callbacks.OrbitKeyboardController;

import androidx.core.content.ContextCompat;

import app.launcher.util.LauncherHelpers;

import app.pulse.controls.OrientationViews;
import app.pulse.controls.ResultStyle;
import app.pulse.controls.GridItem;

import app.icons.FrameExtractor;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.housead.HouseAdsCarouselView;
import zennotec.launcher.evviro.housead.HouseAdsManager;

import callbacks.SwitchedTask;

import androidx.appcompat.app.AppCompatActivity;

import app.net.CacheHelper;

import java.util.ArrayList;

import app.color2.MainActivityTask;
import app.color2.ClickActionListener;
import app.color2.SettingsRowClickListener;
import app.color2.SettingsAction;
import app.color2.OrbitUtils;

import teldaren.showcase.ShowcaseHelper;

import app.badge3.WallpaperPickUtils;

import app.launcher.bridge.MultiHandler;

public class SettingsPage extends AppCompatActivity {

    public static final int INITIAL_STATE = 0;
    public OrbitKeyboardController inputWatcher;
    /**
     * Set to this in onCreate and passed wherever a Context is needed, so it is null before
     * onCreate runs.
     */
    public SettingsPage activity;
    public EditText searchField;
    public Typeface typeface;
    public LinearLayout tileContainer;
    public LinearLayout rowsContainer;
    public View promoRow;
    public View notifyRow;
    public View premiumRow;
    public FrameExtractor adManager;
    public RelativeLayout rootLayout;
    public LinearLayout hubRowContainer;
    public View headerView;
    public LinearLayout footerContainer;
    public View dividerView;
    /**
     * Holds the buildSettingsKey value the hub rows were last built from; every key contains two
     * slashes, so the initial empty string never matches one.
     */
    public String lastState = "";

    /**
     * Casts the child found by textId to TextView and assigns the string resource resId.
     */
    public static void setRowText(View row, int textId, int resId) {
        ((TextView) row.findViewById(textId)).setText(resId);
    }

    /**
     * Switches the first promo row by state code, and returns early when that row is not yet
     * inflated or the activity is finishing or destroyed.
     */
    public static void updateBannerState(SettingsPage page, int state) {
        if (page.promoRow == null || page.isFinishing() || page.isDestroyed()) return;
        // State 1 hides the row; any other code shows it and fills it in one of three ways.
        if (state == 1) {
            page.promoRow.setVisibility(View.GONE);
            page.updateRowMargins();
            return;
        }
        page.promoRow.setVisibility(View.VISIBLE);
        ImageView iconView = page.promoRow.findViewById(R.id.row_icon);
        TextView tagView = page.promoRow.findViewById(R.id.row_tag);
        // Code 4 shows the sync row with a promo tag and listener code 1, code 3 shows an info row
        // with no tag and no click, and any other code shows the try row with a free tag and
        // listener code 2.
        if (state == 4) {
            iconView.setImageResource(R.drawable.ic_settings_sync);
            setRowText(page.promoRow, R.id.row_title, R.string.sync_title);
            setRowText(page.promoRow, R.id.row_desc, R.string.sync_desc);
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(R.string.sync_earn_promo);
            page.setPromoClickListener(new SettingsRowClickListener(page, 1));
        } else if (state == 3) {
            iconView.setImageResource(R.drawable.ic_settings_info);
            setRowText(page.promoRow, R.id.row_title, R.string.teldaren_title);
            setRowText(page.promoRow, R.id.row_desc, R.string.teldaren_desc_not_installed);
            tagView.setVisibility(View.GONE);
            // Passing null also marks the row and its tag as not clickable.
            page.setPromoClickListener(null);
        } else {
            iconView.setImageResource(R.drawable.ic_settings_info);
            setRowText(page.promoRow, R.id.row_title, R.string.try_teldaren_title);
            setRowText(page.promoRow, R.id.row_desc, R.string.try_app_teldaren);
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(R.string.free);
            page.setPromoClickListener(new SettingsRowClickListener(page, 2));
        }
        page.updateRowMargins();
    }

    /**
     * Walks the tree depth first, so TextView subclasses such as EditText at any depth get the
     * typeface; a null group or typeface does nothing.
     */
    public static void applyTypeface(ViewGroup v, Typeface tf) {
        if (v == null || tf == null) return;
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            if (child instanceof TextView) ((TextView) child).setTypeface(tf);
            else if (child instanceof ViewGroup) applyTypeface((ViewGroup) child, tf);
        }
    }

    /**
     * Resolves the colour resource to ARGB. The background keeps the RGB and swaps the alpha for
     * 0x24 (36 of 255, about 14%), so 0xFF3366CC becomes 0x243366CC; mutate() keeps the tint from
     * reaching other rows that share the drawable's state.
     */
    public final void tintRow(View row, int color) {
        int c = activity.getColor(color);
        ((ImageView) row.findViewById(R.id.row_icon)).setColorFilter(c);
        // Icon background uses the icon colour at low alpha
        row.findViewById(R.id.row_icon_bg).getBackground().mutate().setTint((c & 0x00FFFFFF) | 0x24000000);
    }

    @Override
    public final void onBackPressed() {
        // A back press with text in the search field only clears it and consumes the event; the
        // next press leaves the screen.
        if (searchField != null && searchField.getText().length() > 0) {
            searchField.setText("");
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);

        activity = this;
        setContentView(R.layout.activity_settings_page);
        HomeFragment2.transitionPending = true;

        if (getSupportActionBar() != null) getSupportActionBar().hide();
        // LAYOUT_STABLE keeps the content layout from shifting as system bars show or hide.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        typeface = OrbitUtils.getAppTypeface(activity);

        rootLayout = findViewById(R.id.root);
        OrientationViews.applyInsetsListener(rootLayout);
        OrientationViews.applyMaxWidth(rootLayout);
        OrientationViews.setToolbarTitle(this, getString(R.string.settings_title), "v12.8");

        ImageView toolbarLogo = findViewById(R.id.toolbar_logo);
        // The logo view is optional in the layout; when present it shows the application's own
        // icon.
        if (toolbarLogo != null) {
            toolbarLogo.setImageResource(getApplicationInfo().icon);
            toolbarLogo.setVisibility(View.VISIBLE);
        }

        searchField = findViewById(R.id.search_field);

        headerView = findViewById(R.id.header);
        tileContainer = findViewById(R.id.tile_container);
        hubRowContainer = findViewById(R.id.hub_row_container);
        footerContainer = findViewById(R.id.footer_container);
        dividerView = findViewById(R.id.location_divider);
        rowsContainer = findViewById(R.id.rows_container);

        LayoutInflater inflater = LayoutInflater.from(activity);

        // Inflating with the parent but without attaching gives the row the container's margin
        // layout params, which updateRowMargins casts and edits.
        promoRow = inflater.inflate(R.layout.item_settings_row, rowsContainer, false);
        promoRow.setBackgroundResource(R.drawable.bg_settings_promo_starter);
        tintRow(promoRow, R.color.settings_header_gradient_start);
        // Stays hidden until updateBannerState is called with a code other than 1.
        promoRow.setVisibility(View.GONE);
        rowsContainer.addView(promoRow);

        notifyRow = inflater.inflate(R.layout.item_settings_row, rowsContainer, false);
        notifyRow.setBackgroundResource(R.drawable.bg_settings_promo_enable_notify);
        tintRow(notifyRow, R.color.tab_item_gradient_start);
        ((ImageView) notifyRow.findViewById(R.id.row_icon)).setImageResource(R.drawable.ic_settings_notify);
        setRowText(notifyRow, R.id.row_title, R.string.stay_updated);
        TextView notifyTag = notifyRow.findViewById(R.id.row_tag);
        notifyTag.setText(R.string.enable);
        SettingsRowClickListener notifyClick = new SettingsRowClickListener(this, 3);
        notifyRow.setOnClickListener(notifyClick);
        // Row and tag share one listener, so tapping either triggers code 3.
        notifyTag.setOnClickListener(notifyClick);
        rowsContainer.addView(notifyRow);

        premiumRow = inflater.inflate(R.layout.item_settings_row, rowsContainer, false);
        premiumRow.setBackgroundResource(R.drawable.bg_settings_promo_accent_purple);
        tintRow(premiumRow, R.color.tag_accent_purple_fg);
        rowsContainer.addView(premiumRow);
        // Must run after both notifyRow and premiumRow exist, because refreshPremiumRow uses them
        // without null checks.
        refreshPremiumRow();

        // onResume refreshes this extractor with a new callback, and onDestroy releases it.
        adManager = new FrameExtractor(activity);
        adManager.callback = new SwitchedTask(12, this);
        adManager.start();

        rebuildHubRows();

        LayoutInflater inf = LayoutInflater.from(activity);
        ResultStyle[] allItems = OrientationViews.orientationModes;
        // Only the first six orientation modes become tiles.
        for (int i = 0; i < 6; i++) {
            ResultStyle item = allItems[i];
            View row = inf.inflate(R.layout.item_settings_tile, tileContainer, false);
            ImageView icon = row.findViewById(R.id.tile_icon);
            icon.setImageResource(item.iconRes);
            icon.setColorFilter(activity.getColor(item.colorRes));
            // Same tint as tintRow: the item's colour with alpha forced to 0x24.
            row.findViewById(R.id.tile_icon_bg).getBackground().mutate()
                    .setTint((activity.getColor(item.colorRes) & 0x00FFFFFF) | 0x24000000);
            ((TextView) row.findViewById(R.id.tile_title)).setText(item.titleRes);
            ((TextView) row.findViewById(R.id.tile_desc)).setText(item.summaryRes);
            row.findViewById(R.id.tile_badge).setVisibility(View.GONE);
            // Tiles use action code 3 with their item, while hub rows use code 2.
            row.setOnClickListener(new ClickActionListener(this, 3, item));
            tileContainer.addView(row);
        }

        OrientationViews.addDividers(tileContainer);

        searchField.addTextChangedListener(new MultiTextWatcher(9, this));

        View houseAdsContainer = findViewById(R.id.house_ads_container);
        HouseAdsCarouselView houseAdsView = findViewById(R.id.house_ads_carousel);
        // The carousel is set up only when both views exist in the layout.
        if (houseAdsContainer != null && houseAdsView != null) {
            SharedPreferences adsPrefs = MainActivity.getPrefs(activity);
            boolean premiumSubscribed = OrbitUtils.isTopWidgetAllowed(activity);
            // Missing preferences count as not dismissed.
            boolean adsDismissed = adsPrefs != null && adsPrefs.getBoolean("houseads_settings_dismissed", false);
            // Hidden only for a subscriber who has dismissed it; otherwise it loads, and only
            // subscribers get a dismiss control.
            if (premiumSubscribed && adsDismissed) {
                houseAdsContainer.setVisibility(View.GONE);
            } else {
                houseAdsView.setDismissAllowed(premiumSubscribed);
                houseAdsView.setOnLoadStateListener(new CacheHelper(18, houseAdsContainer));
                houseAdsView.setOnDismissListener(new CallbackDispatcher2(adsPrefs, 19, houseAdsContainer));
                HouseAdsManager.getInstance(houseAdsView.getContext())
                        .loadAds(new MultiHandler(11, houseAdsView));
            }
        }

        // Runs after all views are built; hub rows rebuilt later get the typeface inside
        // rebuildHubRows.
        applyTypeface(rootLayout, typeface);

        // Runs SettingsAction code 2 once, 2000 ms after creation, on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new SettingsAction(this, 2), 2000);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The callback is cleared before release so the extractor no longer points at this
        // activity, and the null field makes onResume skip the refresh.
        if (adManager != null) {
            adManager.callback = null;
            adManager.release();
            adManager = null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 101 the asked flag is stored whether or not permission was granted.
        if (requestCode == 101) {
            MainActivity.getPrefs(this).edit()
                    .putBoolean("has_asked_notification_permission", true).apply();
            // An empty result array, as on a cancelled request, counts as not granted.
            if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                MainActivity instance = MainActivity.instance;
                if (instance != null) {
                    // 120000 ms is two minutes; nothing is scheduled when MainActivity.instance is
                    // null.
                    new Handler().postDelayed(new MainActivityTask(instance, 7), 120000);
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshPremiumRow();
        // Rows are rebuilt only if a state in the key changed while the screen was away, such as
        // an install or a subscription change.
        String newState = buildSettingsKey();
        if (!newState.equals(lastState)) rebuildHubRows();
        if (adManager != null) adManager.refresh(new SwitchedTask(12, this));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Attached in onStart and detached in onStop, so the controller exists only while the
        // activity is visible.
        inputWatcher = OrbitKeyboardController.attachToView(searchField, findViewById(R.id.nested_scroll));
    }

    @Override
    public final void onStop() {
        // Detaching happens before super.onStop, while the views are still in their started state.
        OrbitKeyboardController.detach(inputWatcher);
        inputWatcher = null;
        super.onStop();
    }

    /**
     * Reads paddings in pixels from dimension resources. It sets both the TextView and View
     * minimum heights; a minHeightPx of 0 removes the minimum. Text size is applied in raw pixels,
     * so the scaled dimension is not scaled a second time.
     */
    public final void styleButton(TextView btn, int paddingRes, int paddingVRes, int textSizeRes, int minHeightPx) {
        int hPad = getResources().getDimensionPixelSize(paddingRes);
        int vPad = getResources().getDimensionPixelSize(paddingVRes);
        btn.setPadding(hPad, vPad, hPad, vPad);
        btn.setMinHeight(minHeightPx);
        btn.setMinimumHeight(minHeightPx);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeRes));
    }

    public final void rebuildHubRows() {
        // Does nothing if the layout lacks the hub container.
        if (hubRowContainer == null) return;
        hubRowContainer.removeAllViews();
        // The key is stored before the rows are built, so onResume compares against the state
        // these rows reflect.
        lastState = buildSettingsKey();
        LayoutInflater inf = LayoutInflater.from(activity);
        ArrayList<GridItem> items = new ArrayList<>();
        GridItem[] allItems = OrientationViews.settingItems;
        // Scans the first 48 setting items and keeps those in category "hub", in array order.
        for (int i = 0; i < 48; i++)
            if (allItems[i].category.equals("hub")) items.add(allItems[i]);
        for (GridItem item : items) {
            boolean isTeldaren = "teldaren".equals(item.key);
            // The teldaren row is left out entirely while its "settings_row" showcase flag is hidden.
            if (isTeldaren && ShowcaseHelper.isHidden(activity, "settings_row")) continue;
            View row = inf.inflate(R.layout.item_settings_tile, hubRowContainer, false);
            ImageView icon = row.findViewById(R.id.tile_icon);
            icon.setImageResource(item.iconRes);
            icon.setColorFilter(activity.getColor(R.color.icon_bg_start));
            row.findViewById(R.id.tile_icon_bg).getBackground().mutate()
                    .setTint((activity.getColor(R.color.icon_bg_start) & 0x00FFFFFF) | 0x24000000);
            ((TextView) row.findViewById(R.id.tile_title)).setText(item.titleRes);
            // The teldaren row shows academy or start depending on whether teldaren is installed,
            // and gets an extra info button only when isTopWidgetAllowed is true.
            if (isTeldaren) {
                LinearLayout teldarenRow = (LinearLayout) row;
                TextView teldarenTag = teldarenRow.findViewById(R.id.tile_desc);
                teldarenTag.setText(ShowcaseHelper.isTeldarenInstalled(activity) ? R.string.academy : R.string.start);
                if (OrbitUtils.isTopWidgetAllowed(activity)) {
                    ImageView infoBtn = new ImageView(activity);
                    infoBtn.setImageResource(R.drawable.ic_info);
                    infoBtn.setImageTintList(ContextCompat.getColorStateList(activity, R.color.tab_icon_color));
                    infoBtn.setBackgroundResource(R.drawable.bg_settings_icon_circle);
                    int size = getResources().getDimensionPixelSize(R.dimen.orbit_egg_start_size);
                    // Padding centres the drawable in the square button; a 40 px button with a 24
                    // px drawable gives 8 px on each side.
                    int pad = (size - getResources().getDimensionPixelSize(R.dimen.orbit_header_icon_drawable)) / 2;
                    infoBtn.setPadding(pad, pad, pad, pad);
                    infoBtn.setContentDescription(getString(R.string.teldaren_settings_popup_title));
                    infoBtn.setOnClickListener(new SettingsRowClickListener(this, 0));
                    // Placed just before the row's last child
                    teldarenRow.addView(infoBtn, teldarenRow.getChildCount() - 1,
                            new LinearLayout.LayoutParams(size, size));
                }
            } else {
                // Other hub rows show only icon and title.
                row.findViewById(R.id.tile_desc).setVisibility(View.GONE);
            }
            row.findViewById(R.id.tile_badge).setVisibility(View.GONE);
            row.setOnClickListener(new ClickActionListener(this, 2, item));
            hubRowContainer.addView(row);
        }
        // Dividers and typeface are applied again because every row here is a new view.
        OrientationViews.addDividers(hubRowContainer);
        applyTypeface(hubRowContainer, typeface);
    }

    // Key of the states the hub rows depend on; a change triggers a rebuild
    public final String buildSettingsKey() {
        // A key looks like "false/true/false"; flipping any one of the three flags changes the
        // string.
        return ShowcaseHelper.isHidden(activity, "settings_row") + "/" +
                OrbitUtils.isTopWidgetAllowed(activity) + "/" + ShowcaseHelper.isTeldarenInstalled(activity);
    }

    public final void refreshPremiumRow() {
        if (rowsContainer == null) return;
        // The notification prompt is hidden when this app is the default home screen.
        boolean isDefault = WallpaperPickUtils.isAppDefaultHome(activity);
        boolean isPremium = OrbitUtils.isTopWidgetAllowed(activity);
        notifyRow.setVisibility(isDefault ? View.GONE : View.VISIBLE);
        ((TextView) notifyRow.findViewById(R.id.row_desc)).setText(R.string.stay_updated_desc);
        // Subscribers see a non-clickable badge with no minimum height; everyone else gets a
        // clickable upgrade button on both row and tag.
        if (isPremium) {
            ((ImageView) premiumRow.findViewById(R.id.row_icon)).setImageResource(R.drawable.ic_icon_bg_sparkle);
            setRowText(premiumRow, R.id.row_title, R.string.subscribed_title);
            setRowText(premiumRow, R.id.row_desc, R.string.subscribed_desc);
            TextView subscribedTag = premiumRow.findViewById(R.id.row_tag);
            subscribedTag.setText(R.string.subscribed_tag);
            subscribedTag.setAllCaps(true);
            subscribedTag.setBackgroundResource(R.drawable.bg_tag_accent_purple);
            subscribedTag.setTextColor(activity.getColor(R.color.tag_accent_purple_fg));
            styleButton(subscribedTag, R.dimen.premium_tag_padding_h, R.dimen.premium_tag_padding_v,
                    R.dimen.premium_tag_text_size, 0);
            subscribedTag.setOnClickListener(null);
            subscribedTag.setClickable(false);
            premiumRow.setOnClickListener(null);
            premiumRow.setClickable(false);
        } else {
            ((ImageView) premiumRow.findViewById(R.id.row_icon)).setImageResource(R.drawable.ic_star);
            setRowText(premiumRow, R.id.row_title, R.string.premium_title);
            setRowText(premiumRow, R.id.row_desc, R.string.premium_desc);
            TextView upgradeTag = premiumRow.findViewById(R.id.row_tag);
            upgradeTag.setText(R.string.go_premium);
            upgradeTag.setBackgroundResource(R.drawable.bg_settings_upgrade_button);
            upgradeTag.setTextColor(activity.getColor(R.color.tag_bg_green));
            upgradeTag.setAllCaps(false);
            // Converts 40 dp to pixels; at density 2.75 that is Math.round(110.0) = 110 px.
            int premiumTagMinH = Math.round(40 * getResources().getDisplayMetrics().density);
            styleButton(upgradeTag, R.dimen.premium_button_padding_h, R.dimen.premium_button_padding_v,
                    R.dimen.premium_button_text_size, premiumTagMinH);
            upgradeTag.setClickable(true);
            SettingsRowClickListener premiumClick = new SettingsRowClickListener(this, 4);
            premiumRow.setOnClickListener(premiumClick);
            upgradeTag.setOnClickListener(premiumClick);
        }
        updateRowMargins();
    }

    /**
     * Row and tag get the same listener, and both count as clickable exactly when it is non-null.
     */
    public final void setPromoClickListener(View.OnClickListener listener) {
        TextView tag = promoRow.findViewById(R.id.row_tag);
        promoRow.setOnClickListener(listener);
        promoRow.setClickable(listener != null);
        tag.setOnClickListener(listener);
        tag.setClickable(listener != null);
    }

    // The first visible promo row has no top margin, the following ones get a gap
    public final void updateRowMargins() {
        // The gap reuses the premium button's vertical padding dimension.
        int gap = getResources().getDimensionPixelSize(R.dimen.premium_button_padding_v);
        // The order matches the order the rows were added to rowsContainer in onCreate.
        View[] promoRows = {promoRow, notifyRow, premiumRow};
        boolean firstVisible = true;
        for (View row : promoRows) {
            // Rows that are GONE are skipped, while INVISIBLE rows still take space and count.
            // With promoRow GONE, notifyRow gets 0 and premiumRow gets the gap.
            if (row == null || row.getVisibility() == View.GONE) continue;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) row.getLayoutParams();
            lp.topMargin = firstVisible ? 0 : gap;
            row.setLayoutParams(lp);
            firstVisible = false;
        }
    }

}
