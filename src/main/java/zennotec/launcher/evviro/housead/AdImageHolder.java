package zennotec.launcher.evviro.housead;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * One screenshot page of the house ad dialog; the layout's root is the rounded image itself.
 */
public final class AdImageHolder extends RecyclerView.ViewHolder {
    public final RoundedImageView image;

    public AdImageHolder(View view) {
        super(view);
        this.image = (RoundedImageView) view;
    }
}
