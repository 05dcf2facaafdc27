package app.crash;

/**
 * The views of the widget picker dialog that the background widget load fills in once it is done
 * (BackgroundTask2 kinds 3 and 4): the dialog, its list and letter index, the filter field, the
 * count label, the pane shown while loading, and the dispatcher a picked widget goes to.
 */
public final class CrashEventWriter {
    public final Object dialog;
    public final Object recyclerView;
    public final Object letterIndex;
    public final Object searchField;
    public final Object countLabel;
    public final Object loadingView;
    public final Object dispatcher;

    public CrashEventWriter(Object dialog, Object recyclerView, Object letterIndex, Object searchField,
            Object countLabel, Object loadingView, Object dispatcher) {
        this.dialog = dialog;
        this.recyclerView = recyclerView;
        this.letterIndex = letterIndex;
        this.searchField = searchField;
        this.countLabel = countLabel;
        this.loadingView = loadingView;
        this.dispatcher = dispatcher;
    }
}
