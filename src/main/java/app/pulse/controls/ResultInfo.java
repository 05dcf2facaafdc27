package app.pulse.controls;

/**
 * One searchable settings entry. kind: 0 a mode page, 1 a hub setting, 2 a setting inside a mode
 * page, 3 a system screen. category is the mode (or "hub"/"system") it belongs to, key the entry
 * opened; intentFactory, when set, builds the screen to open and predicate, when set, decides if
 * the entry is offered at all. highlight asks the opened screen to point the entry out.
 */
public class ResultInfo {

    public final int kind;
    public final int titleRes;
    public final int summaryRes;
    public final int iconRes;
    public final String category;
    public final String key;
    public final IntentFactory intentFactory;
    public final ContextPredicate predicate;
    public final boolean highlight;

    public ResultInfo(int kind, int titleRes, int summaryRes, int iconRes, String category, String key,
            IntentFactory intentFactory, ContextPredicate predicate, boolean highlight) {
        this.kind = kind;
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
        this.iconRes = iconRes;
        this.category = category;
        this.key = key;
        this.intentFactory = intentFactory;
        this.predicate = predicate;
        this.highlight = highlight;
    }
}
