/*
 * Glide target that loads a drawable for a view other than the one it is sized against. Mode 0
 * applies the drawable as a plain background. Any other mode requires that view to be a
 * HubRingsView and sets or clears its HUD interior.
 */
package app.launcher.premium;

import android.graphics.drawable.Drawable;
import android.view.View;

import zennotec.launcher.evviro.ui.customs.HubRingsView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public final class HudBackgroundTarget extends ViewTarget {
    public final View view;
    public final int mode;

    /**
     * Glide measures and tracks the request on the first view, while every result is written to
     * the second.
     */
    public HudBackgroundTarget(View view, View view2, int mode) {
        super(view);
        this.mode = mode;
        this.view = view2;
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        switch (this.mode) {
            // On clear, mode 0 shows the placeholder as the background. Other modes set the
            // interior to null.
            case 0:
                this.view.setBackground(placeholder);
                break;
            default:
                ((HubRingsView) this.view).setHudInterior(null);
                break;
        }
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {
        switch (this.mode) {
            // Mode 0 keeps the current background while loading. Other modes clear the interior at
            // once.
            case 0:
                break;
            default:
                ((HubRingsView) this.view).setHudInterior(null);
                break;
        }
    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        switch (this.mode) {
            case 0:
                Drawable drawable = (Drawable) resource;
                View view = this.view;
                // A view no longer attached to a window keeps its old background, and the result
                // is dropped.
                if (view.isAttachedToWindow()) {
                    view.setBackground(drawable);
                    break;
                }
                break;
            default:
                Drawable drawable2 = (Drawable) resource;
                // Throws ClassCastException if the second view is not a HubRingsView.
                HubRingsView hubRingsView = (HubRingsView) this.view;
                hubRingsView.setHudInterior(drawable2);
                break;
        }
    }
}
