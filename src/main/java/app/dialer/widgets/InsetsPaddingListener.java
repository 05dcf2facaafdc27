/*
 * Applies system-bar insets as padding. The view gets the fixed left and right padding captured at
 * construction, plus the top and bottom insets. The activity's secondary panel, when present, gets
 * only the vertical insets.
 */
package app.dialer.widgets;

import android.view.View;

import androidx.core.graphics.Insets;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;

import zennotec.launcher.evviro.ui.dialer.DialerActivity;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final int paddingLeft; public final int paddingRight; public final DialerActivity activity;
    public InsetsPaddingListener(DialerActivity activity, int paddingLeft, int paddingRight) { this.activity = activity; this.paddingLeft = paddingLeft; this.paddingRight = paddingRight; }
    @Override public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {  DialerActivity dialerActivity = activity;
// type mask 7 covers the system bars
Insets insets = windowInsets.getInsets(7);
        // Relative padding puts paddingLeft at the start edge, so in a right-to-left layout it
        // lands on the right. The insets are returned unchanged rather than consumed.
        view.setPaddingRelative(paddingLeft, insets.top, paddingRight, insets.bottom); if (dialerActivity.secondaryPanel != null) { dialerActivity.secondaryPanel.setPaddingRelative(0, insets.top, 0, insets.bottom); } return windowInsets; } }
