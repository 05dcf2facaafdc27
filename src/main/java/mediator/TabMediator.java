package mediator;

/**
 * Keeps a tab strip in step with a paged list: RecyclerObserver kind 2 asks it to build the tabs
 * again from the list's adapter whenever the adapter's data changes.
 */
public interface TabMediator {
    void populateTabs();
}
