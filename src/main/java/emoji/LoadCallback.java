package emoji;

import androidx.emoji2.text.EmojiCompat;

import java.util.concurrent.ThreadPoolExecutor;

import app.icons2.IconUtils;

/**
 * Told when the emoji font started in the background (BackgroundTask2 kind 28) is ready or has
 * failed: a failure goes on to callback, and either way the loading thread pool is shut down.
 */
public final class LoadCallback extends EmojiCompat.InitCallback {
    public final IconUtils callback;
    public final ThreadPoolExecutor executor;

    public LoadCallback(IconUtils callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onInitialized() {
        executor.shutdown();
    }

    @Override
    public void onFailed(Throwable throwable) {
        try {
            callback.onError(throwable);
        } finally {
            executor.shutdown();
        }
    }
}
