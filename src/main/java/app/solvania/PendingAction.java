package app.solvania;

/**
 * Wraps a {@code Runnable} queued in {@link SlotBands#pendingActions} while its view is
 * attached to a window.
 */
public final class PendingAction {
	/**
	 * There is no equals override, so queue lookups compare wrappers by identity.
	 */
	public final Runnable action;

	public PendingAction(Runnable action) {
		this.action = action;
	}
}
