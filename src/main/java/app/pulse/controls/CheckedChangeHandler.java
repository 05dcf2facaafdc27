/*
 * Switch listener shared by several settings screens. kind chooses the branch, and target and
 * extra are cast to the types that branch expects, such as a Context with a refresh runnable or an
 * activity with a preference key; a mismatched pair fails with ClassCastException on the first
 * toggle. Most branches write the new checked state to preferences and then refresh a view or
 * broadcast the change. The badge branch ignores the checked state and only asks the adapter host
 * to update one item.
 */
package app.pulse.controls;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import app.badge2.AppItem;
import app.badge2.BadgeViewHolder;
import app.color2.OrbitUtils;
import app.db.ObjectWrapper;
import app.home.AdapterRefreshRunnable;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;
import zennotec.launcher.evviro.ui.centre.CentreFacePickerActivity;
import zennotec.launcher.evviro.ui.settings.StatusBarActivity;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public CheckedChangeHandler(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onCheckedChanged(CompoundButton _b, boolean isChecked) {
        switch (kind) {
            case 0:
                boolean adaptiveIconsOn = OrbitUtils.adaptiveIconsOn;
                // Kind 0 writes to the "Mypref" file, opened in private mode (0), rather than
                // through MainActivity.getPrefs. It then runs the refresh runnable held in extra.
                Context context = (Context) target;
                context.getSharedPreferences("Mypref", 0).edit().putBoolean("all_apps_name_show", isChecked).apply();
                ((AdapterRefreshRunnable) extra).run();
                break;
            case 1:
                int statusBarNone = StatusBarActivity.NONE;
                StatusBarActivity statusBarActivity = (StatusBarActivity) target;
                statusBarActivity.getClass();
                // extra is the preference key, so one handler type can serve every switch on the
                // status bar screen. The preview is refreshed after the write, so it reads the new
                // value.
                String prefKey = (String) extra;
                MainActivity.getPrefs(statusBarActivity).edit().putBoolean(prefKey, isChecked).apply();
                statusBarActivity.statusBarPreview.refresh();
                break;
            case 2:
                ((ObjectWrapper) ((BadgeViewHolder) target).adapter.host).updateBadge((AppItem) extra);
                break;
            case 3:
                SettingsCategoryActivity settingsCategoryActivity = (SettingsCategoryActivity) target;
                // When the top widget is not allowed, the switch is forced back off, the dialog is
                // shown and no preference changes. Otherwise "hud_glow" is stored, two broadcasts
                // go out and MainActivity.pendingRecreate is set.
                if (!OrbitUtils.isTopWidgetAllowed(settingsCategoryActivity.activity)) {
                    ((SwitchCompat) extra).setChecked(false);
                    OrbitUtils.showPrimeDialog(settingsCategoryActivity.activity, 0);
                } else {
                    MainActivity.getPrefs(settingsCategoryActivity.activity).edit().putBoolean("hud_glow", isChecked).apply();
                    app.launcher.recent.OrbitUtils.sendLoadTopBottomBroadcast(settingsCategoryActivity.activity);
                    app.launcher.recent.OrbitUtils.sendMainActivityChangesBroadcast(settingsCategoryActivity.activity);
                    MainActivity.pendingRecreate = true;
                }
                break;
            default:
                int defaultFace = CentreFacePickerActivity.defaultFace;
                CentreFacePickerActivity centreFacePickerActivity = (CentreFacePickerActivity) target;
                centreFacePickerActivity.getClass();
                MainActivity.getPrefs(centreFacePickerActivity).edit().putBoolean("centre_zen_on", isChecked).apply();
                // In the default kind, the LinearLayout row in extra is enabled or disabled to
                // match the "centre_zen_on" value just stored.
                OrientationViews.setRowEnabled((LinearLayout) extra, isChecked);
                break;
        }
    }
}
