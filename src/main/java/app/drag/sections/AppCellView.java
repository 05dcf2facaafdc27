package app.drag.sections;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import app.category.view.AppInfo;

/** One cell of an app row: the icon (in a frame that also takes the
 * notification badge, or the "+N" count of the overflow cell) over the
 * app's label. CategoryDragController fills kind, app, section and position. */
public final class AppCellView extends LinearLayout {
    public final FrameLayout iconFrame;
    public final ShapeableImageView iconView;
    public final TextView overflowCount;
    public final TextView label;
    public CellKind kind;
    public AppInfo app;
    public String section;
    /** Index of the app in its category; -1 for the overflow and empty cells. */
    public int position = -1;

    public AppCellView(Context context, int iconSize) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Doc: Off so the badge, which sits on the icon's corner, is not cut.
        setClipChildren(false);
        setClipToPadding(false);

        iconFrame = new FrameLayout(context);
        iconFrame.setClipChildren(false);
        addView(iconFrame, new LayoutParams(iconSize, iconSize));
        iconView = new ShapeableImageView(context);
        iconFrame.addView(iconView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        overflowCount = new TextView(context);
        overflowCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        overflowCount.setVisibility(GONE);
        iconFrame.addView(overflowCount, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams labelLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelLp.topMargin = Math.round(4 * getResources().getDisplayMetrics().density);
        addView(label, labelLp);
    }

    public AppInfo getApp() {
        return app;
    }

    public CellKind getKind() {
        return kind;
    }

    public String getCategoryName() {
        return section;
    }

    public int getAppIndex() {
        return position;
    }
}
