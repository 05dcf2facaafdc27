/*
 * Applies window insets to a main-activity view. When the status-bar metrics report a change, it
 * sends a local top_widget_apply_change broadcast. It then pads the view top and bottom by shares
 * of the screen height and forwards the same insets, unconsumed, to each direct child.
 */
package app.color2;

import gesture.DragGate;

import app.statusbar.StatusBarMetrics;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;

public final class WindowInsetsApplier implements OnApplyWindowInsetsListener, DragGate {
    public final MainActivity activity;

    public WindowInsetsApplier(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        ToggleSwipeViewPager pager = MainActivity.viewPager;
        MainActivity mainActivity = this.activity;
        if (StatusBarMetrics.updateInsets(windowInsetsCompat)) {
            LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(new Intent("top_widget_apply_change"));
        }
        // Type mask 7 combines status bars (1), navigation bars (2) and the caption bar (4).
        Insets f = windowInsetsCompat.getInsets(7);
        // A bottom system-bar inset below 40dp gets the smaller bottom padding.
        boolean z = ((float) f.bottom) / mainActivity.getResources().getDisplayMetrics().density < 40.0f;
        int i2 = mainActivity.screenHeight * 2 / 100;
        // Top padding is 2% of the screen height. Bottom padding is also 2% when the inset is
        // small and 5% otherwise, so a 2000 px screen gives a 40 px top and a bottom of 40 or 100
        // px.
        view.setPadding(0, i2, 0, z ? i2 : (mainActivity.screenHeight * 5) / 100);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i3 = 0; i3 < viewGroup.getChildCount(); i3++) {
                // Each direct child receives the same full insets object that this listener
                // returns.
                ViewCompat.dispatchApplyWindowInsets(viewGroup.getChildAt(i3), windowInsetsCompat);
            }
        }
        return windowInsetsCompat;
    }
}
