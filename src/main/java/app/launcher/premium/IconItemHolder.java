/*
 * Holds the views of one selectable preview item and keeps their text, size, selection look and
 * icon row in step. The constructor looks up every child view once; afterwards `bind` sets the
 * text and icon height, `setSelectedState` mirrors selection onto the root and overlay, and
 * `showIcons` rebuilds the icon row. `selected` is the only mutable state and changes only through
 * `setSelectedState`.
 */
package app.launcher.premium;

import app.delegates.HolderDelegate;
import androidx.core.view.ViewCompat;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zennotec.launcher.evviro.R;

import java.util.ArrayList;

/**
 * View holder for selectable preview items.
 * Binds title, subtitle, shows preview icons or a checkmark, and manages selection state.
 */
public final class IconItemHolder {

    public final View root;
    public final ImageView checkmark;
    public final LinearLayout iconStrip;
    public final ImageView previewImage;
    public final ImageView selectionOverlay;
    public final View iconContainer;
    public final TextView titleView;
    public final TextView subtitleView;
    /**
     * Set only by `setSelectedState`, so it always matches the selected flag last pushed to `root`
     * and `selectionOverlay`.
     */
    public boolean selected;

    public IconItemHolder(View itemView) {
        root = itemView;
        iconContainer = itemView.findViewById(R.id.icon_container);
        checkmark = itemView.findViewById(R.id.checkmark);
        previewImage = itemView.findViewById(R.id.preview_image);
        iconStrip = itemView.findViewById(R.id.icon_strip);
        selectionOverlay = itemView.findViewById(R.id.selection_overlay);
        titleView = itemView.findViewById(R.id.title);
        subtitleView = itemView.findViewById(R.id.subtitle);
        // The delegate gets this holder, so accessibility handling can read the views and
        // `selected` state held here.
        ViewCompat.setAccessibilityDelegate(itemView, new HolderDelegate(6, this));
    }

    public final void bind(int iconHeight, String title, String subtitle) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        // Combines both strings into one spoken label, for example "Dark" and "3 icons" become
        // "Dark. 3 icons".
        root.setContentDescription(title + ". " + subtitle);
        ViewGroup.LayoutParams lp = iconContainer.getLayoutParams();
        lp.height = iconHeight;
        iconContainer.setLayoutParams(lp);
        // Clipping to the outline keeps the preview content inside the container's outline shape
        // after the height changes.
        iconContainer.setClipToOutline(true);
    }

    public final void setSelectedState(boolean sel) {
        selected = sel;
        root.setSelected(sel);
        selectionOverlay.setSelected(sel);
        // Alpha 255 shows the overlay image fully and 0 hides it, so the view keeps its place in
        // the layout either way.
        selectionOverlay.setImageAlpha(selected ? 255 : 0);
    }

    /**
     * Clears old children first, so calling this again replaces the row rather than appending to
     * it.
     */
    public final void showIcons(ArrayList<Drawable> icons, int sizePx, int marginPx) {
        iconStrip.removeAllViews();
        for (Drawable d : icons) {
            // Null drawables are skipped, so the row can end up with fewer icons than the list
            // holds.
            if (d == null) continue;
            ImageView iv = new ImageView(iconStrip.getContext());
            iv.setImageDrawable(d);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            iv.setMaxWidth(sizePx);
            iv.setAdjustViewBounds(true);
            // Zero width with weight 1 makes all icons share the row width equally, each `sizePx`
            // tall.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, sizePx, 1.0f);
            lp.setMarginStart(marginPx);
            lp.setMarginEnd(marginPx);
            iconStrip.addView(iv, lp);
        }
        // If nothing was added, visibility is left as it was, so an earlier checkmark stays on
        // screen.
        if (iconStrip.getChildCount() == 0) return;
        iconStrip.setVisibility(View.VISIBLE);
        checkmark.setVisibility(View.GONE);
    }
}
