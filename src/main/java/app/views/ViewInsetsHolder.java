package app.views;

import android.view.View;

/** Keeps the view whose window insets are controlled (API 30 and above). */
public final class ViewInsetsHolder {
    public View view;

    public ViewInsetsHolder(View view) {
        this.view = view;
    }
}
