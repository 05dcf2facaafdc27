package app.solvania;

/**
 * The five pages that can occupy the slots.
 *
 * <p>Stored orders use each page's {@link #label}, not {@code name()}.
 */
public enum PageKind {
    /**
     * Labels are persisted. Changing one makes stored orders that name it fall back to defaults.
     */
    FREEFORM("freeform"),
    WIDGETS("widgets"),
    HOME("home"),
    ALL_APPS("all_apps"),
    CATEGORIES("categories");

    /** The token written to the page-order preference. */
    public final String label;

    PageKind(String label) {
        this.label = label;
    }
}
