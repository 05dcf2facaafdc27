package filter;

/**
 * One filter of an ordered filter list: MultiHandler kind 9 keeps them sorted by the position of
 * their entry and prints one per line.
 */
public final class AppFilterConfig {
    public final Entry entry;
    public final String name;

    public AppFilterConfig(String name, int position) {
        this.name = name;
        this.entry = new Entry(position);
    }

    @Override
    public String toString() {
        return name + " @" + entry.position;
    }

    /** Where the filter stands in the list. */
    public static final class Entry {
        public final int position;

        public Entry(int position) {
            this.position = position;
        }
    }
}
