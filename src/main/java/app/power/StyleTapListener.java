/*
 * Handles a tap on one row of the tap-target picker. It saves the row's package and class name to
 * preferences and closes the sheet. When a host adapter was given, it refreshes the settings
 * screen's label, and when the flag is set it launches the new target.
 */
package app.power;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import app.pulse.controls.ArcReactorSettingsAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.settings.ArcReactorActivity;

public final class StyleTapListener implements View.OnClickListener {
    public final Activity activity;
    public final BottomSheetDialog dialog;
    public final AppEntry2 entry;
    public final ArcReactorSettingsAdapter host;
    public final boolean dismissAfterTap;

    public StyleTapListener(Activity activity, AppEntry2 appEntry2, BottomSheetDialog bottomSheetDialog, ArcReactorSettingsAdapter arcReactorSettingsAdapter, boolean dismissAfterTap) {
        this.activity = activity;
        this.entry = appEntry2;
        this.dialog = bottomSheetDialog;
        this.host = arcReactorSettingsAdapter;
        this.dismissAfterTap = dismissAfterTap;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AppEntry2 appEntry2 = this.entry;
        String pkg = appEntry2.packageName;
        String[] styles = ArcReactorStyles.STYLES;
        // Both keys go through one editor, and a null class name is stored as an empty string.
        SharedPreferences.Editor edit = MainActivity.getPrefs(this.activity).edit().putString("arc_reactor_tap_pkg", pkg);
        String str = appEntry2.className;
        if (str == null) {
            str = "";
        }
        edit.putString("arc_reactor_tap_cls", str).apply();
        this.dialog.dismiss();
        ArcReactorSettingsAdapter arcReactorSettingsAdapter = this.host;
        // apply updates the in-memory preferences at once, so getTapLabel already sees the new
        // package here.
        if (arcReactorSettingsAdapter != null) {
            ArcReactorActivity arcReactorActivity = arcReactorSettingsAdapter.activity;
            ((TextView) arcReactorActivity.monogramOption.findViewById(2131363403)).setText(ArcReactorHelper.getTapLabel(arcReactorActivity.activity));
        }
        // launchTapTarget opens the picker with this set, so after a failed launch the new choice
        // starts right away.
        if (this.dismissAfterTap) {
            ArcReactorHelper.launchTapTarget(this.activity);
        }
    }
}
