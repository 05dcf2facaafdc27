/*
 * Gives press feedback and gesture routing through one touch listener, choosing a branch from kind
 * and casting target and extra to what that branch needs. Kind 0 forwards touches on a weather
 * clock to a GestureDetector. Kinds 1, 2 and any other value only run short alpha or scale
 * animations, and only when BubbleAnimUtils.animationsEnabled allows. Those three branches return
 * false, so the touch still reaches the view's own handling such as clicks.
 */
package app.home;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import app.core.FeaturedViewHolder;
import app.core.NewsViewHolder;
import app.launcher.recent.BubbleAnimUtils;
import zennotec.launcher.evviro.ui.customs.ClockTicksView;

public final class TouchFeedbackListener implements View.OnTouchListener {
    /**
     * Its type depends on kind: a WeatherFragment, FeaturedViewHolder, Context or NewsViewHolder.
     */
    public final Object target;
    public final Object extra;
    /**
     * Selects the branch in onTouch; each kind expects different target and extra types, so a
     * wrong pairing fails at the cast.
     */
    public final int kind;

    public TouchFeedbackListener(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        switch (kind) {
            case 0: {
                WeatherFragment weatherFragment = (WeatherFragment) target;

                weatherFragment.getClass();
                boolean inside;
                // The circle test runs only on ACTION_DOWN, so later events of a gesture that
                // began inside are not rechecked.
                if (ev.getActionMasked() == 0) {
                    ClockTicksView clock = weatherFragment.clockView;
                    float x = ev.getX();
                    float y = ev.getY();
                    int radius = clock.radius;
                    if (radius <= 0) {
                        inside = false;
                    } else {
                        float dx = x - clock.centerX;
                        float dy = y - clock.centerY;
                        // Squared distances avoid a square root: centre (100,100), radius 50 and
                        // touch (130,140) give 900 + 1600 = 2500, which is inside.
                        if (dy * dy + dx * dx <= (float) radius * (float) radius) {
                            inside = true;
                        } else {
                            inside = false;
                        }
                    }
                    if (!inside) {
                        return false;
                    }
                }

                int lastMode = weatherFragment.lastMode;

                // Only modes 0 and 2 hand events to the GestureDetector and consume them; other
                // modes leave the touch unhandled.
                if (lastMode == 0 || lastMode == 2) {
                    ((GestureDetector) extra).onTouchEvent(ev);
                    return true;
                }

                return false;
            }
            case 1: {
                FeaturedViewHolder holder = (FeaturedViewHolder) target;

                Context context = (Context) extra;
                holder.getClass();

                if (BubbleAnimUtils.animationsEnabled(context)) {
                    // getAction is not masked, so pointer actions from a second finger match none
                    // of the cases and are ignored.
                    int action = ev.getAction();
                    View icon = holder.icon;
                    if (action == 0) {
                        // Down dims the icon quickly in 60ms; up or cancel restores full opacity
                        // in 100ms.
                        icon.animate().alpha(0.85F).setDuration(60L).start();
                    } else if (action == 1 || action == 3) {
                        icon.animate().alpha(1.0F).setDuration(100L).start();
                    }
                }
                return false;
            }
            case 2: {
                Context context = (Context) target;
                if (BubbleAnimUtils.animationsEnabled(context)) {
                    View pressedView;
                    int action = ev.getAction();
                    pressedView = (View) extra;
                    if (action == 0) {
                        // Down shrinks the view to 98% in 60ms; up or cancel (action 1 or 3)
                        // restores it in 100ms.
                        pressedView.animate().scaleX(0.98F).scaleY(0.98F).setDuration(60L).start();
                    } else if (action == 1 || action == 3) {
                        pressedView.animate().scaleX(1.0F).scaleY(1.0F).setDuration(100L).start();
                    }
                }
                return false;
            }
            // Any kind other than 0, 1 or 2 lands here and expects a NewsViewHolder and a Context.
            default: {
                Context context = (Context) extra;
                RecyclerView.ViewHolder holder = (NewsViewHolder) target;

                holder.getClass();
                if (BubbleAnimUtils.animationsEnabled(context)) {
                    int action = ev.getAction();
                    View itemView = holder.itemView;
                    if (action == 0) {
                        itemView.animate().scaleX(0.98F).scaleY(0.98F).setDuration(60L).start();
                    } else if (action == 1 || action == 3) {
                        itemView.animate().scaleX(1.0F).scaleY(1.0F).setDuration(100L).start();
                    }
                }
                return false;
            }
        }
    }
}
