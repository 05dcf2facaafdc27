package app.statusbar;

public final class BadgeEntry {
    // Plain property holder for a (package, unread-count) pair.
    public final int count;
    public final String packageName;

    public BadgeEntry(String packageName, int count) {
        this.packageName = packageName;
        this.count = count;
    }

    // Value equality lets the store skip an update whose badge list is unchanged.
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BadgeEntry)) return false;
        BadgeEntry that = (BadgeEntry) o;
        // packageName must be non-null, or equals and hashCode throw NullPointerException.
        return count == that.count && packageName.equals(that.packageName);
    }

    @Override
    public final int hashCode() {
        int result = packageName.hashCode();
        // Combines both fields compared by equals, so equal entries always hash alike.
        return 31 * result + count;
    }
}
