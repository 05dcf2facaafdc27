/*
 * One FileObserver per directory, shared through a static map, that passes each event to the
 * FileWatchRegistration entries watching that file name.
 */
package app.backup;

import android.os.FileObserver;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FileChangeObserver extends FileObserver {
    /**
     * Keyed by directory path; FileWatchRegistration reads and changes it only while synchronized
     * on the map.
     */
    public static final HashMap observersByPath = new HashMap();
    public final CopyOnWriteArrayList listeners;

    // 136 = CLOSE_WRITE | MOVED_TO
    public FileChangeObserver(String directory) {
        super(directory, 136);
        this.listeners = new CopyOnWriteArrayList();
    }

    @Override
    public final void onEvent(int event, String _name) {
        String name = _name;
        // An event that names no file cannot match a registration, so it is dropped.
        if (name == null) {
            return;
        }
        // The copy-on-write list lets registrations be added or removed while events are
        // delivered, and each callback's exception is swallowed so the remaining callbacks still
        // run.
        for (FileWatchRegistration registration : (CopyOnWriteArrayList<FileWatchRegistration>) listeners) {
            if (!registration.fileName.equals(name)) continue;
            try { registration.callback.run(); } catch (Exception ignored) {}
        }
    }

}
