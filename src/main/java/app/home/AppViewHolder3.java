/*
 * Row holder for single-pick app rows; AppPickerAdapter fills title and icon after inflation, as
 * the constructor binds no views.
 */
package app.home;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class AppViewHolder3 extends RecyclerView.ViewHolder {
    public TextView title;
    public ShapeableImageView icon;

    public AppViewHolder3(View view) {
        super(view);

    }
}
