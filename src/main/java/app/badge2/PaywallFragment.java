/*
 * Bottom sheet offering an upgrade: the upgrade button opens the billing page and closes the
 * sheet, and the later button only closes it, through BillingClickListener action codes 0 and 1.
 */
package app.badge2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import zennotec.launcher.evviro.R;

public class PaywallFragment extends BottomSheetDialogFragment {
    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.layout_paywall_fragment, viewGroup, false);
        Button button = (Button) inflate.findViewById(R.id.btn_paywall_upgrade);
        View findViewById = inflate.findViewById(R.id.btn_paywall_later);
        button.setOnClickListener(new BillingClickListener(this, 0));
        findViewById.setOnClickListener(new BillingClickListener(this, 1));
        return inflate;
    }
}
