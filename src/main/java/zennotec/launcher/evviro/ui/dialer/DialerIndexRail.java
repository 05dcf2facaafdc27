/*
 * Draws a vertical strip of section labels and lets the user drag along it to jump the dialer's
 * contact list to a section. setSections fills the label list and shows or hides the view. onDraw
 * spreads the labels evenly over the padded height and bends them left along a wide arc.
 * onTouchEvent maps the touch Y to a label index, redraws the highlight and scrolls the activity's
 * contact list to the first matching section item. Both methods share selectedIndex, where -1
 * means nothing is held.
 */
package zennotec.launcher.evviro.ui.dialer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.category.view.ContactAdapter;
import app.color2.OrbitUtils;
import app.dialer.widgets.DialerLoadCallback;
import app.dialer.widgets.SectionItem;
import app.dialer.widgets.SectionPickedListener;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

public class DialerIndexRail extends View {
    public final Paint textPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final ArrayList<String> sections = new ArrayList<>();
    public SectionPickedListener   sectionListener;
    /**
     * Set on each touch that enters a new cell, and reset to -1 on release, on cancel and by
     * setSections.
     */
    public int                     selectedIndex = -1;

    public DialerIndexRail(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(OrbitUtils.getAppTypeface(context));
        highlightPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int size = sections.size();
        if (size == 0) return;

        float top    = getPaddingTop();
        float left   = getPaddingLeft();
        float height = getHeight() - top - getPaddingBottom();
        float width  = getWidth()  - left - getPaddingRight();
        if (width <= 0 || height <= 0) return;

        int baseColor      = OrbitUtils.getColor1(getContext());
        int highlightColor = OrbitUtils.getColor3(getContext());

        // Each label gets an equal slice of the padded height. For example, a 520 px height with
        // 26 sections gives a 20 px step, and a 16 px width caps the text size at 9.92 px instead
        // of 12.4 px.
        float step       = height / size;
        float textSize   = Math.min(step * 0.62f, width * 0.62f);
        textPaint.setTextSize(textSize);

        // Letters sit on a wide arc: the farther from the vertical center, the more they shift left
        float bulgeRadius = height * 4f;
        float screenMidY  = top + height / 2f;

        boolean hudGlow = OrbitUtils.isHudGlow(getContext());

        for (int i = 0; i < size; i++) {
            float cellMidY = top + (i + 0.5f) * step;
            
            // Straight round curve bulge
            float dy = cellMidY - screenMidY;
            float dx = 0f;
            if (bulgeRadius * bulgeRadius - dy * dy > 0f) {
                dx = bulgeRadius - (float) Math.sqrt(bulgeRadius * bulgeRadius - dy * dy);
            } else {
                dx = bulgeRadius;
            }
            boolean active = (i == selectedIndex);
            // The held letter is pushed a further 3 dp left, converted to pixels through the
            // display density.
            float shiftX = active ? (3f * getResources().getDisplayMetrics().density) : 0f;
            float drawX  = left + width / 2f - dx - shiftX;

            if (active) {
                // circle slightly above the letter's cell center, radius 0.85 * textSize
                float r = textSize * 0.85f;
                float offsetY = -0.32f * textSize;

                if (hudGlow) {
                    // soft glow highlight
                    highlightPaint.setColor((highlightColor & 0x00FFFFFF) | 0x33000000);
                    canvas.drawCircle(drawX, cellMidY + offsetY, r, highlightPaint);
                }
                textPaint.setColor((highlightColor));
            } else {
                // Inactive letters use the base color's RGB at alpha 0xB0, so they read softer
                // than the fully opaque highlight color.
                textPaint.setColor((0xB0000000 | (baseColor & 0x00FFFFFF)));
            }
            // The baseline sits 0.35 of the text size below the cell middle, which drops centered
            // glyphs roughly onto the cell center.
            canvas.drawText(sections.get(i), drawX, cellMidY + 0.35f * textSize, textPaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // With no labels the event is not consumed, so touches pass through to whatever lies
        // below.
        if (sections.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Stops the parent, such as a scrolling container, from taking over the drag while
                // a finger is on the rail.
                getParent().requestDisallowInterceptTouchEvent(true);
                float touchY = event.getY();
                float top    = getPaddingTop();
                float height = getHeight() - top - getPaddingBottom();
                int newIndex;
                if (height <= 0) {
                    newIndex = 0;
                } else {
                    // Truncates the offset into whole cells and clamps it. With top 0, a 520 px
                    // height and 26 sections, touchY 105 gives 105 / 20 = 5.25, so index 5. Drags
                    // above or below the rail pin to 0 or 25.
                    newIndex = Math.max(0, Math.min(sections.size() - 1,
                            (int) ((touchY - top) / (height / sections.size()))));
                }
                // Acting only on a change means the scroll and the haptic tap fire once per cell
                // crossed, not on every move event.
                if (newIndex != selectedIndex) {
                    selectedIndex = newIndex;
                    invalidate();
                    if (sectionListener != null) {
                        // scroll the contact list to the first entry of the picked section
                        DialerLoadCallback callback = (DialerLoadCallback) sectionListener;
                        DialerActivity activity = callback.activity;
                        String sectionKey = sections.get(newIndex);
                        ContactAdapter adapter = activity.contactAdapter;
                        int targetPosition = -1;
                        // Linear search for the first adapter entry whose sectionKey equals the
                        // picked label. Every entry is cast to SectionItem. If no entry matches,
                        // the list does not move.
                        for (int i = 0; i < adapter.sectionItems.size(); i++) {
                            if (sectionKey.equals(((SectionItem) adapter.sectionItems.get(i)).sectionKey)) {
                                targetPosition = i;
                                break;
                            }
                        }
                        if (targetPosition >= 0) {
                            RecyclerView.LayoutManager layoutManager = activity.contactList.getLayoutManager();
                            if (layoutManager instanceof LinearLayoutManager) {
                                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(targetPosition, 0);
                            } else {
                                activity.contactList.scrollToPosition(targetPosition);
                            }
                        }
                    }
                    performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                }
                return true;
            }
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Lifting or cancelling releases the parent's interception and clears the
                // highlight.
                getParent().requestDisallowInterceptTouchEvent(false);
                selectedIndex = -1;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Only a real lift counts as a click, so a cancelled gesture never calls
                    // performClick.
                    super.performClick();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setSections(java.util.List<String> sectionKeys) {
        sections.clear();
        sections.addAll(sectionKeys);
        selectedIndex = -1;
        // An empty key list collapses the rail with GONE, so it takes no layout space.
        setVisibility(sectionKeys.isEmpty() ? GONE : VISIBLE);
        invalidate();
    }

    public void setOnSectionPickedListener(SectionPickedListener listener) {
        this.sectionListener = listener;
    }
}
