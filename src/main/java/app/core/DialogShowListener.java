/*
 * Restyles a bottom sheet each time its dialog is shown. It makes the sheet and the window
 * background transparent, applies immersive flags to the window, and stops the sheet from
 * collapsing. In the picker case it also narrows the sheet to the width from
 * ScreenMetrics.clampToRatio. If the picker's pending candidate list is empty, it attaches a
 * keyboard controller to the search field and list view.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import zennotec.launcher.evviro.R;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.solvania.ScreenMetrics;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Kind 0 expects a BottomSheetDialog payload. Any other kind expects a TimeZonePicker.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    /**
     * Selects which branch of onShow runs, and so which type the payload is cast to.
     */
    public final int kind;
    public final Object payload;

    public DialogShowListener(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        switch (this.kind) {
            case 0: {
                BottomSheetDialog sheet = (BottomSheetDialog) this.payload;
                // The sheet view may be absent. In that case only the window styling below is
                // applied.
                FrameLayout frameLayout = sheet.findViewById(R.id.design_bottom_sheet);
                if (frameLayout != null) {
                    // Color 0 is fully transparent, so the window and sheet backgrounds do not
                    // paint behind the sheet's own content.
                    frameLayout.setBackgroundColor(0);
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(frameLayout);
                    behavior.setState(3);
                    behavior.setSkipCollapsed(true);
                }
                if (sheet.getWindow() != null) {
                    sheet.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    app.color2.OrbitUtils.applyImmersiveFlags(sheet.getWindow());
                }
                break;
            }
            default: {
                orbit.timezone.TimeZonePicker picker = (orbit.timezone.TimeZonePicker) this.payload;
                View sheet = picker.dialog.findViewById(R.id.design_bottom_sheet);
                if (sheet != null) {
                    sheet.setBackgroundColor(0);
                    Context context = picker.context;
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    // The width is computed from the current display metrics on every show, so it
                    // follows rotation between shows.
                    int width = ScreenMetrics.clampToRatio(
                            context, metrics.widthPixels, metrics.heightPixels);
                    // The layout is changed only when the clamped width is positive and narrower
                    // than the screen. Otherwise the sheet keeps its existing width.
                    if (width > 0 && width < metrics.widthPixels) {
                        ViewGroup.LayoutParams lp = sheet.getLayoutParams();
                        if (lp != null) {
                            lp.width = width;
                            if (lp instanceof CoordinatorLayout.LayoutParams) {
                                ((CoordinatorLayout.LayoutParams) lp).gravity = 81;
                            }
                            // Reassigning the mutated params makes the view apply them and lay out
                            // again.
                            sheet.setLayoutParams(lp);
                        }
                    }
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
                    behavior.setSkipCollapsed(true);
                    behavior.setState(3);
                }
                if (picker.dialog.getWindow() != null) {
                    picker.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    app.color2.OrbitUtils.applyImmersiveFlags(picker.dialog.getWindow());
                }
                app.orbit.callbacks.CandidateList candidates = picker.pending;
                // A controller is added only while the list is empty, so showing the dialog again
                // does not attach a second one.
                if (candidates.items.isEmpty()) {
                    app.orbit.callbacks.OrbitKeyboardController controller = app.orbit.callbacks.OrbitKeyboardController.attachToView(picker.searchField, picker.listView);
                    // attachToView can return null, and then nothing is recorded.
                    if (controller != null) {
                        candidates.items.add(controller);
                    }
                }
                break;
            }
        }
    }
}
