package zennotec.launcher.evviro.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.color2.OrbitUtils;
import app.home.SettingsCheckedListener;
import app.launcher.util.LauncherHelpers;
import app.orbit.ui.PreviewClickListener;
import app.pulse.controls.CheckedChangeHandler;
import app.pulse.controls.OrientationViews;
import app.statusbar.StatusBarPrefs;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.statusbar.OrbitStatusBarView;

/**
 * Status bar settings: a live preview of the Orbit status bar, the three styles (0 keeps the
 * space of the hidden system bar, 1 reveals the Orbit bar, 2 lays it over the page) and, for the
 * reveal style, the bar's switches. Non-prime users only preview a non-default style
 * (PreviewClickListener mode 3).
 */
public class StatusBarActivity extends AppCompatActivity {
    public static final int NONE = 0;

    /** Switches of the Orbit bar, each stored under its key; status_bar_unread comes first. */
    public static final String[] TOGGLE_KEYS = {"status_bar_battery_percent", "status_bar_carrier",
            "status_bar_ind_alarm", "status_bar_ind_dnd", "status_bar_ind_bluetooth", "status_bar_fade",
            "status_bar_tap_shade"};
    public static final int[] TOGGLE_TITLES = {R.string.status_bar_battery_percent, R.string.status_bar_carrier,
            R.string.status_bar_ind_alarm, R.string.status_bar_ind_dnd, R.string.status_bar_ind_bluetooth,
            R.string.status_bar_fade, R.string.status_bar_tap_shade};
    public static final int[] TOGGLE_SUMMARIES = {R.string.status_bar_battery_percent_summary,
            R.string.status_bar_carrier_summary, R.string.status_bar_ind_alarm_summary,
            R.string.status_bar_ind_dnd_summary, R.string.status_bar_ind_bluetooth_summary,
            R.string.status_bar_fade_summary, R.string.status_bar_tap_shade_summary};

    public OrbitStatusBarView statusBarPreview;
    public LinearLayout optionsLayout;
    public LinearLayout togglesLayout;

    public static void launch(Context context) {
        Intent intent = new Intent(context, StatusBarActivity.class);
        // Started from a non-activity context (a widget or the search index), it needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);
        setContentView(R.layout.settings_status_bar);
        OrientationViews.applyInsetsListener(findViewById(R.id.root));
        OrientationViews.applyMaxWidth(findViewById(R.id.content));
        OrientationViews.setToolbarTitle(this, getString(R.string.status_bar), null);
        statusBarPreview = findViewById(R.id.status_bar_preview);
        statusBarPreview.setPreviewMode(true);
        optionsLayout = findViewById(R.id.options);
        togglesLayout = findViewById(R.id.toggles);
        populateIconChoices();
        populateToggles();
        updateGroupVisibility();
        OrientationViews.setTypefaceKeepStyle(findViewById(R.id.root), OrbitUtils.getAppTypeface(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Back from MainActivity after a style preview, or from the badge setup screen.
        populateIconChoices();
        updateGroupVisibility();
    }

    /**
     * Rebuilds the style rows. The effective style gets the filled check, the others an outline
     * circle, as in ScreenOrientationActivity.
     */
    public final void populateIconChoices() {
        optionsLayout.removeAllViews();
        int current = StatusBarPrefs.getEffectiveStyle(this);
        for (int style : StatusBarPrefs.validStyles) {
            int titleRes = style == 1 ? 2131953570 : style == 2 ? 2131953568 : 2131953572;
            int summaryRes = style == 1 ? 2131952732 : style == 2 ? 2131952730 : R.string.status_bar_style_default_summary;
            View row = OrientationViews.createOptionRowFromRes(this, 2131230918, titleRes, summaryRes);
            boolean selected = style == current;
            ImageView selector = (ImageView) row.findViewById(R.id.imageViewLeft);
            selector.setVisibility(View.VISIBLE);
            selector.setImageResource(selected ? R.drawable.check_outline_filled : R.drawable.circle_outline_thin);
            row.setOnClickListener(new PreviewClickListener(this, style, 3));
            optionsLayout.addView(row, new LinearLayout.LayoutParams(-1, -2));
        }
        OrientationViews.addDividers(optionsLayout);
        statusBarPreview.refresh();
    }

    public final void populateToggles() {
        togglesLayout.removeAllViews();
        LinearLayout unreadRow = OrientationViews.createSwitchRow(this, 2131230918, R.string.status_bar_unread,
                R.string.status_bar_unread_summary);
        SwitchCompat unreadSwitch = unreadRow.findViewById(R.id.toggleSwitch);
        unreadSwitch.setChecked(StatusBarPrefs.getBooleanSetting(this, "status_bar_unread"));
        unreadSwitch.setOnCheckedChangeListener(new SettingsCheckedListener(1, this));
        togglesLayout.addView(unreadRow);
        for (int i = 0; i < TOGGLE_KEYS.length; i++) {
            LinearLayout row = OrientationViews.createSwitchRow(this, 2131230918, TOGGLE_TITLES[i], TOGGLE_SUMMARIES[i]);
            SwitchCompat toggle = row.findViewById(R.id.toggleSwitch);
            // Set before the listener, so filling in the stored value writes nothing.
            toggle.setChecked(StatusBarPrefs.getBooleanSetting(this, TOGGLE_KEYS[i]));
            toggle.setOnCheckedChangeListener(new CheckedChangeHandler(this, 1, TOGGLE_KEYS[i]));
            togglesLayout.addView(row);
        }
        OrientationViews.addDividers(togglesLayout);
    }

    /** The switches act on the Orbit bar, which only the reveal style (1) shows. */
    public final void updateGroupVisibility() {
        togglesLayout.setVisibility(StatusBarPrefs.getEffectiveStyle(this) == 1 ? View.VISIBLE : View.GONE);
    }
}
