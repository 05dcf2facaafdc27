/*
 * Shared state for AnalyticsBridge: the current event listener and bundle handler, which are
 * swapped at runtime and so are volatile, plus the pending-event queue.
 */
package app.analytics;

import anim.AnimEndAction;

import deferred.LazyProvider;

import store.SharedStore;

import java.util.ArrayList;

public final class BridgeState {
    public volatile Object handler;
    public volatile Object listener;
    public final Object pendingEvents;

    public BridgeState(SharedStore store) {
        this.pendingEvents = store;
    }

    public BridgeState(LazyProvider lazyProvider) {
        events.PlaceholderEventReceiver placeholderReceiver = new events.PlaceholderEventReceiver();
        AnimEndAction animEndAction = new AnimEndAction(18);
        this.listener = placeholderReceiver;
        this.pendingEvents = new ArrayList();
        this.handler = animEndAction;
        // Every field is set before the bridge is handed out, so even an immediate callback sees a
        // complete state.
        lazyProvider.whenAvailable(new AnalyticsBridge(this));
    }
}
