/*
 * Plays two roles through two untyped fields whose types depend on the role. For onSlide, owner
 * must be a BottomSheetBehavior or null and payload a View or null. For execute, owner must be an
 * AppLoader and payload an AppEntry, since each method casts them.
 */
package app.orbit.callbacks;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import apps.AppEntry;
import loader.AppLoader;
import sheet.SheetCallback;

public final class PaddingCallback implements DismissCallback, SheetCallback {

    public final Object owner;
    public final Object payload;
    public final int basePadding;

    public PaddingCallback(Object owner, int basePadding, Object payload) {
        this.owner = owner;
        this.payload = payload;
        this.basePadding = basePadding;
    }

    @Override
    public void onSlide(int offset) {
        // when keyboard shows, expand the bottom sheet
        if (offset > 0) {
            BottomSheetBehavior sheet = (BottomSheetBehavior) owner;
            if (sheet != null) {
                sheet.H(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
        // always keep the view visible above the keyboard
        View panel = (View) payload;
        if (panel != null) {
            // Bottom padding is basePadding plus offset: a base of 16 with offset 300 gives 316,
            // and offset 0 restores 16.
            panel.setPadding(
                    panel.getPaddingLeft(),
                    panel.getPaddingTop(),
                    panel.getPaddingRight(),
                    basePadding + offset);
        }
    }

    @Override
    public Object execute() {
        int adjustedPadding = basePadding + 1;
        AppLoader loader = (AppLoader) owner;
        AppEntry user = (AppEntry) payload;
        boolean compact = false;
        loader.delegate.refresh(user, adjustedPadding, compact);
        return null;
    }
}
