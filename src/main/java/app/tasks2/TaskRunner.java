/*
 * Runs one small deferred action chosen by the id fixed at construction, casting the single stored
 * target to whatever the chosen case needs. The actions include connecting billing, dismissing a
 * dialog, sending backup callbacks, writing a reminder time, toggling a scroll position, releasing
 * a media retriever, resizing a text view, and advancing several animated views. The view cases 26
 * and 27 post their next step again while the view is still running, which keeps a frame loop
 * going until its flags stop it.
 */
package app.tasks2;

import app.home.CallbackDispatcher2;
import app.home.TaggedHandler;

import app.backup.BillingManager;
import app.backup.DispatchTask;

import app.pulse.controls.BackupResultCallback;

import app.icons.FrameExtractor;

import app.animation.view.ConstellationView;
import app.animation.view.GridWaveView;
import app.animation.view.IdleAwareView;
import app.animation.view.ParticleNetworkView;
import app.animation.view.RippleView;

import teldaren.showcase.ClampedScrollView;

import zennotec.launcher.evviro.housead.AdsListener;

import zennotec.launcher.evviro.ui.fragments.StaticWallpaperFragment;

import androidx.work.WorkerParameters;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.material.carousel.CarouselLayoutManager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.os.Trace;
import android.util.Log;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.nio.MappedByteBuffer;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A Runnable that switches on taskId; target must have the type the matching case casts to, or run
 * throws ClassCastException. Any id not listed is treated as a TextView.
 */
public final class TaskRunner implements Runnable {
    public final int taskId;
    public final Object target;

    public TaskRunner(int taskId, Object target) {
        this.taskId  = taskId;
        this.target = target;
    }

    /**
     * Always yields id 14, so run reports an ad failure to the listener.
     */
    public TaskRunner(AdsListener listener, String msg) {
        this.taskId  = 14;
        this.target = listener;
    }

    @Override public void run() { switch (taskId) {
        case 1: ((BillingManager) target).connectClient();
            return;
        // A dismiss can throw IllegalArgumentException once the dialog's window is gone. That
        // exception is swallowed so the task still ends normally.
        case 2: { Dialog dlg = (ProgressDialog) target;
            if (dlg != null && dlg.isShowing()) {
                try {
                    dlg.dismiss();
                } catch (IllegalArgumentException ignored) {

                }
            }
            return; 
        }

        case 3: ((BackupResultCallback) target).onImportComplete(null, 3);
            return;
        case 4: ((CallbackDispatcher2) target).showBackupNotification(null, 3);
            return;
        case 5: ((BackupResultCallback) target).onImportComplete(null, 3);
            return;
        // Stores a time 30 days ahead. The long literal is needed because 30·24·60·60·1000 =
        // 2,592,000,000, which would overflow an int.
        case 6: ((SharedPreferences) target).edit()
                    .putLong("rate_next_ask_at", System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000)
                    .apply();
            return;
        case 7: { CarouselLayoutManager carousel = (CarouselLayoutManager) target;
            // Setting the alignment again drops the cached keylines and lays the carousel out anew.
            carousel.setCarouselAlignment(carousel.getCarouselAlignment());
            return; }
        case 8: { ClampedScrollView sv = (ClampedScrollView) target;
            // With no child there is nothing to measure, so nothing scrolls.
            if (sv.getChildCount() == 0) return;
            // The scroll range is the child height minus the viewport height, never below 0. For
            // example, a 1500 px child in a 600 px view gives 900.
            int max = Math.max(0, sv.getChildAt(0).getHeight() - sv.getHeight());
            // Any offset above 0 jumps back to the top. Only an exact 0 scrolls to the bottom.
            int target = sv.getScrollY() > 0 ? 0 : max;
            // Both deltas are relative, so the x part also brings the horizontal scroll back to 0.
            sv.smoothScrollBy(0 - sv.getScrollX(), target - sv.getScrollY());
            return; }
        case 9: { FrameExtractor frameExtractor = (FrameExtractor) target;
            try {
                MediaMetadataRetriever r = (MediaMetadataRetriever) frameExtractor.retriever;
                if (r != null) {
                    r.release();
                }
            } catch (Exception ignored) {}
            // Cleared even when release threw, so the extractor never keeps a released or broken
            // retriever.
            frameExtractor.retriever = null;
            return; }

        case 14:
            ((AdsListener)target).onAdsFailed();
            return;

        case 15: StaticWallpaperFragment.callRefreshGrid((StaticWallpaperFragment) target);
            return;
        case 24: { IdleAwareView idleView = (IdleAwareView) target;
            if (idleView.active) {
                // Marked before onHidden runs, so the hide path can see that this call is parking
                // the view. Nothing happens when the view is inactive.
                idleView.parkPending = true;
                idleView.onHidden();
            }
            return; }
        case 25: ((GridWaveView) target).startWaveAnimation();
            return;
        case 26: { ConstellationView constellation = (ConstellationView) target;
            // A non-running view gets no reschedule, which ends the pulse chain. With no paths it
            // only waits; otherwise at most 2 pulses are alive at once.
            if (constellation.running) {
                if (constellation.paths == null || constellation.paths.isEmpty()) {
                    constellation.schedulePulse();
                } else {
                    if (constellation.pulses.size() < 2) {
                        constellation.spawnPulse();
                    }
                    constellation.schedulePulse();
                }
            }
            return; }
        case 27: { ParticleNetworkView nwView = (ParticleNetworkView) target;
            if (nwView.running && !nwView.parkPending) {
                int nwWidth  = nwView.getWidth();
                int nwHeight = nwView.getHeight();
                // Before layout, or before the dots exist, it retries in 42 ms without moving
                // anything.
                if (nwWidth == 0 || nwHeight == 0 || nwView.dotXs == null) {
                    nwView.postDelayed(nwView.frameTask, 42L);
                    return;
                }
                // Moves 22 dots, so the arrays must hold at least 22 entries. Each dot moves by
                // its velocity times 2.52.
                for (int i = 0; i < 22; i++) {
                    nwView.dotXs[i] += nwView.dotVelXs[i] * 2.52f;
                    nwView.dotYs[i] += nwView.dotVelYs[i] * 2.52f;
                    // A dot more than minRadius past an edge wraps to minRadius past the opposite
                    // edge. For example, with width 300 and minRadius 10, x = 311 becomes -10.
                    if (nwView.dotXs[i] < -nwView.minRadius)            nwView.dotXs[i] = nwWidth + nwView.minRadius;
                    if (nwView.dotXs[i] > nwWidth + nwView.minRadius)   nwView.dotXs[i] = -nwView.minRadius;
                    if (nwView.dotYs[i] < -nwView.minRadius)            nwView.dotYs[i] = nwHeight + nwView.minRadius;
                    if (nwView.dotYs[i] > nwHeight + nwView.minRadius)  nwView.dotYs[i] = -nwView.minRadius;
                }
                nwView.invalidate();
                // A delay of 42 ms gives about 24 frames per second.
                nwView.postDelayed(nwView.frameTask, 42L);
            }
            return;
        }
        case 28: ((RippleView) target).n();
            return;
        default:
            TextView tv = (TextView) target;
            int textWidth  = tv.getWidth();
            int textHeight = tv.getHeight();
            // Skipped until the view is laid out. A 120×40 view becomes at least 120×120.
            if (textWidth > 0 && textHeight > 0) {
                final int side = Math.max(textWidth, textHeight);
                tv.setMinWidth(side);
                tv.setMinHeight(side);
            }
            return;
    } }
}
