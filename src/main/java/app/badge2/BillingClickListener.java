/*
 * One click handler shared by both paywall sheet buttons, switching on the action code that
 * PaywallFragment passes in.
 */
package app.badge2;

import android.content.Intent;
import android.view.View;

import zennotec.launcher.evviro.ui.NewBillingPage;

public final class BillingClickListener implements View.OnClickListener {
    public final int action;
    public final PaywallFragment owner;

    // Action 0 opens the billing page before dismissing; any other action only dismisses.
    public BillingClickListener(PaywallFragment paywallFragment, int i) {
        this.action = i;
        this.owner = paywallFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        PaywallFragment paywallFragment = this.owner;
        switch (i) {
            case 0:
                // getContext is null once the fragment is detached; then no billing page opens,
                // but the sheet is still dismissed.
                if (paywallFragment.getContext() != null) {
                    Intent intent = new Intent(paywallFragment.getContext(), (Class<?>) NewBillingPage.class);
                    paywallFragment.startActivity(intent);
                }
                paywallFragment.dismiss();
                break;
            default:
                paywallFragment.dismiss();
                break;
        }
    }
}
