package app.launcher.recent;

import android.os.UserHandle;

/**
 * One row shown by the launcher: a notification (key, package, user, title, text, post time) or,
 * when built empty and filled field by field, a contact. Contacts reuse the fields: timestamp
 * holds the contact id, packageName the number, subtitle the photo uri, width the starred flag
 * and height the times-contacted count.
 */
public class ItemInfo {

    public String key;
    public String packageName;
    public UserHandle user;
    public String title;
    public String subtitle;
    public long timestamp;
    public int width;
    public int height;

    public ItemInfo() {
    }

    public ItemInfo(String key, String packageName, UserHandle user, String title, String subtitle, long timestamp) {
        this.key = key;
        this.packageName = packageName;
        this.user = user;
        this.title = title;
        this.subtitle = subtitle;
        this.timestamp = timestamp;
    }
}
