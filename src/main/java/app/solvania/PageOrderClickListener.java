/*
 * Routes a click by kind: kinds 0 and 1 play a context-click haptic, then delegate to the wrapped
 * listener; any other kind needs target to be a PageManagerActivity and restores the default page
 * order through PageOrder.
 */
package app.solvania;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Toast;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.pages.PageManagerActivity;

import java.util.Arrays;
import java.util.Collections;

/**
 * Click listener shared by several owners: kinds 0 and 1 give haptic feedback and forward the
 * click to a wrapped listener; any other kind resets the page order to its default.
 */
public final class PageOrderClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target;

	public PageOrderClickListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		switch (kind) {
            case 0: {
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                ((View.OnClickListener) target).onClick(v);
                return;
            }
            case 1: {
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                ((View.OnClickListener) target).onClick(v);
                return;
            }
            default: {
                PageManagerActivity manager = (PageManagerActivity) target;
                // A copy of the slots is wrapped as a list so that List.equals compares it element
                // by element with defaultOrder; when the default is already in place, nothing is
                // saved or redrawn and no toast appears.
                if (!Collections.unmodifiableList(Arrays.asList(PageOrder.getInstance(manager).slots.clone()))
                        .equals(PageOrder.defaultOrder)) {
                    PageOrder.defaultOrderCopy().save(manager);
                    MainActivity.pendingRecreate = true;
                    // Five matches the slot count, and each page is redrawn only after save has
                    // replaced PageOrder.cached.
                    for (int i = 0; i < 5; i++) {
                        manager.renderPage(i);
                    }
                    Toast.makeText(manager, 2131953170, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
