package zennotec.launcher.evviro.ui.fragments;

import android.widget.CompoundButton;

/**
 * Forwards check changes of two buttons to {@link StaticWallpaperFragment}; {@link #kind} picks the handler.
 */
public final class WallpaperCheckedListener extends Object implements CompoundButton.OnCheckedChangeListener {

    /**
     * Which onCheckedChanged() body this callback runs.
     */
    public final int kind;

    public final StaticWallpaperFragment fragment;

    public WallpaperCheckedListener(StaticWallpaperFragment fragment, int kind) {
        super();
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Kind 0 goes to the sync-colour handler; any other kind, not just 1, goes to the blur
        // handler.
        switch (kind) {
            case 0:
                StaticWallpaperFragment.callSyncColorChanged(fragment, button, checked);
                break;
            default:
                StaticWallpaperFragment.callBlurChanged(fragment, button, checked);
                break;
        }
    }
}
