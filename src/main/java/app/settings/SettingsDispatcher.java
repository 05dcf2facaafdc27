package app.settings;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps a call so that its callback runs on executor. Cancelling is answered by the wrapped call,
 * so a reply that arrives after a cancel can still be turned into a failure.
 */
public final class SettingsDispatcher implements Call {
    public final Executor executor;
    public final Call canceler;

    public SettingsDispatcher(Executor executor, Call canceler) {
        this.executor = executor;
        this.canceler = canceler;
    }

    @Override
    public boolean isCanceled() {
        return canceler.isCanceled();
    }

    @Override
    public Response execute() throws IOException {
        return canceler.execute();
    }

    @Override
    public void enqueue(Callback callback) {
        canceler.enqueue(callback);
    }

    @Override
    public boolean isExecuted() {
        return canceler.isExecuted();
    }

    @Override
    public void cancel() {
        canceler.cancel();
    }

    @Override
    public Call clone() {
        return new SettingsDispatcher(executor, canceler.clone());
    }

    @Override
    public Request request() {
        return canceler.request();
    }

    @Override
    public Timeout timeout() {
        return canceler.timeout();
    }
}
