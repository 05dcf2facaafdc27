package app.launcher.premium;

import android.graphics.drawable.Drawable;

import app.launcher.recent.MenuButtonView;

import java.util.function.Consumer;

/** Forwards a loaded drawable to the menu button's artwork or button slot. */
public final class ThemeArtworkSetter implements Consumer {

    public final int kind; // 0 artwork, otherwise button
    public final MenuButtonView holder;

    public ThemeArtworkSetter(MenuButtonView holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    /**
     * A null drawable is passed through unchanged. Every kind other than 0 goes to the button
     * slot.
     */
    @Override
    public void accept(Object drawable) {
        if (kind == 0) {
            holder.setThemeArtwork((Drawable) drawable);
        } else {
            holder.setThemeButton((Drawable) drawable);
        }
    }
}
