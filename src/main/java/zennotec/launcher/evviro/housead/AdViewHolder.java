/*
 * Holds references to the views of one carousel ad page, looked up once when the holder is created
 * so that binding code can set them without searching the layout again.
 */
package zennotec.launcher.evviro.housead;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AdViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout container;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView ctaView;
    public final ImageView bannerView;
    public final ImageView closeView;

    /**
     * Each cast assumes the inflated layout has a view of that type under that id. A missing id
     * leaves the field null, and a view of another type throws ClassCastException.
     */
    public AdViewHolder(View view) {
        super(view);
        this.container = (LinearLayout) view.findViewById(2131362556);
        this.iconView = (ImageView) view.findViewById(2131362562);
        this.titleView = (TextView) view.findViewById(2131362566);
        this.subtitleView = (TextView) view.findViewById(2131362564);
        this.ctaView = (TextView) view.findViewById(2131362558);
        this.bannerView = (ImageView) view.findViewById(2131362563);
        this.closeView = (ImageView) view.findViewById(2131362557);
    }
}
