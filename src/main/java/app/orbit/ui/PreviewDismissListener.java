/*
 * Click handler that either opens the billing page or drops a preview's stored state, depending on
 * openBilling. The kind code chooses the preview: 0 is the top widget style, 1 the arc reactor, 2
 * the status bar, and any other value the centre face. Without billing, it removes that preview's
 * keys, then empties and hides the container when it is not null. It restores no saved style and
 * sends no broadcast.
 */
package app.orbit.ui;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import app.clockface.CentreFaceSettings;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.NewBillingPage;

public final class PreviewDismissListener implements View.OnClickListener {
    public final int kind;

    public PreviewDismissListener(boolean openBilling, MainActivity mainActivity, FrameLayout frameLayout, int kind) {
        this.kind = kind;
        this.openBilling = openBilling;
        this.activity = mainActivity;
        this.container = frameLayout;
    }

    public final boolean openBilling;
    public final MainActivity activity;
    public final FrameLayout container;

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                MainActivity activity = this.activity;
                // With openBilling, the preview keys are left as they are and the container stays
                // visible.
                if (this.openBilling) {
                    activity.startActivity(new Intent(activity, NewBillingPage.class));
                } else {
                    // These are the same three keys that PreviewActionListener clears, but
                    // top_widget_style is not touched.
                    MainActivity.getPrefs(activity).edit()
                            .remove("top_style_preview_active")
                            .remove("top_style_preview_style")
                            .remove("top_style_preview_saved_style")
                            .apply();
                    FrameLayout container = this.container;
                    if (container != null) {
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    }
                }
                return;
            }
            case 1: {
                MainActivity activity = this.activity;
                if (this.openBilling) {
                    activity.startActivity(new Intent(activity, NewBillingPage.class));
                } else {
                    MainActivity.getPrefs(activity).edit()
                            .remove("arc_reactor_preview_active")
                            .remove("arc_reactor_preview_saved_style")
                            .apply();
                    FrameLayout container = this.container;
                    if (container != null) {
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    }
                }
                return;
            }
            case 2: {
                MainActivity activity = this.activity;
                if (this.openBilling) {
                    activity.startActivity(new Intent(activity, NewBillingPage.class));
                } else {
                    // Status bar keys are removed with commit, which writes to disk synchronously
                    // on this thread, unlike the apply used for the other kinds.
                    MainActivity.getPrefs(activity).edit()
                            .remove("status_bar_preview_active")
                            .remove("status_bar_preview_saved_style")
                            .commit();
                    FrameLayout container = this.container;
                    if (container != null) {
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    }
                }
                return;
            }
            default: {
                MainActivity activity = this.activity;
                if (this.openBilling) {
                    activity.startActivity(new Intent(activity, NewBillingPage.class));
                } else {
                    // The centre face preview is cleared through CentreFaceSettings instead of by
                    // key names here.
                    CentreFaceSettings.clearFacePreview(activity);
                    FrameLayout container = this.container;
                    if (container != null) {
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    }
                }
                return;
            }
        }
    }
}
