/*
 * A plain holder for the views and animator of one RecyclerView item, with public fields for
 * direct access.
 */
package app.home;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class ItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public RelativeLayout container;
        public RelativeLayout root;
        public ImageView icon;
        public ImageView badge;

        public LinearLayout labelRow;
        public LinearLayout bottomBar;
        public View divider;

        public ImageView leftIcon, rightIcon;
        public ObjectAnimator animator;

        /**
         * The constructor only passes itemView to ViewHolder, so every field stays null until the
         * code that builds the holder fills it.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
}
