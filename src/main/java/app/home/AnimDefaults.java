/*
 * Shared pop-in animation settings: two interpolator instances reused by every item, helpers that
 * append AnimItem records with fixed timing to a caller's list, and a static pendingAnimations
 * list. cancelPending drains that list, cancelling each view's animator and calling
 * AnimItem.restore to put scale, alpha and pivot back.
 */
package app.home;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;

public abstract class AnimDefaults {

    // ─── Shared defaults ──────────────────────────────────────────────────────
    public static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(1.4f);
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1.8f);

    public static void addScaleIn(ArrayList<AnimItem> list, View v,
                           float targetX, float targetY, float targetAlpha) {
        // Null views are skipped because the AnimItem constructor reads the view's pivots.
        if (v == null) return;
        list.add(new AnimItem(v, targetX, targetY, targetAlpha,
                true, 250, 300, 0.3f, decelerateInterpolator));
    }

    public static void addScaleInDelayed(ArrayList<AnimItem> list, View v,
                                  float tx, float ty, long delay) {
        if (v == null) return;
        list.add(new AnimItem(v, tx, ty, 1.0f, true, delay, 300, 0.35f, decelerateInterpolator));
    }

    // ─── State ────────────────────────────────────────────────────────────────
    public static final ArrayList<AnimItem> pendingAnimations = new ArrayList<>();

    // ─── Stop any in-flight pop-in animations and restore views to settled state
    public static void cancelPending() {
        if (pendingAnimations.isEmpty()) return;
        // The list is cleared first and a copy is iterated, so callbacks fired by cancel() that
        // change pendingAnimations cannot disturb the loop.
        ArrayList<AnimItem> copy = new ArrayList<>(pendingAnimations);
        pendingAnimations.clear();
        for (AnimItem item : copy) {
            item.view.animate().cancel();
            item.restore();
        }
    }
}
