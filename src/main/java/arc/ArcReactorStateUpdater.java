package arc;

/**
 * The state whose scroll offset an AppHelper moves (AppHelper.setScrollOffset).
 */
public interface ArcReactorStateUpdater {
}
