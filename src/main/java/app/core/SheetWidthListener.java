/*
 * When its dialog is shown, narrows the dialog's bottom sheet to the width from
 * ScreenMetrics.clampToRatio. The width uses the held context's current display metrics, and the
 * sheet's gravity is set when it sits in a CoordinatorLayout.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.solvania.ScreenMetrics;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import zennotec.launcher.evviro.R;

public final class SheetWidthListener implements DialogInterface.OnShowListener {
    public final BottomSheetDialog dialog;
    public final Context context;

    public SheetWidthListener(BottomSheetDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The stored dialog is used rather than the dialogInterface argument.
        View view = dialog.findViewById(R.id.design_bottom_sheet);
        if (view != null) {
            Context context = this.context;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int width = ScreenMetrics.clampToRatio(context, displayMetrics.widthPixels, displayMetrics.heightPixels);
            // Only a width below the screen width changes the layout. An equal or larger width
            // leaves the sheet as laid out.
            if (width < displayMetrics.widthPixels) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = width;
                    if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                        ((CoordinatorLayout.LayoutParams) layoutParams).gravity = 81;
                    }
                    // Setting the params again makes the sheet lay out at the new width.
                    view.setLayoutParams(layoutParams);
                }
            }
        }
    }
}
