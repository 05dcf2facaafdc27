/*
 * Settings screen for a custom keyboard. It offers an enable switch, a sound switch, a list of
 * skins, a list of layouts, a non-clickable live preview and a test input field. Choices are
 * stored in the "orbit_keyboard_prefs" preferences. A skin held in pendingSkin is only previewed
 * until onStart can save it, and that save needs isTopWidgetAllowed. onCreate builds the rows
 * once. onStart rebuilds the skin rows, refreshes the preview and opens an input session that
 * onStop closes.
 */
package zennotec.launcher.evviro.ui.keyboard;

import app.home.ActionClickListener2;
import app.home.ViewClickHandler;

import app.orbit.callbacks.KeyboardInsetsListener;
import app.orbit.callbacks.KeyboardLayout;
import app.orbit.callbacks.KeyboardLayouts;
import app.orbit.callbacks.KeyboardTheme;
import app.orbit.callbacks.OrbitKeyboardController;
import app.orbit.callbacks.ToggleListener;

import app.pulse.controls.OrientationViews;

import app.orbit.OrbitHelper;

import app.icons.IconBadge;

import app.color2.OrbitUtils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class OrbitKeyboardActivity extends AppCompatActivity {
    public static final int DEFAULT_MODE = 0;

    public static final int NO_OPTIONS = 0;

    public OrbitKeyboardView keyboardView;
    public LinearLayout layoutContainer;
    public LinearLayout skinContainer;
    public View resetSkinView;
    public final ArrayList<LinearLayout> skinRows = new ArrayList<>();
    public LinearLayout enabledSection;

    /**
     * A skin that is shown in the preview but not yet saved. While it is non-null, no skin row is
     * marked selected and the reset view is visible.
     */
    public KeyboardTheme pendingSkin;
    public EditText inputField;
    /**
     * Session from OrbitKeyboardController.attach for inputField. It is detached before any
     * replacement and on onStop, so at most one session is attached at a time.
     */
    public OrbitKeyboardController inputSession;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(2131558448);
        OrientationViews.applyInsetsListener(findViewById(2131363273));
        OrientationViews.applyMaxWidth(findViewById(2131362658));
        OrientationViews.setToolbarTitle(this, getString(2131952643), null);
        enabledSection = findViewById(2131362657);
        skinContainer = findViewById(2131362665);
        layoutContainer = findViewById(2131362661);
        keyboardView = findViewById(2131362663);
        resetSkinView = findViewById(2131362666);
        resetSkinView.setOnClickListener(new ViewClickHandler(11, this));
        inputField = findViewById(2131363048);
        inputField.setHint(2131952651);
        LinearLayout enableContainer = findViewById(2131362659);
        enableContainer.removeAllViews();
        View enableRow = OrientationViews.createSwitchRow(this, 2131230887, 2131952643, 2131952642);
        SwitchCompat enableSwitch = enableRow.findViewById(2131363404);
        // The enable switch defaults to off when the key is missing, while the sound switch below
        // defaults to on.
        enableSwitch.setChecked(getSharedPreferences("orbit_keyboard_prefs", 0).getBoolean("orbit_keyboard_enabled", false));
        enableSwitch.setOnCheckedChangeListener(new ToggleListener(this, 0));
        enableContainer.addView(enableRow);
        buildSkinOptions();
        buildLayoutOptions();
        LinearLayout sndContainer = findViewById(2131362660);
        sndContainer.removeAllViews();
        View sndRow = OrientationViews.createOptionRow(this, 2131231210, getString(2131952650), null, true, false);
        SwitchCompat sndSwitch = sndRow.findViewById(2131363404);
        sndSwitch.setChecked(getSharedPreferences("orbit_keyboard_prefs", 0).getBoolean("orbit_keyboard_sound", true));
        sndSwitch.setOnCheckedChangeListener(new ToggleListener(this, 1));
        sndContainer.addView(sndRow);
        boolean hasLayout = IconBadge.isLocaleSupported(this);
        View noLayoutHint = findViewById(2131362662);
        // The hint appears only when IconBadge reports that the current locale has no supported
        // layout.
        noLayoutHint.setVisibility(hasLayout ? View.GONE : View.VISIBLE);
        refreshKeyboardPreview();
        // The enabled section is dimmed to 0.4 alpha when the keyboard is off. The value is read
        // once here from the same key as the switch.
        enabledSection.setAlpha(getSharedPreferences("orbit_keyboard_prefs", 0).getBoolean("orbit_keyboard_enabled", false) ? 1.0F : 0.4F);

        // A null bundle means a fresh start rather than a recreation, so the open event is logged
        // once per real visit and not again after a restore.
        if (b == null) {
            boolean fromBadge = getIntent() != null && getIntent().getBooleanExtra("from_badge", false);
            Bundle params = new Bundle();
            params.putString("from_badge", OrbitHelper.toYesNo(fromBadge));
            params.putString("enabled", OrbitHelper.toYesNo(getSharedPreferences("orbit_keyboard_prefs", 0).getBoolean("orbit_keyboard_enabled", false)));
            params.putString("language", OrbitHelper.getLanguageCode(this));
            params.putString("has_layout", OrbitHelper.toYesNo(IconBadge.isLocaleSupported(this)));
            params.putString("is_prime", OrbitUtils.isTopWidgetAllowed(this) ? OrbitHelper.toYesNo(true) : OrbitHelper.toYesNo(false));
            OrbitHelper.logAnalyticsEvent(this, "keyboard_screen_open", params);

            if (!hasLayout) {
                String lang = OrbitHelper.getLanguageCode(this);
                // Report a missing layout only once per language
                boolean alreadyReported;
                try {
                    SharedPreferences reportPrefs = getSharedPreferences("orbit_keyboard_prefs", 0);
                    // The stored value is the last language reported. For example, after "de" is
                    // stored, a later "fr" no longer matches, so it is reported and then replaces
                    // "de".
                    alreadyReported = lang.equals(reportPrefs.getString("orbit_keyboard_no_layout_reported", ""));
                    if (!alreadyReported) {
                        // The language is saved before the event is logged, so a failure while
                        // logging still counts as reported.
                        reportPrefs.edit().putString("orbit_keyboard_no_layout_reported", lang).apply();
                    }
                } catch (Throwable t) {
                    Log.w("OrbitKeyboardAnalytics", "could not read the no-layout throttle", t);
                    // Any failure reading or writing the throttle counts as already reported, so
                    // no event is sent rather than risking repeats.
                    alreadyReported = true;
                }
                if (!alreadyReported) {
                    Bundle noLayoutParams = new Bundle();
                    noLayoutParams.putString("language", lang);
                    OrbitHelper.logAnalyticsEvent(this, "keyboard_no_layout", noLayoutParams);
                }
            }
        }

        // The typeface is applied after all rows are added, so it reaches the whole view tree,
        // including the switch rows built above.
        OrientationViews.setTypefaceKeepStyle(findViewById(2131363273), OrbitUtils.getAppTypeface(this));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A pending skin is saved only when isTopWidgetAllowed holds. The change is then broadcast
        // and the pending state cleared, so the rebuilt rows show the saved skin as selected.
        if (pendingSkin != null && OrbitUtils.isTopWidgetAllowed(this)) {
            IconBadge.getKeyboardPrefs(this).edit()
                    .putString("orbit_keyboard_skin", pendingSkin.label)
                    .apply();
            IconBadge.broadcastConfigChanged(this);
            pendingSkin = null;
        }
        // Rows are rebuilt on every start, so selection and lock badges follow any change made
        // while the screen was stopped.
        buildSkinOptions();
        refreshKeyboardPreview();
        attachInputWatcher();
    }

    @Override
    public final void onStop() {
        OrbitKeyboardController.detach(inputSession);
        inputSession = null;
        super.onStop();
    }

    public final void buildLayoutOptions() {
        layoutContainer.removeAllViews();
        SharedPreferences prefs = IconBadge.getKeyboardPrefs(this);
        // A null stored value is treated like a missing key, so "auto" is the fallback in both
        // cases.
        String currentLayout = prefs.getString("orbit_keyboard_layout", "auto");
        if (currentLayout == null) {
            currentLayout = "auto";
        }

        // The "auto" row always comes first. Its click passes action 11 with the key "auto", the
        // same as the layout rows below.
        LinearLayout autoRow = OrientationViews.createOptionRowFromRes(this, 2131230889, 2131952638, 2131952639);
        setRowSelected(autoRow, "auto".equals(currentLayout));
        autoRow.setOnClickListener(new ActionClickListener2(this, 11, "auto"));
        layoutContainer.addView(autoRow);

        HashMap layouts = KeyboardLayouts.layoutCache;
        // The loop walks a copy of the display-name keys. Each row shows the mapped name and is
        // selected when its key equals the stored layout.
        for (String key : new ArrayList<String>(KeyboardLayouts.displayNames.keySet())) {
            LinearLayout row = OrientationViews.createOptionRow(this, 2131230887, getString(2131952647), null, false, false);
            ((TextView)row.findViewById(2131363406)).setText(key != null ? (String) KeyboardLayouts.displayNames.get(key) : null);
            setRowSelected(row, key.equals(currentLayout));
            row.setOnClickListener(new ActionClickListener2(this, 11, key));
            layoutContainer.addView(row);
        }
        OrientationViews.addDividers(layoutContainer);
        OrientationViews.setTypefaceKeepStyle(layoutContainer, OrbitUtils.getAppTypeface(this));
    }

    public final void buildSkinOptions() {
        skinContainer.removeAllViews();
        // Both the container and skinRows are cleared first, so repeated calls from onCreate and
        // onStart do not stack duplicate rows.
        skinRows.clear();
        KeyboardTheme currentSkin = IconBadge.getKeyboardSkin(this);
        boolean unlocked = OrbitUtils.isTopWidgetAllowed(this);

        for (KeyboardTheme skinOption : KeyboardTheme.values()) {
            LinearLayout row = OrientationViews.createOptionRow(this, 2131230887, getString(2131952643), null, false, false);
            TextView nameView = row.findViewById(2131363406);

            String skinName;
            // The label comes from the enum ordinal. Ordinal 0, or any ordinal above 5, falls
            // through to "Standard".
            switch (skinOption.ordinal()) {
                case 1:
                    skinName = "HUD";
                    break;
                case 2:
                    skinName = "Hex";
                    break;
                case 3:
                    skinName = "Neon";
                    break;
                case 4:
                    skinName = "Prism";
                    break;
                case 5:
                    skinName = "Ghost";
                    break;
                default:
                    skinName = "Standard";
                    break;
            }
            nameView.setText(skinName);

            // The lock badge is shown only for tinted skins while isTopWidgetAllowed is false.
            if (skinOption.tinted && !unlocked) row.findViewById(2131363400).setVisibility(View.VISIBLE);
            // A pending skin suppresses every selection mark, even on the row of the skin
            // currently saved.
            boolean isSelected = skinOption == currentSkin && pendingSkin == null;
            setRowSelected(row, isSelected);

            row.setOnClickListener(new ActionClickListener2(this, 10, skinOption));
            skinContainer.addView(row);
        }
        OrientationViews.addDividers(skinContainer);
        OrientationViews.setTypefaceKeepStyle(skinContainer, OrbitUtils.getAppTypeface(this));
    }

    public final void setRowSelected(LinearLayout row, boolean selected) {
        ImageView checkView = row.findViewById(2131363401);
        // The check icon is always made visible, and only its image and the companion icon's tint
        // change with selection.
        checkView.setVisibility(View.VISIBLE);
        checkView.setImageResource(selected ? 2131231268 : 2131231267);
        int tintColor = getColor(selected ? 2131100467 : 2131100504);
        ((ImageView)row.findViewById(2131363402)).setColorFilter(tintColor);
    }

    public final void attachInputWatcher() {
        // The previous session is detached first, so a second onStart does not leave two sessions
        // on the same field.
        OrbitKeyboardController.detach(inputSession);
        inputSession = null;
        if (inputField == null) return;
        View container = findViewById(2131362664);
        inputSession = OrbitKeyboardController.attach(inputField, new KeyboardInsetsListener(container, 0));
        // attach may return null, and in that case no session is kept.
        if (inputSession != null) inputSession.skipFirstUse = true;
    }

    public final void refreshKeyboardPreview() {
        if (keyboardView == null) return;
        KeyboardLayout layoutToPreview = IconBadge.getKeyboardLayout(this);
        if (layoutToPreview == null) {
            // With no configured layout, "qwerty" is used only if it is among the known layouts.
            layoutToPreview = KeyboardLayouts.displayNames.containsKey("qwerty") ? KeyboardLayouts.getLayout("qwerty") : null;
        }
        // Without any layout the method returns early, leaving both the preview and the reset
        // view's visibility unchanged.
        if (layoutToPreview == null) return;
        // A pending skin takes priority over the saved one in the preview.
        KeyboardTheme skinToPreview = pendingSkin != null ? pendingSkin : IconBadge.getKeyboardSkin(this);
        keyboardView.customTheme = skinToPreview;
        // Header height is zeroed and clicks are disabled so the view acts as a static preview.
        // Theme and layout are set before updateTheme applies them.
        keyboardView.headerHeight = 0.0F;
        keyboardView.setClickable(false);
        keyboardView.setLayout(layoutToPreview);
        keyboardView.updateTheme();
        if (resetSkinView != null) {
            resetSkinView.setVisibility(pendingSkin == null ? View.GONE : View.VISIBLE);
        }
    }
}
