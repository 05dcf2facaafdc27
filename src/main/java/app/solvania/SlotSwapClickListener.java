package app.solvania;

import android.view.HapticFeedbackConstants;
import android.view.View;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.pages.PageManagerActivity;

/**
 * Swaps the pages in two slots when both are on the same side of the hub, then saves the
 * order and redraws both slots.
 */
public final class SlotSwapClickListener implements View.OnClickListener {
	public final PageManagerActivity page;
	public final int source;
	public final int target;

	public SlotSwapClickListener(PageManagerActivity page, int source, int target) {
		this.page = page;
		this.source = source;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		PageManagerActivity manager = page;
		int slot = source;
		int target = this.target;
		v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
		PageOrder order = PageOrder.getInstance(manager);
		// Slots on different sides, the hub, or the same slot twice leave the order unchanged. It
		// is still saved and both slots redrawn.
		if (PageOrder.onSameSide(slot, target)) {
			// Clone so the cached order's array is not changed before the new order is saved.
			PageKind[] swapped = order.slots.clone();
			swapped[slot] = order.slots[target];
			swapped[target] = order.slots[slot];
			order = new PageOrder(swapped);
		}
		order.save(manager);
		MainActivity.pendingRecreate = true;
		manager.renderPage(slot);
		manager.renderPage(target);
		manager.playPressPulse(slot);
		manager.playPressPulse(target);
	}
}
