/*
 * Theme card holder whose fields start null. ThemeCatalogAdapter.onCreateViewHolder fills each one
 * from the inflated card layout.
 */
package app.launcher.premium;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ThemeCardHolder extends RecyclerView.ViewHolder {
    /**
     * A child found by id, not itemView; the adapter marks it selected for the active theme.
     */
    public View root;
    public View defaultBadge;
    public ImageView paidBadge;
    public RoundedImageView thumbnail;
    public TextView downloadsText;
    public TextView nameText;
    public TextView testBadge;

    public ThemeCardHolder(View view) {
        super(view);
    }
}
