package app.solvania;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

/**
 * Attach-state listener shared by several owners, selected by {@code kind}: 0 keeps a
 * {@link PendingAction} queued while its view is attached, 1 and 2 remove a popup's global
 * layout listener on detach, and any other kind adds and removes a touch exploration listener.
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
                // The contains check keeps one entry per wrapper when attach fires after
                // runWhenAttached already queued it.
                if (!SlotBands.pendingActions.contains(pending)) {
                    SlotBands.pendingActions.add(pending);
                }
                return;
            }
            case 1:
            case 2:
                // Popup kinds act only on detach.
                break;
            default: {
                n4.k_2 host = (n4.k_2) target;
                if (host.K != null) {
                    AccessibilityManager manager = host.J;
                    // Added only while K is set and the host is still attached.
                    if (manager != null && host.isAttachedToWindow()) {
                        manager.addTouchExplorationStateChangeListener(new V.b_2(host.K));
                    }
                }
                break;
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
            case 1: {
                m.e_2 popup = (m.e_2) target;
                ViewTreeObserver observer = popup.N;
                if (observer != null) {
                    // A dead ViewTreeObserver throws on removal, so switch to the view's current
                    // observer first.
                    if (!observer.isAlive()) {
                        popup.N = v.getViewTreeObserver();
                    }
                    popup.N.removeGlobalOnLayoutListener(popup.y);
                }
                // One-shot: the listener removes itself once the layout listener is gone.
                v.removeOnAttachStateChangeListener(this);
                return;
            }
            case 2: {
                m.B_2 popup = (m.B_2) target;
                ViewTreeObserver observer = popup.E;
                if (observer != null) {
                    // Same dead-observer handling as kind 1.
                    if (!observer.isAlive()) {
                        popup.E = v.getViewTreeObserver();
                    }
                    popup.E.removeGlobalOnLayoutListener(popup.y);
                }
                v.removeOnAttachStateChangeListener(this);
                return;
            }
            default: {
                n4.k_2 host = (n4.k_2) target;
                c5.a_2 listener = host.K;
                // Nothing to remove when K or J is null.
                if (listener != null) {
                    AccessibilityManager manager = host.J;
                    if (manager != null) {
                        manager.removeTouchExplorationStateChangeListener(new V.b_2(listener));
                    }
                }
                return;
            }
        }
	}
}
