package app.apps;

/**
 * One app of the default home page: its package, its launch activity and an optional extra (the
 * user serial of a "pkg//cls//extra" entry), null when there is none.
 */
public final class AppEntry {
    public final String packageName;
    public final String className;
    public final String extra;

    public AppEntry(String packageName, String className, String extra) {
        this.packageName = packageName;
        this.className = className;
        this.extra = extra;
    }
}
