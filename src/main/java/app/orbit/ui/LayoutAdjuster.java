/*
 * Adjusts the top widget fragment's views once their root is available. It works directly on the
 * fragment's row fields and on child views found by id under the given root. Each run first checks
 * that the fragment is still added, so a late post does nothing. Mode 0 records the root in the
 * fragment's extraView and skips a root already recorded there; when it shrinks views, it queues a
 * DispatchTask on the root. The other modes need a measured anchor and pass it to a RingPositioner
 * posted on the same root, so positioning runs in a later pass.
 */
package app.orbit.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.home.DispatchTask;
import app.solvania.ScreenMetrics;
import com.marcinmoskala.arcseekbar.ArcSeekBar;

/**
 * Layout pass posted for the top widget fragment. Mode 0 sizes the rows and scales the stats views
 * to the screen. Mode 1 stacks the two data columns vertically. Any other mode sizes and hides the
 * seek bars and labels. Modes 1 and default finish by posting a RingPositioner.
 */
public final class LayoutAdjuster implements Runnable {
    /**
     * Constructor for mode 0, the full-panel sizing pass.
     */
    public LayoutAdjuster(TopWidgetFragment parent, Context context, View root) {
        this.mode = 0;
        this.fragment = parent;
        this.context = context;
        this.rootView = root;
    }

    /**
     * Constructor with an explicit mode. Its argument order differs from the mode 0 constructor:
     * the root comes before the context.
     */
    public LayoutAdjuster(TopWidgetFragment parent, View root, Context context, int mode) {
        this.mode = mode;
        this.fragment = parent;
        this.rootView = root;
        this.context = context;
    }

    /**
     * Selects the branch in run: 0, 1, or any other value for the seek bar pass.
     */
    public final int mode;
    public final TopWidgetFragment fragment;
    public final View rootView;
    public final Context context;

    @Override
    public final void run() {
        switch (mode) {
            // Mode 0 only needs the fragment to be added; modes 1 and default also need a non-null
            // context.
            case 0: {
                TopWidgetFragment d = this.fragment;
                if (d.isAdded()) {
                    View myRoot = this.rootView;

                    View extra = d.extraView;
                    // Work is done once per root view. Later runs with the same root exit here,
                    // which stops the multiplicative scaling below from compounding on every post.
                    if (extra != myRoot) {
                        d.extraView = myRoot;

                        Context ctx = context;
                        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
                        // Falls back to the screen width while the root has not been measured yet.
                        int panelW = myRoot.getWidth() > 0
                                ? myRoot.getWidth()
                                : dm.widthPixels;

                        // maxW is the width ScreenMetrics allows for this screen size; the usable
                        // width is the smaller of that cap and the panel.
                        int maxW = ScreenMetrics.clampToRatio(ctx, dm.widthPixels, dm.heightPixels);
                        int availW = Math.min(panelW, maxW);
                        // Centres the capped width: a 1200 px panel with a 1080 px cap leaves 60
                        // px on each side. A cap wider than the panel gives 0.
                        int rowMargin = Math.max(0, (panelW - availW) / 2);
                        // A third of the usable width, for example 1080 gives 360 px. It is passed
                        // as the size for the middle, right and footer rows.
                        float slotH = availW / 3.0F;
                        int slotH_int = Math.round(slotH);

                        // topRow and leftColumn get the full usable width. topRow and middleRow
                        // take rowMargin as the third argument and rightRow as the fourth, while
                        // leftColumn and footerRow get zeros.
                        TopWidgetFragment.setWidthAndMargins(d.topRow, availW, rowMargin, 0);
                        TopWidgetFragment.setWidthAndMargins(d.leftColumn, availW, 0, 0);
                        TopWidgetFragment.setWidthAndMargins(d.middleRow, slotH_int, rowMargin, 0);
                        TopWidgetFragment.setWidthAndMargins(d.rightRow, slotH_int, 0, rowMargin);
                        TopWidgetFragment.setWidthAndMargins(d.footerRow, slotH_int, 0, 0);

                        Configuration config = ctx.getResources().getConfiguration();
                        // The smallest screen width in pixels, for example 411 dp at density 2.625
                        // is about 1079 px. It gates all the scaling below and is the reference
                        // for the shrink ratio.
                        float dp = (float) config.smallestScreenWidthDp * dm.density;

                        if (dp > 0.0F) {
                            // Three ids whose fixed heights may be cut by a factor read from
                            // resources.
                            int[] ids = {2131363267, 2131361986, 2131363514};
                            float factor = ScreenMetrics.readFloatResource(ctx, 2131166054);
                            // The factor applies only when it lies strictly between 0 and 1, so it
                            // can shorten these views but never lengthen them. Only heights
                            // already set to a positive fixed size change.
                            if (factor > 0.0F && factor < 1.0F) {
                                for (int i = 0; i < 3; i++) {
                                    View child = myRoot.findViewById(ids[i]);
                                    if (child != null) {
                                        ViewGroup.LayoutParams lp = child.getLayoutParams();
                                        if (lp != null && lp.height > 0) {
                                            lp.height = Math.round(lp.height * factor);
                                            child.setLayoutParams(lp);
                                        }
                                    }
                                }
                            }

                            // Usable width in dp over a 384 dp baseline: 1440 px at density 3 is
                            // 480 dp, which gives a ratio of 1.25. Narrower panels give a ratio
                            // below 1, which max raises to 1, so this block only enlarges.
                            float ratio = availW / dm.density / 384.0F;
                            float scale = Math.max(1.0F, ratio);
                            if (scale > 1.0F) {
                                int[] seekIds = {2131363267, 2131361986, 2131363514};
                                for (int i = 0; i < 3; i++) {
                                    // The cast requires these ids to name ArcSeekBar views. Both
                                    // stroke widths are multiplied by the same scale as the texts
                                    // below.
                                    ArcSeekBar arc = (ArcSeekBar) myRoot.findViewById(seekIds[i]);
                                    if (arc != null) {
                                        arc.setProgressWidth(arc.getProgressWidth() * scale);
                                        arc.setProgressBackgroundWidth(arc.getProgressBackgroundWidth() * scale);
                                    }
                                }

                                int[] textIds = {2131363190, 2131361985, 2131363516};
                                for (int i = 0; i < 3; i++) {
                                    TextView textView = (TextView) myRoot.findViewById(textIds[i]);
                                    if (textView != null) {
                                        float textSize = textView.getTextSize();
                                        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size read
                                        // in pixels is written back in pixels.
                                        textView.setTextSize(0, textSize * scale);
                                    }
                                }
                            }

                            // Usable width relative to the smallest width in pixels, for example
                            // 972 over 1080 gives 0.9. Below 1, the listed views, rows and
                            // paddings shrink by this ratio.
                            float shrink = availW / dp;
                            if (!(shrink >= 1.0F)) {
                                int[] layoutIds = {2131363190, 2131363267, 2131363516, 2131363514, 2131361985, 2131361986, 2131362236, 2131362235, 2131363682, 2131361911, 2131362166, 2131361997, 2131362127, 2131363859, 2131363858};
                                int viewCount = 15;
                                // Walks the 15 ids; a view missing from this root is skipped.
                                for (int i = 0; ; i++) {
                                    if (i >= viewCount) {
                                        break;
                                    }
                                    int layoutId = layoutIds[i];
                                    View child = myRoot.findViewById(layoutId);
                                    if (child != null) {
                                        ViewGroup.LayoutParams lp = child.getLayoutParams();
                                        if (lp != null) {
                                            // Only fixed sizes are scaled. MATCH_PARENT and
                                            // WRAP_CONTENT are negative constants and stay as they
                                            // are, and so does 0.
                                            if (lp.width > 0) {
                                                lp.width = Math.round(lp.width * shrink);
                                            }
                                            if (lp.height > 0) {
                                                lp.height = Math.round(lp.height * shrink);
                                            }
                                            // Margins are scaled only when the params carry them.
                                            if (lp instanceof ViewGroup.MarginLayoutParams) {
                                                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                                                // Each margin is rounded on its own: 15 px at 0.9 is
                                                // 13.5, which Math.round makes 14.
                                                m.setMargins(
                                                        Math.round(m.leftMargin * shrink),
                                                        Math.round(m.topMargin * shrink),
                                                        Math.round(m.rightMargin * shrink),
                                                        Math.round(m.bottomMargin * shrink));
                                            }
                                            child.setLayoutParams(lp);
                                        }
                                        // padding is scaled for every view found
                                        int pl = Math.round(child.getPaddingLeft() * shrink);
                                        int pt = Math.round(child.getPaddingTop() * shrink);
                                        int pr = Math.round(child.getPaddingRight() * shrink);
                                        int pb = Math.round(child.getPaddingBottom() * shrink);
                                        child.setPadding(pl, pt, pr, pb);
                                    }
                                }

                                // The five row containers get only their padding scaled, since
                                // their widths were already set from availW above.
                                LinearLayout[] rows = {d.topRow, d.leftColumn, d.middleRow, d.rightRow, d.footerRow};
                                for (int i = 0; i < 5; i++) {
                                    LinearLayout row = rows[i];
                                    if (row != null) {
                                        int pl = Math.round(row.getPaddingLeft() * shrink);
                                        int pt = Math.round(row.getPaddingTop() * shrink);
                                        int pr = Math.round(row.getPaddingRight() * shrink);
                                        int pb = Math.round(row.getPaddingBottom() * shrink);
                                        row.setPadding(pl, pt, pr, pb);
                                    }
                                }

                                // The DispatchTask with code 11 is queued on the root only on this
                                // shrinking path.
                                myRoot.post(new DispatchTask(d, 11, myRoot));
                            }
                        }
                    }
                }
                return;
            }

            case 1: {
                TopWidgetFragment d = this.fragment;
                if (d.isAdded() && d.getContext() != null) {
                    View myRoot = this.rootView;
                    View anchor = TopWidgetFragment.findAncestorById(myRoot);
                    // Needs a measured anchor. Otherwise nothing changes and no RingPositioner is
                    // posted.
                    if (anchor != null && anchor.getWidth() > 0) {
                        // Each of the two ids that resolves to a LinearLayout becomes a vertical
                        // stack aligned to the start edge.
                        int[] stackIds = {2131363683, 2131363593};

                        for (int i = 0; i < 2; i++) {
                            int id = stackIds[i];
                            View vRow = myRoot.findViewById(id);
                            if (vRow instanceof LinearLayout) {
                                LinearLayout row = (LinearLayout) vRow;
                                row.setOrientation(LinearLayout.VERTICAL);
                                row.setGravity(Gravity.START);

                                for (int j = 0; j < row.getChildCount(); j++) {
                                    View child = row.getChildAt(j);
                                    ViewGroup.LayoutParams raw = child.getLayoutParams();
                                    if (raw instanceof LinearLayout.LayoutParams) {
                                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) raw;
                                        // Each child fills the column width (-1 is MATCH_PARENT),
                                        // takes its content height (-2 is WRAP_CONTENT) and drops
                                        // its weight, because weights would split the column's
                                        // height in a vertical layout.
                                        lp.width = -1;
                                        lp.height = -2;
                                        lp.weight = 0.0F;
                                        lp.gravity = Gravity.START;
                                        child.setLayoutParams(lp);
                                    }
                                    if (child instanceof TextView) {
                                        TextView tv = (TextView) child;
                                        tv.setGravity(Gravity.START);
                                    } else if (child instanceof LinearLayout) {
                                        LinearLayout inner = (LinearLayout) child;
                                        inner.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                                    }
                                }

                                // Clears any translation or rotation left on the column, so it
                                // sits where the layout puts it.
                                row.setTranslationX(0.0F);
                                row.setTranslationY(0.0F);
                                row.setRotation(0.0F);
                            }
                        }

                        View leftCol = myRoot.findViewById(2131363683);
                        int[] leftIds = {2131362235, 2131363682, 2131362236};
                        TopWidgetFragment.reorderChildrenByIds(leftCol, leftIds[0], leftIds[1], leftIds[2]);

                        View rightCol = myRoot.findViewById(2131363593);
                        int[] rightIds = {2131361997, 2131363858, 2131362166};
                        TopWidgetFragment.reorderChildrenByIds(rightCol, rightIds[0], rightIds[1], rightIds[2]);

                        int dateId = 2131361997;
                        View vDate = myRoot.findViewById(dateId);
                        if (vDate instanceof TextView) {
                            TextView tvDate = (TextView) vDate;
                            float sz = tvDate.getTextSize();
                            // Scales the date text by 2.6 in pixels, so 40 px becomes 104 px.
                            tvDate.setTextSize(0, sz * 2.6F);
                        }

                        // enableClipChildrenUpTo runs from each column's parent, with the
                        // looked-up view as its second argument.
                        View ancestor = TopWidgetFragment.findAncestorById(myRoot);
                        if (ancestor != null) {
                            int[] dataIds = {2131363683, 2131363593};
                            for (int j = 0; j < 2; j++) {
                                View dataStack = myRoot.findViewById(dataIds[j]);
                                if (dataStack != null && dataStack.getParent() instanceof View) {
                                    View parent = (View) dataStack.getParent();
                                    TopWidgetFragment.enableClipChildrenUpTo(parent, ancestor);
                                }
                            }
                        }

                        // This mode passes 1 to RingPositioner; the default mode below passes 0.
                        myRoot.post(new RingPositioner(d, this.context, myRoot, anchor, 1));
                    }
                }
                return;
            }

            default: {
                TopWidgetFragment d = this.fragment;
                if (d.isAdded() && d.getContext() != null) {
                    View myRoot = this.rootView;
                    View anchor = TopWidgetFragment.findAncestorById(myRoot);
                    if (anchor != null && anchor.getWidth() > 0) {
                        Context ctx = this.context;
                        // Ratio-capped size of the anchor. A value of 0 or less skips the sizing,
                        // but RingPositioner is still posted.
                        int arcRc = ScreenMetrics.clampToRatio(ctx, anchor.getWidth(), anchor.getHeight());

                        // Hub size is 78% of the capped anchor size, so 1000 px gives 780 px. A
                        // cap of 0 or less leaves it at 0, which skips the block below.
                        float hubSize = (arcRc > 0) ? (float) arcRc * 0.78F : 0.0F;
                        if (!(hubSize <= 0.0F)) {
                            ScreenMetrics.clampToRatio(ctx, anchor.getWidth(), anchor.getHeight());
                            // The seek bar width is the chord that 26 degrees spans on a circle of
                            // radius hubSize: 2r·sin 13°. With hubSize 780, 1560 × 0.225 ≈ 351 px,
                            // and the height is 351 / 3.2 ≈ 110 px. Both are at least 1 px.
                            float arcDiameter = hubSize * 2.0F;
                            float factor = (float) Math.sin(Math.toRadians(13.0));
                            float sin = arcDiameter * factor;
                            int seekWidth = Math.max(1, Math.round(sin));
                            int seekHeight = Math.max(1, Math.round(seekWidth / 3.2F));

                            // The first three entries of seekBarIds are read. Each seek bar found
                            // is resized, made fully transparent, and cleared of translation and
                            // rotation.
                            int[] seekIds = TopWidgetFragment.seekBarIds;
                            for (int i = 0; i < 3; i++) {
                                View seek = myRoot.findViewById(seekIds[i]);
                                if (seek != null) {
                                    ViewGroup.LayoutParams lp = seek.getLayoutParams();
                                    if (lp != null) {
                                        lp.width = seekWidth;
                                        lp.height = seekHeight;
                                        seek.setLayoutParams(lp);
                                    }
                                    seek.setAlpha(0.0F);
                                    seek.setTranslationX(0.0F);
                                    seek.setTranslationY(0.0F);
                                    seek.setRotation(0.0F);
                                }
                            }

                            // The first three label ids get the same reset and are also made
                            // transparent.
                            int[] textIds = TopWidgetFragment.seekBarTextIds;
                            for (int i = 0; i < 3; i++) {
                                View txt = myRoot.findViewById(textIds[i]);
                                if (txt != null) {
                                    txt.setTranslationX(0.0F);
                                    txt.setTranslationY(0.0F);
                                    txt.setRotation(0.0F);
                                    txt.setAlpha(0.0F);
                                }
                            }

                            // A second pass over the same seek bar ids calls
                            // enableClipChildrenUpTo from each bar's parent, with the anchor as
                            // its second argument.
                            for (int i = 0; i < 3; i++) {
                                View seek = myRoot.findViewById(seekIds[i]);
                                if (seek != null && seek.getParent() instanceof View) {
                                    View parent = (View) seek.getParent();
                                    TopWidgetFragment.enableClipChildrenUpTo(parent, anchor);
                                }
                            }
                        }

                        myRoot.post(new RingPositioner(d, ctx, myRoot, anchor, 0));
                    }
                }
                return;
            }
        }
    }
}
