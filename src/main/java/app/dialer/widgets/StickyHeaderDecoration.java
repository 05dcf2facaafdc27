/*
 * Draws a pinned section header over the top of the contact list. On each frame it reads the
 * section letter for the first visible adapter position from the adapter's sectionLetters array.
 * It then scans the visible rows for the next header row, identified by a non-null sectionKey in
 * sectionItems, and shifts the pinned header up so the incoming header pushes it off. All paints
 * are built once from the theme and reused for every draw.
 */
package app.dialer.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.category.view.ContactAdapter;

import styles.DialerTheme;

import app.color2.OrbitUtils;

public final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    public final float dividerHeight; public final Paint dividerPaint; public final Paint fillPaint; public final float headerHeight; public final ContactAdapter sectionAdapter; public final Paint textPaint; public final float textInset;
    public StickyHeaderDecoration(ContactAdapter sectionAdapter, DialerTheme theme, float headerHeight, float textInset, float headerTextSize) {
 // Flag 1 is Paint.ANTI_ALIAS_FLAG, so all three paints draw with smoothed edges.
 fillPaint = new Paint(1); dividerPaint = new Paint(1); textPaint = new Paint(1); this.sectionAdapter = sectionAdapter;
        // The divider is at least 1 pixel. theme.screenWidth / 200 uses integer division, so 450 gives 2 and
        // 150 gives 0, which is then clamped to 1.
        this.headerHeight = headerHeight; this.textInset = textInset; dividerHeight = Math.max(1.0f, Math.max(1, theme.screenWidth / 200));
        int headerColor = OrbitUtils.scaleColor(theme.accentColor, 0.12f);
        // Alpha is forced to 255 so rows scrolling underneath never show through the header; only
        // the RGB of the scaled accent color is kept.
        fillPaint.setStyle(Paint.Style.FILL); fillPaint.setColor(Color.argb(255, Color.red(headerColor), Color.green(headerColor), Color.blue(headerColor)));
        dividerPaint.setStyle(Paint.Style.FILL); dividerPaint.setColor(DialerTheme.withAlpha(theme.accentColor, 68)); textPaint.setTypeface((Typeface) theme.typeface);
        textPaint.setTextSize(headerTextSize); textPaint.setColor(DialerTheme.withAlpha(theme.accentColor, 221)); textPaint.setLetterSpacing(0.14f); } @Override public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
 // A child being animated or removed reports -1 (NO_POSITION) as its adapter position, and the
 // header is then skipped for that frame.
 if (recyclerView.getChildCount() == 0) { return; } RecyclerView.ViewHolder firstHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(0)); int adapterPosition = firstHolder != null ? firstHolder.getAdapterPosition() : -1;
 // sectionLetters is indexed by adapter position. A position past its end, or a null entry, draws
 // nothing.
 if (adapterPosition == -1) { return; } ContactAdapter sectionAdapter = this.sectionAdapter; String letter = null; if (adapterPosition >= 0) { String[] strings = (String[]) sectionAdapter.sectionLetters; if (adapterPosition < strings.length) { letter = strings[adapterPosition]; } }
 // save is paired with restore at the end, so the translate does not affect later drawing on the
 // same canvas.
 if (letter == null) { return; } canvas.save(); float headerTranslateY = 0.0f; int i = 0;
 // Push the sticky header up while the next section header overlaps it
 while (i < recyclerView.getChildCount()) { View child = recyclerView.getChildAt(i); RecyclerView.ViewHolder childHolder = recyclerView.getChildViewHolder(child);
 int pos = childHolder != null ? childHolder.getAdapterPosition() : -1;
 // Only rows with a non-null sectionKey count as headers. Other rows, and positions beyond the
 // size of sectionItems, are passed over.
 if (pos == -1) { i++; continue; } if (pos >= 0) { Object obj = sectionAdapter.sectionItems; if (pos < ((ArrayList)obj).size() && ((SectionItem) ((ArrayList)obj).get(pos)).sectionKey != null) {
 float top = child.getTop();
 // With headerHeight 48 and the next header's top at 30, the shift is 30 - 48 = -18, so the pinned
 // header's bottom meets the incoming header's top. Header tops at 0 or above the list are
 // ignored. The first header at or below 48 ends the scan with no shift.
 if (top > 0.0f && top < headerHeight) { headerTranslateY = top - headerHeight; break; } if (top >= headerHeight) { break; } }
 i++; continue; } i++; continue; } canvas.translate(0.0f, headerTranslateY); float leftMargin = recyclerView.getPaddingLeft();
 // The fill spans the width inside the list's left and right padding, from 0 to headerHeight in
 // translated coordinates.
 float rightMargin = recyclerView.getWidth() - recyclerView.getPaddingRight(); canvas.drawRect(leftMargin, 0.0f, rightMargin, headerHeight, fillPaint);
 // The divider covers the bottom dividerHeight pixels of the fill.
 canvas.drawRect(leftMargin, headerHeight - dividerHeight, rightMargin, headerHeight, dividerPaint);
 // This centers the text vertically. Ascent is negative, so with headerHeight 48, ascent -20 and
 // descent 5, the baseline is 24 - (-15 / 2) = 31.5.
 float centerY = (headerHeight / 2.0f) - ((textPaint.descent() + textPaint.ascent()) / 2.0f); canvas.drawText(letter, leftMargin + textInset, centerY, textPaint); canvas.restore(); } }
