package measurement;

import android.content.Context;

/**
 * Stand-in for the Google Analytics measurement service's internal context (play-services-measurement,
 * not served): one per process, holding the service's logger, its flag configuration and its worker.
 * With no measurement service in this build every flag reads as off.
 */
public final class MeasurementContext {
    private static volatile MeasurementContext instance;

    public final Context context;
    public final MeasurementLogger logger = new MeasurementLogger();
    public final MeasurementFlags config = new MeasurementFlags();
    public final ExecutorHolder scheduler = new ExecutorHolder();

    private MeasurementContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The process-wide context; the first caller's context is kept. */
    public static MeasurementContext getInstance(Context context, Object params, Long startTime) {
        if (instance == null) {
            synchronized (MeasurementContext.class) {
                if (instance == null) {
                    instance = new MeasurementContext(context);
                }
            }
        }
        return instance;
    }

    /** Fails when a component is read before the context has built it. */
    public static void ensureInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
