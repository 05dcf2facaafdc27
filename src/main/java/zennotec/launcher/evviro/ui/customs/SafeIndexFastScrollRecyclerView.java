/*
 * Extends the library's alphabet fast-scroll RecyclerView in three ways. Any
 * ArrayIndexOutOfBoundsException thrown by the library's draw, dispatchDraw or touch handling is
 * logged and swallowed. When a letter slot height is set, draw() sizes a vertical margin for the
 * index bar from the section count and view height. Touches near the right edge are treated as
 * rail touches: they give haptic feedback on each section change and are moved onto the bar before
 * being passed to super. setExternalIndexRail turns off all of this touch handling.
 */
package zennotec.launcher.evviro.ui.customs;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

public class SafeIndexFastScrollRecyclerView extends IndexFastScrollRecyclerView {

    /**
     * Slot height per letter in dp; 0 leaves the library's own margin untouched.
     */
    public float letterSlotHeight = 0f;
    public float indexBarMargin = 0f;
    /**
     * Together with lastViewHeight, caches the inputs of the last margin computation; -1 forces a
     * recompute on the next draw.
     */
    public int lastSectionCount = -1;
    public int lastViewHeight = -1;
    /**
     * Decided on ACTION_DOWN and kept for the rest of the gesture, so a drag that leaves the edge
     * area still goes to the rail.
     */
    public boolean railTouched = false;
    /**
     * Section that last triggered haptic feedback; -1 means none in this gesture.
     */
    public int lastSectionIndex = -1;
    public boolean externalIndexRail = false;

    public SafeIndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndexLetterSlotHeight(float slotDp) {
        letterSlotHeight = slotDp;
        // Clearing both caches makes the next draw recompute the margin with the new slot height.
        lastViewHeight = -1;
        lastSectionCount = -1;
        invalidate();
    }

    private int getSectionCount() {
        if (getAdapter() instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) getAdapter()).getSections();
            // Returns 0 when the adapter is not a SectionIndexer or has no sections, which turns
            // off margin sizing in draw().
            return (sections != null) ? sections.length : 0;
        }
        return 0;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.w("SafeIndexFastScroll", "ArrayIndexOutOfBoundsException in dispatchDraw, ignoring: " + e.getMessage());
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        if (letterSlotHeight > 0f) {
            int viewHeight = getHeight();
            int count = getSectionCount();
            // The margin is recomputed only for a real, non-empty layout and only when the section
            // count or height has changed since the last computation.
            if (viewHeight > 0 && count > 0 && (count != lastSectionCount || viewHeight != lastViewHeight)) {
                lastSectionCount = count;
                lastViewHeight = viewHeight;
                float density = getResources().getDisplayMetrics().density;
                float slotPx = letterSlotHeight * density;
                float railHeight = viewHeight - getIndexPaddingBottom();
                // Example: height 1000 px, no bottom padding, 26 sections, slot 10 dp at density 3
                // gives slotPx 30, letters 780, gap (1000 - 780) / 4 = 55. When the letters do not
                // fit, the gap goes negative and is clamped to 2 dp.
                float gap = (railHeight - (count * slotPx)) / 4f;
                float minGap = 2f * density;
                if (gap < minGap) gap = minGap;
                indexBarMargin = gap;
                setIndexbarVerticalMargin(gap);
                // Runs the size-change handling again with unchanged dimensions so that super
                // works from the new margin.
                onSizeChanged(getWidth(), viewHeight, getWidth(), viewHeight);
            }
        }
        try {
            super.draw(canvas);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.w("SafeIndexFastScroll", "ArrayIndexOutOfBoundsException in draw, ignoring: " + e.getMessage());
        }
    }

    private float getIndexBarTop() {
        float top = 2 * indexBarMargin;
        return top;
    }

    private float getIndexPaddingBottom() {
        // Bottom padding reduces the rail only when the list draws into its padding.
        return getClipToPadding() ? 0f : getPaddingBottom();
    }

    private float getIndexBarBottom() {
        return getHeight() - (2 * this.indexBarMargin) - getIndexPaddingBottom();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (externalIndexRail) {
            try {
                return super.onTouchEvent(event);
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.w("SafeIndexFastScroll", "ArrayIndexOutOfBoundsException in onTouchEvent (super), ignoring: " + e.getMessage());
                return true;
            }
        }

        float density = getResources().getDisplayMetrics().density;
        // Touches within 60dp of the right edge belong to the index rail.
        float touchAreaWidth = 60f * density;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A gesture belongs to the rail when it starts within 60 dp of the right edge.
            railTouched = event.getX() > (getWidth() - touchAreaWidth);
            if (railTouched && getParent() != null) {
                // Stops ancestors from taking over the rail drag, for example to scroll or page;
                // this is released on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && railTouched) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        if (railTouched || event.getX() > (getWidth() - touchAreaWidth)) {
            float y = event.getY();
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                lastSectionIndex = -1;
            } else if (getAdapter() instanceof SectionIndexer) {
                Object[] sections = ((SectionIndexer) getAdapter()).getSections();
                if (sections != null && sections.length != 0) {
                    int height = getHeight();
                    if (height != 0) {
                        float top = indexBarMargin > 0f ? getIndexBarTop() : 0f;
                        float bottom = indexBarMargin > 0f ? getIndexBarBottom() : height;
                        if (bottom > top) {
                            // Maps y to a section by equal slots. With top 110, bottom 890 and 26
                            // sections, each slot is 30 px, so y = 200 gives (200 - 110) / 30 = 3.
                            // Out-of-range values are clamped to the first or last section.
                            int index = (int) ((y - top) / ((bottom - top) / sections.length));
                            if (index < 0) index = 0;
                            if (index >= sections.length) index = sections.length - 1;
                            if (index != lastSectionIndex) {
                                // Feedback fires only when the section changes, not on every move
                                // event.
                                performHapticFeedback(4);
                                lastSectionIndex = index;
                            }
                        }
                    }
                }
            }
        }

        if (railTouched) {
            // Pin the event onto the rail so the index bar always receives it.
            MotionEvent eventCopy = MotionEvent.obtain(event);
            // x is pinned 5 dp inside the right edge; y is clamped 1 px inside the bar's top and
            // bottom so the library always sees a touch on the bar.
            float targetX = getWidth() - (5f * density);
            float targetY = event.getY();
            if (indexBarMargin > 0f) {
                float top = getIndexBarTop() + 1;
                float bottom = getIndexBarBottom() - 1;
                if (bottom > top) {
                    targetY = Math.max(top, Math.min(bottom, targetY));
                }
            }
            eventCopy.setLocation(targetX, targetY);
            try {
                boolean result = super.onTouchEvent(eventCopy);
                eventCopy.recycle();
                return result;
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.w("SafeIndexFastScroll", "ArrayIndexOutOfBoundsException in onTouchEvent, ignoring: " + e.getMessage());
                // On failure the event is still reported as handled, so the gesture continues.
                return true;
            }
        }

        try {
            return super.onTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.w("SafeIndexFastScroll", "ArrayIndexOutOfBoundsException in onTouchEvent (super), ignoring: " + e.getMessage());
            return true;
        }
    }

    public void setExternalIndexRail(boolean enabled) {
        externalIndexRail = enabled;
    }
}
