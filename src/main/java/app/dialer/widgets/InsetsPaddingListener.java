package app.dialer.widgets;

import android.view.View;

import K.c_2;

import U.q0_2;
import U.s_2;

import zennotec.launcher.evviro.ui.dialer.DialerActivity;

public final class InsetsPaddingListener implements s_2 {
    public final int paddingLeft; public final int paddingRight; public final DialerActivity activity;
    public InsetsPaddingListener(DialerActivity activity, int paddingLeft, int paddingRight) { this.activity = activity; this.paddingLeft = paddingLeft; this.paddingRight = paddingRight; }
    /**
     * Horizontal padding stays as given at construction, while top and bottom follow the bar
     * insets. The secondary panel, if present, gets the same vertical padding. The same insets
     * object is returned.
     */
    @Override public final q0_2 o(View view, q0_2 windowInsets) {  DialerActivity dialerActivity = activity;
// type mask 7 covers the system bars
c_2 insets = windowInsets.a.f(7);
        view.setPaddingRelative(paddingLeft, insets.b, paddingRight, insets.d); if (dialerActivity.secondaryPanel != null) { dialerActivity.secondaryPanel.setPaddingRelative(0, insets.b, 0, insets.d); } return windowInsets; } }
