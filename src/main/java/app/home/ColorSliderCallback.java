/*
 * One class serves three callback interfaces, and each one reads the shared target and value
 * fields in its own way. When a position is selected, target is a DiyColorFragment and value is a
 * color slot. When the height changes, target is a View and value is a base bottom padding. When
 * an accessibility command runs, target is a SideSheetBehavior and value is the state to set. The
 * color path spends a daily quota, drops any active premium theme, stores the color in the chosen
 * slot, and then runs either a full or a light refresh.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;
import app.backup.AppUtils;
import app.color2.OrbitUtils;
import app.launcher.recent.OnPositionSelectedListener;
import app.orbit.callbacks.DismissCallback;
import app.orbit.themes.ThemePreviewHelper;
import zennotec.launcher.evviro.themes.Theme;
import zennotec.launcher.evviro.themes.ThemeManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.material.sidesheet.SideSheetBehavior;

public final class ColorSliderCallback implements OnPositionSelectedListener, DismissCallback, AccessibilityViewCommand {
    public final int value;
    public final Object target;

    public ColorSliderCallback(int value, Object target) {
        this.target = target;
        this.value = value;
    }

    @Override
    public void onPositionSelected(int color) {
        DiyColorFragment fragment = (DiyColorFragment) this.target;
        // When the daily quota is already spent, the dialog is shown and the method returns before
        // any theme or color is touched.
        if (!AppUtils.consumeDailyAttempt(fragment.context, "diy_quota_color_used")) {
            OrbitUtils.showPrimeDialog(fragment.context, 2131952261);
            return;
        }

        boolean premiumCleared = ThemePreviewHelper.resetActiveTheme(fragment.context);
        ThemeManager themeManager = ThemeManager.getInstance(fragment.context);
        Theme installedPremium = themeManager.theme;
        String premiumPackage = themeManager.loadPremiumThemeId();
        // The theme is cleared when a theme object is loaded or the stored premium id is anything
        // but "default".
        boolean needsClear = installedPremium != null || !"default".equals(premiumPackage);
        if (needsClear) {
            themeManager.setTheme(null);
        }

        // A full refresh runs only when a theme object was loaded or resetActiveTheme reported a
        // reset. A non-default stored id alone clears the theme but still takes the light path.
        boolean needsHardRefresh = installedPremium != null || premiumCleared;
        int colorIndex = this.value;
        // Slot 1 also updates the back color. Any value other than 1, 2 or 3 (for example 0 or 5)
        // falls through to the text color.
        if (colorIndex == 1) {
            OrbitUtils.setColor1(fragment.context, color);
            OrbitUtils.setBackColor(fragment.context, color, true);
        } else if (colorIndex == 2) {
            OrbitUtils.setColor2(fragment.context, color);
        } else if (colorIndex == 3) {
            OrbitUtils.setColor3(fragment.context, color);
        } else {
            OrbitUtils.setColor4Text(fragment.context, color);
        }

        if (needsHardRefresh) {
            AppUtils.refreshAllWidgets(fragment.context);
            ThemeManager.refreshOnMain(fragment.context);
        } else {
            // The light path shows the refresh dialog, notifies receivers registered for this
            // local action, and redraws the fragment's quota display.
            AppUtils.showRefreshDialog(fragment.context);
            LocalBroadcastManager.getInstance(fragment.context).sendBroadcast(new Intent("search_fragment_apply_change"));
            fragment.refreshQuotas();
        }
    }

    @Override
    public void onHeightChanged(int x) {
        View drawer = (View)this.target;
        // The bottom padding becomes base plus height, for example value 16 and x 120 give 136,
        // while the other three sides keep their current padding.
        drawer.setPadding(drawer.getPaddingLeft(), drawer.getPaddingTop(), drawer.getPaddingRight(), this.value + x);
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        ((SideSheetBehavior)this.target).setState(this.value);
        // It reports the command as handled once the sheet state is set.
        return true;
    }
}
