/*
 * Starts tracking a work spec's constraints: observeWorkConstraints checks its receiver,
 * dispatcher and listener, launches a TrackConstraintsBlock in a scope built from the dispatcher
 * plus a new ActionReceiver, and returns that ActionReceiver to the caller.
 */
package app.workutil;

import app.home.TaggedHandler;
import app.icons.WorkSpec;
import app.launcher.util.AppListAdapter;
import app.util.errors.ActionReceiver;
import app.util.errors.RenderEffects;
import app.util.errors.SpanSizeLookup;
import runtime.Checks;

public abstract class WorkConstraintsTrackerKt {
    public static final int PRIORITY = 0;

    static {
        // Runs once, when the class is first initialised.
        AppListAdapter.tagWithPrefix("WorkConstraintsTracker");
    }

    public static final ActionReceiver observeWorkConstraints(TaggedHandler taggedHandler, WorkSpec workSpec, RenderEffects renderEffects, ConstraintsStateListener listener) {
        Checks.checkParameter(taggedHandler, "<this>");
        Checks.checkParameter(renderEffects, "dispatcher");
        Checks.checkParameter(listener, "listener");
        ActionReceiver scope = new ActionReceiver();
        SpanSizeLookup.launch(SpanSizeLookup.createScope(com.bumptech.glide.c_2.C(renderEffects, scope)), new TrackConstraintsBlock(taggedHandler, workSpec, listener, null));
        return scope;
    }
}
