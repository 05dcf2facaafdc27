package app.pulse.controls;

import app.home.DispatchRunnable3;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import java.util.Locale;

/**
 * When an activity resumes with a "settings_search_highlight" extra, schedules a
 * search of its window decor for a visible, non-editable TextView whose whole
 * normalized text (collapsed whitespace, lowercased) matches the requested label.
 * The attempts follow a fixed schedule of increasing delays.
 */
public final class SettingsSearchHighlighter implements Application.ActivityLifecycleCallbacks {

    /** Delays (ms, cumulative from the initial post) for each poll attempt. */
    public static final long[] stepDelays = {120, 280, 520, 900, 1400};

    /**
     * Depth-first scan for a visible TextView whose entire (trimmed,
     * whitespace-collapsed, lowercased) text equals {@code query}. {@code query}
     * must already be normalized by the caller. EditText instances are skipped.
     */
    public static TextView findTextViewMatching(View v, String query) {
        // An invisible or gone view ends the search for its whole subtree, including any matching
        // children.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView) {
            if (v instanceof EditText) {
                return null;
            }
            int vId = v.getId();
            // Views with either of these two IDs are never returned as a match.
            if (vId == 2131363326 || vId == 2131362517) {
                return null;
            }

            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            if (text == null) {
                return null;
            }
            String trimmed = text.toString().trim();

            // Normalize whitespace and compare against the expected query string.
            if (trimmed.replaceAll("\\s+", " ").toLowerCase(Locale.ROOT).equals(query)) {

                // Skip rows that are not laid out or have no height.
                return (v.isLaidOut() && v.getHeight() != 0) ? tv : null;
            }
            return null;
        }

        // Hidden views were rejected above, so only visible subtrees are searched.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                TextView hit = findTextViewMatching(vg.getChildAt(i), query);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }


    /**
     * Posts attempt number step on the decor view. The runnable receives the activity, the root
     * view, the normalized query and the step.
     */
    public static void scheduleHighlight(Activity activity, String query, int step) {
        View root = activity.getWindow().getDecorView();
        // Each post waits only the gap since the previous step, so attempts land 120, 280, 520,
        // 900 and 1400 ms after the first post. The step must stay below stepDelays.length.
        root.postDelayed(new DispatchRunnable3(activity, root, query, step, 1), step == 0 ? stepDelays[0] : stepDelays[step] - stepDelays[step - 1]);
    }

    /**
     * Scrolls only the nearest ScrollView or NestedScrollView ancestor. If there is none, the
     * row's bounds are requested on screen through the parent chain instead.
     */
    public static void scrollIntoView(View row) {
        // Walk up to the first scrolling ancestor and scroll the row to roughly a
        // quarter of the way down, leaving context above it.
        ViewParent p = row.getParent();
        while (p instanceof View) {
            View pv = (View) p;
            if (pv instanceof ScrollView || pv instanceof NestedScrollView) {
                Rect r = new Rect(0, 0, row.getWidth(), row.getHeight());
                ((ViewGroup) pv).offsetDescendantRectToMyCoords(row, r);
                // Example: a row top at 1000 in an 800-high scroller targets 800. Rows near the
                // top clamp to 0 instead of a negative scroll.
                int targetY = Math.max(0, r.top - pv.getHeight() / 4);
                if (pv instanceof ScrollView) {
                    ((ScrollView) pv).smoothScrollTo(0, targetY);
                } else {
                    NestedScrollView nsv = (NestedScrollView) pv;
                    // The deltas are relative to the current scroll, and dx brings the horizontal
                    // scroll back to 0.
                    int dx = 0 - nsv.getScrollX();
                    int dy = targetY - nsv.getScrollY();
                    nsv.smoothScrollBy(dx, dy);
                }
                return;
            }
            p = pv.getParent();
        }
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), false);
    }

    // --- ActivityLifecycleCallbacks ---

    @Override
    public void onActivityResumed(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        String label = intent.getStringExtra("settings_search_highlight");
        if (label == null) {
            return;
        }

        // Consume the request so it is handled only once.
        intent.removeExtra("settings_search_highlight");

        // Trim, collapse whitespace and lowercase the label.
        String query = label.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);

        // A label made only of whitespace normalizes to empty, and it is dropped here after the
        // extra has already been consumed.
        if (query.isEmpty()) {
            return;
        }

        scheduleHighlight(activity, query, 0);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // An activity recreated from saved state drops the highlight request.
        if (savedInstanceState != null && activity.getIntent() != null) {
            activity.getIntent().removeExtra("settings_search_highlight");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }
}
