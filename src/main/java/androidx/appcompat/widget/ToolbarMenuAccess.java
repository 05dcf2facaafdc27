package androidx.appcompat.widget;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.MenuHostHelper;

/**
 * Reads the two menu fields Toolbar keeps to itself, for the menu callback CacheHelper runs in
 * Toolbar's place. Lives in Toolbar's package because the fields are package-private.
 */
public final class ToolbarMenuAccess {
    private ToolbarMenuAccess() {
    }

    /** The callback set by setMenuCallbacks, or null. */
    public static MenuBuilder.Callback menuCallback(Toolbar toolbar) {
        return toolbar.mMenuBuilderCallback;
    }

    /** The helper holding the toolbar's menu providers. */
    public static MenuHostHelper menuHost(Toolbar toolbar) {
        return toolbar.mMenuHostHelper;
    }
}
