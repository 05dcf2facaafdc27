/*
 * Broadcast receiver that refreshes parts of a TopWidgetFragment, with mode choosing which part.
 * Mode 0 refreshes the weather views, mode 1 reapplies theme styles and then the mode-specific
 * layout, and any other mode updates notification views only when the top widget style is 3. Every
 * branch ignores the broadcast when the fragment is no longer added or no context is given.
 */
package app.orbit.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.color2.OrbitUtils;

public final class SettingsChangeReceiver extends BroadcastReceiver {
    public final int mode;
    public final TopWidgetFragment owner;

    public SettingsChangeReceiver(TopWidgetFragment owner, int mode){
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0 -> {
                var isOwnerAdded = owner.isAdded();
                var isContextNotNull = context != null;
                if (isOwnerAdded && isContextNotNull) {
                    owner.refreshWeatherViews();
                }
            }
            case 1 -> {
                var isOwnerAdded = owner.isAdded();
                var isContextNotNull = context != null;
                if (isOwnerAdded && isContextNotNull) {
                    // Styles are applied before the layout update, so the layout is computed with
                    // the new theme.
                    owner.applyThemeStyles();
                    owner.updateLayoutForMode();
                }
            }
            default -> {
                var isOwnerAdded = owner.isAdded();
                var isContextNotNull = context != null;
                if (isOwnerAdded && isContextNotNull && OrbitUtils.getTopWidgetStyle(context) == 3) {
                    owner.updateNotificationViews();
                }
            }
        }
    }
}
