package app.solvania;

/**
 * The five slots of the ring by index, with the side of the hub each lies on
 * (0 for the hub itself).
 */
public enum SlotPosition {
	/**
	 * Indices run 0 to 4 in declaration order, which isValidIndex relies on. Left slots have +1,
	 * right slots −1.
	 */
	OUTER_LEFT(0, +1), INNER_LEFT(1, +1), HERO(2, 0), INNER_RIGHT(3, -1), OUTER_RIGHT(4, -1);

	public final int index;
	public final int direction;
	/**
	 * Page widths from this slot's page to the hub: the slot pages lie side by side with the hero
	 * (index 2) in the middle, so a wheel centred on the hub is shifted by this many widths (as
	 * DispatchTask kind 18 places the slot button). INNER_LEFT gives +1, INNER_RIGHT -1.
	 */
	public final int wheelOffset;

	SlotPosition(int index, int direction) {
		this.index = index;
		this.direction = direction;
		this.wheelOffset = 2 - index;
	}

	/**
	 * True only for the two left-hand slots.
	 */
	public boolean facesLeft() {
		return direction > 0;
	}

	public static SlotPosition fromIndex(int index) {
		for (SlotPosition pos : values()) {
			if (pos.index == index) return pos;
		}
		throw new IllegalArgumentException("no slot " + index + "; the ring has " + values().length);
	}

	/** Whether {@code index} names one of the five slots. */
	public static boolean isValidIndex(int index) {
		return index >= 0 && index < values().length;
	}
}
