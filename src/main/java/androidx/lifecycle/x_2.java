/*
 * Runs one of several small tasks on a target object, chosen by the type code given to the
 * constructor. Most branches are polling or animation loops that update a view or player and post
 * this same instance again on a handler. The animation loops stop once their running, attached,
 * visible or ticking flag is cleared. The other branches act once: they save the hidden-apps list,
 * open home settings, pause a preview, start a fade-in, or decide whether idle dimming should show
 * on the home page.
 */
package androidx.lifecycle;

import android.animation.ValueAnimator;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PathMeasure;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;

import zennotec.launcher.evviro.ui.HiddenAppsActivity;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.LiveWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.activities.VideoTrimActivity;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import zennotec.launcher.evviro.ui.classic.ClassicHomeLayout;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;

import animation.FrameTicker;
import app.animation.view.IdleAwareView;
import app.animation.view.OrbitParticleView;
import app.animation.view.OrbitSpinnerView;
import app.animation.view.PerspectiveGridView;
import app.animation.view.PulseRingView;
import app.color2.MainClickListener;
import app.clockface.AnalogClockView;
import app.clockface.CentreFaceSettings;
import app.clockface.FadeOverlay;
import app.clockface.IdleDimController;
import app.clockface.OrbitClockView;
import compat.PendingRemoval;
import app.cache.ui.ConfigHolder;
import app.drag.sections.CategoryDragController;
import app.notification.NotificationHost;
import app.home.TaggedHandler;
import app.solvania.PageKind;
import app.solvania.PageOrder;
import app.db.ObjectWrapper;
import app.net.HomeSearchController;
import launcher.tasks.TaskRunnable;
import app.badge3.WallpaperPickUtils;

import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;


import org.json.JSONArray;

public final class x_2 implements Runnable {
    /**
     * Branch selector read on every run(); fixed at construction.
     */
    public final int q;
    /**
     * Cast to the branch's type on each run, so a wrong pairing with q fails with
     * ClassCastException only when the task runs.
     */
    public final Object r;

    /**
     * q picks the branch in run(), and r must be of the type that branch casts to. Any other q
     * does nothing.
     */
    public x_2(int type, Object target) {
        this.q = type;
        this.r = target;
    }

    @Override
    public final void run() {
        Object oldValue;
        switch (this.q) {
            case 3:
                OrbitParticleView orbitParticleView = (OrbitParticleView) this.r;
                // Advances only while running and not parked; otherwise it returns without
                // reposting, which ends the loop until something posts it again.
                if (orbitParticleView.running && !orbitParticleView.parkPending) {
                    float nextOffset = orbitParticleView.scrollOffset + 0.011f;
                    orbitParticleView.scrollOffset = nextOffset;
                    // Wraps scrollOffset into [0, 13): for example 12.995 + 0.011 = 13.006 becomes
                    // 0.006.
                    if (nextOffset >= 13.0f) {
                        orbitParticleView.scrollOffset = nextOffset - 13.0f;
                    }
                    orbitParticleView.advancePhase();
                    orbitParticleView.invalidate();
                    // A 42 ms delay gives about 24 frames per second.
                    orbitParticleView.handler3.postDelayed(this, 42L);
                    return;
                }
                return;
            case 4:
                PerspectiveGridView perspectiveGridView = (PerspectiveGridView) this.r;
                if (perspectiveGridView.running && !perspectiveGridView.parkPending) {
                    float nextShift = perspectiveGridView.lineShift + 0.024f;
                    perspectiveGridView.lineShift = nextShift;
                    // Wraps lineShift into [0, 1): 0.99 + 0.024 = 1.014 becomes 0.014.
                    if (nextShift >= 1.0f) {
                        perspectiveGridView.lineShift = nextShift - 1.0f;
                    }
                    perspectiveGridView.advancePhase();
                    perspectiveGridView.invalidate();
                    perspectiveGridView.handler4.postDelayed(this, 42L);
                    return;
                }
                return;
            case 5:
                FrameTicker ticker = (FrameTicker) this.r;
                if (ticker.ticking) {
                    IdleAwareView idleAwareView = ticker.view;
                    // A missing view counts as parked, so that case gets the slow 500 ms delay.
                    boolean parked = idleAwareView == null || idleAwareView.parkPending;
                    // Ticks unless a view exists and is parked, so a ticker with no view still
                    // ticks every 500 ms.
                    if (!parked || idleAwareView == null) {
                        ticker.tick();
                    }
                    // Keeps polling while ticking, slowing to 500 ms when parked instead of
                    // stopping.
                    ticker.handler.postDelayed(this, parked ? 500L : 42L);
                    return;
                }
                return;
            case 6:
                OrbitSpinnerView orbitSpinnerView = (OrbitSpinnerView) this.r;
                if (orbitSpinnerView.running && !orbitSpinnerView.parkPending) {
                    float nextProgress = orbitSpinnerView.progress + 0.0006f;
                    orbitSpinnerView.progress = nextProgress;
                    // Wraps after one full turn of 2π. At 0.0006 per frame that is about 10472
                    // frames, roughly 440 s at 42 ms. Because the test is strict, a value of
                    // exactly 2π is kept.
                    if (nextProgress > 6.2831855f) {
                        orbitSpinnerView.progress = nextProgress - 6.2831855f;
                    }
                    orbitSpinnerView.advancePhase();
                    orbitSpinnerView.invalidate();
                    orbitSpinnerView.mainHandler.postDelayed(this, 42L);
                    return;
                }
                return;
            case 7:
                PulseRingView pulseRingView = (PulseRingView) this.r;
                if (pulseRingView.running && !pulseRingView.parkPending) {
                    float nextRotation = pulseRingView.rotation + 0.011f;
                    pulseRingView.rotation = nextRotation;
                    // One cycle is 0.66 / 0.011 = 60 frames, about 2.5 s.
                    if (nextRotation >= 0.66f) {
                        pulseRingView.rotation = nextRotation - 0.66f;
                    }
                    pulseRingView.advancePhase();
                    pulseRingView.invalidate();
                    pulseRingView.mainHandler.postDelayed(this, 42L);
                    return;
                }
                return;
            case 12:
                PendingRemoval listener = (PendingRemoval) this.r;
                ArrayList items = (ArrayList) listener.items;
                // Removes the entry from the list in place, then saves the whole remaining list as
                // a JSON array string under hidden_apps_list.
                items.remove(listener.item);
                HiddenAppsActivity activity = (HiddenAppsActivity) listener.host;
                HiddenAppsActivity activityHidden = activity.hostActivity;
                // Without a host activity nothing is written. The list is still trimmed, the
                // cached key cleared and the screen refreshed.
                SharedPreferences pref = activityHidden != null ? PreferenceManager.getDefaultSharedPreferences(activityHidden) : null;
                if (pref != null) pref.edit();
                JSONArray jSONArray = new JSONArray(items);
                if (pref != null) {
                    SharedPreferences.Editor edit = pref.edit();
                    edit.remove("hidden_apps_list");
                    edit.putString("hidden_apps_list", jSONArray.toString());
                    edit.apply();
                }
                ObjectWrapper.clearCachedPref("hidden_apps_list");
                // finish reloads the drawer and home once the screen closes.
                activity.hasPendingChanges = true;
                activity.refreshList();
                return;
            case 13:
                MainActivity mainActivity = ((MainClickListener) this.r).activity;
                // Opens the default home settings first, then closes the default-launcher prompt
                // only if it is still on screen.
                WallpaperPickUtils.openDefaultHomeSettings(mainActivity.activity);
                Dialog dialog = mainActivity.defaultLauncherDialog;
                if (dialog != null && dialog.isShowing()) {
                    mainActivity.defaultLauncherDialog.dismiss();
                    return;
                }
                return;
            case 15:
                LiveWallpaperPreviewActivity liveWallpaperPreviewActivity = (LiveWallpaperPreviewActivity) this.r;
                MediaPlayer mediaPlayer = liveWallpaperPreviewActivity.mediaPlayer;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // An IllegalStateException from pause() is swallowed, so loadThumbTask is
                    // still scheduled.
                    try {
                        liveWallpaperPreviewActivity.mediaPlayer.pause();
                    } catch (IllegalStateException unused) {
                    }
                }
                // Schedules loadThumbTask 3 s later whether or not the player was playing.
                liveWallpaperPreviewActivity.mainHandler.postDelayed(liveWallpaperPreviewActivity.loadThumbTask, 3000L);
                return;
            case 16:
                VideoTrimActivity videoTrimActivity = (VideoTrimActivity) this.r;
                MediaPlayer trimPlayer = videoTrimActivity.mediaPlayer;
                // Skips the player until it is prepared, but the loop keeps polling.
                if (trimPlayer != null && videoTrimActivity.prepared) {
                    try {
                        long currentPosition = trimPlayer.getCurrentPosition();
                        // Jumps back to the range start while playing if the position reaches the
                        // end or is more than 600 ms before the start. With a 2000–5000 ms range,
                        // 5000 or 1300 rewinds, but 1500 does not.
                        if (trimPlayer.isPlaying() && (currentPosition >= videoTrimActivity.rangeView.getEndMs() || currentPosition < videoTrimActivity.rangeView.getStartMs() - 600L)) {
                            videoTrimActivity.seekPreview(videoTrimActivity.rangeView.getStartMs());
                        }
                        // The playhead shows the position read before any seek.
                        videoTrimActivity.rangeView.setPlayhead(currentPosition);
                    } catch (IllegalStateException ignored) {
                    }
                }
                // Polls every 80 ms with no exit condition in this branch.
                videoTrimActivity.handler.postDelayed(this, 80L);
                return;
            case 17:
                ((VoiceAssistant) this.r).glowView.animate().alpha(1.0f).setDuration(900L).withEndAction(new TaskRunnable(12, this)).start();
                return;
            case 23:
                CategoryDragController dragController = (CategoryDragController) this.r;
                // Acts only while touches are intercepted and taps are pending.
                if (dragController.interceptingTouches && dragController.pendingTapCount != 0) {
                    View scrollable = dragController.sectionLayout;
                    int scrollY = scrollable.getScrollY();
                    // Scrolls pendingTapCount × gapSize pixels per frame. For example, 2 taps with
                    // a gap of 10 scroll 20 px.
                    scrollable.scrollBy(0, dragController.pendingTapCount * dragController.gapSize);
                    // Keeps going each animation frame while the scroll moves. Once the edge stops
                    // it, the pending count is cleared.
                    if (scrollable.getScrollY() != scrollY) {
                        scrollable.postOnAnimation(this);
                        return;
                    } else {
                        dragController.pendingTapCount = 0;
                        return;
                    }
                }
                return;
            case 25:
                OrbitClockView orbitClockView = (OrbitClockView) this.r;
                if (orbitClockView.attached) {
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // The outer ring makes one clockwise turn per minute: at 15000 ms into a
                    // minute it is 0.25 of a turn, or 90°.
                    float outerTurn = (uptimeMillis % 60000) / 60000.0f;
                    orbitClockView.outerRing.setRotation(outerTurn * 360.0f);
                    // The inner ring turns the other way once per 90 s: 45000 ms gives -0.5, or
                    // -180°.
                    float innerTurn = -((uptimeMillis % 90000) / 90000.0f);
                    orbitClockView.innerRing.setRotation(innerTurn * 360.0f);
                    PathMeasure pathMeasure = orbitClockView.orbitMeasure;
                    float thisOrbitLength = pathMeasure.getLength();
                    long orbitTime = uptimeMillis % 6000;
                    View marker = orbitClockView.sunMarker;
                    // The sun marker moves only during the first 2600 ms of each 6000 ms cycle,
                    // and only if the path has length. Otherwise it is hidden.
                    if (thisOrbitLength > 0.0f && orbitTime < 2600) {
                        float orbitProgress = orbitTime / 2600.0f;
                        // ease-in-out over the visible part of the orbit
                        float eased = orbitProgress < 0.5f ? orbitProgress * 2.0f * orbitProgress : 1.0f - ((float) Math.pow((-2.0f * orbitProgress) + 2.0f, 2.0d)) / 2.0f;
                        float[] posLengthTemp = orbitClockView.pointBuffer;
                        // Writes the x,y position at that fraction of the path length into the
                        // reused buffer. The tangent is not requested.
                        pathMeasure.getPosTan(thisOrbitLength * eased, posLengthTemp, null);
                        // Offsets by half the size so the marker is centred on the path point.
                        marker.setTranslationX(posLengthTemp[0] - (marker.getWidth() / 2.0f));
                        marker.setTranslationY(posLengthTemp[1] - (marker.getHeight() / 2.0f));
                        // Fades in over the first 10% and out over the last 10%: progress 0.05 and
                        // 0.95 both give alpha 0.5.
                        marker.setAlpha(orbitProgress < 0.1f ? orbitProgress * 10.0f : (orbitProgress <= 0.9f || orbitProgress >= 1.0f) ? 1.0f : (1.0f - orbitProgress) * 10.0f);
                    } else {
                        marker.setAlpha(0.0f);
                    }
                    float pulsePhase = (uptimeMillis % 2000) / 2000.0f;
                    OrbitClockView.placeMarker(orbitClockView.dayMarker, orbitClockView.sunPoint, pulsePhase);
                    // The two markers pulse half a cycle apart on a 2 s cycle. A phase of 0.7
                    // pairs with 0.2.
                    OrbitClockView.placeMarker(orbitClockView.nightMarker, orbitClockView.homePoint, (pulsePhase + 0.5f) % 1.0f);
                    // Reposts about every 33 ms (roughly 30 fps) while attached.
                    orbitClockView.postDelayed(this, 33L);
                    return;
                }
                return;
            case 26:
                AnalogClockView analogClockView = (AnalogClockView) this.r;
                if (analogClockView.visible) {
                    analogClockView.updateHands(System.currentTimeMillis());
                    // The frame interval comes from the view's frameDelayMs, and the loop stops
                    // once the view is not visible.
                    analogClockView.postDelayed(this, analogClockView.frameDelayMs);
                    return;
                }
                return;
            case 27:
                FadeOverlay fadeOverlay = (FadeOverlay) FadeOverlay.current.get();
                IdleDimController idleDimController = (IdleDimController) this.r;
                // Nothing happens, and nothing is scheduled, when zen mode is off or no overlay is
                // alive.
                if (CentreFaceSettings.isZenOn(idleDimController.appContext) && fadeOverlay != null) {
                    TaggedHandler taggedHandler = idleDimController.listener;
                    ToggleSwipeViewPager viewPager = MainActivity.viewPager;
                    MainActivity homeActivity = (MainActivity) taggedHandler.target;
                    // Requires a live, unblocked home activity whose current page is HOME.
                    if (!homeActivity.isFinishing() && homeActivity.getBlockingReason() == null && PageOrder.getInstance(homeActivity).pageAt(MainActivity.viewPager.getCurrentItem()) == PageKind.HOME) {
                        ClassicHomeLayout classicHomeLayout = homeActivity.classicHomeLayout;
                        ViewGroup viewGroup;
                        // An open classic layout (progress above 0) or any promo child blocks the
                        // dim.
                        if (!(classicHomeLayout != null && classicHomeLayout.getProgress() > 0.0f) && ((viewGroup = homeActivity.promoContainer) == null || viewGroup.getChildCount() <= 0)) {
                            // Shows the overlay and zen mode only when the weather pref is true.
                            // If it is false, the branch falls through to scheduleHide.
                            if (MainActivity.getPrefs(homeActivity).getBoolean("is_weather_showing", false)) {
                                fadeOverlay.setShown(true, true);
                                taggedHandler.applyZenMode(true, true);
                                return;
                            }
                        }
                    }
                    // Reached whenever any home-screen condition above fails.
                    idleDimController.scheduleHide();
                    return;
                }
                return;
        }
    }
}
