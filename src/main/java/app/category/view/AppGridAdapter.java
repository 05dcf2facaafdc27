/*
 * Shows the apps of the open category as a grid of icon tiles. It reads the activity's appEntries
 * list directly, so the adapter keeps no copy of its own. onCreateViewHolder makes an empty
 * fixed-width FrameLayout for each cell. onBindViewHolder clears that frame and builds a fresh
 * column for the entry at that position: an icon loaded through OrbitUtils, a per-app badge and a
 * one-line label, plus click, touch and long-press listeners. Because count and contents are read
 * from appEntries at bind time, any change to that list has to be followed by a notify call on
 * this adapter.
 */
package app.category.view;

import app.color2.ClickActionListener;
import app.color2.OrbitUtils;
import app.home.LongClickHandler;
import app.home.TouchActionListener;
import app.icons.IconBadge;

import android.os.UserHandle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class AppGridAdapter extends RecyclerView.Adapter {

    public final CategoryFullViewActivity activity;
    public final int itemSize;

    public AppGridAdapter(CategoryFullViewActivity activity, int itemSize) {
        this.activity = activity;
        this.itemSize = itemSize;
    }

    @Override
    public final int getItemCount() {
        // The count is the live size of activity.appEntries, so an empty list binds no cells and a
        // list changed elsewhere is reflected only after a notify call.
        return activity.appEntries.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        CategoryViewHolder holder = (CategoryViewHolder) vh;
        AppEntry entry = (AppEntry) activity.appEntries.get(position);

        // A recycled holder still carries the row from its previous binding, so the frame is
        // emptied first; without this each rebind would stack another row inside the same cell.
        holder.iconFrame.removeAllViews();

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        row.setClipChildren(false);
        row.setClipToPadding(false);

        // The icon square is the cell width less 16dp on one side only, for example a 240px cell
        // at density 2 gives 240 - 32 = 208px per side.
        int outerSize = itemSize - activity.dpToPx(16);
        FrameLayout gridIconFrame = new FrameLayout(activity);
        LinearLayout.LayoutParams frameLp = new LinearLayout.LayoutParams(outerSize, outerSize);
        gridIconFrame.setLayoutParams(frameLp);

        ShapeableImageView gridIcon = new ShapeableImageView(activity, null, 0);
        FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        gridIcon.setLayoutParams(iconLp);
        gridIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        OrbitUtils.applyShapeAppearance(activity, gridIcon);

        // Load actual app icon using the shared utility
        UserHandle appUserHandle = OrbitUtils.resolveUserHandle(activity, entry.userSerial);
        String iconPackPackage = OrbitUtils.getIconPackName(activity);
        OrbitUtils.loadShortcutIcon(activity, entry.packageName, entry.className, iconPackPackage, gridIcon, appUserHandle);

        // Dim the icon slightly when no custom icon pack is selected.
        String currentIconPack = OrbitUtils.getIconPackName(activity);
        // The icon pack name is compared ignoring case: an empty name or "default_app" gives alpha
        // 0.85, and any other name gives full 1.0 alpha.
        boolean usingCustomPack = !currentIconPack.equalsIgnoreCase("")
                && !currentIconPack.equalsIgnoreCase("default_app");
        gridIcon.setAlpha(usingCustomPack ? 1.0f : 0.85f);

        gridIconFrame.addView(gridIcon);

        // Clipping is turned off on the icon frame, the row and the cell, so children such as the
        // badge added next may draw past their parents' bounds.
        gridIconFrame.setClipChildren(false);
        gridIconFrame.setClipToPadding(false);

        // Show the per-app badge on the icon.
        IconBadge.applyBadgeForPackage(
                gridIconFrame, gridIcon, entry.packageName, appUserHandle);

        row.addView(gridIconFrame);

        TextView gridLabel = new TextView(activity);
        gridLabel.setText(entry.label);
        gridLabel.setTextColor(OrbitUtils.getColor4Text(activity));
        gridLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        gridLabel.setTypeface(OrbitUtils.getAppTypeface(activity));
        gridLabel.setGravity(Gravity.CENTER);
        gridLabel.setSingleLine(true);
        gridLabel.setEllipsize(TextUtils.TruncateAt.END);
        gridLabel.setPadding(0, activity.dpToPx(4), 0, 0);
        row.addView(gridLabel);

        // The listeners capture the entry, and for long press the holder, bound at this moment, so
        // each rebind replaces them with ones for the entry now at this position.
        ClickActionListener clickListener = new ClickActionListener(activity, 19, entry);
        row.setOnClickListener(clickListener);

        FrameLayout.LayoutParams itemLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The row sits inside the cell with 6dp side margins and 8dp above and below.
        int itemMargin = activity.dpToPx(6);
        itemLp.setMargins(itemMargin, activity.dpToPx(8), itemMargin, activity.dpToPx(8));
        row.setLayoutParams(itemLp);

        TouchActionListener touchListener = new TouchActionListener(3, this);
        row.setOnTouchListener(touchListener);
        LongClickHandler longListener = new LongClickHandler(this, entry, holder, 5);
        row.setOnLongClickListener(longListener);
        holder.iconFrame.addView(row);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is exactly itemSize wide and as tall as its content; the same frame is stored
        // as iconFrame, so bound rows become direct children of the item view.
        FrameLayout frame = new FrameLayout(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(itemSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        frame.setLayoutParams(lp);
        frame.setClipChildren(false);
        frame.setClipToPadding(false);
        CategoryViewHolder holder = new CategoryViewHolder(frame);
        holder.iconFrame = frame;
        return holder;
    }
}
