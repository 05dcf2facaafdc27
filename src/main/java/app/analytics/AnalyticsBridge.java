/*
 * Buffers analytics events behind a placeholder receiver until an analytics provider is available,
 * then hands them to a real receiver. onEvent queues events in the shared BridgeState while the
 * placeholder is the listener. registerListener registers a category cache with the provider. On
 * success it replays the queue into a new ActivityBridge and installs that and a FrameExtractor as
 * the state's listener and handler, which onEvent and onBundle use from then on.
 */
package app.analytics;

import crash.ArticleLoader;

import app.icon.ActivityBridge;

import app.icons.FrameExtractor;

import checks.Preconditions;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public final class AnalyticsBridge implements events.EventReceiver, logging.BundleLogger, providers.ProviderListener {
    public final BridgeState state;

    public AnalyticsBridge(BridgeState state) {
        this.state = state;
    }

    @Override // events.EventReceiver
    public final void onEvent(ArticleLoader articleLoader) {
        BridgeState bridgeState = this.state;
        // Locking on the state pairs with the replay-and-swap block in registerListener, so no
        // event slips between the replay and the listener switch.
        synchronized (bridgeState) {
            // Events arriving before the real receiver is ready are kept for replay
            if (((events.EventReceiver) bridgeState.listener) instanceof events.PlaceholderEventReceiver) {
                ((ArrayList) bridgeState.pendingEvents).add(articleLoader);
            }
            ((events.EventReceiver) bridgeState.listener).onEvent(articleLoader);
        }
    }

    @Override // providers.ProviderListener
    public final void registerListener(providers.ProviderEntry provider) {
        BridgeState bridgeState = this.state;
        Log.isLoggable("FirebaseCrashlytics", 3);
        tracking.AnalyticsProvider analytics = (tracking.AnalyticsProvider) provider.get();
        app.net.CacheHelper cacheHelper = new app.net.CacheHelper(7, analytics);
        app.categories.CategoryCache categoryCache = new app.categories.CategoryCache(4, false);
        tracking.AnalyticsLogger oldLogger = (tracking.AnalyticsLogger) analytics;
        // The provider must also be a tracking.AnalyticsLogger or the cast above throws.
        // Registration tries "clx" first, then "crash", and a null result counts as failure.
        Preconditions interop = oldLogger.register("clx", categoryCache);
        if (interop == null) {
            Log.isLoggable("FirebaseCrashlytics", 3);
            interop = oldLogger.register("crash", categoryCache);
            if (interop != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }
        // On failure the placeholder stays, so events keep queueing and bundles keep reaching the
        // initial handler.
        if (interop != null) {
            Log.isLoggable("FirebaseCrashlytics", 3);
            ActivityBridge activityBridge = new ActivityBridge();
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            FrameExtractor frameExtractor = new FrameExtractor();
            frameExtractor.lock = new Object();
            frameExtractor.delegate = cacheHelper;
            frameExtractor.timeUnit = timeUnit;
            synchronized (bridgeState) {
                // Queued events reach the new listener in arrival order, before any later event
                // can reach it.
                Iterator it = ((ArrayList) bridgeState.pendingEvents).iterator();
                while (it.hasNext()) {
                    activityBridge.onEvent((ArticleLoader) it.next());
                }
                categoryCache.secondary = activityBridge;
                categoryCache.primary = frameExtractor;
                bridgeState.listener = activityBridge;
                bridgeState.handler = frameExtractor;
            }
        } else {
            Log.w("FirebaseCrashlytics", "Could not register Firebase Analytics listener; a listener is already registered.", null);
        }
    }

    /**
     * The volatile handler is read without the lock, so each bundle goes to whichever handler is
     * current at that moment.
     */
    @Override // logging.BundleLogger
    public final void onBundle(Bundle bundle) {
        ((logging.BundleLogger) this.state.handler).onBundle(bundle);
    }
}
