/*
 * Handles a theme File once it is available, in a way chosen by the action code. Action 0 relabels
 * the action button to the close text and makes it apply the file when tapped. It then shows a
 * non-cancelable rounded dialog, tinted with the accent color, whose download button is tied to
 * this file. Any other code disables the apply button and starts installing the file on a new
 * background thread.
 */
package app.evviro.callbacks;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

import app.home.PlatformCompat;
import app.home.ViewClickHandler;
import app.home.ViewClickListener;
import app.color2.OrbitUtils;

import java.io.File;
import java.util.function.Consumer;

public final class ThemeFileConsumer implements Consumer {
    public final int action;

    public ThemeFileConsumer(PremiumThemePreviewActivity premiumThemePreviewActivity, int action) {
        this.action = action;
        this.activity = premiumThemePreviewActivity;
    }

    public final PremiumThemePreviewActivity activity;

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        PremiumThemePreviewActivity activity = this.activity;
        int action = this.action;
        File file = (File) obj;
        switch (action) {
            case 0:
                // The button is rebound before the liveness check, so it changes even when the
                // dialog below is not shown.
                activity.actionButton.setText(R.string.sync_button_close);
                activity.actionButton.setOnClickListener(new ThemeFileClickListener(activity, file, 1));
                // The dialog is built and shown only while the activity is neither finishing nor
                // destroyed.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity.self);
                    View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_rounded_3, null);
                    TextView titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
                    TextView cancelView = (TextView) dialogView.findViewById(R.id.dialog_cancel);
                    TextView downloadView = (TextView) dialogView.findViewById(R.id.dialog_button_download);
                    ImageView iconView = (ImageView) dialogView.findViewById(R.id.dialog_icon);
                    int accentColor = OrbitUtils.getAccentColor(activity.self);
                    // The icon view may be missing from the layout, so it is tinted only when it
                    // is found.
                    if (iconView != null) {
                        iconView.setColorFilter(accentColor);
                    }
                    Drawable background = downloadView.getBackground();
                    if (background != null) {
                        background.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
                    }
                    builder.setView(dialogView);
                    // Because the dialog is not cancelable, back presses and outside taps do not
                    // close it; only its own views can.
                    builder.setCancelable(false);
                    Dialog dialog = builder.create();
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        dialog.getWindow().setLayout(-1, -2);
                        // On API level 31 and newer, an extra window flag is added and the window
                        // attributes pass through applyBlurBehind before being set back. Older
                        // versions get a 0.6 dim behind the dialog instead.
                        if (Build.VERSION.SDK_INT >= 31) {
                            dialog.getWindow().addFlags(4);
                            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                            PlatformCompat.applyBlurBehind(attributes);
                            dialog.getWindow().setAttributes(attributes);
                        } else {
                            dialog.getWindow().setDimAmount(0.6f);
                        }
                    }
                    // Both handlers get the dialog; the download handler also gets the activity
                    // and this file.
                    cancelView.setOnClickListener(new ViewClickHandler(27, dialog));
                    downloadView.setOnClickListener(new ViewClickListener(activity, dialog, file, 8));
                    dialog.show();
                    break;
                }
                break;
            default:
                // The ThemeInstallRunnable with action 0 normalizes the assets on the new thread
                // and then posts its action 1 to the UI thread.
                String str = PremiumThemePreviewActivity.TAG;
                activity.applyButton.setEnabled(false);
                new Thread(new ThemeInstallRunnable(activity, file, 0)).start();
                break;
        }
    }
}
