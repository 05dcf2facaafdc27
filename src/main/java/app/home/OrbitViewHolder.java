/*
 * RecyclerView holder that only wraps an item view and binds no fields.
 */
package app.home;

import android.view.View;

public final class OrbitViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
	public OrbitViewHolder(View itemView) {
		super(itemView);
	}
}
