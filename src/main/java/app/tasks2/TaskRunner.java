package app.tasks2;

import app.home.CallbackDispatcher2;
import app.home.TaggedHandler;

import storage.PendingWriter;

import network.NetworkResponseData;

import app.launcher.util.AppListAdapter;
import app.launcher.util.FailureResult;
import app.launcher.util.ResultFailure;
import app.launcher.util.WorkerDelegate;
import app.launcher.util.WorkerFactory;

import scheduler.WorkManager;

import app.backup.BillingManager;
import app.backup.DispatchTask;

import app.pulse.controls.BackupResultCallback;

import app.icons.FrameExtractor;
import app.icons.Trackers;
import app.icons.WorkSpec;
import app.icons.WorkSpecDao;

import app.workutil.WorkConstraintsTrackerKt;

import reactor.ArcReactorStateUpdater;

import app.util.errors.ActionReceiver;
import app.util.errors.RenderEffects;

import app.animation.view.ConstellationView;
import app.animation.view.GridWaveView;
import app.animation.view.IdleAwareView;
import app.animation.view.ParticleNetworkView;
import app.animation.view.RippleView;

import teldaren.showcase.ClampedScrollView;

import zennotec.launcher.evviro.housead.AdsListener;

import zennotec.launcher.evviro.ui.fragments.StaticWallpaperFragment;

import reports.CrashEventWriter;
import streams.StreamUtils;
import timing.DelayedRunner;
import logging.WorkerLog;
import emoji.FontMetadataLoader;
import fonts.FontFile;
import typeface.TypefaceHelper;
import tracing.TraceHelper;

import androidx.lifecycle.J_2;
import androidx.work.WorkerParameters;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.firebase.messaging.F_2;
import com.google.firebase.messaging.v_2;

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
import java.nio.ByteBuffer;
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
 * throws ClassCastException. Any id above 28 is treated as a TextView.
 */
public final class TaskRunner implements Runnable {
    public final int taskId;
    public final Object target;

    public TaskRunner(int taskId, Object target) {
        this.taskId  = taskId;
        this.target = target;
    }

    /**
     * msg is not stored; this always builds task 14, which calls onAdsFailed.
     */
    public TaskRunner(AdsListener listener, String msg) {
        this.taskId  = 14;
        this.target = listener;
    }

    // Loads the emoji font and hands the resulting metadata (or the failure) to the loader's callback.
    private void loadEmojiFont() {
        FontMetadataLoader loader = (FontMetadataLoader) target;
        synchronized (loader.lock) {
            // With no callback there is no one to notify, so the font is never fetched.
            if (loader.callback == null) {
                return;
            }
        }
        try {
            FontFile font = loader.fetchFont();
            int resultCode = font.resultCode;
            if (resultCode == 2) {
                synchronized (loader.lock) {}
            }
            // Any non-zero result, including 2, ends in the catch below and reaches onFailed.
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            v_2 metadata;
            try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Context context = loader.context;
                FontFile[] fonts = new FontFile[]{font};
                TraceHelper.beginSection("TypefaceCompat.createFromFontInfo");
                Typeface typeface;
                try {
                    typeface = TypefaceHelper.impl.createFromFontInfo(context, fonts, 0);
                } finally {
                    // Ends the section opened through TraceHelper; the outer EmojiCompat section
                    // is ended in the finally at the end.
                    Trace.endSection();
                }
                ByteBuffer buffer = androidx.core.graphics.TypefaceCompatUtil.mmap(loader.context, null, font.uri);
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    metadata = new v_2(typeface, com.google.android.gms.internal.play_billing.i.w(buffer));
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }
            // The callback is checked again under the lock because it may have been cleared while
            // the font was loading.
            synchronized (loader.lock) {
                if (loader.callback != null) {
                    loader.callback.onLoaded(metadata);
                }
            }
            // cleanUp runs on both the success and the failure path.
            loader.cleanUp();
        } catch (Throwable t) {
            synchronized (loader.lock) {
                if (loader.callback != null) {
                    loader.callback.onFailed(t);
                }
            }
            loader.cleanUp();
        }
    }

    @Override public void run() { switch (taskId) {
        case 0: {
            NetworkResponseData netRTC = (NetworkResponseData) target;
            ((AtomicReference)netRTC.pending).set(null);
            Map<String, String> customKeys = null;
            // The map is copied under its own lock and the mark cleared under the netRTC lock, so
            // each marked state is sent at most once; the send itself runs outside both locks.
            synchronized (netRTC) {
                if (((AtomicMarkableReference)netRTC.cache).isMarked()) {
                    GridListener grpcWL = (GridListener) ((AtomicMarkableReference)netRTC.cache).getReference();
                    synchronized (grpcWL) {
                        customKeys = Collections.unmodifiableMap(new HashMap(grpcWL.values));
                    }
                    ((AtomicMarkableReference)netRTC.cache).set((GridListener) ((AtomicMarkableReference)netRTC.cache).getReference(), false);
                }
            }
            if (customKeys != null) {
                CrashEventWriter crashWriter = (CrashEventWriter) netRTC.writer;
                ((CrashReportSender)crashWriter.target).send((String)crashWriter.key, customKeys, netRTC.extra);
            }
            return; }
        case 1: ((BillingManager) target).connectClient();
            return;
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
        case 6: ((SharedPreferences) target).edit()
                    .putLong("rate_next_ask_at", System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000)
                    .apply();
            return;
        case 7: ((CarouselLayoutManager) target).t0();
            return;
        case 8: { ClampedScrollView sv = (ClampedScrollView) target;
            if (sv.getChildCount() == 0) return;
            int max = Math.max(0, sv.getChildAt(0).getHeight() - sv.getHeight());
            // Toggles: any downward scroll returns to the top, otherwise it jumps to the bottom.
            // With a 1500px child in a 1000px view, max is 500.
            int target = sv.getScrollY() > 0 ? 0 : max;
            // The x delta resets horizontal scroll to 0.
            sv.scrollBy(0 - sv.getScrollX(), false, target - sv.getScrollY());
            return; }
        case 9: { FrameExtractor frameExtractor = (FrameExtractor) target;
            try {
                MediaMetadataRetriever r = (MediaMetadataRetriever) frameExtractor.retriever;
                if (r != null) {
                    r.release();
                }
            } catch (Exception ignored) {}
            // The retriever is dropped even if release threw.
            frameExtractor.retriever = null;
            return; }
        case 10: StreamUtils.closeQuietly((ByteArrayInputStream) target);
            return;
        case 11: { ArcReactorStateUpdater updater = (ArcReactorStateUpdater) target;
            Semaphore s = updater.permits;
            sinks.ResultSink getSetting = updater.sink;
            if (getSetting != null) {
                try {
                    // The source is read and the sink called while holding one permit.
                    s.acquire();
                    Object obj = updater.source.get();
                    getSetting.accept(obj);
                } catch (InterruptedException ignored) {

                } finally {
                    s.release();
                }
            }
            return; }
        case 12: ((reactor.RefreshTask) target).refresh();
            return;
        case 13: { J_2 owner = (J_2) target;
            // ON_PAUSE is sent only when r is zero; ON_STOP also requires s, so within this run it
            // can only follow a pause.
            if (owner.r == 0) {
                owner.s = true;
                owner.v.e(androidx.lifecycle.l_2.ON_PAUSE);
            }
            if (owner.q == 0 && owner.s) {
                owner.v.e(androidx.lifecycle.l_2.ON_STOP);
                owner.t = true;
            }
            return; }
        case 14:
            ((AdsListener)target).onAdsFailed();
            return;

        case 15: StaticWallpaperFragment.callRefreshGrid((StaticWallpaperFragment) target);
            return;
        case 16:  { DelayedRunner runner = (DelayedRunner) target;
            Runnable r = runner.pending;
            if (r != null) {
                r.run();
                // pending is cleared only after the runnable returns, so if it throws, pending
                // stays set.
                runner.pending = null;
            }
            return; }
        case 17:  { ((com.google.android.material.timepicker.e_2)target).l();
            return; }
        case 18:  { PendingWriter writer = (PendingWriter) target;
            ArrayDeque<String> pendingOps = (ArrayDeque<String>) writer.pending;
            // Holding the deque lock keeps its contents fixed during the join; commit writes
            // synchronously before the lock is released.
            synchronized (pendingOps) {
                SharedPreferences sp = (SharedPreferences) writer.prefs;
                SharedPreferences.Editor editor = sp.edit();
                String key = (String) writer.key;
                StringBuilder sb = new StringBuilder();
                    // A separator follows every element, including the last: ["a","b"] with ","
                    // gives "a,b,".
                    for (String element : pendingOps) {
                    sb.append(element);
                    sb.append((String) writer.separator);
                }
                editor.putString(key, sb.toString()).commit();
            }
            return;
        }
        case 19: { F_2 request = (F_2) target;
            Log.w("FirebaseMessaging", "Service took too long to process intent: " + request.a.getAction() + " finishing.");
            request.b.d(null);
            return; }
        case 20: { ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
            if (worker.x.value instanceof futures.CancelableMarker) {
                // Breaking out of the switch ends run here, so a future already holding the cancel
                // marker is left untouched.
                break;
            }
            Object obj = worker.r.b.a.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
            String className = obj instanceof String ? (String) obj : null;
            AppListAdapter logger = AppListAdapter.getInstance();
            if (className == null || className.length() == 0) {
                logger.warn(WorkerLog.TAG, "No worker to delegate to.");
                futures.Future future = worker.x;
                future.set(new ResultFailure());
            } else {
                Context context = worker.q;
                WorkerParameters workerParameters = worker.u;
                WorkerDelegate createWorker = WorkerFactory.createWorker(context, className, workerParameters);
                worker.y = createWorker;
                if (createWorker == null) {
                    futures.Future future2 = worker.x;
                    future2.set(new ResultFailure());
                } else {
                    WorkManager wcrManaver = WorkManager.getInstance(worker.q);
                    WorkSpecDao workSpecDao = wcrManaver.database.workSpecDao();
                    String uuid = worker.r.a.toString();
                    WorkSpec getWorkSpec = workSpecDao.getWorkSpec(uuid);
                    if (getWorkSpec == null) {
                        futures.Future future3 = worker.x;
                        future3.set(new ResultFailure());
                    } else {
                        Trackers trackers = wcrManaver.trackers;
                        TaggedHandler workConstraintsTracker = new TaggedHandler(trackers);
                        RenderEffects coroutineDispatcher = (RenderEffects) wcrManaver.taskExecutor.dispatcher;
                        ActionReceiver job = WorkConstraintsTrackerKt.observeWorkConstraints(workConstraintsTracker, getWorkSpec, coroutineDispatcher, worker);
                        futures.Future future4 = worker.x;
                        // When the future completes, by result or by cancellation, task 21 calls
                        // onReceive(null) on the constraint job.
                        future4.addListener(new TaskRunner(21, job), new executors.DirectExecutor(4));
                        if (workConstraintsTracker.filterMatches(getWorkSpec)) {
                            try {
                                WorkerDelegate delegate = worker.y;
                                futures.CancelableTask cancelableTask = delegate.startWork();
                                cancelableTask.addListener(new DispatchTask(worker, 11, cancelableTask), worker.r.d);
                            } catch (Throwable th) {
                                // Which failure is set depends on w, read under the v lock, so the
                                // choice is consistent with other code holding that lock.
                                synchronized (worker.v) {
                                    if (worker.w) {
                                        futures.Future future5 = worker.x;
                                        future5.set(new FailureResult());
                                    } else {
                                        futures.Future future6 = worker.x;
                                        future6.set(new ResultFailure());
                                    }
                                }
                            }
                        } else {
                            // Unmet constraints give FailureResult, unlike the ResultFailure used
                            // for setup failures above.
                            futures.Future future7 = worker.x;
                            future7.set(new FailureResult());
                        }
                    }
                }
            }
            return; }
        case 21: ((ActionReceiver)target).onReceive(null);
            return;
        case 22: loadEmojiFont();
            return;
        case 23: { scheduling.TaskQueue taskQueue = (scheduling.TaskQueue) target;
            callbacks.SwitchedTask task = new callbacks.SwitchedTask(8, taskQueue);
            ((queues.SerialQueue) taskQueue.queue).enqueue(task);
            return; }
        case 24: { IdleAwareView idleView = (IdleAwareView) target;
            if (idleView.active) {
                // parkPending is set before onHidden runs.
                idleView.parkPending = true;
                idleView.onHidden();
            }
            return; }
        case 25: ((GridWaveView) target).startWaveAnimation();
            return;
        case 26: { ConstellationView constellation = (ConstellationView) target;
            if (constellation.running) {
                if (constellation.paths == null || constellation.paths.isEmpty()) {
                    constellation.schedulePulse();
                } else {
                    // At most one pulse is spawned per tick, and only while fewer than 2 exist;
                    // the next tick is scheduled either way while running.
                    if (constellation.pulses.size() < 2) {
                        constellation.spawnPulse();
                    }
                    constellation.schedulePulse();
                }
            }
            return; }
        case 27: { ParticleNetworkView nwView = (ParticleNetworkView) target;
            if (nwView.running && !nwView.paused) {
                int nwWidth  = nwView.getWidth();
                int nwHeight = nwView.getHeight();
                if (nwWidth == 0 || nwHeight == 0 || nwView.dotXs == null) {
                    // An unsized view or uninitialised dots only reschedules; the loop keeps
                    // running at the 42 ms pace, about 24 frames per second.
                    nwView.postDelayed(nwView.frameTask, 42L);
                    return;
                }
                // The dot arrays must hold at least 22 entries.
                for (int i = 0; i < 22; i++) {
                    nwView.dotXs[i] += nwView.dotVelXs[i] * 2.52f;
                    nwView.dotYs[i] += nwView.dotVelYs[i] * 2.52f;
                    // A dot leaving one edge by more than minRadius reappears just past the
                    // opposite edge, so it enters off-screen.
                    if (nwView.dotXs[i] < -nwView.minRadius)            nwView.dotXs[i] = nwWidth + nwView.minRadius;
                    if (nwView.dotXs[i] > nwWidth + nwView.minRadius)   nwView.dotXs[i] = -nwView.minRadius;
                    if (nwView.dotYs[i] < -nwView.minRadius)            nwView.dotYs[i] = nwHeight + nwView.minRadius;
                    if (nwView.dotYs[i] > nwHeight + nwView.minRadius)  nwView.dotYs[i] = -nwView.minRadius;
                }
                nwView.invalidate();
                nwView.postDelayed(nwView.frameTask, 42L);
            }
            return;
        }
        case 28: ((RippleView) target).startNextPulse();
            return;
        default:
            TextView tv = (TextView) target;
            int textWidth  = tv.getWidth();
            int textHeight = tv.getHeight();
            // A view not yet laid out has zero size and is left alone. A 120x48 view gets minimums
            // of 120x120.
            if (textWidth > 0 && textHeight > 0) {
                final int side = Math.max(textWidth, textHeight);
                tv.setMinWidth(side);
                tv.setMinHeight(side);
            }
            return;
    } }
}
