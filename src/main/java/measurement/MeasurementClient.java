/*
 * Wraps attribution calls in asynchronous jobs. Each supported method checks its required argument
 * with Checks.checkNotNull and builds a job that receives this client. It starts that job with
 * SpanSizeLookup.startAsync in the scope of AnimListener.dispatcher and converts the result with
 * OrbitUtils.toListenableFuture.
 */
package measurement;

import checks.Checks;

import android.net.Uri;
import android.view.InputEvent;

import app.launcher.recent.OrbitUtils;
import app.task.TaskFuture;
import app.util.errors.AnimListener;
import app.util.errors.SpanSizeLookup;

import attribution.AssistantCallback;
import attribution.CountryEntry;
import attribution.CountryViewHolder;
import attribution.GridListener;

/**
 * Runs attribution reporting calls asynchronously and hands the results back as futures.
 */
public final class MeasurementClient {

    /**
     * The jobs receive this client, so they can reach this public field through it.
     */
    public final CountryViewHolder mDatabase;

    public MeasurementClient(CountryViewHolder database) {
        mDatabase = database;
    }

    /** Not supported: always throws a NullPointerException. */
    public TaskFuture deleteData(AssistantCallback deletionRequest) {
        Checks.checkNotNull(deletionRequest, "deletionRequest");
        throw null;
    }

    /**
     * Nothing is checked here; the job gets only the client and a trailing null.
     */
    public TaskFuture getStatus() {
        return OrbitUtils.toListenableFuture(
                SpanSizeLookup.startAsync(SpanSizeLookup.scopeOf(AnimListener.dispatcher),
                        new ManagerStatusJob(this, null)));
    }

    /**
     * Only attributionSource is checked; inputEvent is passed to the job as given and may be null.
     */
    public TaskFuture registerSource(Uri attributionSource, InputEvent inputEvent) {
        Checks.checkNotNull(attributionSource, "attributionSource");
        return OrbitUtils.toListenableFuture(
                SpanSizeLookup.startAsync(SpanSizeLookup.scopeOf(AnimListener.dispatcher),
                        new RegisterSourceJob(this, attributionSource, inputEvent, null)));
    }

    /**
     * Follows the same pattern as registerSource, with a single required Uri.
     */
    public TaskFuture registerTrigger(Uri trigger) {
        Checks.checkNotNull(trigger, "trigger");
        return OrbitUtils.toListenableFuture(
                SpanSizeLookup.startAsync(SpanSizeLookup.scopeOf(AnimListener.dispatcher),
                        new RegisterTriggerJob(this, trigger, null)));
    }

    /** Not supported: always throws a NullPointerException. */
    public TaskFuture registerSources(GridListener request) {
        Checks.checkNotNull(request, "request");
        throw null;
    }

    /** Not supported: always throws a NullPointerException. */
    public TaskFuture registerWebSource(CountryEntry request) {
        Checks.checkNotNull(request, "request");
        throw null;
    }
}
