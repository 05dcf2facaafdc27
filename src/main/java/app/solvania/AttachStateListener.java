/*
 * Keeps SlotBands.pendingActions in step with a view's attachment: SlotBands.runWhenAttached
 * registers one kind-0 listener per PendingAction, which re-queues it on attach and drops it on
 * detach; other kinds do nothing.
 */
package app.solvania;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

/**
 * Attach-state listener selected by {@code kind}: 0 keeps a {@link PendingAction} queued while its
 * view is attached.
 */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
	public final int kind;
	public final Object target;

	public AttachStateListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		Object target = this.target;
        switch (kind) {
            case 0: {
                PendingAction pending = (PendingAction) target;
                // PendingAction keeps the default equals, so this is an identity check; it stops a
                // second entry when runWhenAttached already queued the action for an attached
                // view.
                if (!SlotBands.pendingActions.contains(pending)) {
                    SlotBands.pendingActions.add(pending);
                }
                return;
            }
        }
    }

	@Override
	public void onViewDetachedFromWindow(View v) {
        switch (kind) {
            case 0: {
                SlotBands.pendingActions.remove((PendingAction) target);
                return;
            }
        }
	}
}
