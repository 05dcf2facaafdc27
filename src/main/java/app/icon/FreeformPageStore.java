/*
 * Maps freeform Home page ids to JSON files under the app's private files directory. Any id that
 * is not UUID-shaped yields null, so only hex digits and hyphens reach a file name. Each page has
 * a main file and a sibling with a .tmp suffix. The single-thread executor and the lock map are
 * static, so every store instance shares them.
 */
package app.icon;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import util.ColorMath;

/** Files for freeform Home pages, one per page id, under files/orbit_freeform_pages. */
public final class FreeformPageStore {

    public static final Pattern UUID_PATTERN = Pattern.compile(
            "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");
    public static final ExecutorService IO_EXECUTOR = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
    public static final ConcurrentHashMap pageLocks = new ConcurrentHashMap();
    public final Context appContext;

    public FreeformPageStore(Context context) {
        // Keeps the application context so a store created from an activity does not hold on to
        // that activity.
        this.appContext = context.getApplicationContext();
    }

    public static boolean isValidId(String identifier) {
        return UUID_PATTERN.matcher(identifier).matches();
    }

    private File pagesDir() {
        File dir = new File(appContext.getFilesDir(), "orbit_freeform_pages");
        return dir;
    }

    public File pageFile(String pageId) {
        if (!isValidId(pageId)) return null;
        File dir = pagesDir();
        File f = new File(dir, ColorMath.concat("page_", pageId, ".json"));
        return f;
    }

    public File tempPageFile(String pageId) {
        if (!isValidId(pageId)) return null;
        File dir = pagesDir();
        File temp = new File(dir, ColorMath.concat("page_", pageId, ".json.tmp"));
        return temp;
    }
}
