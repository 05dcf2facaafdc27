/*
 * Holds the state of one color-and-scale option and repaints its swatch row to match. The owner
 * fills the public view fields after construction, and refreshSwatches checks container before
 * using it. SeekBarProgressListener with kind 0 writes scale and touched, then calls
 * notifyChanged. notifyChanged passes title, scale and selectedColor to the callback when one is
 * set.
 */
package app.pulse.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.animation.view.MatrixRainPopup;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.fragments.ColorUpdateRunnable;

public final class OptionSelector {

    public String title;
    /**
     * A value of 0 selects the first child of container rather than a colored swatch.
     */
    public int selectedColor = 0;
    public int scale = 0;
    /**
     * The shown listener only ever sets this to true, and only for changes made by the user.
     */
    public boolean touched = false;

    public final Context context;
    public final ColorUpdateRunnable fragment;

    public BottomSheetDialog dataSource;
    public MatrixRainPopup callback;
    public EditText input;
    public TextView valueText;
    public SeekBar seekBar;
    public LinearLayout container;

    public OptionSelector(Context context, ColorUpdateRunnable fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void refreshSwatches() {
        // Returns early until the owner has assigned the swatch row, since the fields are filled
        // after construction.
        if (container == null) return;
        Resources res = context.getResources();
        int sw = res.getDimensionPixelSize(R.dimen.os8);
        int borderDefault = context.getColor(R.color.brd);
        int borderPrimary = context.getColor(R.color.acc);

        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // The first child carries no color tag, so only its selected state follows whether
            // selectedColor is 0.
            if (i == 0) {
                child.setSelected(selectedColor == 0);
                continue;
            }
            // Every later child must carry an Integer color tag and be a FrameLayout whose first
            // child shows the swatch; otherwise the casts throw.
            int color = (int) child.getTag();
            boolean selected = selectedColor == color;
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);
            gd.setColor(color);
            // With sw of 3 px, the selected swatch gets a 6 px stroke in the acc color and the
            // others get 3 px in the brd color.
            gd.setStroke(selected ? sw * 2 : sw, selected ? borderPrimary : borderDefault);
            ((FrameLayout) child).getChildAt(0).setBackground(gd);
            // Resetting unselected children to 1 shrinks a previously selected swatch back to
            // normal size.
            child.setScaleX(selected ? 1.08f : 1f);
            child.setScaleY(selected ? 1.08f : 1f);
        }
    }

    public void notifyChanged() {
        if (callback != null) {
            callback.onOptionChanged(title, scale, selectedColor);
        }
    }
}
