/*
 * Models one Home grid entry (app, folder, shortcut, widget or orbit) with a cell position, a
 * span, a payload string and, for folders, a list of nested items, and converts it to and from
 * JSON. create builds a 1x1 app item whose payload is "package/class" or just the package, and
 * getPackageName and getClassName split that string at the first slash. toJson and fromJson use
 * the same keys, and fromJson rejects objects that lack required fields and recurses into folder
 * children. removeMatching prunes app entries with a predicate, including those inside folders,
 * and equality depends on id alone.
 */
package app.icon;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;

import util.ColorMath;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeGridItem {

    // Item types; serialized as APP, FOLDER, SHORTCUT, WIDGET, ORBIT
    public static final int TYPE_APP      = 1;
    public static final int TYPE_FOLDER   = 2;
    public static final int TYPE_SHORTCUT = 3;
    public static final int TYPE_WIDGET   = 4;
    public static final int TYPE_ORBIT    = 5;

    public final String id;
    public final int type;
    public final String payloadId;
    /**
     * Null stands for the current user in GridItemView2; any other value is resolved through
     * OrbitUtils there.
     */
    public String userHandle;
    public final String customLabel;
    public final long createdAtMs;

    // Widget support
    public int widgetId;

    // Shortcut support
    public String shortcutIcon;

    // Folder support
    public String folderName = "";
    /**
     * Children of a folder; fromJson replaces the list only when the JSON has a folderItems array.
     */
    public List<HomeGridItem> folderItems = new ArrayList<>();

    // Grid-cell coordinates (logical)
    public int col;
    public int row;

    // Span in cells
    public int colSpan;
    public int rowSpan;

    // ---------------------------------------------------------------------
    // Construction
    // ---------------------------------------------------------------------

    public HomeGridItem(
            String id,
            int type,
            int col,
            int row,
            int colSpan,
            int rowSpan,
            String payloadId,
            String customLabel,
            long createdAtMs
    ) {
        this.id = id;
        this.type = type;
        this.col = col;
        this.row = row;
        this.colSpan = colSpan;
        this.rowSpan = rowSpan;
        this.payloadId = payloadId;
        this.customLabel = customLabel;
        this.createdAtMs = createdAtMs;
    }

    /**
     * Builds a 1x1 app item with a random UUID id and the current time. Package "a.b" with class
     * "a.b.Main" gives payloadId "a.b/a.b.Main", a null class gives "a.b", and a null package
     * gives null whatever the class.
     */
    public static HomeGridItem create(
            int col,
            int row,
            String packageName,
            String activityClassName,
            String userHandle
    ) {
        String id = UUID.randomUUID().toString();
        String payloadId = (packageName == null)
                ? null
                : (activityClassName == null) ? packageName : ColorMath.concat(packageName, "/", activityClassName);

        HomeGridItem item = new HomeGridItem(
                id,
                TYPE_APP,
                col,
                row,
                1,
                1,
                payloadId,
                null,
                System.currentTimeMillis()
        );
        item.userHandle = userHandle;
        return item;
    }

    // ---------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------

    public String getPackageName() {
        // Returns the text before the first slash, or the whole payload when there is no slash:
        // "a/b" gives "a" and "a" gives "a".
        if (payloadId == null) return null;
        int slash = payloadId.indexOf('/');
        return (slash >= 0) ? payloadId.substring(0, slash) : payloadId;
    }

    public String getClassName() {
        if (payloadId == null) return null;
        int slash = payloadId.indexOf('/');
        // Returns null unless something follows the slash, so "a/b" gives "b" while "a" and "a/"
        // both give null.
        return (slash >= 0 && slash < payloadId.length() - 1)
                ? payloadId.substring(slash + 1)
                : null;
    }

    public void setFolderName(String name) {
        // Null or blank names become "", and others are stored trimmed, so "  Work " becomes
        // "Work".
        this.folderName = (name == null || name.trim().isEmpty()) ? "" : name.trim();
    }

    /**
     * Non-folders get null. Cells taken by children are marked, ignoring out-of-range coordinates,
     * and the frame is then scanned row by row. For example, children at {0,0} and {1,0} give
     * {2,0}, and once all 12 cells are taken the result is null.
     */
    public int[] findFreeCell() {
        if (type != TYPE_FOLDER) return null;
        // Folder cells are 3 rows x 4 columns; returns the first free {col, row}.
        final int FRAME_COLS = 4;
        boolean[][] occupied = new boolean[3][FRAME_COLS];
        for (HomeGridItem child : folderItems) {
            int c = child.col, r = child.row;
            if (r >= 0 && r < 3 && c >= 0 && c < FRAME_COLS) occupied[r][c] = true;
        }
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < FRAME_COLS; c++)
                if (!occupied[r][c]) return new int[]{c, r};
        return null;
    }

    /**
     * Removes entries in place through iterators, so the list must support removal. Null entries
     * are dropped, and top-level apps with a package are dropped when filter accepts them. Folders
     * lose their matching app children but stay in the list even when emptied, and other types are
     * left alone. Returns true if anything was removed; a null or empty list returns false without
     * calling filter.
     */
    public static boolean removeMatching(
            ArrayList<HomeGridItem> items,
            Predicate<HomeGridItem> filter
    ) {
        if (items == null || items.isEmpty()) return false;
        boolean anyRemoved = false;
        Iterator<HomeGridItem> it = items.iterator();
        while (it.hasNext()) {
            HomeGridItem item = it.next();
            if (item == null) { it.remove(); anyRemoved = true; continue; }
            if (item.type == TYPE_APP) {
                if (item.getPackageName() != null && filter.test(item)) {
                    it.remove(); anyRemoved = true;
                }
            } else if (item.type == TYPE_FOLDER) {
                boolean folderContentsRemoved = false;
                Iterator<HomeGridItem> contentIt = item.folderItems.iterator();
                while (contentIt.hasNext()) {
                    HomeGridItem child = contentIt.next();
                    if (child != null && child.type == TYPE_APP && child.getPackageName() != null && filter.test(child)) {
                        contentIt.remove();
                        folderContentsRemoved = true;
                    }
                }
                if (folderContentsRemoved) {
                    anyRemoved = true;
                }
            }
        }
        return anyRemoved;
    }

    // ---------------------------------------------------------------------
    // Serialization
    // ---------------------------------------------------------------------

    public static HomeGridItem fromJson(JSONObject o) {
        // A null object gives null without a warning. A missing or empty id, an absent or unknown
        // type, or an absent col or row gives null with a warning.
        if (o == null) return null;
        final String idStr = o.optString("id", null);
        if (idStr == null || idStr.isEmpty()) {
            Log.w("HomeGridItem", "fromJson: missing required 'id'; skipping item.");
            return null;
        }
        if (!o.has("type")) {
            Log.w("HomeGridItem", "fromJson: missing required 'type' for id=" + idStr + "; skipping item.");
            return null;
        }
        final int type;
        try {
            type = parseType(o.optString("type", ""));
        } catch (IllegalArgumentException badType) {
            Log.w("HomeGridItem", "fromJson: unknown type '" + o.optString("type", "") + "' for id=" + idStr + "; skipping item.");
            return null;
        }
        if (!o.has("col") || !o.has("row")) {
            Log.w("HomeGridItem", "fromJson: missing required col/row for id=" + idStr + "; skipping item.");
            return null;
        }

        String payloadId  = o.has("payloadId")   ? o.optString("payloadId", null)   : null;
        String customLabel = o.has("customLabel") ? o.optString("customLabel", null) : null;
        // Spans default to 1 and createdAtMs to 0 when the keys are absent.
        HomeGridItem item = new HomeGridItem(
                idStr,
                type,
                o.optInt("col", 0),
                o.optInt("row", 0),
                o.optInt("colSpan", 1),
                o.optInt("rowSpan", 1),
                payloadId,
                customLabel,
                o.optLong("createdAtMs", 0L)
        );
        item.userHandle  = o.has("userHandle")  ? o.optString("userHandle", null)  : null;
        item.widgetId    = o.optInt("widgetId", 0);
        item.shortcutIcon = o.has("shortcutIcon") ? o.optString("shortcutIcon", null) : null;
        // Goes through setFolderName, so a stored name is trimmed again and a blank one becomes
        // "".
        item.setFolderName(o.optString("folderName", ""));

        JSONArray arr = o.optJSONArray("folderItems");
        if (arr != null) {
            List<HomeGridItem> children = new ArrayList<>();
            for (int j = 0; j < arr.length(); j++) {
                // Each child is parsed with the same rules; an invalid child is dropped while its
                // siblings and the folder are kept.
                HomeGridItem child = fromJson(arr.optJSONObject(j));
                if (child != null) children.add(child);
            }
            item.folderItems = children;
        }
        return item;
    }

    /** The type constant for a name toJson writes; any other name throws IllegalArgumentException. */
    public static int parseType(String name) {
        switch (name) {
            case "APP":      return TYPE_APP;
            case "FOLDER":   return TYPE_FOLDER;
            case "SHORTCUT": return TYPE_SHORTCUT;
            case "WIDGET":   return TYPE_WIDGET;
            case "ORBIT":    return TYPE_ORBIT;
            default:         throw new IllegalArgumentException("No item type " + name);
        }
    }

    /**
     * Writes only what fromJson reads back. Optional strings appear only when non-null, widgetId
     * only for widgets, and folderName and folderItems only when non-empty. Null children are
     * skipped, and each remaining child is serialized recursively.
     */
    public JSONObject toJson()  {
        try {
            JSONObject o = new JSONObject();
            o.put("id", id);
            String typeStr;
            switch (type) {
                case TYPE_APP:      typeStr = "APP"; break;
                case TYPE_FOLDER:   typeStr = "FOLDER"; break;
                case TYPE_SHORTCUT: typeStr = "SHORTCUT"; break;
                case TYPE_WIDGET:   typeStr = "WIDGET"; break;
                case TYPE_ORBIT:    typeStr = "ORBIT"; break;
                default:            throw new NullPointerException();
            }
            o.put("type", typeStr);
            o.put("col", col);
            o.put("row", row);
            o.put("colSpan", colSpan);
            o.put("rowSpan", rowSpan);
            if (payloadId  != null) o.put("payloadId",  payloadId);
            if (userHandle != null) o.put("userHandle",  userHandle);
            if (customLabel != null) o.put("customLabel", customLabel);
            o.put("createdAtMs", createdAtMs);
            if (type == TYPE_WIDGET) o.put("widgetId", widgetId);
            if (shortcutIcon != null) o.put("shortcutIcon", shortcutIcon);
            if (folderName != null && !folderName.isEmpty()) o.put("folderName", folderName);
            if (folderItems != null && !folderItems.isEmpty()) {
                JSONArray arr = new JSONArray();
                for (HomeGridItem child : folderItems) {
                    if (child == null) continue;
                    arr.put(child.toJson());
                }
                o.put("folderItems", arr);
            }
            return o;
        } catch (JSONException jsonEx) { throw rethrow(jsonEx); }
    }
    @Override public String toString() {
        return "HomeGridItem{id=" + id + ", type=" + (type == TYPE_APP ? "APP" : type == TYPE_FOLDER ? "FOLDER" : type == TYPE_SHORTCUT ? "SHORTCUT" : type == TYPE_WIDGET ? "WIDGET" : type == TYPE_ORBIT ? "ORBIT" : "null") + ", col=" + col + ", row=" + row + ", span=" + colSpan + "x" + rowSpan + ", payloadId=" + payloadId + ", widgetId=" + widgetId + ", customLabel=" + customLabel + ", folderName=" + folderName + ", folderItems=" + (folderItems == null ? 0 : folderItems.size()) + ", createdAtMs=" + createdAtMs + "}";
    }
    /**
     * Hash and equality use only id, so two items with the same id are equal even when their
     * position or contents differ.
     */
    @Override public int hashCode() { return id != null ? id.hashCode() : 0; }
    @Override public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof HomeGridItem)) return false;
        HomeGridItem other = (HomeGridItem) obj;
        return Objects.equals(id, other.id);
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
