package app.task;

import app.badge3.BadgeHelper;
import app.badge3.WallpaperPickUtils;

import app.cache.ui.ConfigHolder;

import app.color2.OrbitUtils;

import app.core.AppDataHandler;

import app.db.ObjectWrapper;

import app.helpers.AppHelper;

import app.home.ActionClickListener3;
import app.home.ClickActionListener;
import app.home.DeferredTask;
import app.home.HomeFragment2;
import app.home.SearchFragment;
import app.home.SuggestionAdapter;

import app.launcher.recent.ItemInfo;
import app.launcher.recent.MultiTouchDelegate;

import app.media.MediaTrimUtils;

import app.orbit.callbacks.AppBroadcastReceiver;

import checks.ThreadState;
import checks.Validation;

import app.icons.EventInterceptor;
import app.icons.TaggedHolder;

import androidx.core.content.ContextCompat;

import coroutines.Continuation;

import executor.SequentialExecutor;

import handler.Executor;

import ipc.BinderProxy;

import lifecycle.ActivityCallback;
import lifecycle.ActivityRecreator;
import lifecycle.SessionHolder;

import math.MathUtils;

import measurement.AppIdHelper;
import measurement.AppIdKey;
import measurement.AppIdentity;
import measurement.ConditionalAction;
import measurement.ConsentGate;
import measurement.ConsentManager;
import measurement.ConsentSettings;
import measurement.ConsentStatus;
import measurement.ConsentType;
import measurement.ConsentUpdate;
import measurement.DelayedTask;
import measurement.DmaConsentSettings;
import measurement.EventManager;
import measurement.ExecutorHolder;
import measurement.HealthMonitorState;
import measurement.LongPreference;
import measurement.MeasurementConfig;
import measurement.MeasurementContext;
import measurement.MeasurementFlags;
import measurement.MeasurementLog;
import measurement.MeasurementLogger;
import measurement.MeasurementUtils;
import measurement.PreferenceStore;
import measurement.ReferrerRequest;
import measurement.RunnableEvent;
import measurement.ScreenRecord;
import measurement.ScreenSender;
import measurement.ScreenTracker;
import measurement.ServiceBinder;
import measurement.ServiceConnection;
import measurement.ServiceResult;
import measurement.SessionScheduler;
import measurement.StringPreference;
import measurement.TaskDispatcher;
import measurement.TcfChangeTask;
import measurement.TcfListener;
import measurement.ThreadTask;
import measurement.TriggerManager;
import measurement.TriggerRequest;
import measurement.UploadScheduler;
import measurement.ViewHolderPosition;

import perf.DrawListener;

import tasks.FailureListener;
import tasks.SuccessListener;
import com.google.android.gms.tasks.Task;
import tasks.TaskException;
import tasks.TaskExecutors;
import tasks.TaskResult;
import tasks.TaskSource;
import tasks.TaskWrapper;

import theme.ThemeChecker;

import threading.ThreadGuard;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.TouchDelegate;
import android.view.View;

import com.google.android.gms.internal.measurement.F_2;
import com.google.android.gms.internal.measurement.I_2;
import com.google.android.gms.internal.measurement.K_2;
import com.google.android.gms.internal.measurement.U_2;
import com.google.android.gms.internal.measurement.b0_2;
import com.google.android.gms.internal.measurement.b4_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

/**
 * Runs one of many unrelated jobs picked by kind. The meaning of primary and secondary depends on
 * kind, and each case casts them to the types it expects, so a runner built with the wrong objects
 * for its kind fails with ClassCastException only when run. Kind 25 also reuses primary to hold
 * the task that is currently executing.
 */
public final class TaskRunner implements Runnable {
   public final int kind; 
   public Object primary;
   public Object secondary;
   
   /**
    * Both slots start null, so every kind that reads them needs them assigned before run.
    */
   public TaskRunner(int i){
	   this.kind = i;
   }
   
   public TaskRunner(Object obj, int i, Object obj2) {
	this.kind = i;
	this.primary = obj;
	this.secondary = obj2;
}
   
   // stores the two objects in swapped order
   public TaskRunner(Object obj, Object obj2, int i,boolean test) {
	this.kind = i;
	this.secondary = obj;
	this.primary = obj2;
}
   
   /**
    * Always kind 12. The third argument is not read. The callback goes to primary and the request
    * to secondary, which is where retrieveInstallReferrer reads them back.
    */
   public TaskRunner(ReferrerRequest request, I_2 callback, ReferrerRequest referrerRequest) {
 	this.kind = 12;
 	this.primary = callback;
 	this.secondary = request;
 }

   /**
    * Always kind 25. Primary stays null until drainQueue puts the running task there.
    */
   public TaskRunner(SequentialExecutor sequentialExecutor) {
	this.kind = 25;
	this.secondary = sequentialExecutor;
}
   

	/**
	 * Must run on the measurement worker thread, which is checked before any binder work. It sends
	 * the package name in a Bundle through transaction code 1 and reads a Bundle back. A null
	 * reply and any exception are only logged.
	 */
	private final void retrieveInstallReferrer() {
		
        ReferrerRequest request = (ReferrerRequest) this.secondary;
        AppDataHandler appDataHandler = request.handler;
		MeasurementContext measurementContext = (MeasurementContext) appDataHandler.context;
		ExecutorHolder s1 = measurementContext.scheduler;
		MeasurementContext.ensureInitialized(s1);
		s1.checkOnWorkerThread();
		I_2 callback = (I_2) primary;
		MeasurementLogger measurementLogger = measurementContext.logger;
		Bundle bundle = new Bundle();
		bundle.putString("package_name", request.packageName);
		try {
			BinderProxy proxy = (K_2) callback;
            Parcel data = proxy.obtainParcel();
			F_2.c(data, bundle);
			Parcel reply = proxy.transactAndRead(data, 1);
			// The reply is read before it is recycled, because recycling gives up the parcel's
			// contents.
			Bundle bundle2 = (Bundle) F_2.a(reply, Bundle.CREATOR);
			reply.recycle();
			if (bundle2 == null) {
				MeasurementContext.ensureInitialized(measurementLogger);
				measurementLogger.error.log("Install Referrer Service returned a null response");
			}
		} catch (Exception exception) {
			MeasurementContext.ensureInitialized(measurementLogger);
			String message = exception.getMessage();
			measurementLogger.error.logValue(message, "Exception occurred while retrieving the Install Referrer");
		}
		ExecutorHolder s2 = ((MeasurementContext) appDataHandler.context).scheduler;
		MeasurementContext.ensureInitialized(s2);
		s2.checkOnWorkerThread();
		throw new IllegalStateException("Unexpected call on client side");
	}
	
	/**
	 * Runs queued tasks one at a time until the queue is empty. State 4 means a worker is draining
	 * and 1 means idle. If the first pass finds state 4, it leaves the queue alone, so at most one
	 * drainer works on an executor. runCount goes up once per drain, not once per task.
	 */
	public void drainQueue() {
        boolean status = false;
        try {
            boolean success = false;
            while (true) {
                synchronized (((SequentialExecutor) this.secondary).queue) {
                    // Only the first pass claims the executor; later passes just poll.
                    if (!success) {
                        if (((SequentialExecutor) this.secondary).state == 4) {
                            break;
                        }
                        ((SequentialExecutor) this.secondary).runCount++;
                        ((SequentialExecutor) this.secondary).state = 4;
                        success = true;
                    }
                    // The poll and the reset to idle happen under the same lock that enqueuers
                    // hold. A task added after the reset therefore finds the executor idle and
                    // needs a new worker.
                    this.primary = ((SequentialExecutor) this.secondary).queue.poll();
                    if (this.primary == null) {
                        ((SequentialExecutor) this.secondary).state = 1;
                        return;
                    }
                }
                // Clearing the interrupt flag before each task stops one task's interrupt from
                // reaching the next. ORing the result keeps any interrupt seen during the whole
                // drain.
                status |= Thread.interrupted();
                try {
                    ((Runnable) this.primary).run();
                } catch (RuntimeException e) {
                    // A RuntimeException from a task is logged and draining goes on. An Error
                    // escapes to case 25.
                    SequentialExecutor.logger.log(Level.SEVERE, "Exception while executing runnable " + ((Runnable) this.primary), (Throwable) e);
                } finally {
                    // Cleared so toString reports the executor state instead of a finished task.
                    this.primary = null;
                }
            }
        } finally {
            // Restores the interrupt that was swallowed during the drain, so the caller still sees
            // it.
            if (status) {
                Thread.currentThread().interrupt();
            }
        }
    }

	@Override
	public final void run() {
		switch (this.kind) {
        case 0: {
            final TaggedHolder holder = (TaggedHolder)this.secondary;
            // Waits for the future. An ExecutionException is reported by its cause and any other
            // throwable as it is. On either failure no trigger state changes and no next trigger
            // is started.
            final ResultFuture future = (ResultFuture)this.primary;
            try {
                MediaTrimUtils.await(future);
            }
            catch (ExecutionException ex) {
                holder.fail(ex.getCause());
                return;
            }
            catch (Throwable t) {
                holder.fail(t);
                return;
            }
            final ConsentManager consentManager = (ConsentManager)holder.second;
            consentManager.checkOnWorkerThread();
            // When the trigger-tracking flag is on, the source's timestamp is saved so case 15 can
            // skip it later. In both branches registeringTrigger is cleared and the next trigger
            // is started, so the queue never stalls on this one.
            final boolean e = ((MeasurementContext)consentManager.owner).config.isEnabled(null, MeasurementFlags.triggerTracking);
            final TriggerRequest triggerRequest = (TriggerRequest)holder.first;
            final String q = triggerRequest.uri;
            if (e) {
                final SparseArray c = consentManager.getPreferences().getTriggerTimestamps();
                final Long r = triggerRequest.timestamp;
                // This replaces any earlier timestamp stored for the same source.
                c.put(triggerRequest.source, r);
                consentManager.getPreferences().setTriggerTimestamps(c);
                consentManager.registeringTrigger = false;
                consentManager.triggerState = 1;
                consentManager.getLogger().debug.logValue(q, "Successfully registered trigger URI");
                consentManager.registerNextTrigger();
            }
            else {
                consentManager.registeringTrigger = false;
                consentManager.registerNextTrigger();
                consentManager.getLogger().debug.logValue(q, "registerTriggerAsync ran. uri");
            }
            return;
        }
        case 1: {
            final HomeFragment2 fragment = (HomeFragment2)this.secondary;
            // A null context means the fragment is detached, and then nothing is changed.
            if (fragment.context != null) {
                final View view = (View)this.primary;
                final MultiTouchDelegate multiTouchDelegate = new MultiTouchDelegate(view);
                // Only these six icons get wider touch targets. Null icons are skipped.
                final View[] array = { HomeFragment2.weatherIcon, HomeFragment2.torchIcon, HomeFragment2.dockIconOne, HomeFragment2.dockIconTwo, HomeFragment2.dockIconThree, HomeFragment2.dockIconFour };
                for (int i = 0; i < 6; ++i) {
                    final View view2 = array[i];
                    if (view2 != null) {
                        // widen the hit area of each icon by 30dp on every side
                        final Rect hitRect = new Rect();
                        view2.getHitRect(hitRect);
                        // 30dp converted to pixels and truncated. For example, density 2.75 gives
                        // 82.5, which becomes 82 px added on every side.
                        final int n = (int)(30.0f * fragment.context.getResources().getDisplayMetrics().density);
                        hitRect.top -= n;
                        hitRect.bottom += n;
                        hitRect.left -= n;
                        hitRect.right += n;
                        // A copy, so the stored bounds don't share an object with hitRect.
                        final Rect rect = new Rect(hitRect);
                        multiTouchDelegate.delegates.add(new TouchDelegate(rect, view2));
                        multiTouchDelegate.bounds.add(rect);
                    }
                }
                // getHitRect reports bounds in the icon's parent coordinates. The enlarged rects
                // only match touches on view when view is that parent.
                view.setTouchDelegate(multiTouchDelegate);
            }
            return;
        }
        case 2: {
            final View view3 = (View)this.primary;
            // Scale is restored before leaving the screen.
            view3.setScaleX(1.0f);
            view3.setScaleY(1.0f);
            // The query is URL-encoded, so "a b" becomes "a%20b". Empty text still opens the
            // search page.
            final String string = "http://www.google.com/search?q=" + Uri.encode(SearchFragment.searchEditText.getText().toString());
            final Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(string));
            final ClickActionListener clickActionListener = (ClickActionListener)this.secondary;
            clickActionListener.owner.startActivity(intent);
            // The tracked value is the raw, unencoded text plus a suffix naming the action.
            OrbitUtils.addSearch(clickActionListener.owner.secondary, SearchFragment.searchEditText.getText().toString() + "//TAG_GOOGLE");
            return;
        }
        case 3: {
            final DeferredTask deferredTask = (DeferredTask)this.secondary;
            final SearchFragment searchFragment = (SearchFragment)deferredTask.second;
            // Results are dropped when the selection has changed since the search was started or
            // the fragment is no longer added. This keeps a slow, stale result from overwriting a
            // newer one.
            if (deferredTask.first == searchFragment.selectedIndex && searchFragment.isAdded()) {
                searchFragment.contactSource.clear();
                searchFragment.contactSource.addAll((ArrayList)this.primary);
                searchFragment.contactsAdapter.refresh();
                // 8 is View.GONE and 0 is View.VISIBLE, so the section hides when no contacts
                // matched.
                searchFragment.contactsSection.setVisibility(searchFragment.contactSource.isEmpty() ? 8 : 0);
            }
            return;
        }
        case 4: {
            final View view4 = (View)this.primary;
            view4.setScaleX(1.0f);
            view4.setScaleY(1.0f);
            // Same encoding as case 2, with the maps search URL instead.
            final String string2 = "http://maps.google.co.in/maps?q=" + Uri.encode(SearchFragment.searchEditText.getText().toString());
            final Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(string2));
            final ClickActionListener clickActionListener2 = (ClickActionListener)this.secondary;
            clickActionListener2.owner.startActivity(intent2);
            OrbitUtils.addSearch(clickActionListener2.owner.secondary, SearchFragment.searchEditText.getText().toString() + "//TAG_MAP");
            return;
        }
        case 5: {
            final ClickActionListener clickActionListener3 = (ClickActionListener)this.secondary;
            final View view5 = (View)this.primary;
            view5.setScaleX(1.0f);
            view5.setScaleY(1.0f);
            // Trimmed here, unlike cases 2 and 4, while the tracked string below is untrimmed.
            final String trim = SearchFragment.searchEditText.getText().toString().trim();
            try {
                // The market scheme is tried first. If no activity handles it, the https store
                // search is tried. A failure of that second start is not caught.
                clickActionListener3.owner.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=" + Uri.encode(trim))));
            }
            catch (ActivityNotFoundException ex2) {
                clickActionListener3.owner.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/search?q=" + Uri.encode(trim))));
            }
            OrbitUtils.addSearch(clickActionListener3.owner.secondary, SearchFragment.searchEditText.getText().toString() + "//TAG_PLAY");
            return;
        }
        case 6: {
            final ActionClickListener3 actionClickListener3 = (ActionClickListener3)this.secondary;
            final View view6 = (View)this.primary;
            view6.setScaleX(1.0f);
            view6.setScaleY(1.0f);
            try {
                final Intent intent3 = new Intent("android.intent.action.VIEW");
                // The item's timestamp field is used as the contact ID in the URI. Any launch
                // failure is swallowed, and the recent list below is still updated.
                intent3.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(((ItemInfo) actionClickListener3.data).timestamp)));
                ((SuggestionAdapter) actionClickListener3.target).host.startActivity(intent3);
            }
            catch (Exception ex3) {}
            final Context hostContext = ((SuggestionAdapter) actionClickListener3.target).host.secondary;
            final String contactId = "" + ((ItemInfo) actionClickListener3.data).timestamp;
            final boolean enabled = OrbitUtils.adaptiveIconsOn;
            final ObjectWrapper objectWrapper = new ObjectWrapper(hostContext);
            final ArrayList recent = objectWrapper.getList("RECENT_CONTACTS");
            // move the contact to the end of the recent list
            for (int j = 0; j < recent.size(); ++j) {
                if (((String)recent.get(j)).equalsIgnoreCase(contactId)) {
                    recent.remove(j);
                    break;
                }
            }
            recent.add(contactId);
            objectWrapper.putList("RECENT_CONTACTS", recent);
            return;
        }
        case 7: {
            // Resumes the continuation with a failure result that wraps the stored throwable.
            app.launcher.recent.OrbitUtils.intercepted((Continuation)this.primary).resume(AppHelper.failure((Throwable)this.secondary));
            return;
        }
        case 8: {
            ((ActivityCallback)this.primary).value = this.secondary;
            return;
        }
        case 9: {
            ((Application)this.primary).unregisterActivityLifecycleCallbacks((ActivityCallback)this.secondary);
            return;
        }
        case 10: {
            try {
                // The three-parameter stop method is preferred and the two-parameter one is the
                // fallback. Both pass false as the second argument.
                final Method d = ActivityRecreator.performStopActivity3ParamsMethod;
                if (d != null) {
                    d.invoke(this.primary, this.secondary, Boolean.FALSE, "AppCompat recreation");
                }
                else {
                    ActivityRecreator.performStopActivity2ParamsMethod.invoke(this.primary, this.secondary, Boolean.FALSE);
                }
            }
            catch (RuntimeException ex4) {
                // only the framework's own "Unable to stop" failure is rethrown
                if (ex4.getClass() == RuntimeException.class && ex4.getMessage() != null && ex4.getMessage().startsWith("Unable to stop")) {
                    throw ex4;
                }
            }
            catch (Throwable t2) {
                // Checked reflection failures, such as InvocationTargetException, are only logged.
                Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t2);
            }
            return;
        }
        case 11: {
            ((ServiceBinder) this.primary).checkAlive();
            // When called on the main thread, the runner posts itself to the scheduler and does
            // nothing else. The work then runs on a later, non-main pass.
            if (ThreadState.isMainThread()) {
                ((ServiceBinder) this.primary).getScheduler().post(this);
            }
            else {
                // Zero means nothing is pending. The field is cleared before execute, so one
                // schedule runs at most once, and a task whose time was already zeroed does not
                // run.
                final boolean b = ((DelayedTask) this.secondary).scheduledAt != 0L;
                ((DelayedTask) this.secondary).scheduledAt = 0L;
                if (b) {
                    ((DelayedTask) this.secondary).execute();
                }
            }
            return;
        }
        case 12:{
            // Handles kind 12 through retrieveInstallReferrer.
            retrieveInstallReferrer();
        	return;
        }
        case 13: {
            // One-time startup of the measurement context on the worker thread. Components are
            // created first. Then utils, preferences and identity are initialized, each guarded by
            // "Can't initialize twice" and each adding one to initializedCount, which is checked
            // against componentCount further down.
            final MeasurementContext context = (MeasurementContext)this.secondary;
            final ExecutorHolder z = context.scheduler;
            MeasurementContext.ensureInitialized(z);
            z.checkOnWorkerThread();
            final UploadScheduler uploadScheduler = new UploadScheduler(context);
            uploadScheduler.initializeDirect();
            context.uploadScheduler = uploadScheduler;
            final ViewHolderPosition viewHolderPosition = (ViewHolderPosition) this.primary;
            final long b2 = viewHolderPosition.timestamp;
            final AppIdentity appIdentity = new AppIdentity(context);
            // The ID and fetch time are reset and the start time comes from the caller before
            // initialize runs.
            appIdentity.idFetchTime = 0L;
            appIdentity.currentId = null;
            appIdentity.startTime = b2;
            appIdentity.initialize();
            context.appIdentity = appIdentity;
            final EventManager eventManager = new EventManager(context);
            eventManager.initialize();
            context.eventManager = eventManager;
            final ScreenTracker screenTracker = new ScreenTracker(context);
            screenTracker.initialize();
            context.screenTracker = screenTracker;
            final MeasurementUtils measurementUtils = context.utils;
            if (measurementUtils.initialized) {
                throw new IllegalStateException("Can't initialize twice");
            }
            measurementUtils.checkOnWorkerThread();
            // A zero draw is retried once. A second zero is logged and then stored as it is.
            final Random secureRandom = new SecureRandom();
            long n2 = secureRandom.nextLong();
            if (n2 == 0L) {
                n2 = secureRandom.nextLong();
                if (n2 == 0L) {
                    measurementUtils.getLogger().warning.log("Utils falling back to Random for random id");
                }
            }
            measurementUtils.randomSeed.set(n2);
            ((MeasurementContext)measurementUtils.owner).initializedCount.incrementAndGet();
            measurementUtils.initialized = true;
            final PreferenceStore preferenceStore = context.preferences;
            if (preferenceStore.initialized) {
                throw new IllegalStateException("Can't initialize twice");
            }
            preferenceStore.prefs = ((MeasurementContext)preferenceStore.owner).context.getSharedPreferences("com.google.android.gms.measurement.prefs", 0);
            // Records whether the app was opened before. The first start writes true, so
            // hasBeenOpened is false only while the flag is absent from these prefs.
            if (!(preferenceStore.hasBeenOpened = preferenceStore.prefs.getBoolean("has_been_opened", false))) {
                final SharedPreferences.Editor edit = preferenceStore.prefs.edit();
                edit.putBoolean("has_been_opened", true);
                edit.apply();
            }
            // A negative flag is clamped to 0, and checkArgument rejects 0. The flag therefore has
            // to be positive, or startup throws here.
            final long max = Math.max(0L, ((Long) MeasurementFlags.healthMonitorInterval.get(null)).longValue());
            final HealthMonitorState healthMonitorState = new HealthMonitorState();
            healthMonitorState.store = preferenceStore;
            Validation.checkNotEmpty("health_monitor");
            Validation.checkArgument(max > 0L);
            healthMonitorState.startKey = "health_monitor:start";
            healthMonitorState.countKey = "health_monitor:count";
            healthMonitorState.valueKey = "health_monitor:value";
            healthMonitorState.interval = max;
            preferenceStore.healthMonitor = healthMonitorState;
            ((MeasurementContext)preferenceStore.owner).initializedCount.incrementAndGet();
            preferenceStore.initialized = true;
            final AppIdentity identity = context.appIdentity;
            if (identity.initialized) {
                throw new IllegalStateException("Can't initialize twice");
            }
            final MeasurementContext identityOwner = (MeasurementContext)identity.owner;
            final Context appContext = identityOwner.context;
            final String resourcePackage = identityOwner.resourcePackage;
            final String packageName = appContext.getPackageName();
            final Context ownerContext = identityOwner.context;
            final PackageManager packageManager = ownerContext.getPackageManager();
            final String defaultAppId = "";
            // These defaults stay when there is no package manager or the lookups fail.
            // versionCode stays Integer.MIN_VALUE.
            String installer = "unknown";
            String versionName = "Unknown";
            int v = Integer.MIN_VALUE;
            if (packageManager == null) {
                final MeasurementLogger identityLogger = identity.getLogger();
                final AppIdKey appIdKey = MeasurementLogger.formatAppId(packageName);
                identityLogger.error.logValue(appIdKey, "PackageManager is null, app identity information might be inaccurate. appId");
            }
            else {
                try {
                    installer = packageManager.getInstallerPackageName(packageName);
                }
                catch (IllegalArgumentException ex5) {
                    final MeasurementLogger identityLogger = identity.getLogger();
                    final AppIdKey appIdKey = MeasurementLogger.formatAppId(packageName);
                    identityLogger.error.logValue(appIdKey, "Error retrieving app installer package name. appId");
                }
                // A null installer becomes "manual_install", and that one store package becomes an
                // empty string. Any other installer name is kept.
                if (installer == null) {
                    installer = "manual_install";
                }
                else if ("com.android.vending".equals(installer)) {
                    installer = "";
                }
                String s2 = "Unknown";
                try {
                    final PackageInfo packageInfo = packageManager.getPackageInfo(ownerContext.getPackageName(), 0);
                    if (packageInfo != null) {
                        final CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                        // An empty label falls back to "Unknown". The label is used only in the
                        // error log below.
                        s2 = !TextUtils.isEmpty(applicationLabel) ? applicationLabel.toString() : "Unknown";
                        versionName = packageInfo.versionName;
                        v = packageInfo.versionCode;
                    }
                }
                catch (PackageManager.NameNotFoundException ex6) {
                    final MeasurementLogger identityLogger = identity.getLogger();
                    final AppIdKey appIdKey = MeasurementLogger.formatAppId(packageName);
                    identityLogger.error.logValues(appIdKey, s2, "Error retrieving package info. appId, appName");
                }
            }
            identity.packageName = packageName;
            identity.installerName = installer;
            identity.versionName = versionName;
            identity.versionCode = v;
            identity.installTime = 0L;
            final String customAppId = identityOwner.customAppId;
            // True only when a custom app ID is set and the origin is "am". In that case the
            // custom ID seeds admobAppId.
            final boolean tcfEnabled = !TextUtils.isEmpty(customAppId) && "am".equals(identityOwner.origin);
            final int l2 = identityOwner.getCollectionState();
            // Only state 0 counts as enabled (b4). Values outside 0–8 also log an internal error.
            switch (l2) {
                case 0:
                    identity.getLogger().verbose.log("App measurement collection enabled");
                    break;
                case 1:
                    identity.getLogger().info.log("App measurement deactivated via the manifest");
                    break;
                case 2:
                    identity.getLogger().verbose.log("App measurement deactivated via the init parameters");
                    break;
                case 3:
                    identity.getLogger().info.log("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                    break;
                case 4:
                    identity.getLogger().info.log("App measurement disabled via the manifest");
                    break;
                case 5:
                    identity.getLogger().verbose.log("App measurement disabled via the init parameters");
                    break;
                case 6:
                    identity.getLogger().notice.log("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                    break;
                case 7:
                    identity.getLogger().info.log("App measurement disabled via the global data collection setting");
                    break;
                case 8:
                    identity.getLogger().info.log("App measurement disabled due to denied storage consent");
                    break;
                default:
                    identity.getLogger().info.log("App measurement disabled");
                    identity.getLogger().internalError.log("Invalid scion state in identity");
                    break;
            }
            final boolean b4 = l2 == 0;
            identity.gmpAppId = "";
            identity.admobAppId = "";
            if (tcfEnabled) {
                identity.admobAppId = customAppId;
            }
            try {
                final Resources resources = ownerContext.getResources();
                // resourcePackage is used when it is non-empty. Otherwise the package comes from
                // AppIdHelper.
                final int identifier = resources.getIdentifier("google_app_id", "string",
                        !TextUtils.isEmpty(resourcePackage) ? resourcePackage : AppIdHelper.getResourcePackage(ownerContext));
                String string2;
                if (identifier != 0) {
                    try {
                        string2 = resources.getString(identifier);
                    }
                    catch (Resources.NotFoundException ex7) {
                        string2 = null;
                    }
                }
                else {
                    string2 = null;
                }
                // A missing or empty google_app_id leaves gmpAppId empty. admob_app_id is read
                // only when google_app_id exists, and it then replaces the custom ID, possibly
                // with null.
                identity.gmpAppId = !TextUtils.isEmpty(string2) ? string2 : defaultAppId;
                if (!TextUtils.isEmpty(string2)) {
                    final Resources resources2 = ownerContext.getResources();
                    final int identifier2 = resources2.getIdentifier("admob_app_id", "string",
                            TextUtils.isEmpty(resourcePackage) ? AppIdHelper.getResourcePackage(ownerContext) : resourcePackage);
                    String string3;
                    if (identifier2 != 0) {
                        try {
                            string3 = resources2.getString(identifier2);
                        }
                        catch (Resources.NotFoundException ex8) {
                            string3 = null;
                        }
                    }
                    else {
                        string3 = null;
                    }
                    identity.admobAppId = string3;
                }
                if (b4) {
                    identity.getLogger().verbose.logValues(identity.packageName,
                            TextUtils.isEmpty(identity.gmpAppId) ? identity.admobAppId : identity.gmpAppId,
                            "App measurement enabled for app package, google app id");
                }
            }
            catch (IllegalStateException ex9) {
                final MeasurementLogger identityLogger = identity.getLogger();
                final AppIdKey appIdKey = MeasurementLogger.formatAppId(packageName);
                identityLogger.error.logValues(appIdKey, ex9, "Fetching Google App Id failed with exception. appId");
            }
            identity.safelistedEvents = null;
            final MeasurementConfig identityConfig = identityOwner.config;
            Validation.checkNotEmpty("analytics.safelisted_events");
            final BaseBundle metadata = identityConfig.getMetadata();
            Integer arrayId;
            if (metadata == null) {
                identityConfig.getLogger().error.log("Failed to load metadata: Metadata bundle is null");
                arrayId = null;
            }
            else if (metadata.containsKey("analytics.safelisted_events")) {
                // The metadata value is a string-array resource ID, not the list itself.
                arrayId = metadata.getInt("analytics.safelisted_events");
            }
            else {
                arrayId = null;
            }
            List<String> list;
            if (arrayId != null) {
                try {
                    final String[] stringArray = ((MeasurementContext)identityConfig.owner).context.getResources().getStringArray(arrayId);
                    if (stringArray != null) {
                        list = Arrays.asList(stringArray);
                    }
                    else {
                        list = null;
                    }
                }
                catch (Resources.NotFoundException ex10) {
                    identityConfig.getLogger().error.logValue(ex10, "Failed to load string array from metadata: resource not found");
                    list = null;
                }
            }
            else {
                list = null;
            }
            // An empty list is logged and ignored, which leaves safelistedEvents null. A null list
            // also ends as null through the branch below.
            if (list != null && list.isEmpty()) {
                identity.getLogger().notice.log("Safelisted event list is empty. Ignoring");
            }
            else {
                // the list is kept only when every event name is valid
                boolean valid = true;
                if (list != null) {
                    for (final String eventName : list) {
                        if (!identity.getUtils().isValidName("safelisted event", eventName)) {
                            valid = false;
                            break;
                        }
                    }
                }
                if (valid) {
                    identity.safelistedEvents = list;
                }
            }
            if (packageManager != null) {
                // Without a package manager, flagged is always 0.
                identity.flagged = WallpaperPickUtils.isInstantApp(ownerContext) ? 1 : 0;
            }
            else {
                identity.flagged = 0;
            }
            identityOwner.initializedCount.incrementAndGet();
            identity.initialized = true;
            final MeasurementLogger measurementLogger = context.logger;
            MeasurementContext.ensureInitialized(measurementLogger);
            // Fixed version number written to the log.
            final Long version = 106000L;
            final MeasurementLog d_0 = measurementLogger.info;
            d_0.logValue(version, "App measurement initialized, version");
            MeasurementContext.ensureInitialized(measurementLogger);
            d_0.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
            final String a = appIdentity.getDebugPackage();
            final boolean noCustomAppId = TextUtils.isEmpty(context.customAppId);
            final MeasurementConfig config = context.config;
            // Debug-mode hints are logged only when no custom app ID is set.
            if (noCustomAppId) {
                if (measurementUtils.isDebugPackage(a, config.debugPackage)) {
                    MeasurementContext.ensureInitialized(measurementLogger);
                    d_0.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                }
                else {
                    MeasurementContext.ensureInitialized(measurementLogger);
                    d_0.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app " + a);
                }
            }
            MeasurementContext.ensureInitialized(measurementLogger);
            measurementLogger.debug.log("Debug-level message logging enabled");
            final int expectedCount = context.componentCount;
            final AtomicInteger initializedCount = context.initializedCount;
            // A count mismatch is only logged. Startup continues and initialized is still set.
            if (expectedCount != initializedCount.get()) {
                MeasurementContext.ensureInitialized(measurementLogger);
                final Integer u = context.componentCount;
                final Integer value = initializedCount.get();
                measurementLogger.error.logValues(u, value, "Not all components initialized");
            }
            context.initialized = true;
            final b0_2 params = viewHolderPosition.params;
            final ExecutorHolder z2 = context.scheduler;
            MeasurementContext.ensureInitialized(z2);
            z2.checkOnWorkerThread();
            b4_2.a();
            // The receiver is registered only when the flag is on and trigger support reports 1.
            if (config.isEnabled(null, MeasurementFlags.triggerRegistration)) {
                MeasurementContext.ensureReady(measurementUtils);
                measurementUtils.checkOnWorkerThread();
                if (measurementUtils.getTriggerSupport() == 1L) {
                    measurementUtils.checkOnWorkerThread();
                    final IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    final MeasurementContext utilsOwner = (MeasurementContext)measurementUtils.owner;
                    final AppBroadcastReceiver receiver = new AppBroadcastReceiver(utilsOwner);
                    ContextCompat.registerReceiver(utilsOwner.context, receiver, intentFilter, 2);
                    measurementUtils.getLogger().debug.log("Registered app receiver");
                }
            }
            MeasurementContext.ensureReady(preferenceStore);
            ConsentSettings d2 = preferenceStore.getConsentSettings();
            // Manifest defaults for both storage types apply with source -10. They apply only when
            // at least one is set and -10 takes precedence over the stored consent_source, which
            // defaults to 100 when absent.
            final ConsentStatus a2 = config.getConsentDefault("google_analytics_default_allow_ad_storage", false);
            final ConsentStatus a3 = config.getConsentDefault("google_analytics_default_allow_analytics_storage", false);
            final ConsentStatus uninitialized = ConsentStatus.UNINITIALIZED;
            final ConsentType analyticsStorage = ConsentType.ANALYTICS_STORAGE;
            final long startTime = context.startTime;
            final ConsentManager consentManager = context.consentManager;
            ConsentSettings a4;
            if ((a2 != uninitialized || a3 != uninitialized) && ConsentSettings.hasPrecedence(-10, preferenceStore.getPrefs().getInt("consent_source", 100))) {
                final EnumMap enumMap = new EnumMap<>(ConsentType.class);
                enumMap.put(ConsentType.AD_STORAGE, a2);
                enumMap.put(analyticsStorage, a3);
                a4 = new ConsentSettings(enumMap, -10);
            }
            else {
                // Used when the defaults don't apply. With a GMP app ID and a stored source of 0,
                // 10, 30 or 40, consent is reset with an empty -10 setting. Without a GMP app ID,
                // the params bundle is used at source 30, but only if it takes precedence and sets
                // at least one type.
                a4 = null;
                boolean reset = false;
                if (!TextUtils.isEmpty(context.getAppIdentity().getGmpAppId())) {
                    final int b = d2.source;
                    if (b == 0 || b == 30 || b == 10 || b == 30 || b == 30 || b == 40) {
                        MeasurementContext.ensureActive(consentManager);
                        consentManager.applyConsent(new ConsentSettings(-10), startTime, false);
                        reset = true;
                    }
                }
                if (!reset && TextUtils.isEmpty(context.getAppIdentity().getGmpAppId()) && params != null) {
                    final Bundle w = params.w;
                    if (w != null && ConsentSettings.hasPrecedence(30, preferenceStore.getPrefs().getInt("consent_source", 100))) {
                        final ConsentSettings b6 = ConsentSettings.fromBundle(30, w);
                        for (final Object consentStatus : b6.statuses.values()) {
                            if ((ConsentStatus) consentStatus != uninitialized) {
                                a4 = b6;
                                break;
                            }
                        }
                    }
                }
            }
            // Newly applied settings become the current settings passed to setConsent.
            if (a4 != null) {
                MeasurementContext.ensureActive(consentManager);
                consentManager.applyConsent(a4, startTime, true);
                d2 = a4;
            }
            MeasurementContext.ensureActive(consentManager);
            consentManager.setConsent(d2);
            preferenceStore.checkOnWorkerThread();
            // Stored DMA source, used to check precedence in all three branches below.
            final int a5 = DmaConsentSettings.parse(preferenceStore.getPrefs().getString("dma_consent_settings", null)).source;
            final ConsentStatus a6 = config.getConsentDefault("google_analytics_default_allow_ad_personalization_signals", true);
            if (a6 != uninitialized) {
                MeasurementContext.ensureInitialized(measurementLogger);
                measurementLogger.verbose.logValue(a6, "Default ad personalization consent from Manifest");
            }
            final ConsentStatus a7 = config.getConsentDefault("google_analytics_default_allow_ad_user_data", true);
            final MeasurementContext managerContext = (MeasurementContext)consentManager.owner;
            // Order of checks: first the manifest ad_user_data default, then a reset when there is
            // a GMP app ID and the stored source is 0 or 30, then the params bundle.
            if (a7 != uninitialized && ConsentSettings.hasPrecedence(-10, a5)) {
                MeasurementContext.ensureActive(consentManager);
                final EnumMap enumMap = new EnumMap<>(ConsentType.class);
                enumMap.put(ConsentType.AD_USER_DATA, a7);
                consentManager.applyDmaConsent(new DmaConsentSettings(enumMap, -10, null, null), true);
            }
            else if (!TextUtils.isEmpty(context.getAppIdentity().getGmpAppId()) && (a5 == 0 || a5 == 30)) {
                MeasurementContext.ensureActive(consentManager);
                consentManager.applyDmaConsent(new DmaConsentSettings((Boolean)null, -10, (Boolean)null, (String)null), true);
            }
            else {
                if (TextUtils.isEmpty(context.getAppIdentity().getGmpAppId()) && params != null) {
                    final Bundle w2 = params.w;
                    if (w2 != null && ConsentSettings.hasPrecedence(30, a5)) {
                        final DmaConsentSettings a8 = DmaConsentSettings.fromBundle(30, w2);
                        for (final Object consentStatus2 : a8.statuses.values()) {
                            if ((ConsentStatus) consentStatus2 != uninitialized) {
                                MeasurementContext.ensureActive(consentManager);
                                consentManager.applyDmaConsent(a8, true);
                                break;
                            }
                        }
                    }
                }
                if (TextUtils.isEmpty(context.getAppIdentity().getGmpAppId()) && params != null) {
                    final Bundle w3 = params.w;
                    // allow_personalized_ads is set from params only while the stored preference
                    // is unset, so a value the user set earlier is never overwritten.
                    if (w3 != null && preferenceStore.personalizedAds.get() == null) {
                        final Boolean c3 = DmaConsentSettings.getPersonalizedAds(w3);
                        if (c3 != null) {
                            MeasurementContext.ensureActive(consentManager);
                            final String string4 = c3.toString();
                            final long currentTimeMillis = System.currentTimeMillis();
                            consentManager.setUserProperty(params.u, "allow_personalized_ads", string4, false, currentTimeMillis);
                        }
                    }
                }
            }
            final Boolean tcfDataEnabled = config.getBoolean("google_analytics_tcf_data_enabled");
            // A missing flag counts as enabled.
            if (tcfDataEnabled == null ? true : tcfDataEnabled.booleanValue()) {
                MeasurementContext.ensureInitialized(measurementLogger);
                measurementLogger.debug.log("TCF client enabled.");
                MeasurementContext.ensureActive(consentManager);
                consentManager.checkOnWorkerThread();
                consentManager.getLogger().debug.log("Register tcfPrefChangeListener.");
                // The listener is created once and kept in a field. SharedPreferences holds
                // listeners weakly, so this strong reference keeps it alive, and registering the
                // same instance again adds nothing.
                if (consentManager.tcfListener == null) {
                    consentManager.tcfTask = new TcfChangeTask(consentManager, managerContext, 1);
                    final TcfListener tcfListener = new TcfListener();
                    tcfListener.manager = consentManager;
                    consentManager.tcfListener = tcfListener;
                }
                consentManager.getPreferences().getTcfPrefs().registerOnSharedPreferenceChangeListener(consentManager.tcfListener);
                MeasurementContext.ensureActive(consentManager);
                consentManager.updateTcfData();
            }
            final LongPreference firstOpenTime = preferenceStore.firstOpenTime;
            // Zero means first open was never recorded, so it is stored only once. An app ID
            // change below overwrites it.
            if (firstOpenTime.get() == 0L) {
                MeasurementContext.ensureInitialized(measurementLogger);
                final Long firstOpen = startTime;
                measurementLogger.verbose.logValue(firstOpen, "Persisting first open");
                firstOpenTime.set(startTime);
            }
            MeasurementContext.ensureActive(consentManager);
            final ConsentGate consentGate = consentManager.consentGate;
            // A pending consent value is dropped when the gate is active.
            if (consentGate.isActive() && consentGate.isPending()) {
                final PreferenceStore gateStore = consentGate.owner.preferences;
                MeasurementContext.ensureReady(gateStore);
                gateStore.pendingConsent.set(null);
            }
            upload: {
                // When upload is impossible but measurement is enabled, the missing permissions
                // and components are logged. Collection does not start, but the trigger thread and
                // startupDone below still run.
                if (!context.canUpload()) {
                    if (context.isEnabled()) {
                        MeasurementContext.ensureReady(measurementUtils);
                        if (!measurementUtils.hasPermission("android.permission.INTERNET")) {
                            MeasurementContext.ensureInitialized(measurementLogger);
                            measurementLogger.error.log("App is missing INTERNET permission");
                        }
                        if (!measurementUtils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            MeasurementContext.ensureInitialized(measurementLogger);
                            measurementLogger.error.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        final Context contextForChecks = context.context;
                        if (!BadgeHelper.of(contextForChecks).isExempt() && !config.skipsManifestCheck()) {
                            if (!MeasurementUtils.isReceiverEnabled(contextForChecks)) {
                                MeasurementContext.ensureInitialized(measurementLogger);
                                measurementLogger.error.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!MeasurementUtils.isServiceEnabled(contextForChecks)) {
                                MeasurementContext.ensureInitialized(measurementLogger);
                                measurementLogger.error.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        MeasurementContext.ensureInitialized(measurementLogger);
                        measurementLogger.error.log("Uploading is not possible. App measurement disabled");
                    }
                }
                else {
                    final boolean noGmpAppId = TextUtils.isEmpty(context.getAppIdentity().getGmpAppId());
                    final StringPreference instanceId = preferenceStore.instanceId;
                    // Skipped only when both the GMP and AdMob IDs are empty.
                    appIdCheck: {
                        if (noGmpAppId) {
                            final AppIdentity current = context.getAppIdentity();
                            current.checkInitialized();
                            if (TextUtils.isEmpty(current.admobAppId)) {
                                break appIdCheck;
                            }
                        }
                        context.checkStarted();
                        final String gmpAppId = context.getAppIdentity().getGmpAppId();
                        preferenceStore.checkOnWorkerThread();
                        final String storedGmpAppId = preferenceStore.getPrefs().getString("gmp_app_id", null);
                        final AppIdentity current = context.getAppIdentity();
                        current.checkInitialized();
                        final String admobAppId = current.admobAppId;
                        preferenceStore.checkOnWorkerThread();
                        // An ID change wipes every pref except measurement_enabled, resets the
                        // local store, reconnects the tracker, and restarts first open and the
                        // instance ID.
                        if (MeasurementUtils.hasAppIdChanged(gmpAppId, storedGmpAppId, admobAppId, preferenceStore.getPrefs().getString("admob_app_id", null))) {
                            MeasurementContext.ensureInitialized(measurementLogger);
                            measurementLogger.info.log("Rechecking which service to use due to a GMP App Id change");
                            preferenceStore.checkOnWorkerThread();
                            preferenceStore.checkOnWorkerThread();
                            Boolean measurementEnabled;
                            if (preferenceStore.getPrefs().contains("measurement_enabled")) {
                                measurementEnabled = preferenceStore.getPrefs().getBoolean("measurement_enabled", true);
                            }
                            else {
                                measurementEnabled = null;
                            }
                            // clear also removes the stored IDs. They are written again right
                            // after this block, so the next start compares against them.
                            final SharedPreferences.Editor clearEditor = preferenceStore.getPrefs().edit();
                            clearEditor.clear();
                            clearEditor.apply();
                            // keep the measurement switch across the reset
                            if (measurementEnabled != null) {
                                preferenceStore.checkOnWorkerThread();
                                final SharedPreferences.Editor enabledEditor = preferenceStore.getPrefs().edit();
                                enabledEditor.putBoolean("measurement_enabled", measurementEnabled);
                                enabledEditor.apply();
                            }
                            context.getLocalStore().reset();
                            context.screenTracker.disconnect();
                            context.screenTracker.reconnect();
                            firstOpenTime.set(startTime);
                            instanceId.set(null);
                        }
                        final String newGmpAppId = context.getAppIdentity().getGmpAppId();
                        preferenceStore.checkOnWorkerThread();
                        final SharedPreferences.Editor gmpEditor = preferenceStore.getPrefs().edit();
                        gmpEditor.putString("gmp_app_id", newGmpAppId);
                        gmpEditor.apply();
                        final AppIdentity latest = context.getAppIdentity();
                        latest.checkInitialized();
                        final String newAdmobAppId = latest.admobAppId;
                        preferenceStore.checkOnWorkerThread();
                        final SharedPreferences.Editor admobEditor = preferenceStore.getPrefs().edit();
                        admobEditor.putString("admob_app_id", newAdmobAppId);
                        admobEditor.apply();
                    }
                    // The instance ID is dropped whenever analytics storage is not granted.
                    if (!preferenceStore.getConsentSettings().isGranted(analyticsStorage)) {
                        instanceId.set(null);
                    }
                    MeasurementContext.ensureActive(consentManager);
                    consentManager.setInstanceId(instanceId.get());
                    MeasurementContext.ensureReady(measurementUtils);
                    boolean hasRemoteConfig = false;
                    // Checks for the remote config class by trying to load it. When it is missing,
                    // leftover rollout IDs are cleared.
                    try {
                        ((MeasurementContext)measurementUtils.owner).context.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                        hasRemoteConfig = true;
                    }
                    catch (ClassNotFoundException ex11) {}
                    if (!hasRemoteConfig) {
                        final StringPreference rolloutIds = preferenceStore.rolloutIds;
                        if (!TextUtils.isEmpty(rolloutIds.get())) {
                            MeasurementContext.ensureInitialized(measurementLogger);
                            measurementLogger.warning.log("Remote config removed with active feature rollouts");
                            rolloutIds.set(null);
                        }
                    }
                    if (TextUtils.isEmpty(context.getAppIdentity().getGmpAppId())) {
                        final AppIdentity current = context.getAppIdentity();
                        current.checkInitialized();
                        if (TextUtils.isEmpty(current.admobAppId)) {
                            // With both IDs empty, collection is not started.
                            break upload;
                        }
                    }
                    final boolean enabled = context.isEnabled();
                    final SharedPreferences prefs = preferenceStore.prefs;
                    // Written only when the key is absent and collection is not deactivated. It
                    // stores the opposite of enabled.
                    if (prefs == null ? true : !prefs.contains("deferred_analytics_collection")) {
                        final Boolean deactivated = config.getBoolean("firebase_analytics_collection_deactivated");
                        if (!(deactivated != null && deactivated.booleanValue())) {
                            preferenceStore.setDeferredCollection(!enabled);
                        }
                    }
                    if (enabled) {
                        MeasurementContext.ensureActive(consentManager);
                        consentManager.startCollection();
                    }
                    final SessionScheduler sessionScheduler = context.sessionScheduler;
                    MeasurementContext.ensureActive(sessionScheduler);
                    sessionScheduler.timer.start();
                    context.getScreenTracker().requestInstanceId(new AtomicReference<>());
                    final ScreenTracker tracker = context.getScreenTracker();
                    final Bundle defaultParams = preferenceStore.defaultEventParams.get();
                    tracker.checkOnWorkerThread();
                    tracker.checkInitialized();
                    final ServiceResult appData = tracker.buildAppData(false);
                    // Queues event kind 7 with the current app data and the default event params.
                    tracker.enqueue(new RunnableEvent(tracker, appData, defaultParams, 7));
                }
            }
            b4_2.a();
            if (config.isEnabled(null, MeasurementFlags.triggerRegistration)) {
                MeasurementContext.ensureReady(measurementUtils);
                measurementUtils.checkOnWorkerThread();
                if (measurementUtils.getTriggerSupport() == 1L) {
                    MeasurementContext.ensureActive(consentManager);
                    // Trigger work runs on a separate thread instead of the worker thread.
                    final ThreadTask threadTask = new ThreadTask(0);
                    threadTask.target = consentManager;
                    new Thread(threadTask).start();
                }
            }
            // Reached on every path that does not throw. An exception earlier in startup leaves
            // this unset.
            preferenceStore.startupDone.set(true);
            return;
        }
        case 14: {
            final TaskDispatcher taskDispatcher = (TaskDispatcher)this.secondary;
            taskDispatcher.manager.ensureStarted();
            final ConditionalAction conditionalAction = (ConditionalAction)this.primary;
            final Object a9 = conditionalAction.value.get();
            final TriggerManager triggerManager = taskDispatcher.manager;
            // A null value clears the stored entry and a non-null value stores it.
            if (a9 == null) {
                final String q2 = conditionalAction.appId;
                // The app ID must be non-null. When there is no app data for it, nothing happens.
                Validation.checkNotNull(q2);
                final ServiceResult p2 = triggerManager.getAppData(q2);
                if (p2 != null) {
                    triggerManager.clearValue(conditionalAction, p2);
                }
            }
            else {
                final String q3 = conditionalAction.appId;
                Validation.checkNotNull(q3);
                final ServiceResult p3 = triggerManager.getAppData(q3);
                if (p3 != null) {
                    triggerManager.storeValue(conditionalAction, p3);
                }
            }
            return;
        }
        case 15: {
            final ConsentManager consentManager2 = (ConsentManager)this.primary;
            consentManager2.checkOnWorkerThread();
            // Below API 30 the whole list is ignored.
            if (Build.VERSION.SDK_INT >= 30) {
                final SparseArray c4 = consentManager2.getPreferences().getTriggerTimestamps();
                for (final TriggerRequest triggerRequest2 : (List<TriggerRequest>)this.secondary) {
                    // skip triggers already registered with an equal or newer timestamp
                    if (c4.contains(triggerRequest2.source) && (Long)c4.get(triggerRequest2.source) >= triggerRequest2.timestamp) {
                        continue;
                    }
                    consentManager2.getPendingTriggers().add(triggerRequest2);
                }
                // Called even when nothing was added.
                consentManager2.registerNextTrigger();
            }
            return;
        }
        case 16: {
            final MeasurementContext measurementContext = (MeasurementContext)((ConsentManager)this.primary).owner;
            final AppIdentity identity = measurementContext.getAppIdentity();
            final String previousId = identity.currentId;
            final String newId = (String)this.secondary;
            // A reset happens only when a previous ID existed and differs. The first assignment
            // from null never resets, while going from an ID to null does.
            final boolean changed = previousId != null && !previousId.equals(newId);
            identity.currentId = newId;
            if (changed) {
                measurementContext.getAppIdentity().reset();
            }
            return;
        }
        case 17: {
            final ConsentManager consentManager3 = (ConsentManager)this.secondary;
            final SessionHolder w4 = consentManager3.getSessionHolder();
            Long n6;
            // A session ID is returned only when analytics storage is granted, the session has not
            // expired and the stored ID is non-zero. Otherwise null is sent to the callback.
            if (!w4.getPreferences().getConsentSettings().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                w4.getLogger().notice.log("Analytics storage consent denied; will not get session id");
                n6 = null;
            }
            else {
                final PreferenceStore store = w4.getPreferences();
                if (!store.isSessionExpired(System.currentTimeMillis()) && w4.getPreferences().sessionId.get() != 0L) {
                    n6 = w4.getPreferences().sessionId.get();
                }
                else {
                    n6 = null;
                }
            }
            final MeasurementContext owner = (MeasurementContext)consentManager3.owner;
            final U_2 u_2 = (U_2)this.primary;
            if (n6 != null) {
                final MeasurementUtils utils = owner.utils;
                MeasurementContext.ensureReady(utils);
                utils.sendLong(u_2, n6);
            }
            else {
                try {
                    if (false) {
                        throw new RemoteException();
                    }
                    u_2.f(null);
                }
                catch (RemoteException ex2) {
                    final MeasurementLogger y = owner.logger;
                    MeasurementContext.ensureInitialized(y);
                    y.error.logValue(ex2, "getSessionId failed with exception");
                }
            }
            return;
        }
        case 18: {
            ((ConsentManager)this.secondary).setMeasurementEnabled((Boolean)this.primary, true);
            return;
        }
        case 19: {
            final SessionHolder consentManager4 = (ConsentManager)this.secondary;
            final PreferenceStore store = consentManager4.getPreferences();
            store.checkOnWorkerThread();
            store.checkOnWorkerThread();
            final DmaConsentSettings b9 = DmaConsentSettings.parse(store.getPrefs().getString("dma_consent_settings", null));
            final DmaConsentSettings dmaConsentSettings3 = (DmaConsentSettings)this.primary;
            final int a10 = b9.source;
            final int a11 = dmaConsentSettings3.source;
            // Stored DMA settings are replaced only when the proposed source takes precedence.
            // Otherwise the proposal is logged and dropped.
            if (ConsentSettings.hasPrecedence(a11, a10)) {
                final SharedPreferences.Editor edit2 = store.getPrefs().edit();
                edit2.putString("dma_consent_settings", dmaConsentSettings3.serialized);
                edit2.apply();
                consentManager4.getLogger().verbose.logValue(dmaConsentSettings3, "Setting DMA consent(FE)");
                final MeasurementContext measurementContext = (MeasurementContext)consentManager4.owner;
                final ScreenTracker g3 = MathUtils.screenTrackerOf(measurementContext);
                // A local service, or a remote one at version 241200 or above, receives a queued
                // update. Older remote services get a direct send.
                if (!g3.isRemoteService() || g3.getUtils().getServiceVersion() >= 241200) {
                    final ScreenTracker g4 = MathUtils.screenTrackerOf(measurementContext);
                    final ConsentUpdate update = new ConsentUpdate(1);
                    update.tracker = g4;
                    g4.enqueue(update);
                }
                else {
                    measurementContext.getScreenTracker().sendConsentUpdate(false);
                }
            }
            else {
                final MeasurementLogger logger = consentManager4.getLogger();
                final Integer proposedSource = a11;
                logger.info.logValue(proposedSource, "Lower precedence consent source ignored, proposed source");
            }
            return;
        }
        case 20: {
            final ConsentManager h6 = ((AppMeasurementDynamiteService)this.secondary).b.consentManager;
            MeasurementContext.ensureActive(h6);
            final EventInterceptor interceptor = (EventInterceptor) this.primary;
            h6.checkOnWorkerThread();
            h6.checkInitialized();
            final EventInterceptor u2 = h6.eventInterceptor;
            // Setting the same interceptor again is allowed. A different one, including null, is
            // accepted only when none is set yet, otherwise checkState fails.
            if (interceptor != u2) {
                Validation.checkState("EventInterceptor already set.", u2 == null);
            }
            h6.eventInterceptor = interceptor;
            return;
        }
        case 21: {
            final ScreenTracker tracker = (ScreenTracker)this.secondary;
            final ScreenSender u3 = tracker.service;
            if (u3 == null) {
                tracker.getLogger().error.log("Failed to send current screen to service");
            }
            else {
                try {
                    if (false) {
                        throw new RemoteException();
                    }
                    final ScreenRecord q4 = (ScreenRecord) this.primary;
                    // A null record sends id 0 with null name and class.
                    if (q4 == null) {
                        u3.sendCurrentScreen(0L, null, null, ((MeasurementContext)tracker.owner).context.getPackageName());
                    }
                    else {
                        u3.sendCurrentScreen(q4.screenId, q4.screenName, q4.screenClass, ((MeasurementContext)tracker.owner).context.getPackageName());
                    }
                    tracker.onScreenSent();
                }
                catch (RemoteException ex11) {
                    tracker.getLogger().error.logValue(ex11, "Failed to send current screen to the service");
                }
            }
            return;
        }
        case 22: {
            final ScreenTracker s5 = ((ServiceConnection) this.secondary).tracker;
            s5.checkOnWorkerThread();
            // Only the first disconnect is handled. The service is cleared before reconnecting, so
            // a repeated callback does nothing.
            if (s5.service != null) {
                s5.service = null;
                s5.getLogger().verbose.logValue((ComponentName)this.primary, "Disconnected from device MeasurementService");
                s5.checkOnWorkerThread();
                s5.reconnect();
            }
            return;
        }
        case 23: {
            final TriggerManager triggerManager2 = (TriggerManager)this.primary;
            triggerManager2.ensureStarted();
            triggerManager2.getScheduler().checkOnWorkerThread();
            // The list is created on first use.
            if (triggerManager2.pendingTasks == null) {
                triggerManager2.pendingTasks = new ArrayList<Runnable>();
            }
            triggerManager2.pendingTasks.add((Runnable)this.secondary);
            triggerManager2.runPending();
            return;
        }
        case 24: {
            final ThemeChecker a13 = ThemeChecker.getInstance();
            // Must pass the thread check before any state changes.
            ThreadGuard.verify();
            a13.started.set(true);
            ((DrawListener)this.secondary).state.done = true;
            final View drawnView = ((DrawListener)this.secondary).view;
            final DrawListener listener = (DrawListener)this.primary;
            drawnView.getViewTreeObserver().removeOnDrawListener(listener);
            ((DrawListener)this.secondary).state.listeners.clear();
            return;
        }
        case 25: {
            try {
                this.drainQueue();
                return;
            }
            catch (Error e) {
                synchronized (((SequentialExecutor) this.secondary).queue) {
                    ((SequentialExecutor) this.secondary).state = 1;
                }
                throw e;
            }
        }
        case 26: {
            Object e4;
            // A canceled source cancels the target without calling the continuation.
            if (((TaskResult) this.primary).canceled) {
                ((TaskWrapper) this.secondary).task.cancel();
                return;
            }
            try {
                e4 = ((TaskWrapper) this.secondary).continuation.apply((Task) this.primary);
            }
            catch (TaskException ex12) {
                // The cause of a TaskException is reported when it is an Exception. Otherwise the
                // wrapper itself is reported.
                if (ex12.getCause() instanceof Exception) {
                    ((TaskWrapper) this.secondary).task.fail((Exception)ex12.getCause());
                    return;
                }
                ((TaskWrapper) this.secondary).task.fail(ex12);
                return;
            }
            catch (Exception ex3) {
                ((TaskWrapper) this.secondary).task.fail(ex3);
                return;
            }
            ((TaskWrapper) this.secondary).task.complete(e4);
            return;
        }
        case 27: {
            final TaskWrapper taskWrapper = (TaskWrapper)this.secondary;
            Task v2;
            try {
                // The continuation returns a task.
                v2 = (Task)taskWrapper.continuation.apply((Task) this.primary);
            }
            catch (TaskException ex13) {
                if (ex13.getCause() instanceof Exception) {
                    taskWrapper.task.fail((Exception)ex13.getCause());
                    return;
                }
                taskWrapper.task.fail(ex13);
                return;
            }
            catch (Exception ex3) {
                taskWrapper.task.fail(ex3);
                return;
            }
            // A null task becomes a failure. Otherwise this wrapper listens on the direct executor
            // and forwards the task's outcome.
            if (v2 == null) {
                taskWrapper.setFailure(new NullPointerException("Continuation returned null"));
                return;
            }
            final Executor executor = TaskExecutors.direct;
            v2.addOnSuccess(executor, taskWrapper);
            v2.addOnFailure(executor, taskWrapper);
            v2.addOnCanceled(executor, taskWrapper);
            return;
        }
        case 28: {
            // The listener is read and called under the lock. A null listener is skipped.
            synchronized (((TaskSource) this.secondary).lock) {
                final SuccessListener s6 = (SuccessListener)((TaskSource) this.secondary).listener;
                if (s6 != null) {
                    s6.onResult((Task) this.primary);
                }
            }
            return;
        }
        // Any kind not listed above is treated as a failure callback. The task's exception must be
        // non-null.
        default: {
            synchronized (((TaskSource) this.secondary).lock) {
                final FailureListener failureListener = (FailureListener)((TaskSource) this.secondary).listener;
                if (failureListener != null) {
                    final Exception f2 = ((Task) this.primary).getException();
                    Validation.checkNotNull(f2);
                    failureListener.onFailure(f2);
                }
            }
            return;
        }
	}
    }

    @Override
    public String toString() {
        // Only kinds 0 and 25 have their own text. Every other kind uses the default object text.
        switch (this.kind) {
            case 0: {
                final ConfigHolder configHolder = new ConfigHolder(TaskRunner.class.getSimpleName());
                final TaggedHolder taggedHolder = new TaggedHolder(16);
                ((TaggedHolder) configHolder.slot2).second = taggedHolder;
                configHolder.slot2 = taggedHolder;
                taggedHolder.first = (TaggedHolder)this.secondary;
                return configHolder.toString();
            }
            case 25: {
                final Runnable runnable = (Runnable) this.primary;
                String s;
                // A running task is shown when there is one. Otherwise the state is shown, and a
                // state outside 1–4 prints as "null".
                if (runnable != null) {
                    s = "SequentialExecutorWorker{running=" + runnable + "}";
                }
                else {
                    final StringBuilder append = new StringBuilder("SequentialExecutorWorker{state=");
                    String s2 = null;
                    switch (((SequentialExecutor) this.secondary).state) {
                        case 4: {
                            s2 = "RUNNING";
                            break;
                        }
                        case 3: {
                            s2 = "QUEUED";
                            break;
                        }
                        case 2: {
                            s2 = "QUEUING";
                            break;
                        }
                        case 1: {
                            s2 = "IDLE";
                            break;
                        }
                    }
                    s = append.append(s2).append("}").toString();
                }
                return s;
            }
        }
        return super.toString();
    }
}
