/*
 * Builds a vertical section made of a header row and a horizontally scrolling list whose rows come
 * from a HomeItemAdapter. The header row holds a title label, a share label and a close icon. The
 * section starts hidden; setItems swaps the adapter's contents only when they differ, shows the
 * section only for a non-empty list, and logs a one-time "shown" event. attachToLayout moves a
 * vertical layout's children into an inner layout, appends the section, wraps it all in a
 * ClampedScrollView, delivers any cached items at once and queues a background reload.
 * setStartEndPadding keeps the header margins, list padding and footer padding aligned.
 */
package teldaren.showcase;

import app.color2.OrbitUtils;
import app.home.ActionClickListener2;
import app.home.BackgroundTask2;
import app.home.HomeItemAdapter;
import app.home.LayoutChangeListener2;
import app.home.ShowcaseResponseCallback;
import app.home.ViewClickHandler;
import app.icon.RunnableClickListener;
import app.tasks2.TaskRunner;
import androidx.appcompat.app.AppCompatActivity;
import zennotec.launcher.evviro.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

/**
 * Section with a header row (title, a text button and an optional close button) above a
 * horizontally scrolling item list (via {@link InterceptingRecyclerView}).
 * <p>
 * The section is only visible when items are set. The close button is only shown when a
 * close callback is set and {@link OrbitUtils#isTopWidgetAllowed} allows it.
 */
public final class ShowcaseView extends LinearLayout {

    public static final int DEFAULT_MODE = 0;

    public final TextView titleView;
    /**
     * Field initializers run before the constructor body, so the adapter already exists when
     * itemList.setAdapter is called. setItems changes its items list in place.
     */
    public final HomeItemAdapter adapter = new HomeItemAdapter(this);
    public final InterceptingRecyclerView itemList;
    public final LinearLayout headerRow;
    public final ImageView closeButton;
    public final String source;
    public final Typeface typeface;
    /**
     * Both setOnClose and setItems read this to decide whether the close icon is visible.
     */
    public Runnable onClose;
    /**
     * Set on the first non-empty setItems call and never reset here, so each instance logs the
     * shown event at most once.
     */
    public boolean countLogged;

    public ShowcaseView(@StringRes int titleRes, Context context,
                        String source) {
        super(context);
        this.source = source;
        setOrientation(VERTICAL);
        // Stays hidden until setItems gets a non-empty list.
        setVisibility(GONE);
        // Must be set before any createLabel call, because createLabel applies this field to every
        // label it builds.
        typeface = OrbitUtils.getAppTypeface(context);
        headerRow = new LinearLayout(context);
        headerRow.setOrientation(HORIZONTAL);
        headerRow.setGravity(Gravity.CENTER_VERTICAL);
        headerRow.setMinimumHeight(resolveDimen(R.dimen.widget_row_min_height));
        titleView = createLabel(context, R.color.home_item_text);
        titleView.setText(titleRes);
        titleView.setMaxLines(2);
        titleView.setPaddingRelative(resolveDimen(R.dimen.widget_padding_large), 0, 0, 0);
        // Zero width with weight 1 lets the title take whatever width the share label and close
        // icon leave, wrapping to at most two lines.
        LayoutParams tp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        headerRow.addView(titleView, tp);
        TextView shareBtn = createLabel(context, R.color.color4);
        shareBtn.setText(R.string.teldaren_share_app);
        shareBtn.setGravity(Gravity.CENTER);
        shareBtn.setMinHeight(resolveDimen(R.dimen.widget_row_min_height));
        shareBtn.setPadding(resolveDimen(R.dimen.widget_padding_small), 0, resolveDimen(R.dimen.widget_padding_small), 0);
        shareBtn.setBackgroundResource(R.drawable.pill_btn_background);
        shareBtn.setOnClickListener(new ViewClickHandler(15, source));
        headerRow.addView(shareBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.teldaren_ic_close);
        closeButton.setImageTintList(ColorStateList.valueOf(resolveColor(R.color.home_item_text)));
        int iconSize = resolveDimen(R.dimen.widget_icon_size);
        // Centres the icon in a square as tall as the row. For example, a 48px row with a 24px
        // icon gives (48 - 24) / 2 = 12px on each side.
        int padding = (resolveDimen(R.dimen.widget_row_min_height) - iconSize) / 2;
        closeButton.setPadding(padding, padding, padding, padding);
        closeButton.setBackgroundResource(R.drawable.item_background);
        closeButton.setContentDescription(context.getString(R.string.teldaren_close_showcase));
        // Hidden until setOnClose or setItems finds a callback and the top-widget check allows it.
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(new ActionClickListener2(this, 20, source));
        headerRow.addView(closeButton,
                new LayoutParams(resolveDimen(R.dimen.widget_row_min_height),
                        resolveDimen(R.dimen.widget_row_min_height)));
        addView(headerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        itemList = new InterceptingRecyclerView(context);
        itemList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        itemList.setAdapter(adapter);
        // With clipping off, items scroll through the start and end padding that
        // setStartEndPadding puts on the list instead of being cut at it.
        itemList.setClipToPadding(false);
        itemList.setOverScrollMode(OVER_SCROLL_NEVER);
        itemList.setHorizontalScrollBarEnabled(false);
        itemList.setHasFixedSize(true);
        int itemGap = resolveDimen(R.dimen.widget_padding_small);
        itemList.addItemDecoration(new SpacingDecoration(itemGap));
        addView(itemList, new LayoutParams(LayoutParams.MATCH_PARENT, resolveDimen(R.dimen.showcase_row_height)));

        int m = resolveDimen(R.dimen.widget_margin);
        // Must run after headerRow has been added, because setStartEndPadding casts headerRow's
        // layout params, which only exist after addView. footerView is still null here, so its
        // branch is skipped.
        setStartEndPadding(m, m);
    }

    /**
     * Moves all children of a vertical {@link LinearLayout} into a new inner vertical layout,
     * appends a showcase below them and wraps the result in a {@link ClampedScrollView} that
     * is added back to the parent. Cached items are shown right away, and the items are
     * reloaded in the background.
     * <p>
     * Does nothing if {@code parent} is not a vertical {@link LinearLayout}.
     */
    public static void attachToLayout(AppCompatActivity ai, View parent) {

        if (!(parent instanceof LinearLayout ll) || ll.getOrientation() != LinearLayout.VERTICAL) return;

        // Move all existing children into a new inner vertical layout.
        LinearLayout content = ll;
        LinearLayout inner = new LinearLayout(ai);
        inner.setOrientation(LinearLayout.VERTICAL);
        inner.setClipChildren(false);
        inner.setClipToPadding(false);

        // Always takes index 0, because each removal shifts the remaining children down. The
        // params are read before removal so that each child keeps them inside the inner
        // LinearLayout.
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            ViewGroup.LayoutParams childLp = child.getLayoutParams();
            content.removeViewAt(0);
            inner.addView(child, childLp);
        }
        ShowcaseView sv = new ShowcaseView(R.string.teldaren_local_preview, ai, "preview_row");
        LinearLayout.LayoutParams svLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Puts a small gap between the moved children and the section.
        svLp.topMargin = sv.resolveDimen(R.dimen.widget_padding_small);
        inner.addView(sv, svLp);
        ClampedScrollView csv = new ClampedScrollView(ai, sv);
        FrameLayout.LayoutParams clampLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        csv.addView(inner, clampLp);
        ll.addView(csv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sv.setOnLabelClick(new TaskRunner(8, csv));
        // Turning clipping off lets the scroll view's content draw into the parent's padding.
        content.setClipToPadding(false);
        csv.syncPadding(content);
        // Registered on the parent, so the listener runs again on each of its layout changes after
        // the initial syncPadding call.
        content.addOnLayoutChangeListener(new LayoutChangeListener2(csv, content, 1));
        ShowcaseResponseCallback cb = new ShowcaseResponseCallback(ai, 12, sv);
        Context appCtx = ai.getApplicationContext();
        // May be null. When it isn't, the items are delivered on the calling thread before the
        // background task starts, so the section can appear without waiting. The same list is also
        // passed to the task.
        List<ShowcaseItem> cached = ShowcaseHelper.cachedItems;
        if (cached != null)
            cb.deliver(cached);
        ShowcaseHelper.executor.execute(new BackgroundTask2(appCtx, cached, cb, 24));
    }

    public final int resolveColor(@ColorRes int colorRes) {
        return getContext().getColor(colorRes);
    }

    public final int resolveDimen(@DimenRes int dimenRes) {
        return getResources().getDimensionPixelSize(dimenRes);
    }

    public final void setStartEndPadding(int start, int end) {
        // The cast holds because headerRow was added to this LinearLayout with
        // LinearLayout.LayoutParams, which extend MarginLayoutParams.
        ViewGroup.MarginLayoutParams hp = (ViewGroup.MarginLayoutParams) headerRow.getLayoutParams();
        hp.setMarginStart(start);
        // The end margin is the end value minus the small padding, never below zero. For example,
        // end 16 with small 8 gives 8, and end 4 gives 0.
        hp.setMarginEnd(Math.max(0, end - resolveDimen(R.dimen.widget_padding_small)));
        headerRow.setLayoutParams(hp);
        // Padding is used rather than a margin so that, with clipToPadding off, items still scroll
        // to the edges.
        itemList.setPaddingRelative(start, 0, end, 0);
        if (footerView != null) {
            // The extra large inset matches the title's own start padding, so the footer text
            // lines up under the title.
            int footerStart = start + resolveDimen(R.dimen.widget_padding_large);
            footerView.setPaddingRelative(footerStart, footerView.getPaddingTop(), end, footerView.getPaddingBottom());
        }
    }

    public TextView footerView;

    public final TextView createLabel(Context context, @ColorRes int colorRes) {
        TextView tv = new TextView(context);
        tv.setTextColor(resolveColor(colorRes));
        // The dimension is already in pixels, so the size is applied in px units to avoid scaling
        // it twice.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
        tv.setLetterSpacing(0.06f);
        tv.setAllCaps(true);
        tv.setMaxLines(1);
        tv.setTypeface(typeface);
        return tv;
    }

    public void setFooter(@StringRes int textRes) {
        // The footer is created once, on the first call; later calls only change its text. Its
        // side padding copies the list padding at that moment, and setStartEndPadding keeps it in
        // step afterwards.
        if (footerView == null) {
            footerView = createLabel(getContext(), R.color.home_item_text);
            footerView.setMaxLines(2);
            int startPad = itemList.getPaddingStart() + resolveDimen(R.dimen.widget_padding_large);
            int endPad = itemList.getPaddingEnd();
            footerView.setPaddingRelative(startPad, resolveDimen(R.dimen.text_row_top_pad),
                    endPad, resolveDimen(R.dimen.widget_padding_small));
            addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        footerView.setText(textRes);
    }

    public void setItems(List<ShowcaseItem> newItems) {
        List<ShowcaseItem> current = adapter.items;
        // Skips clearing and notifying when the contents are equal. A list equal to the current
        // one leaves the adapter untouched, though visibility and logging below still run.
        if (!current.equals(newItems)) {
            current.clear();
            current.addAll(newItems);
            adapter.notifyDataSetChanged();
        }
        // Recomputed on every call, so a change in the top-widget check is picked up with the next
        // item update.
        closeButton.setVisibility(onClose != null
                && OrbitUtils.isTopWidgetAllowed(getContext())
                ? VISIBLE : GONE);
        setVisibility(newItems.isEmpty() ? GONE : VISIBLE);
        // For example, a first call with three items logs count 3 and sets countLogged. Later
        // calls log nothing, even after an empty list hides the section.
        if (!newItems.isEmpty() && !countLogged) {
            countLogged = true;
            Bundle bundle = new Bundle();
            bundle.putString("source", source);
            bundle.putLong("count", newItems.size());
            ShowcaseHelper.logEvent(getContext(), "teldaren_showcase_shown", bundle);
        }
    }

    public void setOnClose(Runnable callback) {
        this.onClose = callback;
        // Passing null hides the close icon, whatever the top-widget check says.
        closeButton.setVisibility(callback != null
                && OrbitUtils.isTopWidgetAllowed(getContext())
                ? VISIBLE : GONE);
    }

    public void setOnLabelClick(Runnable callback) {
        // Each call replaces the title's previous click listener.
        titleView.setOnClickListener(new RunnableClickListener(1, callback));
    }
}
