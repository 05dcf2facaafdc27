/*
 * Routes ValueAnimator frames to one of many views or screens. The constructor fixes a kind code
 * and a target. Each onAnimationUpdate casts the target to the type that kind expects, copies the
 * animated value into a field of it, and usually calls invalidate so the next draw uses it. Most
 * kinds are a single assignment; kind 11 runs a timed badge-pulse sequence and kind 13 steps a
 * particle system. Kind and target must be paired correctly, since a mismatched target fails the
 * cast with ClassCastException.
 */
package app.home;

import android.animation.ValueAnimator;
import android.os.UserHandle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.badge2.BadgeCounter;
import app.clockface.AppEntry;
import app.clockface.BadgeRingView;
import app.clockface.PulseCardView;
import app.color2.TabIndicatorLayout;
import app.animation.view.GridWaveView;
import app.animation.view.StyleFiveView;
import app.icon.ArcGridLayout;
import app.launcher.recent.MenuButtonView;
import app.launcher.recent.ItemInfo;
import app.onboarding.splash.SplashOverlay;
import app.overlay.OverlayController;
import app.overlay.OverlayFadeController;
import app.particles.EnergyParticle;
import mathutil.MathUtils;
import zennotec.launcher.evviro.ui.categories.arc.ArcSectionLayout;
import zennotec.launcher.evviro.ui.charging.ChargingProgressArcView;
import zennotec.launcher.evviro.ui.charging.EnergyFlowView;
import zennotec.launcher.evviro.ui.classic.ClassicHomeLayout;
import zennotec.launcher.evviro.ui.customs.GlobalSearchLayout;
import zennotec.launcher.evviro.ui.customs.MotionBackgroundView;
import zennotec.launcher.evviro.ui.customs.SectionGhostView;
import zennotec.launcher.evviro.ui.customs.WaveIndexRail;
import zennotec.launcher.evviro.ui.news.NewsActivity;
import zennotec.launcher.evviro.ui.pages.SlotChromeView;

import java.util.List;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    /**
     * Selects the branch in onAnimationUpdate; kind 5, and any value not listed, falls to the
     * default branch, which expects a WaveIndexRail target.
     */
    public final int kind;

    public AnimationUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator it) {
        // j is the particle index used only by kind 13. fraction starts at 1.0, which is the alpha
        // kind 11 keeps from 3560 on and the value kind 15 keeps for inputs above 1.
        int j = 0;
        float fraction = 1.0F;
        Object obj = target;
        switch (kind) {
            case 0: {
                // Kind 0 forwards a Float pulse value to the fragment's slotChrome and does
                // nothing while that view is null.
                SlotChromeView slotChromeView = ((WidgetPageFragment) obj).slotChrome;
                if (slotChromeView != null) {
                    slotChromeView.setButtonPulse((Float) it.getAnimatedValue());
                    return;
                }
                return;
            }
            case 1: {
                ArcGridLayout arcGridLayout = (ArcGridLayout) obj;
                arcGridLayout.getClass();
                arcGridLayout.hintAlpha = (Float) it.getAnimatedValue();
                arcGridLayout.invalidate();
                return;
            }
            case 2: {
                int i = NewsActivity.INITIAL_INDEX;
                // Kind 2 needs an animator that yields Integer values, taken as a packed ARGB
                // colour; a Float animator would fail this cast. Kind 3 below reads its text
                // colour the same way.
                int intValue = (Integer) it.getAnimatedValue();
                ((View) obj).setBackgroundColor(intValue);
                return;
            }
            case 3:
                ((NewsActivity) obj).locationView.setTextColor(((Integer) it.getAnimatedValue()).intValue());
                return;
            case 4:
                ((SplashOverlay) obj).titleView.setLetterSpacing((Float) it.getAnimatedValue());
                return;
            case 6: {
                GridWaveView homeGridWaveView = (GridWaveView) obj;
                // Frames that arrive while running is false are ignored. Otherwise the wave
                // position is always stored, but shouldDrawFrame may skip the redraw, so a skipped
                // frame still moves the wave for the next draw that happens.
                if (homeGridWaveView.running) {
                    homeGridWaveView.wavePosition = (Float) it.getAnimatedValue();
                    if (homeGridWaveView.shouldDrawFrame())
                        homeGridWaveView.invalidate();
                    return;
                }
                return;
            }
            case 7: {
                StyleFiveView styleFiveWaveView = (StyleFiveView) obj;
                // Same gating as kind 6, storing the value as the wave phase.
                if (styleFiveWaveView.running) {
                    styleFiveWaveView.wavePhase = (Float) it.getAnimatedValue();
                    if (styleFiveWaveView.shouldDrawFrame())
                        styleFiveWaveView.invalidate();
                    return;
                }
                return;
            }
            case 8: {
                TabIndicatorLayout tabIndicatorLayout = (TabIndicatorLayout) obj;
                tabIndicatorLayout.getClass();
                tabIndicatorLayout.progress = (Float) it.getAnimatedValue();
                tabIndicatorLayout.updateTextColors();
                tabIndicatorLayout.invalidate();
                return;
            }
            case 9: {
                OverlayController controller = (OverlayFadeController) obj;
                controller.getClass();
                float alpha = (Float) it.getAnimatedValue();
                // Only the content view's alpha changes; View.setAlpha schedules its own redraw,
                // so this branch makes no invalidate call.
                controller.contentView.setAlpha(alpha);
                return;
            }
            case 10: {
                int duration = ArcSectionLayout.ANIMATION_DURATION;
                ArcSectionLayout arcSectionLayout = (ArcSectionLayout) obj;
                arcSectionLayout.getClass();
                arcSectionLayout.revealProgress = (Float) it.getAnimatedValue();
                arcSectionLayout.invalidate();
                return;
            }
            case 11: {
                PulseCardView pulseAnimationCardView = (PulseCardView) obj;
                pulseAnimationCardView.getClass();
                // The Float value is truncated to a whole elapsed count and stored on the card.
                // Every threshold in this branch (2600, 3220, 3300, 3560) is compared against it,
                // so the animator's range must reach 3560 for the text layer to return to full
                // opacity.
                long elapsedTime = (long) (((Float) it.getAnimatedValue()).floatValue());
                pulseAnimationCardView.elapsedTime = elapsedTime;
                BadgeRingView badgeRingView = pulseAnimationCardView.model;
                // From 2600 on, a touch point still at the exact ring centre is retargeted; once
                // moved it no longer equals the centre, so later frames skip the search. Nothing
                // moves when no pending item is set.
                if (elapsedTime >= 2600L) {
                    float[] touchPoint = pulseAnimationCardView.touchPoint;
                    // Still at the ring centre: move towards the slot of the pending item
                    if (touchPoint[0] == badgeRingView.centerX && touchPoint[1] == badgeRingView.centerY) {
                        ItemInfo innerPendingItem = pulseAnimationCardView.info;
                        if (innerPendingItem != null) {
                            badgeRingView.getContext();
                            List<AppEntry> topBadges = BadgeRingView.topBadges();
                            // The pending item's key comes from BadgeCounter.makeKey on its
                            // package and user, and it is matched against the label field of each
                            // top badge entry; the first match wins.
                            String makeKey = BadgeCounter.makeKey((String) innerPendingItem.packageName, (UserHandle) innerPendingItem.user);
                            int index = 0;
                            while (true) {
                                if (index < topBadges.size()) {
                                    if (((AppEntry) topBadges.get(index)).label.equals(makeKey)) {
                                        float[] fs = badgeRingView.badgePosition(index, topBadges.size());
                                        pulseAnimationCardView.touchPoint = fs;
                                        break;
                                    } else {
                                        index++;
                                    }
                                } else {
                                    // No badge matched: the point goes 0.7 radius straight above
                                    // the centre, e.g. centre (300, 300) and radius 200 give (300,
                                    // 160).
                                    float[] touchPt = new float[]{badgeRingView.centerX, badgeRingView.centerY - (badgeRingView.radius * 0.7f)};
                                    pulseAnimationCardView.touchPoint = touchPt;
                                    break;
                                }
                            }
                        }
                    }
                }
                View view = badgeRingView.textLayer;
                long elapsedTime2 = pulseAnimationCardView.elapsedTime;
                // Text-layer alpha over the sequence: below 220 it falls linearly from 1.0 towards
                // 0.12 (110 gives 0.56); from 220 to 3299 it holds 0.12; from 3300 to 3559 it
                // climbs back (3430 gives 0.56); from 3560 it stays at 1.0.
                if (elapsedTime2 < 220L) {
                    fraction = 1.0F - ((((float) elapsedTime2) * 0.88F) / 220.0F);
                } else {
                    if (elapsedTime2 >= 3300L) {
                        if (elapsedTime2 < 3560L) {
                            fraction = (((((float) (elapsedTime2 - 3300L)) * 0.88F) / 260.0F) + 0.12F);
                        }
                    } else {
                        fraction = 0.12F;
                    }
                }
                view.setAlpha(fraction);
                // Setting running to true before finishAnimation and launchByKey makes later
                // frames fail this test, so frames past 3220 do not launch again. Without a
                // pending item the test repeats each frame but does nothing.
                if (!pulseAnimationCardView.running && pulseAnimationCardView.elapsedTime >= 3220L) {
                    ItemInfo info2 = pulseAnimationCardView.info;
                    if (info2 != null) {
                        pulseAnimationCardView.running = true;
                        badgeRingView.finishAnimation();
                        badgeRingView.launchByKey(BadgeCounter.makeKey((String) info2.packageName, (UserHandle) info2.user));
                    }
                }
                pulseAnimationCardView.invalidate();
                return;
            }
            case 12: {
                int duration = ChargingProgressArcView.ANIMATION_DURATION;
                ChargingProgressArcView chargingProgressArcView = (ChargingProgressArcView) obj;
                chargingProgressArcView.getClass();
                chargingProgressArcView.sweepProgress = (Float) it.getAnimatedValue();
                chargingProgressArcView.invalidate();
                return;
            }
            case 13: {
                int duration = EnergyFlowView.ANIMATION_DURATION;
                EnergyFlowView energyFlowScreenView = (EnergyFlowView) obj;
                energyFlowScreenView.getClass();
                ((Float) it.getAnimatedValue()).getClass();
                // Half the view width: the centre line around which respawned particles are
                // placed.
                float width = ((float) energyFlowScreenView.getWidth()) / 2.0F;
                while (j < energyFlowScreenView.particles.size()) {
                    EnergyParticle particle = (EnergyParticle) energyFlowScreenView.particles.get(j);
                    // Progress advances once per update call rather than from the animated value,
                    // so motion follows the frame rate. Particle j steps by 0.006 + (j % 5) *
                    // 0.001; particle 3 steps by 0.009 and passes 1 after 112 frames.
                    particle.progress += 0.006F + ((float) (j % 5)) * 0.001F;
                    // Respawn a particle once it has finished its run
                    if (particle.progress > 1.0F) {
                        particle.progress = 0.0F;
                        // Respawn values depend only on the index, so each particle reappears at
                        // the same place. For j = 12, startY is the view's startY minus 14 (84 %
                        // 70), x is centre + sin(8.4) * 100, targetX is centre + sin(15.6) * 25,
                        // and size is 5 + (12 % 4) * 2 = 5.
                        particle.startY = (float) energyFlowScreenView.startY - ((((float) j) * 7.0F) % 70.0F);
                        particle.x = width + (((float) Math.sin(((double) j) * 0.7d)) * 100.0F);
                        particle.targetX = width + (((float) Math.sin(((double) j) * 1.3d)) * 25.0F);
                        particle.size = 5.0F + (((float) (j % 4)) * 2.0F);
                    }
                    float remaining = 1.0F - particle.progress;
                    // Ease-out of progress: 0.5 gives 1 - 0.25 = 0.75, so particles cover most of
                    // their path early.
                    float easeOutProgress = 1.0F - (remaining * remaining);
                    float startY = particle.startY;
                    // y is recomputed each frame from startY, the view's targetY and the eased
                    // progress through MathUtils.lerp. x is fed through the same helper with
                    // targetX and a fixed 0.03, so each frame's x depends on its own previous
                    // value.
                    particle.y = MathUtils.lerp(energyFlowScreenView.targetY, startY, easeOutProgress, startY);
                    float x = particle.x;
                    particle.x = MathUtils.lerp(particle.targetX, x, 0.03F, x);
                    // Alpha fades with the square of the eased progress: at 0.75 it is 220 * (1 -
                    // 0.5625) = 96.25, truncated to 96.
                    particle.alpha = (int) (220.0F * (1.0F - (easeOutProgress * easeOutProgress)));
                    ++j;
                }
                energyFlowScreenView.invalidate();
                return;
            }
            // Kinds 14 and 16 hand the whole update to static handlers on their layouts, which
            // receive the animator itself.
            case 14:
                ClassicHomeLayout.handleAnimationUpdate((ClassicHomeLayout) obj, it);
                return;
            case 15: {
                MenuButtonView folderProgressView = (MenuButtonView) obj;
                folderProgressView.getClass();
                // Values below -0.35 become -0.35, values above 1 keep the initial 1.0, and
                // anything between passes through unchanged, e.g. 0.3 stays 0.3.
                float floatValue = (Float) it.getAnimatedValue();
                // Clamp to [-0.35, 1]
                if (floatValue < -0.35F) {
                    fraction = -0.35F;
                } else if (!(floatValue > 1.0F)) {
                    fraction = floatValue;
                }
                folderProgressView.progress = fraction;
                folderProgressView.invalidate();
                return;
            }
            case 16:
                GlobalSearchLayout.handleAnimationUpdate((GlobalSearchLayout) obj, it);
                return;
            case 17: {
                int duration = MotionBackgroundView.ANIMATION_DURATION;
                MotionBackgroundView motionBackgroundView = (MotionBackgroundView) obj;
                motionBackgroundView.getClass();
                // The phase is stored on every frame so skipped frames still advance it. The flag
                // flips after each check, so redraws land on alternate frames starting from
                // whatever state the flag already had.
                motionBackgroundView.phase = (Float) it.getAnimatedValue();
                // Redraw on every other frame only
                if (motionBackgroundView.invalidateNext) {
                    motionBackgroundView.invalidate();
                }
                motionBackgroundView.invalidateNext = !motionBackgroundView.invalidateNext;
                return;
            }
            case 18: {
                SectionGhostView sectionGhostView = (SectionGhostView) obj;
                sectionGhostView.getClass();
                sectionGhostView.progress = (Float) it.getAnimatedValue();
                sectionGhostView.invalidate();
                return;
            }
            default: {
                WaveIndexRail waveIndexRail = (WaveIndexRail) obj;
                waveIndexRail.getClass();
                waveIndexRail.waveStrength = (Float) it.getAnimatedValue();
                waveIndexRail.invalidate();
                return;
            }
        }
    }
}
