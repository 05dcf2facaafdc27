package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import zennotec.launcher.evviro.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Kind 0 expects a SettingsDialog payload. Any other kind expects a TimeZonePicker.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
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
                T3.SettingsDialog sheet = (T3.SettingsDialog) this.payload;
                FrameLayout frameLayout = sheet.findViewById(R.id.design_bottom_sheet);
                if (frameLayout != null) {
                    // Both the sheet and the window are made transparent so only the sheet's own
                    // content draws.
                    frameLayout.setBackgroundColor(0);
                    BottomSheetBehavior behavior = BottomSheetBehavior.A(frameLayout);
                    behavior.H(3);
                    behavior.J = true;
                }
                if (sheet.getWindow() != null) {
                    sheet.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    app.color2.OrbitUtils.applyImmersiveFlags(sheet.getWindow());
                }
                break;
            }
            default: {
                K1.TimeZonePicker picker = (K1.TimeZonePicker) this.payload;
                View sheet = picker.dialog.findViewById(R.id.design_bottom_sheet);
                if (sheet != null) {
                    sheet.setBackgroundColor(0);
                    Context context = picker.context;
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    int width = M1.ScreenMetrics.clampToRatio(
                            context, metrics.widthPixels, metrics.heightPixels);
                    // A non-positive width is ignored, so the sheet keeps its default width in
                    // that case.
                    if (width > 0 && width < metrics.widthPixels) {
                        ViewGroup.LayoutParams lp = sheet.getLayoutParams();
                        if (lp != null) {
                            lp.width = width;
                            if (lp instanceof E.SheetLayoutParams) {
                                ((E.SheetLayoutParams) lp).gravity = 81;
                            }
                            sheet.setLayoutParams(lp);
                        }
                    }
                    BottomSheetBehavior behavior = BottomSheetBehavior.A(sheet);
                    behavior.J = true;
                    behavior.H(3);
                }
                if (picker.dialog.getWindow() != null) {
                    picker.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    app.color2.OrbitUtils.applyImmersiveFlags(picker.dialog.getWindow());
                }
                E1.CandidateList candidates = picker.pending;
                // Attaches the editor behavior only once. Later shows find the list non-empty and
                // skip it, which prevents duplicate controllers.
                if (candidates.items.isEmpty()) {
                    E1.OrbitKeyboardController controller = app.orbit.callbacks.OrbitKeyboardController.attachToView(picker.searchField, picker.listView);
                    if (controller != null) {
                        candidates.items.add(controller);
                    }
                }
                break;
            }
        }
    }
}
