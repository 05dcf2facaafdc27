package app.icon;

/**
 * One row of a popup menu: what picking it runs once the menu is closed (ActionClickListener2
 * kind 8); a null callback only closes the menu.
 */
public final class MenuAction {
    public final Runnable callback;

    public MenuAction(Runnable callback) {
        this.callback = callback;
    }
}
