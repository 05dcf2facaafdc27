package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.os.UserHandle;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import app.animation.view.GridWaveView;
import app.badge2.BadgeCounter;
import app.clockface.BadgeRingView;
import app.clockface.PulseCardView;
import app.launcher.recent.ItemInfo;

import zennotec.launcher.evviro.ui.customs.ParticleBurstView;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.ArrayList;

/**
 * One listener class for many animations; kind picks what each callback does, and kinds without a
 * case fall back to the adapter's empty handlers.
 */
public final class AnimListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public AnimListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

    @Override
    public void onAnimationCancel(Animator animator) {
		switch (kind) {
            case 8: {
                ActionBarOverlayLayout layout = (ActionBarOverlayLayout) target;
                layout.M = null;
                layout.z = false;
                return;
            }
            case 0: {
                ArrayList pending = AnimDefaults.pending;
                AnimItem item = (AnimItem) target;
                // Restores only if this call removed the item, so an item already restored and
                // removed by DispatchRunnable is not restored again.
                if (pending.remove(item)) {
                    item.restore();
                }
                return;
            }
            default:
				super.onAnimationCancel(animator);
				return;
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (kind) {
            case 1: {
                ((J0.s_2) target).p();
                // Removed after the first end, so later runs of the same animator do not call p
                // again.
                animator.removeListener(this);
                return;
            }
            case 2: {
                K0.e_2 drawable = (K0.e_2) target;
                // Iterates over a copy, so changes to the list during tinting cannot break the
                // loop.
                ArrayList snapshot = new ArrayList(drawable.u);
                for (int i = 0, n = snapshot.size(); i < n; i++) {
                    W3.a_2 state = (W3.a_2) snapshot.get(i);
                    ColorStateList tintList = state.b.E;
                    if (tintList != null) {
                        // Each non-null tint list overwrites the one before it, so the last one in
                        // the list wins.
                        drawable.setTintList(tintList);
                    }
                }
                return;
            }
            case 3: {
                ((HideBottomViewOnScrollBehavior) target).h = null;
                return;
            }
            case 4: {
                BottomSheetBehavior behavior = (BottomSheetBehavior) target;
                behavior.I(5);
                Reference ref = behavior.U_3;
                if (ref != null && ref.get() != null) {
                    ((View) behavior.U_3.get()).requestLayout();
                }
                return;
            }
            case 5: {
                e4.f_2 brightness = (e4.f_2) target;
                brightness.b.setTranslationY(0f);
                brightness.b(0f);
                return;
            }
            case 6: {
                GridWaveView view = (GridWaveView) target;
                // A view that has stopped is left as it is, with no new idle callback.
                if (!view.running) return;
                view.wavePosition = Float.NaN;
                view.invalidate();
                // The idle step is scheduled again 1.6 s after each wave ends.
                view.schedule(view.idleRunnable2, 1_600L);
                return;
            }
            case 7: {
                SideSheetBehavior behavior = (SideSheetBehavior) target;
                behavior.w(5);
                Reference ref = behavior.p;
                if (ref != null && ref.get() != null) {
                    ((View) behavior.p.get()).requestLayout();
                }
                return;
            }
            case 8: {
                ActionBarOverlayLayout layout = (ActionBarOverlayLayout) target;
                layout.M = null;
                layout.z = false;
                return;
            }
            case 9: {
                n4.h_2 theme = (n4.h_2) target;
                theme.q();
                theme.r.start();
                return;
            }
            case 10: {
                PulseCardView card = (PulseCardView) target;
                // Resets the elapsed time to -1 and makes the text fully visible again at the end.
                card.elapsedTime = -1L;
                BadgeRingView model = card.model;
                model.textLayer.setAlpha(1f);
                if (!card.running) {
                    ItemInfo info = card.info;
                    // The badge bounces only when the card is not running and has item info.
                    if (info != null) {
                        model.reloadEntries();
                        String key = BadgeCounter.makeKey((String) info.packageName, (UserHandle) info.user);
                        model.bounceBadge(key);
                    }
                }
                card.invalidate();
                // animating is cleared before the pending check, so startAnimation can begin a new
                // run.
                model.animating = false;
                if (model.pendingRefresh) {
                    // A pending refresh is consumed once; with none pending, the entries are
                    // simply reloaded.
                    model.pendingRefresh = false;
                    model.startAnimation();
                } else {
                    model.reloadEntries();
                }
                return;
            }
            case 11: {
                ParticleBurstView view = (ParticleBurstView) target;
                // Particles are cleared at the end, so the hidden view keeps nothing to draw.
                view.particles.clear();
                view.invalidate();
                view.setVisibility(View.GONE);
                return;
            }
            default:
				super.onAnimationEnd(animator);
				return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (kind) {
            case 2: {
                K0.e_2 drawable = (K0.e_2) target;
                ArrayList snapshot = new ArrayList(drawable.u);
                for (int i = 0, n = snapshot.size(); i < n; i++) {
                    W3.a_2 state = (W3.a_2) snapshot.get(i);
                    W3.c_2 btn = state.b;
                    ColorStateList tintList = btn.E;
                    if (tintList != null) {
                        // At start, the color for the button's current state is applied, falling
                        // back to the default color; at end the whole tint list is restored.
                        drawable.setTint(tintList.getColorForState(btn.I, tintList.getDefaultColor()));
                    }
                }
                return;
            }
            case 11: {
                ((ParticleBurstView) target).setVisibility(View.VISIBLE);
                return;
            }
            default:
				super.onAnimationStart(animator);
				return;
        }
    }
}
