/*
 * Watches one file name inside the app's files directory and runs a callback when that file is
 * written or moved in. Registrations for the same directory share one FileChangeObserver. The
 * first startWatching creates it, and the last stopWatching stops it and removes it from the map.
 */
package app.backup;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

public final class FileWatchRegistration {
    public volatile boolean watching;
    public final String directory;
    public final String fileName;
    public final Runnable callback;

    public FileWatchRegistration(Context context, String fileName, Runnable callback) {
        File filesDir;
        // Without a context or a files directory the path is empty, which makes startWatching do
        // nothing.
        this.directory = (context == null || (filesDir = context.getFilesDir()) == null) ? "" : filesDir.getAbsolutePath();
        this.fileName = fileName;
        this.callback = callback;
    }

    public final void startWatching() {
        // The volatile flag stops a repeated call from adding this registration twice.
        if (this.watching || this.directory.isEmpty()) {
            return;
        }
        this.watching = true;
        HashMap map = FileChangeObserver.observersByPath;

        synchronized (map) {
            FileChangeObserver obs = (FileChangeObserver) map.get(this.directory);
            if (obs == null) {
                obs = new FileChangeObserver(this.directory);
                map.put(this.directory, obs);
                // The observer is stored and the registration is added even if starting the
                // observer throws.
                try { obs.startWatching(); } catch (Exception ignored) {}
            }
            obs.listeners.add(this);
        }
    }

    public final void stopWatching() {
        if (!this.watching) {
            return;
        }
        this.watching = false;
        HashMap map = FileChangeObserver.observersByPath;

        synchronized (map) {
            FileChangeObserver obs = (FileChangeObserver) map.get(this.directory);
            if (obs != null) {
                obs.listeners.remove(this);
                // The last registration to leave removes the observer from the map, so a later
                // startWatching creates a fresh one.
                if (obs.listeners.isEmpty()) {
                    map.remove(this.directory);
                    try { obs.stopWatching(); } catch (Exception ignored) {}
                }
            }
        }
    }

}
