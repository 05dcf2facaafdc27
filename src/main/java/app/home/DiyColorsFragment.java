/*
 * Overlay fragment that inflates its layout, wires a close button that asks a MainActivity host to
 * dismiss the overlay, embeds a DiyColorFragment in the banner area and fades the root in. All of
 * this happens in onCreateView, so it is redone each time the view is recreated.
 */
package app.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import zennotec.launcher.evviro.R;

public class DiyColorsFragment extends androidx.fragment.app.Fragment {
    public ViewGroup container;
    public RelativeLayout bannerLayout;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(2131558533, viewGroup, false);
        this.container = (ViewGroup) inflate.findViewById(R.id.root_container);
        this.bannerLayout = (RelativeLayout) inflate.findViewById(R.id.banner_layout);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.btn_diy_colors_close);
        if (imageView != null) {
            // Type 0 of ViewClickHandler calls dismissOverlay only when the host activity is a
            // MainActivity.
            imageView.setOnClickListener(new ViewClickHandler(0, this));
        }
        // The tag lookup keeps a recreated view from adding a second child fragment when the child
        // manager still holds the earlier one.
        if (this.bannerLayout != null && getChildFragmentManager().findFragmentByTag("diy_colors_frag") == null) {
            androidx.fragment.app.FragmentManager childFragmentManager = getChildFragmentManager();
            childFragmentManager.getClass();
            androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.replace(R.id.banner_layout, new DiyColorFragment(), "diy_colors_frag");
            // commitAllowingStateLoss lets the add go through even after state was saved, at the
            // cost of the change being lost on restore.
            transaction.commitAllowingStateLoss();
        }
        this.container.setAlpha(0.0f);
        // The fade starts 300 ms after this call and runs 200 ms, from fully transparent to
        // opaque.
        this.container.animate().alpha(1.0f).setDuration(200L).setStartDelay(300L);
        return inflate;
    }
}
