package tasks;

/**
 * A failed result: AppHelper.failureOf wraps the exception and AppHelper.throwOnFailure rethrows
 * it, so a result can carry either a value or this box.
 */
public final class ArcReactorTask {
    public final Throwable exception;

    public ArcReactorTask(Throwable exception) {
        this.exception = exception;
    }
}
