package app.solvania;

/**
 * Plain immutable data: two slot values, a runnable and an animated flag.
 */
public final class SlotAction {
	public final int primary;
	public final int secondary;
	public final Runnable onDone;
	public final boolean animated;

	public SlotAction(int primary, int secondary, Runnable onDone, boolean animated) {
		this.primary = primary;
		this.secondary = secondary;
		this.onDone = onDone;
		this.animated = animated;
	}

	/**
	 * Shorthand for the common case; animated is always false.
	 */
	public static SlotAction of(int primary, int secondary, Runnable onDone) {
		return new SlotAction(primary, secondary, onDone, false);
	}
}
