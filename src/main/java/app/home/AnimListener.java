/*
 * Animator listener shared across several views, with kind choosing the behavior and target
 * holding the object it acts on. Kind 0 reacts to cancel, kinds 6 and 10 react to end, and kind 11
 * reacts to both start and end. Every other pairing of kind and callback falls through to
 * AnimatorListenerAdapter's empty callbacks.
 */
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

public final class AnimListener extends AnimatorListenerAdapter {
    /**
     * Selects the branch; the target's runtime type must match the cast in that branch.
     */
    public final int kind;
    public final Object target;

    public AnimListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

    @Override
    public void onAnimationCancel(Animator animator) {
		switch (kind) {
            case 0: {
                ArrayList pending = AnimDefaults.pendingAnimations;
                AnimItem item = (AnimItem) target;
                // The item is restored only if it was still pending, so a cancel after
                // DispatchRunnable kind 0 has already restored and removed it does nothing.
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
            case 6: {
                GridWaveView view = (GridWaveView) target;
                // A view stopped in the meantime gets no redraw and no rescheduled idle step.
                if (!view.running) return;
                view.wavePosition = Float.NaN;
                view.invalidate();
                // The next idle step is queued 1600 ms after this wave ends.
                view.handler.postDelayed(view.idleRunnable2, 1_600L);
                return;
            }
            case 10: {
                PulseCardView card = (PulseCardView) target;
                card.elapsedTime = -1L;
                BadgeRingView model = card.model;
                model.textLayer.setAlpha(1f);
                // The badge is reloaded and bounced only when the card has stopped and has item
                // info; its key is built from the item's package and user.
                if (!card.running) {
                    ItemInfo info = card.info;
                    if (info != null) {
                        model.reloadEntries();
                        String key = BadgeCounter.makeKey((String) info.packageName, (UserHandle) info.user);
                        model.bounceBadge(key);
                    }
                }
                card.invalidate();
                model.animating = false;
                // A refresh requested during the animation is replayed once. The flag is cleared
                // before restarting so that startAnimation can set it again; with no pending
                // refresh, the entries are simply reloaded.
                if (model.pendingRefresh) {
                    model.pendingRefresh = false;
                    model.startAnimation();
                } else {
                    model.reloadEntries();
                }
                return;
            }
            case 11: {
                ParticleBurstView view = (ParticleBurstView) target;
                // At the end the particles are cleared and the view is hidden, undoing the VISIBLE
                // set when the animation started.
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
