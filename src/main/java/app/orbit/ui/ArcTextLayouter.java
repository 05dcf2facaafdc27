/*
 * Places an ArcTextView above a circular arc view and bends the text to match that arc. The owning
 * fragment, the text view, a hub view, a holder wrapping the arc view and an offset in dp are
 * fixed at construction. adjustTextPosition asks the arc view to lay out, reads its radius, then
 * translates the text and sets its arc radius. Callers can retry while it returns false.
 */
package app.orbit.ui;

import android.content.Context;
import android.view.View;

import app.home.AppListHolder;
import app.statusbar.StatusBarMetrics;
import zennotec.launcher.evviro.ui.customs.ArcTextView;
import zennotec.launcher.evviro.ui.customs.HubRingsView;
import zennotec.launcher.evviro.ui.orbitwidgets.ForecastArcView;
import zennotec.launcher.evviro.ui.orbitwidgets.SunMoonPathView;

public final class ArcTextLayouter {
    public ArcTextLayouter(TopWidgetFragment parent, ArcTextView textView, View hub, AppListHolder circle, float radius) {
        this.fragment = parent;
        this.arcText = textView;
        this.anchor = hub;
        this.arcView = circle;
        this.offset = radius;
    }

    // Returns false while the sizes needed for the layout are not known yet;
    // a detached fragment counts as done.
    public final boolean adjustTextPosition() {
        TopWidgetFragment fragment = this.fragment;
        boolean isAdded = fragment.isAdded();
        boolean result = true;
        if (isAdded) {
            ArcTextView textView = this.arcText;
            View root = textView.getRootView();
            float h = root != null ? (float) root.getHeight() : 0.0F;
            if (h <= 0.0F) return false;

            AppListHolder holder = this.arcView;
            float circleRadius;
            // Kind 6 is cast to ForecastArcView and every other kind to SunMoonPathView, so the
            // holder's target must match its kind or the cast throws. Both branches make the view
            // recompute its arc from its current size before the radius is read.
            switch (holder.kind) {
                case 6:
                    ForecastArcView fa = (ForecastArcView) holder.target;
                    fa.updateLayout(fa.getWidth(), fa.getHeight());
                    circleRadius = fa.arcRadius;
                    break;
                default:
                    SunMoonPathView sp = (SunMoonPathView) holder.target;
                    sp.layoutArc(sp.getWidth(), sp.getHeight());
                    circleRadius = sp.arcRadius;
                    break;
            }
            if (circleRadius <= 0.0F) return false;

            float density = fragment.getResources().getDisplayMetrics().density;
            float centerY = h / 2.0F;
            // The text's top goes offset dp plus the arc radius above the root's vertical middle.
            // For example, root height 2000, offset 10 at density 3 and radius 600 give 1000 - (30
            // + 600) = 370.
            float fromArc = centerY - ((this.offset * density) + circleRadius);
            Context context = fragment.context;
            // The lower bound keeps the text 8 dp below the status bar, or 8 dp below the top edge
            // when the fragment has no context.
            float minY = density * 8.0F + (context == null ? 0 : StatusBarMetrics.getStatusBarHeight(context));
            float targetY = Math.max(minY, fromArc);
            // topRel combines the hub's centre on the root with the view's own top; the
            // translation is the gap between the target and this value.
            float topRel = centerY - HubRingsView.getRootCenterY(this.anchor) + textView.getTop();
            textView.setTranslationY(targetY - topRel);
            // The text's arc radius is the distance from the target top down to the root's middle,
            // so a target at or below the middle is rejected.
            float targetHeight = centerY - targetY;
            if (targetHeight <= 0.0F) return false;
            textView.setArcRadius(targetHeight);
            textView.setVerticalOffset(textView.getAscentPx());
            return result;
        }
        return result;
    }

    public final TopWidgetFragment fragment;
    public final ArcTextView arcText;
    public final View anchor;
    public final AppListHolder arcView;
    public final float offset;
}
