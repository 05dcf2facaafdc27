package compat;

import android.view.View;

import androidx.lifecycle.x_2;

import zennotec.launcher.evviro.ui.HiddenAppsActivity;

import java.util.ArrayList;

/**
 * The remove button of one hidden app's card: fades the card out, then x_2 kind 12
 * drops the app from the hidden list, saves it and refreshes the screen.
 */
public final class PendingRemoval implements View.OnClickListener {
    public final HiddenAppsActivity host;
    public final View card;
    public final ArrayList items;
    public final Object item;

    public PendingRemoval(HiddenAppsActivity host, View card, ArrayList items, Object item) {
        this.host = host;
        this.card = card;
        this.items = items;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        card.animate().alpha(0f).setDuration(200L).withEndAction(new x_2(12, this));
    }
}
